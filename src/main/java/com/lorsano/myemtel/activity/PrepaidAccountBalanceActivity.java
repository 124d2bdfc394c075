/*
 * Shows the prepaid balance for the saved mobile number and lets the user ask for and activate an
 * SOS top-up. onCreate opens a progress dialog, and the views and toolbar are built only once
 * mGTMController reports ready, because every label comes from it. Between onResume and onPause
 * the activity is registered with the application instance for balance, SOS option and SOS
 * activation callbacks. Requests run on BackgroundExecutor, and each callback switches to the UI
 * thread before it touches views or dialogs. A balance below 3 reveals the SOS request and
 * low-balance labels; the SOS answer opens an option dialog, and the activation result appears in
 * a Snackbar.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.AccountBalanceListener;
import com.lorsano.myemtel.listener.SOSActivationListener;
import com.lorsano.myemtel.listener.SOSOptionListener;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.model.SOSActivationResponseModel;
import com.lorsano.myemtel.model.SOSDataModel;
import com.lorsano.myemtel.model.SOSResponseModel;
import com.lorsano.myemtel.requestor.AccountBalanceRequestor;
import com.lorsano.myemtel.requestor.SOSRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the three listener callbacks itself, so registration in onResume and removal in onPause
 * must stay paired.
 */
public class PrepaidAccountBalanceActivity extends BaseActivity implements View.OnClickListener, AccountBalanceListener, SOSOptionListener, SOSActivationListener {

    /**
     * Extra key put on the HomeActivity intent with the value true when Recharge Now is tapped.
     */
    private static final String RechargeNow = "RechargeNow";
    private Context mContext;
    private TextView tvAccountBalanceValue, tvRequestSos, tvLowBalance;
    /**
     * False until a balance response arrives; onResume requests the balance only while it is
     * false.
     */
    private Boolean isDataAvailable = false;
    /**
     * Holds the SOS options parsed from the last successful option response; it is handed to the
     * SOS dialog.
     */
    private SOSResponseModel sosResponseModel;
    /**
     * Line limit for the long activation message Snackbar in onSOSActivationOptionSuccess.
     */
    private static int SNACKBAR_MAXLINES = 5;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PrepaidAccountBalanceActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_prepaid_account_balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The dialog stays open until a balance callback dismisses it, or until
        // callAccountBalanceApi finds no network.
        DialogUtils.showProgressDialog(this);
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        initViews();
        setUpToolbar();
    }

    /**
     * Binds the views, fills their labels from mGTMController and shows the number as "<mobile
     * number> - <customer type>". The low-balance label starts INVISIBLE, so it keeps its layout
     * space until a balance below 3 reveals it.
     */
    private void initViews() {
        final TextView tvMobileNum = findViewById(R.id.tvMobileNum);
        tvRequestSos = findViewById(R.id.tvRequestSos);
        final TextView tvBrowsePlans = findViewById(R.id.tvBrowsePlans);
        final TextView tvRechargeNow = findViewById(R.id.RechargeNow);
        tvLowBalance = findViewById(R.id.tvLowBalance);
        final TextView tvAccountBalance = findViewById(R.id.tvAccountBalance);
        tvAccountBalanceValue = findViewById(R.id.tvAccountBalanceValue);

        tvAccountBalance.setText(mGTMController.getString("label_accountBalance"));
        tvLowBalance.setText(mGTMController.getString("label_lowBalance"));
        tvBrowsePlans.setText(mGTMController.getString("label_browsePlans"));
        tvRechargeNow.setText(mGTMController.getString("label_rechargeNow"));
        tvRequestSos.setText(mGTMController.getString("label_requestSOS"));

        tvMobileNum.setText(AppPreferences.getMobileNumber(PrepaidAccountBalanceActivity.this) +
                " - " + AppPreferences.getCustomerType(PrepaidAccountBalanceActivity.this));

        tvBrowsePlans.setOnClickListener(this);
        tvRequestSos.setOnClickListener(this);
        tvLowBalance.setVisibility(View.INVISIBLE);
        tvRechargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrepaidAccountBalanceActivity.this, HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity in this task to the front and finishes
                // the activities above it, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(RechargeNow, true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBrowsePlans:
                // Passes the saved mobile number and false, then finishes this screen so Back does
                // not return here.
                Intent browsePlanIntent = BrowsePlanActivity.createIntent(this, AppPreferences.getMobileNumber(getApplicationContext()), Boolean.valueOf(false));
                startActivity(browsePlanIntent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                finish();
                break;
            case R.id.tvRequestSos:
                // The progress dialog is closed by the SOS option callbacks, or in
                // callingSOSRequestsApi when there is no network.
                DialogUtils.showProgressDialog(mContext);
                callingSOSRequestsApi();
                break;
        }
    }

    /**
     * Uses the custom back and refresh icons instead of the action bar's up button, which is
     * turned off here.
     */
    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView tvTbTitle = findViewById(R.id.tvTbTitle);
        final ImageView ivBack = findViewById(R.id.ivBack);
        final ImageView ivRefresh = findViewById(R.id.ivRefresh);

        ivRefresh.setVisibility(View.VISIBLE);
        if (toolbar != null) {
            setTitle("");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            tvTbTitle.setText(mGTMController.getString("label_accountBalance"));
        }

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that onResume asks again if this answer is missed while paused.
                isDataAvailable = false;
                DialogUtils.showProgressDialog(mContext);
                callAccountBalanceApi();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void callingSOSRequestsApi() {
        // Without network no request is made, so the dialog opened by the caller is closed here
        // and a message is shown.
        if (Utils.isNetWorkAvailable(mContext)) {
            BackgroundExecutor.getInstance().execute(
                    new SOSRequestor(mContext));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccountBalanceSuccess(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is set before parsing, so onResume will not fetch again even if the
                    // payload later fails to parse. Only the refresh icon triggers another fetch,
                    // and a resume repeats it until its answer arrives.
                    isDataAvailable = true;
                    DialogUtils.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Any of four keys may hold the balance. If more than one is present, each
                        // overwrites the displayed value and the last one iterated wins.
                        if ("Prepaid Main".equals(key) || "postpaid_balance".equals(key) || "Postpaid Main".equals(key) || "prepaid_balance".equals(key)) {
                            JSONObject valueObject = data.getJSONObject(key);
                            String accountBalance = valueObject.getString("Amount");
                            if (accountBalance != null && accountBalance.length() > 0) {
                                tvAccountBalanceValue.setVisibility(View.VISIBLE);
                                // Strips everything except digits and '.', and a '.' right after a
                                // letter, so a currency label or thousands separator is removed
                                // before parsing. For example, "Rs 1,234.50" and "Rs. 1,234.50"
                                // become "1234.50". A minus sign is removed too, so the parsed
                                // value is never negative.
                                final Double value = Double.parseDouble(accountBalance.replaceAll("[^0-9.]|(?<=[A-Za-z])\\.", ""));
                                // roundToDecimals cuts the value to two places and Double.toString
                                // prints it. For example, 12.349 becomes 12.34 and 5 becomes
                                // "5.0".
                                tvAccountBalanceValue.setText(Double.toString(roundToDecimals(value, 2)));
                                // Compares the untruncated value, so 2.999 still counts as low and
                                // shows the SOS options.
                                if (value < 3) {
                                    tvRequestSos.setVisibility(View.VISIBLE);
                                    tvLowBalance.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    Log.e(this.getClass().getSimpleName(), "exception-" + e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so callbacks reach the activity only while it is in the
        // foreground.
        MyLorsanoApplicationClass.getInstance().addUIListener(AccountBalanceListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(SOSOptionListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(SOSActivationListener.class, this);
        // Fetches only until a balance response to the first request or the last refresh has
        // arrived. This avoids a new request every time the screen resumes, such as after
        // returning from the SOS dialog or another app.
        if (!isDataAvailable) {
            callAccountBalanceApi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes exactly the three registrations made in onResume.
        MyLorsanoApplicationClass.getInstance().removeUIListener(AccountBalanceListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(SOSOptionListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(SOSActivationListener.class, this);
    }

    @Override
    public void onAccountBalanceError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Scales by 10^c, casts to int and scales back. The cast saturates at Integer.MAX_VALUE, so
     * with c = 2 any balance above about 21474836.47 shows as 21474836.47.
     */
    private static double roundToDecimals(double d, int c) {
        // truncates (does not round) to c decimal places
        double temp = (int) (d * Math.pow(10.0D, (double) c));
        return temp / Math.pow(10.0D, (double) c);
    }

    private void callAccountBalanceApi() {
        // The request carries the mobile number as its user name and is built with the application
        // context rather than the activity.
        if (Utils.isNetWorkAvailable(getApplicationContext())) {
            AccountBalanceRequestModel accountBalanceRequestModels = new AccountBalanceRequestModel();
            accountBalanceRequestModels.setUserName(AppPreferences.getMobileNumber(getApplicationContext()));
            BackgroundExecutor.getInstance().execute(new AccountBalanceRequestor(accountBalanceRequestModels, getApplicationContext()));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSOSOptionSuccess(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseCode = (int) jsonObject.get("responseCode");
                    if (responseCode == 9000) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optJSONArray returns null when message is not an array, and
                        // String.valueOf turns that null into "null", which selects the plain-text
                        // branch.
                        String optMsg = String.valueOf(data.optJSONArray("message"));
                        if (optMsg.isEmpty() || "null".equals(optMsg)) {
                            Snackbar.make(findViewById(R.id.layoutMain), data.getString("message"), Snackbar.LENGTH_LONG).show();
                        } else {
                            JSONArray sosMessage = data.getJSONArray("message");
                            sosResponseModel = new SOSResponseModel();
                            sosResponseModel.setCallref(data.getString("callref"));
                            ArrayList<SOSDataModel> sosMessagelist = new ArrayList<>();
                            for (int i = 0; i < sosMessage.length(); i++) {
                                SOSDataModel sosData = new SOSDataModel();
                                // each entry is "<id>.<amount text>"
                                String parts[] = sosMessage.get(i).toString().split("\\.", 2);
                                sosData.setSos_id(parts[0]);
                                sosData.setSos_amount(parts[1]);
                                sosMessagelist.add(sosData);
                            }
                            sosResponseModel.setMessage(sosMessagelist);
                            DialogUtils.showSosDialog(mContext, sosResponseModel, mGTMController.getString("dialoglabel_pickSOS"));
                        }
                    } else if (responseCode == 8004) {
                        // Code 8004 shows the server's own responseMessage briefly; any other code
                        // gets the generic error text.
                        Snackbar.make(findViewById(R.id.layoutMain), jsonObject.getString("responseMessage"), Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e(this.getClass().getSimpleName(), "exception-" + e);
                }
            }
        });
    }

    @Override
    public void onSOSOptionError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    public void onSOSActivationOptionSuccess(final SOSActivationResponseModel response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                if (response.getResponseCode() == 9000) {
                    // Snackbar accepts a custom duration in milliseconds, so the activation
                    // message stays for 12 seconds.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.layoutMain), response.getData().getMessage(), 12000);
                    TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                    // Raises the line limit above the Snackbar default of two so the whole
                    // activation message fits.
                    tv.setMaxLines(SNACKBAR_MAXLINES);
                    snackbar.show();
                } else if (response.getResponseCode() == 8004) {
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onSOSActivationOptionError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Every activation failure gets the same generic error text, whatever the
                // errorCode.
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
