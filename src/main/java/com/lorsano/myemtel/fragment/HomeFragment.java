/*
 * Drives the home screen: a profile card with balance or bill, a data-pack card, a list of
 * secondary accounts, an auto-scrolling banner pager and quick-option buttons. onResume registers
 * the fragment with the application object and starts a chain of background requests: customer
 * info, either cached or fetched, leads to setCustomerInfoData, which requests the account
 * balance. onAccountBalanceSuccess fills the cards, requests bill info for postpaid keys and then
 * the secondary-account list, which in turn sends one customer-info request per secondary number.
 * Every result arrives through a listener method and is moved onto the UI thread through the host
 * activity before any view is touched. onPause removes the listeners and cancels the banner timer,
 * so each onResume starts the chain and the timer afresh.
 */
package com.lorsano.myemtel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.AddAccountActivity;
import com.lorsano.myemtel.activity.BillPaymentActivity;
import com.lorsano.myemtel.activity.BrowsePlanActivity;
import com.lorsano.myemtel.activity.PaymentWebActivity;
import com.lorsano.myemtel.activity.PostPaidMyAccountActivity;
import com.lorsano.myemtel.activity.PrepaidAccountBalanceActivity;
import com.lorsano.myemtel.activity.SelfCareWebActivity;
import com.lorsano.myemtel.activity.TransactionHistoryActivity;
import com.lorsano.myemtel.adapter.BannerPagerAdapter;
import com.lorsano.myemtel.adapter.DataPackRecyclerAdapter;
import com.lorsano.myemtel.adapter.SecondaryAccountAdapter;
import com.lorsano.myemtel.adapter.SecondaryAccountRecyclerAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.ApiUrls;
import com.lorsano.myemtel.listener.AccountBalanceListener;
import com.lorsano.myemtel.listener.CustomerInfoSecondaryAccountsListener;
import com.lorsano.myemtel.listener.GetBillInfoListner;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.listener.GetSecondaryAccountHomeListener;
import com.lorsano.myemtel.listener.MetaDataListener;
import com.lorsano.myemtel.listener.SOSActivationListener;
import com.lorsano.myemtel.listener.SOSOptionListener;
import com.lorsano.myemtel.listener.SecondaryAccountRechargeButtonListener;
import com.lorsano.myemtel.listener.UpgradeClickListener;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.model.CurrentPacksModel;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.GetSecondaryAccountResponse;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;
import com.lorsano.myemtel.model.MetaData;
import com.lorsano.myemtel.model.SOSActivationResponseModel;
import com.lorsano.myemtel.model.SOSDataModel;
import com.lorsano.myemtel.model.SOSResponseModel;
import com.lorsano.myemtel.model.SecondaryAccountListModel;
import com.lorsano.myemtel.model.SplashResponse;
import com.lorsano.myemtel.requestor.AccountBalanceRequestor;
import com.lorsano.myemtel.requestor.CustomerInfoRequestor;
import com.lorsano.myemtel.requestor.CustomerInfoRequestorHomeSecondaryAccount;
import com.lorsano.myemtel.requestor.GetBillInfoRequestor;
import com.lorsano.myemtel.requestor.GetSecondaryRequestorHome;
import com.lorsano.myemtel.requestor.MetaDataRequestor;
import com.lorsano.myemtel.requestor.SOSRequestor;
import com.lorsano.myemtel.utils.Animations;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented listener interface is registered by class in onResume and removed in onPause,
 * which is how request results reach the fragment. The host activity is cast to
 * SecondaryAccountRechargeButtonListener and UpgradeClickListener on button taps, so it has to
 * implement both.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, SOSOptionListener, MetaDataListener,
        GetCustomerInfoListner, AccountBalanceListener, GetBillInfoListner, SOSActivationListener,
        CustomerInfoSecondaryAccountsListener, GetSecondaryAccountHomeListener, GTMController.OnReadyListener {

    /**
     * Request code for the add-account screen; onActivityResult reloads the secondary accounts
     * only for this code with RESULT_OK.
     */
    private static final int ADD_ACCOUNT_REQUEST = 1;
    /**
     * Two-decimal format used by setBalanceText for MB and GB values, applied with the device's
     * default locale.
     */
    private static final String DECIMALFORMAT = "%.2f";
    /**
     * Unit suffixes that setBalanceText searches for in a pack amount and appends to the formatted
     * value.
     */
    private static final String MB = "MB";
    private static final String GB = "GB";
    /**
     * Placeholder for the first value on the profile card, shown from onCreateView until bill info
     * or a balance replaces it.
     */
    private static String ZERO_RUPEES = "Rs. 0";
    /**
     * Line limit applied to the long success snackbar shown after an SOS activation.
     */
    private static int SNACKBAR_MAXLINES = 5;

    /**
     * The host activity, captured in onCreate; callbacks cast it to Activity to reach
     * runOnUiThread and to the listener interfaces for button taps.
     */
    Context mContext;
    private View mRootView;
    private ViewPager bannerPager;
    private LinearLayout llMyBill, llHistory, llUpgrade, llSelfCare;
    private MetaData metaData;
    private TextView welcomeUserText, userContactNumberText,
            upperCardFirstTextViewValue, upperCardFirstTextViewText,
            upperCardSecondTextViewValue, upperCardSecondTextViewText,
            upperCardActionButton, tvMyBill, tvHistory, tvSelfCare, tvUpgrade;
    TextView tvProductName, tvBalance;
    /**
     * Set by onGetBillInfoSuccess to the currency string plus the reported amount, or plus "0"
     * when the response has no bill object.
     */
    private String terrifId, billedAmount;
    /**
     * Built by onSOSOptionSuccess from the SOS option response and handed to the SOS picker
     * dialog.
     */
    private SOSResponseModel sosResponseModel;
    private SecondaryAccountAdapter secondaryAccountAdapter;
    /**
     * Shared list of secondary rows: a fresh list is created with each view, it is cleared when a
     * new secondary-number list arrives, and one row is appended per successful lookup; the
     * recycler adapter wraps this same list instance.
     */
    private ArrayList<SecondaryAccountListModel> secondaryAccountList;
    private RecyclerView secondaryAccountsRecyclerView;
    /**
     * Pack entries parsed from the account-balance response, replaced by a new list on each
     * successful response; with more than one entry the card can be expanded.
     */
    List<CurrentPacksModel> dataPack;
    /**
     * Last balance parsed from either a prepaid or a postpaid balance key.
     */
    private Double balanceAmount;
    /**
     * The handler is created on the main thread in onCreateView; the timer thread posts the update
     * runnable through it so the pager is only moved on the main thread.
     */
    private Handler handler;
    private Timer timer;
    private Runnable update;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Page index shared by the auto-scroll runnable, the arrow buttons and the page-change
     * listener, which overwrites it on every swipe or scroll.
     */
    private int currentPage = 0;
    private ProgressBar progressLoading;
    private RelativeLayout profileCardLayout;
    /**
     * Set to true when the balance response fails or lacks an amount; reset to false on a response
     * code of 9000. Both flags are passed on to userBillInfo.
     */
    private boolean accountBalanceNotAvailable = false;
    private boolean billInfoNotAvailable = false;
    /**
     * True only when the customer type passed to setCustomerInfoData is exactly "Postpaid".
     */
    private boolean isPostpaid = false;
    private LinearLayout secondaryAccountLinearLayout;
    private ImageView leftBannerButton,rightBannerButton;
    /**
     * Becomes true after the first successful secondary-account lookup; from then on, balance
     * callbacks stop asking for the secondary list again.
     */
    private Boolean isDataAvailable = false;
    private GTMController mGTMController;
    private LinearLayout layoutMain;
    /**
     * Created lazily by the first successful secondary lookup; it stays null until then, which is
     * why every use checks for null.
     */
    private SecondaryAccountRecyclerAdapter secondaryAccountRecyclerAdapter;
    LinearLayout secondaryAccountsExpandLayout;
    ImageView secondaryAccountExpandArrow;
    TextView secondaryAccountHideText;
    RecyclerView dataPackRecyclerView;
    ImageView expandArrow;

    private View dataPackCard;
    /**
     * Reset with each balance response alongside dataPack.
     */
    private ArrayList<String> dataPackNames = new ArrayList<>();
    /**
     * Factory with no arguments, since the fragment reads everything it needs from AppPreferences.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        metaData = AppPreferences.getMetaData(mContext);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds every view once, wires the click handlers and the banner pager, and prepares the
     * auto-scroll runnable; requests only start later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        bannerPager = mRootView.findViewById(R.id.bannerPager);
        progressLoading = mRootView.findViewById(R.id.progressLoading);
        profileCardLayout = mRootView.findViewById(R.id.sim_card_layout);
        welcomeUserText = mRootView.findViewById(R.id.welcome_user_text);
        userContactNumberText = mRootView.findViewById(R.id.user_contact_number);
        upperCardFirstTextViewValue = mRootView.findViewById(R.id.first_text_view_value);
        upperCardFirstTextViewText = mRootView.findViewById(R.id.first_text_view_text);
        upperCardSecondTextViewValue = mRootView.findViewById(R.id.second_text_view_value);
        upperCardSecondTextViewText = mRootView.findViewById(R.id.second_text_view_text);
        upperCardActionButton = mRootView.findViewById(R.id.action_button);

        tvMyBill = mRootView.findViewById(R.id.tv_my_bill);
        tvHistory = mRootView.findViewById(R.id.tv_history);
        tvUpgrade = mRootView.findViewById(R.id.tv_upgrade);
        tvSelfCare = mRootView.findViewById(R.id.tv_self_care);
        tvProductName=mRootView.findViewById(R.id.tv_product_name);
        tvBalance=mRootView.findViewById(R.id.tv_balance);
        llMyBill = mRootView.findViewById(R.id.ll_my_bill);
        llHistory = mRootView.findViewById(R.id.ll_history);
        llUpgrade = mRootView.findViewById(R.id.ll_upgrade);
        llSelfCare = mRootView.findViewById(R.id.ll_self_care);
        leftBannerButton = mRootView.findViewById(R.id.banner_view_left_button);
        rightBannerButton = mRootView.findViewById(R.id.banner_view_right_button);
        dataPackRecyclerView=mRootView.findViewById(R.id.data_pack_recycler_view);
        // Both recycler views need a layout manager before an adapter is set, or they would lay
        // out nothing.
        dataPackRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        secondaryAccountsRecyclerView = mRootView.findViewById(R.id.secondary_account_recycler_view);
        secondaryAccountsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        secondaryAccountLinearLayout = mRootView.findViewById(R.id.secondary_account_linear_layout);
        secondaryAccountExpandArrow = mRootView.findViewById(R.id.secondary_accounts_expand_arrow);
        secondaryAccountHideText  = mRootView.findViewById(R.id.secondary_account_hide_text);
        secondaryAccountsExpandLayout = mRootView.findViewById(R.id.secondary_account_expand_layout);
        TextView addSecondaryAccountButton = mRootView.findViewById(R.id.add_secondary_account_button);
        dataPackCard=mRootView.findViewById(R.id.cv_data_packs_details);
        layoutMain = mRootView.findViewById(R.id.layoutMain);
        dataPack = new ArrayList<>();
        // The header's current label decides the action: while it contains the add-account text, a
        // tap opens the add-account screen; once rows exist, the label changes and a tap toggles
        // the list instead.
        secondaryAccountLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(secondaryAccountHideText.getText().toString().contains(getString(R.string.add_account_plus))){
                    startAddAccountsActivity();
                }else{
                    // The list is expanded when it is not visible and collapsed when it is.
                    boolean arrowExpand = secondaryAccountsExpandLayout.getVisibility() != View.VISIBLE;
                    final boolean expanded = toggleLayout(arrowExpand, secondaryAccountExpandArrow, secondaryAccountsExpandLayout);
                    if (expanded) {
                        secondaryAccountHideText.setText(getString(R.string.hide_accounts));
                        secondaryAccountsExpandLayout.setVisibility(View.VISIBLE);
                    } else {
                        secondaryAccountHideText.setText(getString(R.string.add_expand));
                        // On collapse the layout is set to GONE 200 ms after Animations.collapse
                        // is called, not at once; on expand it is made visible right away.
                        new Handler().postDelayed(() -> {
                            secondaryAccountsExpandLayout.setVisibility(View.GONE);
                        }, 200);
                    }
                }
            }
        });
        expandArrow = mRootView.findViewById(R.id.expand_arrow);
        // The pack list can only be toggled when there are at least two packs. While it is open,
        // the single-pack name and balance are hidden, and they are shown again when it closes.
        expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataPack.size()>1){
                    final boolean expanded = toggleLayout(!(dataPackRecyclerView.getVisibility() == View.VISIBLE), expandArrow, dataPackRecyclerView);
                    if (expanded) {
                        tvProductName.setVisibility(View.GONE);
                        tvBalance.setVisibility(View.GONE);
                        dataPackRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvProductName.setVisibility(View.VISIBLE);
                        tvBalance.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            dataPackRecyclerView.setVisibility(View.GONE);
                        }, 200);
                    }
                }
            }
        });
        // A tap on the pack card does the same as a tap on the arrow, with the same two-pack
        // minimum.
        dataPackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataPack.size()>1){
                    final boolean expanded = toggleLayout(!(dataPackRecyclerView.getVisibility() == View.VISIBLE), expandArrow, dataPackRecyclerView);
                    if (expanded) {
                        tvProductName.setVisibility(View.GONE);
                        tvBalance.setVisibility(View.GONE);
                        dataPackRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvProductName.setVisibility(View.VISIBLE);
                        tvBalance.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            dataPackRecyclerView.setVisibility(View.GONE);
                        }, 200);
                    }
                }
            }
        });
        addSecondaryAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddAccountsActivity();
            }
        });
        // Builds the empty secondary-account list before any callback can append rows to it.
        setSecondaryAccountsRecyclerView();


        // The arrows keep their layout visibility unless there are at least two banners.
        if (AppPreferences.getMetaData(mContext).getBannerDetails().size() > 1) {
            leftBannerButton.setVisibility(View.VISIBLE);
            rightBannerButton.setVisibility(View.VISIBLE);
        }

        // The banner adapter gets the banner list from the saved metadata; metadata fetched later
        // is saved but not pushed into this adapter.
        bannerAdapter = new BannerPagerAdapter(mContext, AppPreferences.getMetaData(mContext).getBannerDetails());
        bannerPager.setAdapter(bannerAdapter);
        // Stays in place for prepaid users with no readable balance, and until bill info arrives
        // for postpaid users.
        upperCardFirstTextViewValue.setText(ZERO_RUPEES);

       // The GTM controller supplies the snackbar and dialog strings used throughout, such as
       // err_noConnection and err_someError.
       mGTMController = GTMController.getInstance();
        mGTMController.setOnReadyListener(this);

        // The button's label, set by the balance callback, chooses the action: the payment dialog
        // for the pay-now label, the host activity's recharge handler for the recharge label, and
        // nothing for any other label.
        upperCardActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upperCardActionButton.getText().toString().equals(mContext.getString(R.string.pay_now_text))) {
                    showDialog(mContext);
                } else if (upperCardActionButton.getText().toString().equals(mContext.getString(R.string.recharge_now_text))) {
                   ((SecondaryAccountRechargeButtonListener)mContext).onRechargeButtonClick();
                }
            }
        });

        llMyBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer type is compared in either letter case, as the balance card does.
                if (AppPreferences.getCustomerType(mContext).equalsIgnoreCase("Postpaid")) {
                    // Postpaid users go to the postpaid account screen; every other customer type
                    // goes to the prepaid balance screen.
                    startActivity(PostPaidMyAccountActivity.createIntent(getActivity()));
                } else {
                    startActivity(PrepaidAccountBalanceActivity.createIntent(getActivity()));
                }
            }
        });

        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transaction history screen.
                startActivity(TransactionHistoryActivity.createIntent(getActivity()));
            }
        });

        llSelfCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the self-care web screen.
                startActivity(SelfCareWebActivity.createIntent(getActivity()));
            }
        });

        llUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buy-packs label is only set for prepaid users, so they browse plans for
                // their stored number; everyone else is handed to the host activity's upgrade
                // handler.
                if (tvUpgrade.getText().toString().equals(mContext.getString(R.string.tv_buy_packs))) {
                    startActivity(BrowsePlanActivity.createIntent(mContext, AppPreferences.getMobileNumber(mContext), false));
                } else {
                    ((UpgradeClickListener) mContext).onUpgradeClick();
                }
            }
        });

        /*
         * Implement Handler to auto scroll the banner view
         * */
        handler = new Handler();
        // Runs on the main thread every time the timer posts it, moving the pager one page forward
        // and wrapping to the first page.
        update = new Runnable() {
            @Override
            public void run() {
                // The banner count is read from the stored metadata on every tick, so the wrap
                // point follows the list that was last saved, also when that list has shrunk
                // below currentPage.
                if (currentPage >= AppPreferences.getMetaData(mContext).getBannerDetails().size()) {
                    currentPage = 0;
                }
                // The current index is shown and then increased; with three banners, ticks show
                // pages 0, 1 and 2, then the index reaches 3 and the check above wraps it to 0.
                bannerPager.setCurrentItem(currentPage++, true);
            }
        };

        // Steps back one page unless the pager is already on the first page.
        leftBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPage!=0){
                    bannerPager.setCurrentItem(currentPage-1);
                }
            }
        });

        // Asks for the next page while the page count is larger than the current index.
        rightBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if (bannerAdapter.getCount()>currentPage){
                bannerPager.setCurrentItem(currentPage+1);
            }
            }
        });

        // Keeps currentPage in step with user swipes, so auto-scroll and the arrows carry on from
        // the page the user left.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // During a drag this reports the leftmost visible page, so currentPage can change
                // before the new page is selected.
                currentPage = i;
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return mRootView;
    }

    /**
     * Opens a fixed recharge web page in whatever app handles ACTION_VIEW for it.
     */
    private void rechargeNow() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.operator.example/recharge"));
        startActivity(browseIntent);
    }

    /**
     * Opens a fixed postpaid bill web page in whatever app handles ACTION_VIEW for it.
     */
    private void payNow() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.operator.example/postpaidbill"));
        startActivity(browseIntent);
    }

    /**
     * Creates a new, empty secondaryAccountList and a SecondaryAccountAdapter over it, with this
     * fragment passed as the adapter's third argument.
     */
    private void setSecondaryAccountsRecyclerView(){
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        secondaryAccountList=new ArrayList<>();
        secondaryAccountAdapter = new SecondaryAccountAdapter(mContext,secondaryAccountList, this);

    }
    /**
     * Turns the arrow and expands or collapses the layout through Animations, then returns the
     * requested state unchanged, so callers branch on the value they passed in.
     */
    final boolean toggleLayout(boolean isExpanded, View arrow, View layout) {
        Animations.toggleArrow(arrow, isExpanded);
        if (isExpanded) {
            Animations.expand(layout);
        } else {
            Animations.collapse(layout);
        }
        return isExpanded;
    }


    /**
     * Runs on every return to the screen: it registers all eight listeners, shows the progress
     * bar, starts the customer-info and metadata checks and starts a new banner timer.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Listeners are registered before any request is started, so a fast response still finds
        // this fragment.
        MyLorsanoApplicationClass.getInstance().addUIListener(MetaDataListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(SOSOptionListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(AccountBalanceListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(GetBillInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(SOSActivationListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(GetSecondaryAccountHomeListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(CustomerInfoSecondaryAccountsListener.class, this);

        progressLoading.setVisibility(View.VISIBLE);

        /*
         * Calls the Customer Info API on Launch of Home Fragment
         * */
        callingCustomerInfoApi();
        callMetaDataApiCheck();

        // The first tick comes after 100 ms and then one every 3000 ms; onPause cancels the timer,
        // so only one timer runs at a time.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the page change is posted to the
                // main-thread handler instead of being run here.
                handler.post(update);
            }
        }, 100, 3000);


    }

    /**
     * Removes every listener that onResume added, the same eight interfaces, and stops the banner
     * timer.
     */
    @Override
    public void onPause() {
        super.onPause();

        MyLorsanoApplicationClass.getInstance().removeUIListener(MetaDataListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(AccountBalanceListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(SOSOptionListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetBillInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(SOSActivationListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(CustomerInfoSecondaryAccountsListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetSecondaryAccountHomeListener.class, this);
        // The timer is cleared after cancelling, because a cancelled Timer cannot be scheduled
        // again; onResume creates a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

     /**
      * Passes both availability flags, as they stand, to userBillInfo.
      */
     private void removeBillInfoLayout() {
         userBillInfo(billInfoNotAvailable, accountBalanceNotAvailable);
     }

     /**
      * Marks the balance as unavailable before passing both flags to userBillInfo.
      */
     private void removeAvailableCreditLayout() {
         accountBalanceNotAvailable = true;
         userBillInfo(billInfoNotAvailable, accountBalanceNotAvailable);
     }

     private void userBillInfo(boolean billInfoNotAvailable, boolean accountBalanceNotAvailable) {
     }

     /**
      * One step of the load chain: it records whether the type is exactly "Postpaid" and then
      * requests the account balance. Both the cached path and the fresh customer-info path come
      * through here.
      */
     private void setCustomerInfoData(int msisdn, String customerType) {
         String mobileNum = "<font color=#ffffff>" + msisdn + " - </font> <font color=#262223>" + customerType + "</font>";

         if (customerType.equals("Postpaid")) {
             isPostpaid = true;
         } else {
             isPostpaid = false;
         }
         callingAccountBalanceApi();
     }

     /**
      * Started for a result so that onActivityResult can reload the secondary accounts after an
      * account is added.
      */
     public void startAddAccountsActivity() {
         Intent intent = AddAccountActivity.createIntent(mContext);
         startActivityForResult(intent, ADD_ACCOUNT_REQUEST);
     }

     /**
      * Metadata is fetched only when no expiry is stored (0) or the stored expiry has passed.
      * onMetaDataSuccess stores an expiry 8 hours ahead, so a resume one hour after a fetch skips
      * the request.
      */
     private void callMetaDataApiCheck() {
         if (Utils.isNetWorkAvailable(mContext)) {
             long metaDataExpireTime = AppPreferences.getMetaDataExpireTime(mContext);
             long currentTime = new Date().getTime();
             if (metaDataExpireTime == 0 || currentTime > metaDataExpireTime) {
                 BackgroundExecutor.getInstance().execute(new MetaDataRequestor(mContext));
             }
         } else {
             // Without a network connection the metadata is not checked at all, and the user sees
             // the no-connection message.
             Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
         }
     }

     /**
      * The network is checked first, so when offline even valid cached info is not used: the
      * progress bar is hidden and the chain stops here.
      */
     private void callingCustomerInfoApi() {
         if (Utils.isNetWorkAvailable(mContext)) {
             /*
             * If Customer Info is cached, load data from saved data
             * */
             long customerInfoExpireTime = AppPreferences.getCustomerInfoExpireTime(mContext);
             long currentTime = new Date().getTime();
             // The cache is used when an expiry is stored and not yet passed.
             // onGetCustomerInfoSuccess stores an expiry two hours ahead: a fetch at time T gives
             // T + 7,200,000 ms, so a resume one hour later reuses the stored number and type.
             if (customerInfoExpireTime != 0 && currentTime <= customerInfoExpireTime) {
                 setCustomerInfoData(AppPreferences.getMobileNumber(mContext), AppPreferences.getCustomerType(mContext));
             }
             /*
             * Else make an API call to fetch data
             * */
             else {
                 GetCustomer getCustomer = new GetCustomer();
                 getCustomer.setUserName(AppPreferences.getMobileNumber(mContext));
                 BackgroundExecutor.getInstance().execute(new CustomerInfoRequestor(getCustomer, mContext));
             }
         } else {
             progressLoading.setVisibility(View.GONE);
             Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
         }
     }

     /**
      * Requests the balance for the stored mobile number; the result arrives in
      * onAccountBalanceSuccess or onAccountBalanceError.
      */
     private void callingAccountBalanceApi() {

         if (Utils.isNetWorkAvailable(mContext)) {

             AccountBalanceRequestModel accountBalanceRequestModel = new AccountBalanceRequestModel();
             accountBalanceRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
             BackgroundExecutor.getInstance().execute(new AccountBalanceRequestor(accountBalanceRequestModel, mContext));
         } else {
             progressLoading.setVisibility(View.GONE);
             Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
         }
     }

     /**
      * Sent from the postpaid branch of the balance response; the result fills the first value on
      * the profile card through onGetBillInfoSuccess.
      */
     private void callingBilledAmountApi() {

         if (Utils.isNetWorkAvailable(mContext)) {

             GetCustomer getBillDetailsModel = new GetCustomer();
             getBillDetailsModel.setUserName(AppPreferences.getMobileNumber(mContext));
             BackgroundExecutor.getInstance().execute(new GetBillInfoRequestor(getBillDetailsModel, mContext));

         } else {
             Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
         }
     }

     /**
      * Requests the secondary numbers linked to the stored primary number; they arrive in
      * onGetSecondaryAccountsHomeSuccess.
      */
     private void callingSecondaryAccountsApi() {
         if (Utils.isNetWorkAvailable(mContext)) {

             GetSecondaryAccountsRequest getSecondaryAccountsRequest = new GetSecondaryAccountsRequest();
             getSecondaryAccountsRequest.setPrimary_msisdn(AppPreferences.getMobileNumber(mContext));
             BackgroundExecutor.getInstance().execute(new GetSecondaryRequestorHome(mContext, getSecondaryAccountsRequest));
         } else {
             Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
         }
     }

     /**
      * Starts the SOS option request; its result is handled by onSOSOptionSuccess, which shows the
      * picker dialog.
      */
     private void callingSOSRequestsApi() {
         if (Utils.isNetWorkAvailable(mContext)) {
             BackgroundExecutor.getInstance().execute(new SOSRequestor(mContext));
         } else {
             Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
         }
     }

     /**
      * Called from the request's thread; all parsing and view updates run in a runnable posted to
      * the activity's UI thread.
      */
     @Override
     public void onAccountBalanceSuccess(String result) {
         ((Activity) mContext).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 String phoneNumber = String.valueOf(AppPreferences.getMobileNumber(mContext));
                 // New lists are created for every response, so packs from an earlier refresh are
                 // not carried over.
                 dataPackNames = null;
                 dataPackNames = new ArrayList<>();
                 dataPack = null;
                 dataPack = new ArrayList<>();
                 // The first letter of the stored first name is capitalised; an empty name shows
                 // the greeting alone.
                 String firstName = AppPreferences.getUserFirstName(mContext);
                 welcomeUserText.setText("Welcome " + (firstName.isEmpty() ? "" : firstName.substring(0, 1)
                         .toUpperCase() + firstName.substring(1)));
                 userContactNumberText.setText(phoneNumber);
                 // A stored image is decoded from Base64; with an empty stored value the default
                 // image stays in place.
                 RoundedImageView roundedImageView = mRootView.findViewById(R.id.user_profile_image);
                 if (!"".equals(AppPreferences.getImage(mContext))) {
                     roundedImageView.setImageBitmap(Utils.base64ToBitmap(AppPreferences.getImage(mContext)));
                 }
                 // These sections and the divider line are made visible as soon as any balance
                 // response arrives, whatever its response code.
                 final RelativeLayout secondaryAccount = mRootView.findViewById(R.id.secondary_account_layout);
                 final LinearLayout quickOptions = mRootView.findViewById(R.id.quick_options);
                 final RelativeLayout banners = mRootView.findViewById(R.id.bannerLayout);
                 mRootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                 banners.setVisibility(View.VISIBLE);
                 quickOptions.setVisibility(View.VISIBLE);
                 dataPackCard.setVisibility(View.VISIBLE);
                 secondaryAccount.setVisibility(View.VISIBLE);
                 try {
                     JSONObject jsonObject = new JSONObject(result);
                     // get returns an Object, so a responseCode that is not a JSON integer throws
                     // ClassCastException here, which the JSONException catch does not handle.
                     int responseCode = (Integer) jsonObject.get("responseCode");
                     if (responseCode==9000) {
                         accountBalanceNotAvailable = false;
                         JSONObject obj = jsonObject.getJSONObject("data");
                         // Each key in "data" is handled as a prepaid balance, a postpaid balance
                         // or, for any other name, a pack.
                         Iterator<String> iterator = obj.keys();
                         while (iterator.hasNext()) {
                             String key = iterator.next();
                             // Either prepaid key switches the card and quick options to prepaid
                             // labels and the recharge action, and hides the progress bar.
                             if (("Prepaid Main".equals(key)) || ("prepaid_balance".equals(key))) {
                                 upperCardFirstTextViewText.setText(mContext.getString(R.string.acc_balance));
                                 upperCardSecondTextViewText.setText(mContext.getString(R.string.validity));
                                 upperCardActionButton.setText(mContext.getString(R.string.recharge_now_text));
                                 tvMyBill.setText(mContext.getString(R.string.my_balance));
                                 tvUpgrade.setText(mContext.getString(R.string.tv_buy_packs));
                                 progressLoading.setVisibility(View.GONE);
                                 JSONObject accountBalance = obj.getJSONObject(key);
                                 String amount = accountBalance.getString("Amount");
                                 // An empty amount leaves the card as it is. getString throws
                                 // rather than returning null when "Amount" is missing.
                                 if ((amount != null) && (amount.length() > 0)) {
                                     // The currency prefix before the first digit is dropped, then
                                     // every character except digits, '?', '!' and '.', so
                                     // "Rs. 125.50" parses to 125.5. An amount with no digits at
                                     // all ends up empty and throws NumberFormatException, which
                                     // the JSONException catch does not handle.
                                     Double balance = Double.parseDouble(amount.replaceAll("^\\D+", "").replaceAll("[^0-9?!\\.]", ""));
                                     balanceAmount = balance;
                                     // The value is only written when the stored customer type is
                                     // "prepaid" or "Prepaid"; otherwise the card keeps its
                                     // earlier value.
                                     if (AppPreferences.getCustomerType(mContext).equals("prepaid") || AppPreferences.getCustomerType(mContext).equals("Prepaid")) {
                                         upperCardFirstTextViewValue.setText(mContext.getString(R.string.rs) + Utils.roundToDecimals(balance, 2));
                                     }
                                 }
                                 // A missing Balance_validity throws JSONException, which the
                                 // catch below handles.
                                 String balanceValidity = accountBalance.get("Balance_validity").toString();
                                 // matches("NA") needs the whole string to equal NA. Any other
                                 // value must follow the pattern on the next line, or Joda throws
                                 // IllegalArgumentException, which is not caught here.
                                 if (!balanceValidity.matches("NA")) {
                                     LocalDate validityDate = LocalDate.parse(balanceValidity, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
                                     LocalDate todayDate = LocalDate.now();
                                     // Days.daysBetween counts whole days from today to the
                                     // validity date: a validity five days ahead shows "5 Days",
                                     // and a past date gives a negative count that is shown as "0
                                     // Days".
                                     Days daysBetween = Days.daysBetween(todayDate, validityDate);
                                     if (AppPreferences.getCustomerType(mContext).equals("prepaid") || AppPreferences.getCustomerType(mContext).equals("Prepaid")) {
                                         if (daysBetween.getDays() < 0) {
                                             upperCardSecondTextViewValue.setText("0 Days");
                                         } else {
                                             upperCardSecondTextViewValue.setText(daysBetween.getDays() + " Days");
                                         }
                                     }
                                 } else {
                                     upperCardSecondTextViewValue.setText(getString(R.string.zero_days));
                                 }
                             } else if (("postpaid_balance".equals(key)) || "Postpaid Main".equals(key)) {
                                 upperCardFirstTextViewText.setText(mContext.getString(R.string.billed_amount));
                                 upperCardSecondTextViewText.setText(mContext.getString(R.string.account_credit));
                                 upperCardActionButton.setText(mContext.getString(R.string.pay_now_text));
                                 // The bill request is sent once per postpaid key found, before
                                 // the amount on this key is read.
                                 callingBilledAmountApi();
                                 JSONObject accountBalance = obj.getJSONObject(key);
                                 String amount = accountBalance.getString("Amount");
                                 if ((amount != null) && (amount.length() > 0)) {
                                     Double balance = Double.parseDouble(amount.replaceAll("^\\D+", "").replaceAll("[^0-9?!\\.]", ""));
                                     balanceAmount = balance;
                                     // As in the prepaid branch, the credit is shown only for the
                                     // stored type "Postpaid" or "postpaid".
                                     if (AppPreferences.getCustomerType(mContext).equals("Postpaid") || AppPreferences.getCustomerType(mContext).equals("postpaid")) {
                                         upperCardSecondTextViewValue.setText(mContext.getString(R.string.rs) + Utils.roundToDecimals(balance, 2));
                                     }
                                 } else {
                                     // A postpaid key with an empty amount marks the balance as
                                     // unavailable and shows the zero-rupee string as credit.
                                     removeAvailableCreditLayout();
                                     upperCardSecondTextViewValue.setText(getText(R.string.rs_0));
                                 }
                             } else if (!"Prepaid Main".equals(key) && !"prepaid_balance".equals(key) && !"postpaid_balance".equals(key) && !"Postpaid Main".equals(key)) {
                                 final CurrentPacksModel currentPack = new CurrentPacksModel();
                                 JSONObject dataPackJson = obj.getJSONObject(key);
                                 // A pack with no product name is still added, just empty, and a
                                 // pack without an amount shows an empty balance.
                                 if ((dataPackJson.optString("product_name") != null && !dataPackJson.optString("product_name").isEmpty())) {
                                     currentPack.setProductName(dataPackJson.optString("product_name"));
                                     if (dataPackJson.optString("Amount") != null && !dataPackJson.optString("Amount").isEmpty()) {
                                         currentPack.setAmount(dataPackJson.optString("Amount"));
                                     }
                                     if (dataPackJson.optString("Validity") != null && !dataPackJson.optString("Validity").isEmpty()) {
                                         // Validity is split on '-' and the middle part becomes a
                                         // month name through Utils.getMonthName, so a
                                         // day-month-year value keeps its day and year text around
                                         // that name. A value with fewer than two dashes throws
                                         // ArrayIndexOutOfBoundsException, and a non-numeric
                                         // middle part throws NumberFormatException.
                                         String[] strings = dataPackJson.optString("Validity").split("-");
                                         currentPack.setValidity(strings[0] + "-" + Utils.getMonthName(Integer.valueOf(strings[1])) + "-" + strings[2]);

                                     }
                                 }
                                 dataPack.add(currentPack);
                             }
                         }
                         // Packs are shown only after every key has been read, so the first pack
                         // in key order becomes the summary line.
                         addDataPackDetails();
                         profileCardLayout.setVisibility(View.VISIBLE);
                     } else {
                         // For any response code other than 9000, the card labels follow the
                         // stored customer type instead of the response, with zero days or zero
                         // rupees as values.
                         progressLoading.setVisibility(View.GONE);
                         removeAvailableCreditLayout();
                         profileCardLayout.setVisibility(View.VISIBLE);
                         if (AppPreferences.getCustomerType(mContext).equals("Prepaid") || AppPreferences.getCustomerType(mContext).equals("prepaid")) {
                             upperCardFirstTextViewText.setText(mContext.getString(R.string.acc_balance));
                             upperCardSecondTextViewText.setText(mContext.getString(R.string.validity));
                             upperCardActionButton.setText(mContext.getString(R.string.recharge_now_text));
                             tvMyBill.setText(mContext.getString(R.string.my_balance));
                             tvUpgrade.setText(mContext.getString(R.string.tv_buy_packs));
                             upperCardSecondTextViewValue.setText(getString(R.string.zero_days));
                         } else {
                             upperCardFirstTextViewText.setText(mContext.getString(R.string.billed_amount));
                             upperCardSecondTextViewText.setText(mContext.getString(R.string.account_credit));
                             upperCardActionButton.setText(mContext.getString(R.string.pay_now_text));
                             upperCardSecondTextViewValue.setText(getString(R.string.rs_0));
                         }
                     }
                     // The secondary list is requested at the end of every balance outcome
                     // (success, failure code, parse error, error callback) until a secondary
                     // lookup has succeeded once.
                     if (!isDataAvailable) {
                         callingSecondaryAccountsApi();
                     }
                 } catch (JSONException e) {
                     // The progress bar is hidden on a parse error; views that were already filled
                     // before the error keep their values.
                     Log.e(getClass().getSimpleName(), "exception-" + e);
                     progressLoading.setVisibility(View.GONE);
                     if (!isDataAvailable) {
                         callingSecondaryAccountsApi();
                     }
                 }
             }
         });
     }

    /**
     * The first pack fills the summary line and all packs go into the recycler. The expand arrow
     * is only made visible for two or more packs; with none, nothing on the card changes.
     */
    private void addDataPackDetails() {
        if (dataPack != null && dataPack.size() > 0) {
            tvProductName.setText(dataPack.get(0).getProductName());
            // getAmount() is null when the response had no "Amount" for that pack; setBalanceText
            // needs a non-null amount, so that pack's balance shows empty.
            setBalanceText(dataPack.get(0).getAmount() == null ? "" : dataPack.get(0).getAmount());
            DataPackRecyclerAdapter dataPackRecyclerAdapter=new DataPackRecyclerAdapter(mContext,dataPack);
            dataPackRecyclerView.setAdapter(dataPackRecyclerAdapter);
            if (dataPack.size()>1){
                expandArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts a pack amount for display. "1536 MB" becomes 1.536 and shows as "1.54 GB", while
     * "500 MB" shows as "500.00 MB"; exactly 1000 MB stays in MB. "150 Seconds" shows as "2 Mins"
     * because the cast to int drops the remainder, "45 Seconds" shows as "45.0 Secs", and any
     * other text is shown as given.
     */
    private void setBalanceText(String balance) {
        // contains matches the unit anywhere in the string. Whatever is left after removing it
        // must parse as a double, or Double.parseDouble throws NumberFormatException.
        if (balance.contains(MB)) {
            String amountString = balance.replace(MB, "").trim();
            double amount = Double.parseDouble(amountString);
            if (amount > 1000) {
                String newAmount = String.format(Locale.getDefault(), DECIMALFORMAT, amount / 1000);
                tvBalance.setText(newAmount + " " + GB);

            } else {
                String newAmount = String.format(Locale.getDefault(), DECIMALFORMAT, amount);
                tvBalance.setText(newAmount + " " + MB);
            }

        } else if (balance.contains("Seconds")) {
            String amountString = balance.replace("Seconds", "").trim();
            double amount = Double.parseDouble(amountString);
            if (amount > 60) {
                int minutes = (int) (amount / 60);
                tvBalance.setText(minutes + " Mins");

            } else {
                tvBalance.setText(amount + " Secs");

            }

        } else {
            tvBalance.setText(balance);
        }
    }

    /**
     * A failed balance request hides the progress bar, marks the balance as unavailable and still
     * goes on to load the secondary accounts.
     */
    @Override
    public void onAccountBalanceError(int error) {
         ((Activity) mContext).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 progressLoading.setVisibility(View.GONE);
                 removeAvailableCreditLayout();
                 if (!isDataAvailable) {
                     callingSecondaryAccountsApi();
                 }
             }
         });

     }

     /**
      * Only code 9000 with a non-null type continues the chain and refreshes the cache; any other
      * response stops the chain without a message. The type is saved in this same UI-thread run,
      * before the balance callback can run, so that callback reads the new type.
      */
     @Override
     public void onGetCustomerInfoSuccess(final CustomerInfoModel customerInfoModel) {
         ((Activity) mContext).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 int responseCode = customerInfoModel.getResponseCode();
                 if (responseCode == 9000 && customerInfoModel.getCustomer_type() != null) {
                     setCustomerInfoData(AppPreferences.getMobileNumber(mContext), customerInfoModel.getCustomer_type());
                     /*
                             * Save data to SharedPreference
                             * */
                     AppPreferences.setCustomerType(mContext, customerInfoModel.getCustomer_type());
                     // The expiry is the current time plus 7,200,000 ms, as checked in
                     // callingCustomerInfoApi.
                     AppPreferences.setCustomerInfoExpireTime(mContext, new Date().getTime() + 2 * 60 * 60 * 1000); //ADD two hrs
                 }
             }
         });
     }

     /**
      * A customer-info failure shows the generic error message and starts no further requests.
      */
     @Override
     public void onGetCustomerInfoError(String err) {
         ((Activity) mContext).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
             }
         });
     }

     /**
      * Runs on the caller's thread with no UI post, since it only writes preferences. A 9000
      * response is saved with an expiry 28,800,000 ms (8 hours) ahead; any other code leaves the
      * old metadata and expiry in place.
      */
     @Override
     public void onMetaDataSuccess(SplashResponse metaData) {
         if (metaData.getResponseCode() == 9000) {
             AppPreferences.saveMetaData(mContext, metaData.getData());
             AppPreferences.setMetaDataExpireTime(mContext, new Date().getTime() + 8 * 60 * 60 * 1000);
         }
     }

     @Override
     public void onMetaDataError(int error) {

     }

     @Override
     public void onGetBillInfoSuccess(String message) {
         // getActivity() is used here rather than mContext; the runnable hides the progress bar
         // and any open DialogUtils dialog before parsing.
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 try {
                     progressLoading.setVisibility(View.GONE);
                     DialogUtils.dismiss();
                     String amount;
                     JSONObject jsonObject = new JSONObject(message);
                     int responseCode = (Integer) jsonObject.get("responseCode");
                     if (responseCode==9000) {
                         billInfoNotAvailable = false;
                         JSONObject obj = jsonObject.getJSONObject("data");
                         Iterator<String> iterator = obj.keys();
                         while (iterator.hasNext()) {
                             String key = iterator.next();
                             if ("BilledInfo".equals(key)) {
                                 // optJSONObject gives null when BilledInfo is missing or is not
                                 // an object, and String.valueOf turns that into "null", which the
                                 // next check treats as no bill.
                                 String billedAmountInfo = String.valueOf(obj.optJSONObject(key));
                                 if (!billedAmountInfo.isEmpty() && !"null".equals(billedAmountInfo)) {
                                     JSONObject billInfo = new JSONObject(billedAmountInfo);
                                     // The amount is shown as the raw string after the currency
                                     // prefix, without rounding; getString throws JSONException
                                     // when "amount" is missing.
                                     amount = billInfo.getString("amount");
                                     billedAmount = mContext.getString(R.string.rs) + amount;
                                     upperCardFirstTextViewValue.setText(mContext.getString(R.string.rs) + amount);

                                 } else {
                                     billedAmount = mContext.getString(R.string.rs) + "0";
                                     upperCardFirstTextViewValue.setText(mContext.getString(R.string.rs) + "0");
                                 }
                             }
                         }
                     } else {
                         // A failure code passes the current flags on without changing the billed
                         // amount shown.
                         removeBillInfoLayout();
                     }
                 } catch (JSONException e) {
                     Log.e(getClass().getSimpleName(), "exception-" + e);
                 }
             }
         });
     }

     @Override
     public void onGetBillInfoError(int error) {
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // A failed bill request hides the progress bar and leaves the first value at its
                 // earlier text.
                 progressLoading.setVisibility(View.GONE);
                 removeBillInfoLayout();
             }
         });
     }

     /**
      * Whatever the response code, the balance is requested again and the progress bar shown, so
      * the card picks up any change from the activation.
      */
     @Override
     public void onSOSActivationOptionSuccess(SOSActivationResponseModel result) {


         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 DialogUtils.dismiss();
                 progressLoading.setVisibility(View.VISIBLE);
                 callingAccountBalanceApi();
                 if (result.getResponseCode() == 9000) {
                     // 12000 is a custom duration in milliseconds, used with the raised line limit
                     // so a long server message stays on screen and is not cut off.
                     Snackbar snackbar = Snackbar.make(layoutMain, result.getData().getMessage(), 12000);
                     TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                     snackBarTextView.setMaxLines(SNACKBAR_MAXLINES);
                     snackbar.show();
                 } else if (result.getResponseCode() == 8004) {
                     // For 8004 the server's responseMessage is shown as it is.
                     final Snackbar snackbar = Snackbar.make(layoutMain, result.getResponseMessage(), Snackbar.LENGTH_LONG);
                     snackbar.show();
                 } else {
                     Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                 }
             }
         });
     }

     @Override
     public void onSOSActivationOptionError(int error) {
         // Closes the dialog and shows the generic error message.
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 DialogUtils.dismiss();
                 Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
             }
         });
     }


     @Override
     public void onGetCustomerSecondaryAccountInfoSuccess(final CustomerInfoModel customerInfoModel) {
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // Only a 9000 response adds a row; a failed lookup adds none.
                 SecondaryAccountListModel secondaryAccount = new SecondaryAccountListModel();
                 // A 9000 response marks secondary data as available and fills the row from the
                 // type, number and bill balance.
                 if (customerInfoModel.getResponseCode() == 9000) {
                     isDataAvailable = true;
                     secondaryAccount.setConnectionType(customerInfoModel.getCustomer_type());
                     secondaryAccount.setPhoneNumber(customerInfoModel.getCustomer_number());
                     secondaryAccount.setBill_balance(customerInfoModel.getBill_balance());
                     // The recycler adapter is notified (once it exists), so every added row shows.
                     if (secondaryAccountRecyclerAdapter != null) secondaryAccountRecyclerAdapter.notifyDataSetChanged();
                 } else {
                     return;
                 }
                 // The first row creates the adapter over the shared list and attaches it to the
                 // recycler; every later row is appended to the same list.
                 if (secondaryAccountRecyclerAdapter == null) {
                     secondaryAccountRecyclerAdapter = new SecondaryAccountRecyclerAdapter(mContext, secondaryAccountList);
                     secondaryAccountList.add(secondaryAccount);
                     secondaryAccountsRecyclerView.setAdapter(secondaryAccountRecyclerAdapter);
                 } else {
                     secondaryAccountList.add(secondaryAccount);
                 }
                 // While the list is collapsed, the header switches from the add-account label to
                 // the expand label, so from then on a tap on the header toggles the list instead
                 // of opening the add-account screen.
                 if (secondaryAccountsExpandLayout.getVisibility() == View.GONE) {
                     secondaryAccountHideText.setText(R.string.add_expand);
                     secondaryAccountExpandArrow.setVisibility(View.VISIBLE);
                 }
             }
         });
     }

     @Override
     public void onGetCustomerSecondaryAccountInfoError(String error) {
         // Failed lookups for single secondary numbers are ignored, so those numbers get no row.
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
             }
         });
     }

     @Override
     public void onGetSecondaryAccountsHomeSuccess(GetSecondaryAccountResponse getSecondaryAccountResponse) {
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // Any other response code leaves the current rows as they are.
                 if (getSecondaryAccountResponse.getResponseCode() == 9000) {
                     // The list is cleared (and the recycler told) before one customer info
                     // request is sent for each secondary number. Each result is then appended as
                     // it arrives, so the row order follows the order the responses come back.
                     secondaryAccountList.clear();
                     if (secondaryAccountRecyclerAdapter != null) secondaryAccountRecyclerAdapter.notifyDataSetChanged();
                     if (!getSecondaryAccountResponse.getData().isEmpty()) {
                         for (int i = 0; i < getSecondaryAccountResponse.getData().size(); i++) {
                             // The network is checked for each number: when offline, each
                             // remaining number shows its own short no-connection snackbar and
                             // sends no request.
                             if (Utils.isNetWorkAvailable(mContext)) {
                                 GetCustomer getCustomer = new GetCustomer();
                                 getCustomer.setUserName(getSecondaryAccountResponse.getData().get(i));
                                 BackgroundExecutor.getInstance().execute(new CustomerInfoRequestorHomeSecondaryAccount(getCustomer, mContext));
                             } else {
                                 DialogUtils.dismiss();
                                 Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                             }
                         }
                     }
                 }
             }
         });
     }

     @Override
     public void onSecondaryAccountsHomeError(int error) {
         // A failed secondary-list request only closes any open dialog; the existing rows stay.
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 DialogUtils.dismiss();
             }
         });
     }

     /**
      * Parses the SOS options and either opens the picker dialog or shows the server's message.
      */
     @Override
     public void onSOSOptionSuccess(String result) {
         ((Activity) mContext).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 DialogUtils.dismiss();
                 try {
                     JSONObject jsonObject = new JSONObject(result);
                     int responseCode = (Integer) jsonObject.get("responseCode");
                     if (responseCode==9000) {
                         JSONObject obj = jsonObject.getJSONObject("data");
                         // optJSONArray gives null when "message" is not an array, and
                         // String.valueOf makes that "null"; in that case "message" is shown as
                         // plain text on the else branch.
                         String sosArray = String.valueOf(obj.optJSONArray("message"));
                         if (!sosArray.isEmpty() && !"null".equals(sosArray)) {
                             JSONArray jsonArray = obj.getJSONArray("message");
                             sosResponseModel = new SOSResponseModel();
                             sosResponseModel.setCallref(obj.getString("callref"));
                             ArrayList<SOSDataModel> sosDataModels = new ArrayList<>();
                             for (int i = 0; i < jsonArray.length(); i++) {
                                 SOSDataModel sosDataModel = new SOSDataModel();
                                 String splitString = jsonArray.get(i).toString();
                                 // Each entry is split at its first '.' only, so "2.Rs 10.50"
                                 // gives the id "2" and the amount "Rs 10.50". An entry with no
                                 // '.' has no second part and throws
                                 // ArrayIndexOutOfBoundsException, which the catch does not
                                 // handle.
                                 String[] strArr = splitString.split("\\.", 2);
                                 sosDataModel.setSos_id(strArr[0]);
                                 sosDataModel.setSos_amount(strArr[1]);
                                 sosDataModels.add(sosDataModel);
                             }
                             sosResponseModel.setMessage(sosDataModels);
                             // The dialog gets the model with its callref and all parsed options,
                             // plus a title from GTM.
                             DialogUtils.showSosDialog(mContext, sosResponseModel,
                                     mGTMController.getString("dialoglabel_pickSOS"));
                         } else {
                             Snackbar.make(layoutMain, obj.getString("message"), Snackbar.LENGTH_LONG).show();
                         }
                     } else if (responseCode == 8004) {
                         // A response code of 8004 shows the server's responseMessage.
                         Snackbar.make(layoutMain, jsonObject.getString("responseMessage"), Snackbar.LENGTH_LONG).show();
                     } else {
                         Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                     }
                 } catch (JSONException e) {
                     Log.e(getClass().getSimpleName(), "exception-" + e);
                 }
             }
         });
     }

     @Override
     public void onSOSOptionError(int error) {
         ((Activity) mContext).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // Closes the dialog and shows the generic error message.
                 DialogUtils.dismiss();
                 Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
             }
         });
     }

    @Override
    public void onReady() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-account screen reloads the secondary list, whose
        // success handler clears and rebuilds the rows.
        if (requestCode == ADD_ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK) {
            callingSecondaryAccountsApi();
        }
    }

    /**
     * Shows the payment-method dialog opened by the pay-now button, with its button labels taken
     * from GTM strings.
     */
    private void showDialog(Context finalContext) {
        Dialog d = DialogUtils.showDialog(finalContext);
        TextView tvOk = d.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = d.findViewById(R.id.tvDialogCancel);
        tvOk.setText(mGTMController.getString("label_submit"));
        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        RadioButton rbLorsanoCash = d.findViewById(R.id.rbLorsanoCash);
        RadioButton rbOnlinePayment = d.findViewById(R.id.rbOnlinePayment);
        RadioGroup radioGroup = d.findViewById(R.id.radioGrp);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The two buttons are kept mutually exclusive by hand, and any id other than
                // rbLorsanoCash selects online payment.
                if (i == R.id.rbLorsanoCash) {
                    rbLorsanoCash.setChecked(true);
                    rbOnlinePayment.setChecked(false);
                } else {
                    rbLorsanoCash.setChecked(false);
                    rbOnlinePayment.setChecked(true);
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cash option reads the amount back from the card text. The currency prefix
                // and every character other than digits, '?', '!' and '.' are removed, then the
                // value is parsed as a float and rounded, so a text of "249.60" after the prefix
                // is sent as 250. An empty remainder throws NumberFormatException.
                if (rbLorsanoCash.isChecked() == true) {
                    finalContext.startActivity(BillPaymentActivity.createIntent(finalContext,
                            AppPreferences.getMobileNumber(finalContext), Math.round(Float.valueOf(upperCardFirstTextViewValue.
                                    getText().toString().replace(finalContext.getString(R.string.rs), "").replaceAll("[^0-9?!\\.]", "")))));
                } else {
                    // When the cash option is not checked, including when neither option was
                    // picked, the online payment web page opens.
                    finalContext.startActivity(PaymentWebActivity.createIntent(finalContext, ApiUrls.getPostpaidOnlinePaymentUrl()));
                }
                // The dialog closes after either payment screen is started.
                d.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    @Override
    public void onClick(View view) {

    }
}
