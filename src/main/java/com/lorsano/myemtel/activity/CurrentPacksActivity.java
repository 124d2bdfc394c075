/*
 * Shows the user's active packs in a list, built from an account-balance response. Each resume
 * registers the activity as the AccountBalanceListener and, until a success response has been
 * handled, rebuilds the list and sends a balance request through the BackgroundExecutor. The
 * result comes back through onAccountBalanceSuccess or onAccountBalanceError, which move their
 * work onto the UI thread. On success, each entry of the response's data object that has a
 * non-empty product_name becomes a CurrentPacksModel, except the main-balance entries. The
 * progress dialog opened in onCreate is closed by either callback, or straight away when there is
 * no network.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.CurrentPacksAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.AccountBalanceListener;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.model.CurrentPacksModel;
import com.lorsano.myemtel.requestor.AccountBalanceRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentPacksActivity extends BaseActivity implements AccountBalanceListener {

    private Context mContext;
    private TextView noDataLayout;

    public static Intent createIntent(Context context) {
        return new Intent(context, CurrentPacksActivity.class);
    }

    private CurrentPacksAdapter currentPacksAdapter;
    private ArrayList<CurrentPacksModel> currentPacksModelArrayList;
    /**
     * Set true when any success callback runs, whatever its responseCode, so later resumes skip
     * the request; the error callback leaves it false, so the next resume retries.
     */
    private Boolean isDataAvailable = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_transactionhistory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        noDataLayout = findViewById(R.id.noDataLayout);

        DialogUtils.showProgressDialog(mContext);
        // The toolbar title is set only in onReady, because its text is read from mGTMController.
        mGTMController.setOnReadyListener(this);

    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_currentPacks"));
    }

    /**
     * Builds a fresh list, adapter and header on each call, so a retry never shows stale rows.
     * When offline, no request is sent and the dialog is dismissed here instead of in a callback.
     */
    private void callingAccountBalanceApi() {
        if (Utils.isNetWorkAvailable(mContext)) {


            currentPacksModelArrayList = new ArrayList<>();

            RecyclerView recyclerView = findViewById(R.id.rvTransactionHistoryList);
            TextView mobileNumTextView = findViewById(R.id.tvAccountId);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            currentPacksAdapter = new CurrentPacksAdapter(currentPacksModelArrayList);

            recyclerView.setAdapter(currentPacksAdapter);
            mobileNumTextView.setText(AppPreferences.getMobileNumber(this) + " - " + AppPreferences.getCustomerType(this));

            AccountBalanceRequestModel request = new AccountBalanceRequestModel();
            request.setUserName(AppPreferences.getMobileNumber(mContext));
            // Only listeners registered with the application class get the result, which is why
            // onResume registers before calling this method.
            BackgroundExecutor.getInstance().execute(new AccountBalanceRequestor(request, mContext));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccountBalanceSuccess(final String response) {

        // runOnUiThread is used because the callback may arrive on the executor's thread, and
        // views must be touched on the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                int statusCode;
                DialogUtils.dismiss();
                isDataAvailable = true;
                try {
                    JSONObject obj = new JSONObject(response);
                    statusCode = (int) obj.get("responseCode");
                    // 9000 fills the list; 8004 shows the server's own responseMessage; any other
                    // code shows the generic error.
                    if (statusCode == 9000) {

                        JSONObject productObj = obj.getJSONObject("data");
                        Iterator<String> iterator = productObj.keys();
                        while (iterator.hasNext()) {
                            CurrentPacksModel currentPacksModel = new CurrentPacksModel();
                            String key = iterator.next();

                            // Main balance entries are not packs
                            if ("Prepaid Main".equals(key) || "prepaid_balance".equals(key) || "postpaid_balance".equals(key) || "Postpaid Main".equals(key)) {
                                continue;
                            }
                            // A value that is not an object throws JSONException, which ends
                            // parsing and jumps to the generic error snackbar.
                            JSONObject keyObj = productObj.getJSONObject(key);

                            // optString returns an empty string for a missing key, so entries
                            // without a product_name are dropped, even if they have Amount or
                            // Validity.
                            if (keyObj.optString("product_name") != null && !keyObj.optString("product_name").isEmpty()) {
                                currentPacksModel.setProductName(keyObj.optString("product_name"));


                                if (keyObj.optString("Amount") != null && !keyObj.optString("Amount").isEmpty()) {
                                    currentPacksModel.setAmount(keyObj.optString("Amount"));
                                }

                                if (keyObj.optString("Validity") != null && !keyObj.optString("Validity").isEmpty()) {

                                    // Replace the numeric month with its name
                                    String[] date = keyObj.optString("Validity").split("-");

                                    // Expects three dash-separated parts with a numeric middle
                                    // part; for parts "31", "12" and "X", the result is "31-" +
                                    // getMonthName(12) + "-X".
                                    String validity = date[0] + "-" + Utils.getMonthName(Integer.valueOf(date[1])) + "-" + date[2];

                                    currentPacksModel.setValidity(validity);
                                }

                                currentPacksModelArrayList.add(currentPacksModel);
                            }
                        }
                        // The adapter is still notified when the list is empty, so the empty list
                        // and the no-packs message are shown together.
                        if (currentPacksModelArrayList.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setText(mGTMController.getString("label_currentPacks_noPacksAvailable"));

                        }
                        currentPacksAdapter.notifyDataSetChanged();
                    } else if (statusCode == 8004) {
                        String msg = (String) obj.get("responseMessage");
                        Snackbar.make(findViewById(R.id.layoutMain), msg, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    Log.e(getClass().getSimpleName(), "exception-" + e);
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onAccountBalanceError(int errorCode) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Registering before the request is sent ensures the listener is in place when the
        // response arrives.
        MyLorsanoApplicationClass.getInstance().addUIListener(AccountBalanceListener.class, this);
        if (!isDataAvailable) {
            callingAccountBalanceApi();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause stops callbacks from reaching a screen that is not shown; a
        // response that arrives while paused is not delivered here.
        MyLorsanoApplicationClass.getInstance().removeUIListener(AccountBalanceListener.class, this);

    }


}
