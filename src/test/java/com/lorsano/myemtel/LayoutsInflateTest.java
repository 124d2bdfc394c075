/*
 * Builds one Robolectric AppCompatActivity themed with AppTheme, and uses its inflater and a
 * throwaway FrameLayout parent for every check, so all rows share the same theme and inflater.
 * Each LAYOUTS row is read as a layout id followed by view ids. A row fails when inflation throws
 * or an id is not found, and the failure message gives resource entry names rather than numbers.
 * After the table, three layouts are inflated again to check the layout params type of two views
 * and the starting enabled state of the login button.
 */
package com.lorsano.myemtel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Inflates every layout the first-commit code names, with the app theme, and checks that each one
 * holds a sample of the ids the code looks up in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Each row: a layout, then ids that must be found in it. */
    private static final int[][] LAYOUTS = {
            {R.layout.activity_splash, R.id.layoutMain},
            {R.layout.activity_login, R.id.tipPhoneNumber, R.id.etLoginPhoneNumber, R.id.btLogin},
            {R.layout.activity_otp_check, R.id.etLoginOneTimePassword, R.id.tvSubmit},
            {R.layout.activity_add_account, R.id.ivBack, R.id.spinnerSelectAccountType, R.id.tvNext},
            {R.layout.activity_manage_account, R.id.toolbar, R.id.rlRechargeHistory},
            {R.layout.activity_settings, R.id.tvTbTitle, R.id.rvNotifications},
            {R.layout.activity_bannerdetail, R.id.ivBanner, R.id.tvBuyNow},
            {R.layout.activity_billsceb, R.id.rbCWA, R.id.etPeriod, R.id.btNext},
            {R.layout.activity_browse_plan, R.id.tlTabLayout, R.id.pagerBrowsePlan},
            {R.layout.activity_create_voucher, R.id.cardPinLayout, R.id.etCreateVoucherPin},
            {R.layout.activity_faq_screen, R.id.rvFaq, R.id.layoutMain},
            {R.layout.activity_locate_us, R.id.tvShowrooms, R.id.rvLocateUs},
            {R.layout.activity_locate_us_on_map, R.id.ivBack, R.id.tvMfsStores},
            {R.layout.activity_my_account, R.id.ivRefresh, R.id.layoutBilled, R.id.rvLayoutPaid},
            {R.layout.activity_my_account_emcash_home, R.id.cvChangePin, R.id.tvChangeSecret},
            {R.layout.activity_pay_merchant, R.id.etPayMerchantTillNumber, R.id.tvNext},
            {R.layout.activity_paymentweb, R.id.webview, R.id.ivBack},
            {R.layout.activity_prepaid_account_balance, R.id.ivRefresh, R.id.tvRequestSos, R.id.RechargeNow},
            {R.layout.activity_recharge, R.id.llLorsanoCashLayout, R.id.etMobNumber, R.id.tvRecharge3},
            {R.layout.activity_self_care_web, R.id.main_layout, R.id.webview},
            {R.layout.activity_sendmoney, R.id.rlUserDtails, R.id.etSendMoneyGetPhoneNumber},
            {R.layout.activity_transactionhistory, R.id.noDataLayout, R.id.rvTransactionHistoryList},
            {R.layout.fragment_home, R.id.bannerPager, R.id.secondary_account_hide_text, R.id.user_profile_image},
            {R.layout.fragment_recharge_screen_new, R.id.cvEasyTransferLayout, R.id.etPasswordEt, R.id.tvScNext},
            {R.layout.fragment_account, R.id.rvMyAccounts, R.id.tvNoAccounts},
            {R.layout.fragment_lorsano_cash_home, R.id.cvSendMoney, R.id.tvRecharge},
            {R.layout.fragment_browse_plan_list, R.id.rvBrowsePlanList, R.id.tvNoData},
            {R.layout.item_my_accounts, R.id.tvAccountNumber, R.id.ivCross},
            {R.layout.item_add_accounts, R.id.tvAddAccount},
            {R.layout.item_faq, R.id.cvfaq, R.id.tvQues},
            {R.layout.item_locateus, R.id.tvStoreName, R.id.ivLocateUs},
            {R.layout.item_banner, R.id.bannerImage},
            {R.layout.item_browse_plan, R.id.layoutItemMain, R.id.tvPackValue},
            {R.layout.item_transactionhistory, R.id.tvMonth, R.id.tvAmount},
            {R.layout.footer_transaction_history, R.id.tvNote, R.id.tvHelpSupport},
            {R.layout.dialog_sos, R.id.tvPickSOS, R.id.rvSOS},
            {R.layout.dialog_data_recharge_popup, R.id.tvPickDataPlan, R.id.tvSubmit},
            {R.layout.dialog_enter_one_time_password, R.id.tipDialogOneTimePassword, R.id.tvDialogSubmit},
            {R.layout.dialog_enter_pin, R.id.etDialogEntry1, R.id.etDialogEntry3, R.id.tipDialogEntrySecretWord},
            {R.layout.dialog_quick_recharge, R.id.tvQuickRecharge, R.id.tvDialogCancel},
            {R.layout.dialog_sos_confirmation},
            {R.layout.dialog_singleoption_text, R.id.tvDialogText, R.id.tvDialogSubmit},
            {R.layout.dialog_delete_account, R.id.tvMessage, R.id.tvYes},
            {R.layout.dialog_transaction_success},
            {R.layout.progressbar},
            {R.layout.layout_show_dialog, R.id.radioGrp, R.id.rbOnlinePayment},
    };

    @Test
    public void everyLayoutInflatesWithItsIds() {
        // An activity with the app theme: AppCompat views need it, and the map layout's
        // <fragment> tag needs an activity's fragment manager.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on the activity before setup(), which takes it through create, start and
        // resume, so it is in force from onCreate onward.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // Views inflated through the activity's inflater resolve their style attributes against
        // AppTheme.
        LayoutInflater inflater = activity.getLayoutInflater();
        // With attachToRoot false, each root gets layout params from this parent but is not added
        // to it, so one parent serves every row without collecting children.
        FrameLayout parent = new FrameLayout(activity);

        // A throw or failed assertion stops the test at that row, so rows after it go unchecked
        // until it passes.
        for (int[] row : LAYOUTS) {
            // Entry names label failures, e.g. "activity_login lacks btLogin" instead of two raw
            // resource numbers.
            String name = activity.getResources().getResourceEntryName(row[0]);
            View root = inflater.inflate(row[0], parent, false);
            assertNotNull(name, root);
            // Index 1 onward are ids; one-element rows such as progressbar and
            // dialog_transaction_success only prove the layout inflates.
            for (int i = 1; i < row.length; i++) {
                // findViewById also matches the root, so an id placed on the layout's root view
                // passes.
                assertNotNull(name + " lacks " + activity.getResources().getResourceEntryName(row[i]),
                        root.findViewById(row[i]));
            }
        }

        // Layout params the code casts, and a button the code enables later.
        View recharge = inflater.inflate(R.layout.activity_recharge, parent, false);
        // These params come from the view's parent in the XML, so llLorsanoCashLayout must sit in
        // a LinearLayout. As the layout's root it would carry FrameLayout params from the test's
        // parent and fail.
        assertTrue(recharge.findViewById(R.id.llLorsanoCashLayout).getLayoutParams() instanceof LinearLayout.LayoutParams);
        View delete = inflater.inflate(R.layout.dialog_delete_account, parent, false);
        // The same holds for tvMessage in dialog_delete_account.
        assertTrue(delete.findViewById(R.id.tvMessage).getLayoutParams() instanceof LinearLayout.LayoutParams);
        View login = inflater.inflate(R.layout.activity_login, parent, false);
        // No screen code has run on this fresh copy, so the button must start disabled from the
        // XML or its style alone.
        assertFalse(login.findViewById(R.id.btLogin).isEnabled());
    }
}
