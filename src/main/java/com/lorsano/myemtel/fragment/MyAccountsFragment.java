/*
 * Shows the signed-in user's name and number above a list of secondary accounts, and the list is
 * built in two stages. callMyAccountApis queues a request for the secondary numbers on
 * BackgroundExecutor, and onGetSecondaryAccountsSuccess then queues one customer-info request per
 * number. Each successful customer-info response appends one row to secondaryAccountList, a list
 * the adapter shares. Every callback arrives through listeners registered with the application
 * class in onResume and removed in onPause, and each one moves onto the UI thread before touching
 * views. The progress dialog and the keep-screen-on window flag are cleared by whichever callback
 * ends a load, and isDataAvailable stops onResume from reloading after that.
 */
package com.lorsano.myemtel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.AddAccountActivity;
import com.lorsano.myemtel.adapter.MyAccountsAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.DeleteSecondaryAccountListener;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.listener.GetSecondaryAccountsListener;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.DeleteSecondaryAccountResponseModel;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.GetSecondaryAccountResponse;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;
import com.lorsano.myemtel.model.SecondaryAccountListModel;
import com.lorsano.myemtel.requestor.CustomerInfoRequestor;
import com.lorsano.myemtel.requestor.GetSecondaryAccountsRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.SimpleDividerItemDecoration;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

/***
 *
 * This fragment is used for showing the Account details and functionality.
 */
public class MyAccountsFragment extends Fragment implements GetSecondaryAccountsListener, GetCustomerInfoListner, DeleteSecondaryAccountListener, GTMController.OnReadyListener {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so only a
     * RESULT_OK return from AddAccountActivity triggers a reload.
     */
    private static final int ADD_ACCOUNT_REQUEST = 1;
    /**
     * The same instance is handed to MyAccountsAdapter. It must be changed in place with clear or
     * add, each followed by notifyDataSetChanged, rather than replaced by a new list.
     */
    private ArrayList<SecondaryAccountListModel> secondaryAccountList;

    private RecyclerView rvMyAccounts;
    private MyAccountsAdapter myAccountsAdapter;
    private TextView tvNoAccounts;
    private View viewLine;
    private Context mContext;
    private GTMController mGTMController;
    /**
     * Becomes true when a load reaches an end state: an empty list, a non-9000 list response, or
     * any customer-info success callback. The two error callbacks leave it false, so the next
     * onResume tries again.
     */
    private Boolean isDataAvailable = false;

    /**
     * The inflated root is kept so that onReady and the response callbacks can look up views after
     * onCreateView returns.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity. The callbacks later cast it to Activity to call runOnUiThread and
        // to set or clear window flags.
        mContext = getActivity();
        // The dialog is shown before any view exists. It is dismissed by the callback that
        // finishes the first load, or by the no-network branch of callMyAccountApis.
        DialogUtils.showProgressDialog(mContext);
    }

    public static MyAccountsFragment newInstance() {
        return new MyAccountsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account, container, false);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvNumber = view.findViewById(R.id.tvNumber);
        tvNoAccounts = view.findViewById(R.id.tvNoAccounts);
        viewLine = view.findViewById(R.id.viewLine);
        rvMyAccounts = view.findViewById(R.id.rvMyAccounts);

        // Once the controller calls onReady, the heading and empty-state texts are replaced with
        // GTM strings.
        mGTMController = GTMController.getInstance();
        mGTMController.setOnReadyListener(this);

        // Must run before onResume starts the API calls, because the callbacks add rows to the
        // list and notify the adapter created here.
        setSecondaryAccountsRecyclerView();

        // Setting the user name and number; an empty first name stays empty
        String firstName = AppPreferences.getUserFirstName(mContext);
        // Only the first letter is upper-cased, so "john" becomes "John" and "mARY" becomes
        // "MARY".
        tvName.setText(firstName.isEmpty() ? "" : firstName.substring(0,1).toUpperCase() +
                        firstName.substring(1));
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));

        return view;
    }

    /**
     * Reads the views through the stored root view, so it depends on onCreateView having already
     * run.
     */
    @Override
    public void onReady() {
        ((TextView) view.findViewById(R.id.tvAccounts)).setText(mGTMController.getString("label_myAccounts"));
        tvNoAccounts.setText(mGTMController.getString("label_myAccounts_noSecondaryAccounts"));
    }

    /**
     * Method for setting the recyclerview properties.
     */
    private void setSecondaryAccountsRecyclerView() {

        LinearLayoutManager mLlayoutManager = new LinearLayoutManager(mContext);
        rvMyAccounts.setLayoutManager(mLlayoutManager);
        rvMyAccounts.setItemAnimator(new DefaultItemAnimator());
        rvMyAccounts.addItemDecoration(new SimpleDividerItemDecoration(
                mContext, R.drawable.divider_paymentoption));
        rvMyAccounts.setNestedScrollingEnabled(false);

        // A fresh list is created each time the view is built, and the adapter is bound to exactly
        // this instance.
        secondaryAccountList = new ArrayList<>();
        myAccountsAdapter = new MyAccountsAdapter(mContext, secondaryAccountList, MyAccountsFragment.this);
        rvMyAccounts.setAdapter(myAccountsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with removal in onPause, so the fragment takes the three
        // callback types only while resumed.
        MyLorsanoApplicationClass.getInstance().addUIListener(GetSecondaryAccountsListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(DeleteSecondaryAccountListener.class, this);

        // A completed load is not repeated when the user returns to the fragment. Reloads after an
        // add or a delete call callMyAccountApis directly instead.
        if(!isDataAvailable) {
            callMyAccountApis();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetSecondaryAccountsListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(DeleteSecondaryAccountListener.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ADD_ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK) {
            // Emptied (and the adapter told) before the reload because each customer-info response
            // appends one row; without clearing, existing accounts would appear twice.
            secondaryAccountList.clear();
            myAccountsAdapter.notifyDataSetChanged();
            // The dialog is shown again here because callMyAccountApis does not show it itself.
            DialogUtils.showProgressDialog(mContext);
            callMyAccountApis();
        }
    }

    private void callMyAccountApis() {

        // With no network, no request is sent. The progress dialog is dismissed and a snackbar
        // shown, and the keep-screen-on flag is set only on the request path.
        if(Utils.isNetWorkAvailable(mContext)) {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Requesting the user's secondary account listing
            GetSecondaryAccountsRequest getSecondaryAccountsRequest = new GetSecondaryAccountsRequest();
            // The list request is keyed by the primary mobile number saved in preferences.
            getSecondaryAccountsRequest.setPrimary_msisdn(AppPreferences.getMobileNumber(mContext));
            // Runs off the UI thread. The outcome comes back through onGetSecondaryAccountsSuccess
            // or onSecondaryAccountsError.
            BackgroundExecutor.getInstance().execute(new GetSecondaryAccountsRequestor(mContext,
                    getSecondaryAccountsRequest));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(getView().findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }
    /**
     * Method for adding new account.
     * Setting the result for updating the account list.
     */
    public void startAddAccountActivity() {
        // The outcome is handled in onActivityResult under ADD_ACCOUNT_REQUEST.
        startActivityForResult(AddAccountActivity.createIntent(mContext), ADD_ACCOUNT_REQUEST);
    }

    /**
     * This is called when the account has successuflly deleted.
     */
    private void accountSuccessfullyDeleted() {
        // Shown after a delete returns 9000. Pressing OK clears the list (telling the adapter) and
        // reloads it, so the deleted account drops out.
        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);

        // The heading, text and button views come from the dialog's layout, not from the
        // fragment's view.
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);

        // Setting the GTM data
        tvDialogHeading.setText(mGTMController.getString("dialog_accountDeleted_header"));
        tvDialogText.setText(mGTMController.getString("dialog_accountDeleted_text"));
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));

        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                secondaryAccountList.clear();
                myAccountsAdapter.notifyDataSetChanged();
                // The progress dialog is reshown before the reload. The customer-info callbacks
                // that rebuild the list dismiss it.
                DialogUtils.showProgressDialog(mContext);
                callMyAccountApis();
            }
        });
        dialog.show();
    }

    /**
     * Success Callback for Listing the secondary account list
     *
     * @param getSecondaryAccountResponse
     */
    @Override
    public void onGetSecondaryAccountsSuccess(final GetSecondaryAccountResponse getSecondaryAccountResponse) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On code 9000 with a non-empty list, one CustomerInfoRequestor is queued per
                // number, and the dialog and screen flag stay until the first customer-info
                // callback. For example, three numbers give three requests and, if all succeed,
                // three rows.
                if(getSecondaryAccountResponse.getResponseCode() == 9000) {
                    if(!getSecondaryAccountResponse.getData().isEmpty()) {
                        tvNoAccounts.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                        // Calling get customer info api to get the individual secondary account details
                        for(int i=0; i<getSecondaryAccountResponse.getData().size(); i++) {
                            // The network is checked again for every number. If it drops after the
                            // first of three, the first request still runs, and the else branch
                            // runs twice, showing two snackbars.
                            if(Utils.isNetWorkAvailable(mContext)) {
                                GetCustomer getCustomer = new GetCustomer();
                                // Each entry of the response data is used as the user name for its
                                // customer-info request.
                                getCustomer.setUserName(getSecondaryAccountResponse.getData().get(i));
                                BackgroundExecutor.getInstance().execute(new CustomerInfoRequestor(getCustomer, mContext));
                            } else {
                                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                DialogUtils.dismiss();
                                Snackbar.make(getView().findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // An empty list ends loading here and shows the no-accounts text and
                        // divider line in place of rows.
                        isDataAvailable = true;
                        DialogUtils.dismiss();
                        tvNoAccounts.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                } else if(getSecondaryAccountResponse.getResponseCode() == 8004) {
                    ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    isDataAvailable = true;
                    DialogUtils.dismiss();
                    Snackbar.make(view.findViewById(R.id.layoutMain), getSecondaryAccountResponse.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Any code other than 9000 or 8004 also counts as finished and shows the
                    // generic GTM error.
                    isDataAvailable = true;
                    DialogUtils.dismiss();
                    Snackbar.make(getView().findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Error Callback for Listing the secondary account list
     *
     * @param errorCode
     */
    @Override
    public void onSecondaryAccountsError(int errorCode) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                Snackbar.make(getView().findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success Callback for Get customer info
     *
     * @param customerInfoModel
     */
    @Override
    public void onGetCustomerInfoSuccess(final CustomerInfoModel customerInfoModel) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The first customer-info response, whatever its code, clears the loading state.
                // Later responses only add rows.
                isDataAvailable = true;
                DialogUtils.dismiss();
                // Only code 9000 adds a row. Any other code drops that number without a message.
                if (customerInfoModel.getResponseCode() == 9000) {
                    SecondaryAccountListModel secondaryAccountListModel = new SecondaryAccountListModel();
                    secondaryAccountListModel.setConnectionType(customerInfoModel.getCustomer_type());
                    secondaryAccountListModel.setPhoneNumber(customerInfoModel.getCustomer_number());
                    // Rows are added in the order the responses arrive.
                    secondaryAccountList.add(secondaryAccountListModel);
                    myAccountsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Error Callback for Get customer info
     *
     * @param error
     */
    @Override
    public void onGetCustomerInfoError(String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
            }
        });

    }

    /**
     * Success Callback for deleting the secondary accounts
     *
     * @param deleteSecondaryAccountResponseModel
     */
    @Override
    public void onGetDeleteSecondaryAccountSuccess(final DeleteSecondaryAccountResponseModel deleteSecondaryAccountResponseModel) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                // After code 9000, the confirmation dialog appears only when the network is up,
                // and its OK button reloads the list. Without a network only a snackbar appears,
                // and the list is not cleared or reloaded.
                if(deleteSecondaryAccountResponseModel.getResponseCode() == 9000) {
                    if(Utils.isNetWorkAvailable(mContext)) {
                        accountSuccessfullyDeleted();
                    } else {
                        Snackbar.make(view.findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }
                } else if(deleteSecondaryAccountResponseModel.getResponseCode() == 8004) {
                    Snackbar.make(view.findViewById(R.id.layoutMain), deleteSecondaryAccountResponseModel.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(getView().findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Error Callback for deleting the secondary accounts
     *
     * @param errorCode
     */
    @Override
    public void onDeleteSecondaryAccountError(int errorCode) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                // Unlike the other error snackbars in this fragment, this one uses LENGTH_LONG.
                Snackbar.make(view.findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
