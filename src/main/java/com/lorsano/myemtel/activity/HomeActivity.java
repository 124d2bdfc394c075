/*
 * Hosts the four main pages in a TabLayout, whose selection swaps a new fragment into flHomePage,
 * plus a navigation drawer that opens the other screens, the agent chat or logout. onCreate only
 * reads the recharge flag and waits for GTM. onReady builds the drawer and the tabs and then
 * applies any pending recharge request, and onNewIntent can ask for that page later. The activity
 * also receives recharge and upgrade clicks through its listener interfaces, drawer taps from
 * DrawerAdapter, and the logout answer while it is registered between onResume and onPause. A
 * successful logout clears AppPreferences and restarts at sign-in.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.DrawerAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.fragment.HomeFragment;
import com.lorsano.myemtel.fragment.LorsanoCashHomeFragment;
import com.lorsano.myemtel.fragment.MyAccountsFragment;
import com.lorsano.myemtel.fragment.RechargeFragment;
import com.lorsano.myemtel.listener.LogoutListener;
import com.lorsano.myemtel.listener.SecondaryAccountRechargeButtonListener;
import com.lorsano.myemtel.listener.UpgradeClickListener;
import com.lorsano.myemtel.model.DrawerItemModel;
import com.lorsano.myemtel.model.LogoutRequestModel;
import com.lorsano.myemtel.requestor.LogoutRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.SimpleDividerIncludingLastItemDecoration;
import com.lorsano.myemtel.utils.Utils;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.util.ArrayList;

/**
 * Main screen after splash or sign-in: the home, recharge, my-accounts and Lorsano Cash pages under
 * tabs, and a navigation drawer with the other screens and logout. Only the chosen page is shown
 * and resumed: the pages share listener types (customer info above all), so a page that is not in
 * front must not take another page's answers.
 */
public class HomeActivity extends BaseActivity implements SecondaryAccountRechargeButtonListener,
        UpgradeClickListener, LogoutListener {

    /**
     * Boolean extra that asks for the recharge page (PrepaidAccountBalanceActivity sends it).
     */
    private static final String RECHARGE_NOW = "RechargeNow";

    /**
     * Tab positions. Tabs are added in this order, and createPage and getPageTitle both map each
     * position to its page and title.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_RECHARGE = 1;
    public static final int PAGE_MY_ACCOUNTS = 2;
    public static final int PAGE_LORSANO_CASH = 3;
    /**
     * initPages adds tabs 0 to 3. A fifth page needs this count, createPage and getPageTitle
     * changed together.
     */
    private static final int PAGE_COUNT = 4;

    /**
     * Row positions as DrawerAdapter reports them; initDrawer adds the rows in this order.
     */
    private static final int ROW_MANAGE_ACCOUNT = 0;
    private static final int ROW_TRANSACTION_HISTORY = 1;
    private static final int ROW_SELF_CARE = 2;
    private static final int ROW_LOCATE_US = 3;
    private static final int ROW_FAQ = 4;
    private static final int ROW_CHAT_WITH_AGENT = 5;
    private static final int ROW_SETTINGS = 6;
    private static final int ROW_LOGOUT = 7;

    /**
     * Null until onReady, which is why onBackPressed checks it.
     */
    private DrawerLayout drawerLayout;
    private TabLayout tlHomeTabs;
    /**
     * Also null until onReady, and updateDrawerHeader does nothing while they are.
     */
    private TextView tvDrawerName, tvDrawerNumber;
    /**
     * Set when the recharge page was asked for before the tabs exist; onReady then shows it.
     */
    private boolean openRechargePage = false;

    /**
     * Home becomes the root of a fresh task, so Back from it leaves the app instead of returning to
     * the sign-in screens below it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads only the intent that started the activity; onNewIntent handles the ones that
        // come later.
        openRechargePage = getIntent().getBooleanExtra(RECHARGE_NOW, false);
        // The pages and the drawer are built in onReady, which runs at once when GTM is ready.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch.
        setIntent(intent);
        // This runs when an intent reaches the instance that is already running. A RechargeNow of
        // true selects the recharge tab, or keeps the request for onReady if the tabs are not
        // built yet.
        if (intent.getBooleanExtra(RECHARGE_NOW, false)) {
            showRechargePage();
        }
    }

    @Override
    public void onReady() {
        setUpToolbar(getString(R.string.app_name));
        // Home is the root screen, so the toolbar offers the drawer instead of a back arrow.
        findViewById(R.id.ivBack).setVisibility(View.GONE);
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.llMenu).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        // The drawer is built first. The tabs come next, and the selection inside initPages
        // already commits the home page.
        initDrawer();
        initPages();
        // With a pending request, the home page is committed first and then replaced by the
        // recharge page.
        if (openRechargePage) {
            showRechargePage();
        }
    }

    private void initPages() {
        tlHomeTabs = findViewById(R.id.tlHomeTabs);
        for (int page = 0; page < PAGE_COUNT; page++) {
            // Tabs are added unselected, so no page is committed until the explicit select below,
            // which runs after the listener is attached; that select is what fires onTabSelected
            // for the home page.
            tlHomeTabs.addTab(tlHomeTabs.newTab().setText(getPageTitle(page)), false);
        }
        tlHomeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection creates a new fragment, so a page keeps no state after the user
                // switches away; commitNow applies the change before the callback returns.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flHomePage, createPage(tab.getPosition())).commitNow();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The leaving page's answers no longer reach it, so its progress dialog goes with it.
                DialogUtils.dismiss();
            }

            // Reselecting the open tab leaves the current page as it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tlHomeTabs.getTabAt(PAGE_HOME).select();
    }

    private void initDrawer() {
        tvDrawerName = findViewById(R.id.tvDrawerName);
        tvDrawerNumber = findViewById(R.id.tvDrawerNumber);
        TextView tvDrawerEditProfile = findViewById(R.id.tvDrawerEditProfile);
        tvDrawerEditProfile.setText(mGTMController.getString("toolbarTitle_editProfile"));
        // A tap anywhere in the header closes the drawer and opens the profile screen.
        findViewById(R.id.llDrawerHeader).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(EditProfileActivity.createIntent(this));
        });
        // Fills the header now; onResume refreshes it on later visits.
        updateDrawerHeader();

        // The order of the rows matches the ROW_ constants.
        ArrayList<DrawerItemModel> drawerItems = new ArrayList<>();
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_manage, "label_navigationDrawer_manageAccount"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_history, "label_navigationDrawer_transactionHistory"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_selfcare, "label_navigationDrawer_selfcare"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_locate, "label_navigationDrawer_locateUs"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_faq, "label_navigationDrawer_faq"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_chat, "label_navigationDrawer_chatWithAgent"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_settings, "toolbarTitle_settings"));
        drawerItems.add(drawerItem(R.drawable.scr_ic_drawer_logout, "label_logout"));

        RecyclerView rvDrawer = findViewById(R.id.rvDrawer);
        rvDrawer.setLayoutManager(new LinearLayoutManager(this));
        rvDrawer.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(this, "homeNavigationDrawer"));
        // The adapter gets this activity twice: as its context and as the object whose
        // onDrawerItemClick it calls.
        rvDrawer.setAdapter(new DrawerAdapter(this, drawerItems, this));
    }

    private DrawerItemModel drawerItem(int icon, String labelKey) {
        DrawerItemModel item = new DrawerItemModel();
        item.setIvRowIcon(icon);
        // The label is read from GTM once, when the row is built.
        item.setRowItem(mGTMController.getString(labelKey));
        return item;
    }

    /**
     * The header shows the stored name, so it is refreshed on every resume (the profile screen may
     * have changed it).
     */
    private void updateDrawerHeader() {
        if (tvDrawerName != null) {
            tvDrawerName.setText(AppPreferences.getUserFirstName(this));
            tvDrawerNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));
        }
    }

    /**
     * Called by DrawerAdapter with the position of the tapped row.
     */
    public void onDrawerItemClick(int position) {
        // The drawer closes in every case; a position that matches no row only closes it.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (position) {
            case ROW_MANAGE_ACCOUNT:
                startActivity(ManageAccountActivity.createIntent(this));
                break;
            case ROW_TRANSACTION_HISTORY:
                startActivity(TransactionHistoryActivity.createIntent(this));
                break;
            case ROW_SELF_CARE:
                startActivity(SelfCareWebActivity.createIntent(this));
                break;
            case ROW_LOCATE_US:
                startActivity(LocateUsActivity.createIntent(this));
                break;
            case ROW_FAQ:
                startActivity(FaqCategoriesActivity.createIntent(this));
                break;
            case ROW_CHAT_WITH_AGENT:
                initiateChat();
                break;
            case ROW_SETTINGS:
                startActivity(SettingActivity.createIntent(this));
                break;
            case ROW_LOGOUT:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Opens the same chat screen as the transaction history's help row, with the visitor's name
     * and number filled in.
     */
    private void initiateChat() {
        // The name and number come from AppPreferences, with the int number turned into its
        // decimal string.
        final VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserFirstName(this))
                .phoneNumber(Integer.toString(AppPreferences.getMobileNumber(this)))
                .build();
        ZopimChat.setVisitorInfo(visitorInfo);
        // Only the message is required; the visitor info set above already supplies the name and
        // number.
        final PreChatForm preChatForm = new PreChatForm.Builder()
                .name(PreChatForm.Field.OPTIONAL)
                .email(PreChatForm.Field.OPTIONAL)
                .phoneNumber(PreChatForm.Field.OPTIONAL)
                .department(PreChatForm.Field.OPTIONAL)
                .message(PreChatForm.Field.REQUIRED)
                .build();
        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY").preChatForm(preChatForm);
        ChatWidgetService.disable();
        startActivity(new Intent(this, ZopimChatActivity.class));
    }

    private void showLogoutDialog() {
        // The generic yes/no dialog is reused with the logout texts, and only Yes calls the
        // server.
        final Dialog dialog = DialogUtils.deleteConfirmationDialog(this);
        dialog.show();
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        tvDialogHeading.setText(mGTMController.getString("label_logout"));
        tvMessage.setText(mGTMController.getString("label_confirmLogout"));
        tvNo.setText(mGTMController.getString("dialog_No"));
        tvYes.setText(mGTMController.getString("dialog_Yes"));
        tvNo.setOnClickListener(v -> dialog.dismiss());
        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            callLogoutApi();
        });
    }

    private void callLogoutApi() {
        if (Utils.isNetWorkAvailable(this)) {
            DialogUtils.showProgressDialog(this);
            LogoutRequestModel logoutRequestModel = new LogoutRequestModel();
            // Logout sends only the username, which is the stored mobile number.
            logoutRequestModel.setUsername(AppPreferences.getMobileNumber(this));
            BackgroundExecutor.getInstance().execute(new LogoutRequestor(this, logoutRequestModel));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLogoutSuccess(String response) {
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            // The session ends here; sign-in starts a fresh task with nothing below it.
            AppPreferences.clear(this);
            Intent intent = LoginActivity.createIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onLogoutError(String error) {
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            // The session is unchanged, so the user can try again from the drawer.
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
        });
    }

    private void showRechargePage() {
        // When the tabs exist, selecting tab 1 replaces the page at once and clears any pending
        // request.
        if (tlHomeTabs != null) {
            tlHomeTabs.getTabAt(PAGE_RECHARGE).select();
            openRechargePage = false;
        } else {
            openRechargePage = true;
        }
    }

    @Override
    public void onRechargeButtonClick() {
        showRechargePage();
    }

    @Override
    public void onUpgradeClick() {
        // An upgrade opens the offers screen instead of switching to a home page.
        startActivity(ViewBestOffersActivity.createIntent(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(LogoutListener.class, this);
        // Before onReady the header views are still null, so this call does nothing then.
        updateDrawerHeader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(LogoutListener.class, this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first. Before onReady there is no drawer yet, and Back works
        // as usual.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The four home pages, in the order of the PAGE_ constants.
     */
    private Fragment createPage(int position) {
        switch (position) {
            case PAGE_RECHARGE:
                return RechargeFragment.newInstance();
            case PAGE_MY_ACCOUNTS:
                return MyAccountsFragment.newInstance();
            case PAGE_LORSANO_CASH:
                return LorsanoCashHomeFragment.newInstance();
            // PAGE_HOME and any position outside the constants both give the home page.
            default:
                return HomeFragment.newInstance();
        }
    }

    /**
     * Tab titles come from GTM, except the home tab, which has no key.
     */
    private CharSequence getPageTitle(int position) {
        switch (position) {
            case PAGE_RECHARGE:
                return mGTMController.getString("toolbartitle_rechargeScreen");
            case PAGE_MY_ACCOUNTS:
                return mGTMController.getString("label_myAccounts");
            case PAGE_LORSANO_CASH:
                return mGTMController.getString("label_paymentOptionScreen_lorsanoCash");
            default:
                return getString(R.string.screens_tab_home);
        }
    }
}
