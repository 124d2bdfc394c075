/*
 * Shows a postpaid customer's account: the current billed amount and cycle, unbilled usage, and a
 * list of previously paid bills, with a Pay now action. Labels come from mGTMController, so the
 * views are set up only in onReady, after that controller is ready. Bill data is requested off the
 * UI thread through BillInfoRequestor. The answer is expected through the BillInfoListner
 * callbacks, for which the activity registers in onResume and unregisters in onStop.
 * isDataAvailable links these steps: onResume requests again until a success response has been
 * handled, and the refresh button clears it before asking anew.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.PaidBillsAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.BillInfoListner;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.PaidBills;
import com.lorsano.myemtel.requestor.BillInfoRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPaidMyAccountActivity extends BaseActivity implements BillInfoListner, View.OnClickListener {

    private TextView tvAmount, tvAmountUnbilled;
    private TextView tvDuration, tvDurationUnbilled;
    private TextView tvMyBill, tvUnbilled;
    private TextView tvDueDateText,tvDueDateTextUnbilled;
    /**
     * Billed section of the last successful response, kept as its own JSONObject.
     */
    private JSONObject BilledInfo;
    private TextView tvMsisdn, tvBilledUnbilled ,tvPayNow;
    private CardView layoutBilled,layoutUnbilled;
    private RecyclerView rvLayoutPaid;
    /**
     * Billed amount text from the last response; onClick uses it for Pay now, so it stays null
     * until a billed section arrives.
     */
    private String amt;
    private static final String PAY_BILL = "payBill";
    private static final String AMOUNT = "amount";
    private static final String PHONE_NUMBER = "phoneNumber";
    /**
     * Set only by the success callback; error replies and offline attempts leave it false, so the
     * next onResume tries again.
     */
    private Boolean isDataAvailable=false;
    Context mContext;
    private TextView noDataLayout;
    /**
     * Whole data object of the last response with code 9000.
     */
    private JSONObject jsondata;

    public static Intent createIntent(Context packageContext) {

        Intent intent = new Intent(packageContext, PostPaidMyAccountActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Dismissed by whichever response callback runs first, or straight away by callBillInfoApi
        // when offline.
        DialogUtils.showProgressDialog(mContext);

        ImageView ivRefresh = findViewById(R.id.ivRefresh);
        ivRefresh.setVisibility(View.VISIBLE);

        // onReady runs later, once the controller can supply the labels; the view fields stay null
        // until then.
        mGTMController.setOnReadyListener(this);

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared so that onResume asks again if this answer is missed while stopped.
                isDataAvailable=false;
                DialogUtils.showProgressDialog(mContext);
                callBillInfoApi(mContext);
            }
        });
    }

    @Override
    public void onReady() {

        setUpToolbar(mGTMController.getString("label_myAccounts"));

        initViews();
    }

    private void initViews() {

        tvDuration = findViewById(R.id.tvDuration);
        tvAmount = findViewById(R.id.tvAmount);
        tvMsisdn = findViewById(R.id.tvMsisdn);
        tvBilledUnbilled = findViewById(R.id.tvBilledUnbilled);
        tvMyBill = findViewById(R.id.tvMyBill);
        tvPayNow = findViewById(R.id.tvPayNow);
        rvLayoutPaid = findViewById(R.id.rvLayoutPaid);
        tvMyBill.setText(mGTMController.getString("label_myAccountScreen_myBill"));
        layoutUnbilled = findViewById(R.id.layoutUnbilled);
        tvAmountUnbilled = findViewById(R.id.tvAmountUnbilled);
        tvDurationUnbilled=findViewById(R.id.tvDurationUnbilled);
        tvDueDateText=findViewById(R.id.tvDueDateText);
        tvDueDateTextUnbilled=findViewById(R.id.tvDueDateTextUnbilled);
        tvUnbilled=findViewById(R.id.tvUnbilled);
        layoutBilled=findViewById(R.id.layoutBilled);
        tvPayNow.setText(mGTMController.getString("label_paynow"));

         noDataLayout = findViewById(R.id.noDataLayout);

            noDataLayout.setText(mGTMController.getString("label_noUnpaidBill"));

        int mobileNo = AppPreferences.getMobileNumber(this);
        String customerType = AppPreferences.getCustomerType(this);
        // Shows the stored number followed by the customer type, so 12345 and Postpaid become
        // "12345 - Postpaid".
        String mobileNoWithType = mobileNo + " - " + customerType;
        tvMsisdn.setText(mobileNoWithType);
        tvPayNow.setOnClickListener(this);

    }



    /**
     * Builds a request that carries the stored mobile number as user name and hands it to the
     * background executor; the method returns at once, and the result is expected through the
     * BillInfoListner callbacks below.
     */
    private void callBillInfoApi(Context mContext) {

        if (Utils.isNetWorkAvailable(mContext)) {

            GetCustomer getCustomer = new GetCustomer();
            getCustomer.setUserName(AppPreferences.getMobileNumber(mContext));
            BackgroundExecutor.getInstance().execute(new BillInfoRequestor(getCustomer, mContext));

        } else {

            // Offline no callback will come, so the progress dialog shown by the caller is dismissed here.
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Paired with the registration in onResume, so the activity is registered for bill
        // callbacks only while it is started.
        MyLorsanoApplicationClass.getInstance().removeUIListener(BillInfoListner.class, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the fetch, so the activity is already listening when a reply
        // arrives.
        MyLorsanoApplicationClass.getInstance().addUIListener(BillInfoListner.class, this);

        // This fetch runs only until a success response to the first request or the last refresh
        // has arrived.
        if (!isDataAvailable) {
            callBillInfoApi(mContext);
        }
    }

    @Override
    public void onGetBillInfoSuccess(final String response) {
        // The callback may arrive off the main thread, and views may only be changed on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before parsing, so any success reply, even one with an unknown code or
                    // unparsable data, stops the automatic fetch in onResume.
                    isDataAvailable=true;
                    DialogUtils.dismiss();
                    JSONObject object = new JSONObject(response);
                    // The cast expects responseCode to be a JSON integer.
                    int responseCode = (int) object.get("responseCode");
                    // 8004: no unpaid bill, 9000: bill data available
                    if(responseCode == 8004){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else if (responseCode == 9000){
                        noDataLayout.setVisibility(View.INVISIBLE);
                        jsondata=object.getJSONObject("data");

                        // Only the BilledInfo and UnbilledInfo keys are used and any other key
                        // under data is ignored; each section is handled on its own, whatever
                        // order the keys come in.
                        Iterator<String> itr = jsondata.keys();
                        while(itr.hasNext()){
                            String key = itr.next();

                            if("BilledInfo".equals(key)){


                                // optJSONObject gives null when the key is missing or not an
                                // object, and String.valueOf turns that null into the text "null",
                                // which the next check rejects.
                                String BilledString = String.valueOf(jsondata.optJSONObject(key));

                                if(!((BilledString.isEmpty()) || ("null".equals(BilledString)))) {
                                    BilledInfo = new JSONObject(BilledString);

                                    // optString returns an empty string for a missing amount and
                                    // "null" for a JSON null, hence both checks.
                                    amt = BilledInfo.optString("amount");
                                    if(!((amt == null) || ("null".equals(amt))  || (amt.isEmpty()))) {

                                        String billcycle = BilledInfo.optString("billcycle");
                                        String isDue = BilledInfo.optString("isDue");
                                        if (!billcycle.isEmpty()) {
                                            // The cycle needs at least six dash-separated parts,
                                            // with numeric second and fifth parts. Those two are
                                            // replaced by Utils.getMonthName, so a-3-b-c-4-d comes
                                            // out as a, the name for 3, b, c, the name for 4, and
                                            // d, joined by dashes.
                                            String[] billCycle = billcycle.split("-");

                                            String billCycleText = billCycle[0] + "-" + Utils.getMonthName(Integer.valueOf(billCycle[1])) + "-" + billCycle[2] + "-" + billCycle[3] + "-" + Utils.getMonthName(Integer.valueOf(billCycle[4])) + "-" + billCycle[5];
                                            tvDuration.setText(billCycleText);
                                        }
                                        // isDue is shown as received.
                                        tvDueDateText.setText(isDue);
                                        layoutBilled.setVisibility(View.VISIBLE);
                                        tvAmount.setText(mGTMController.getString("label_amount")+" - " + mContext.getString(R.string.rs) + amt);

                                        tvBilledUnbilled.setText(mGTMController.getString("label_myAccounts_billed"));

                                    }else
                                    {
                                        // Hidden when the billed amount is missing; amt keeps that
                                        // empty value, so Pay now does nothing.
                                        layoutBilled.setVisibility(View.GONE);
                                    }



                                    // Uses the same "null" text check as above for a missing or
                                    // non-array previous_bill.
                                    String prevBill = String.valueOf(BilledInfo.optJSONArray("previous_bill"));
                                    if (!((prevBill == null) || ("null".equals(prevBill))  || (prevBill.isEmpty()))) {
                                        rvLayoutPaid.setVisibility(View.VISIBLE);
                                        JSONArray jsonarray = BilledInfo.optJSONArray("previous_bill");
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<PaidBills>>() {
                                        }.getType();
                                        // Gson maps each array element to a PaidBills, and for a
                                        // List type it builds an ArrayList, which the cast below
                                        // relies on.
                                        List<PaidBills> PaidBillList = gson.fromJson(jsonarray.toString(), listType);

                                        PaidBillsAdapter paidAdapter = new PaidBillsAdapter((ArrayList<PaidBills>) PaidBillList,mContext);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                        rvLayoutPaid.setLayoutManager(mLayoutManager);
                                        rvLayoutPaid.setItemAnimator(new DefaultItemAnimator());
                                        rvLayoutPaid.setAdapter(paidAdapter);
                                        rvLayoutPaid.setNestedScrollingEnabled(true);

                                    }else
                                    {
                                        rvLayoutPaid.setVisibility(View.GONE);
                                    }
                                }else
                                {
                                    // A missing or null BilledInfo hides the card but keeps its
                                    // space in the layout.
                                    layoutBilled.setVisibility(View.INVISIBLE);
                                }

                            } else if("UnbilledInfo".equals(key))
                            {
                                    // Handled like BilledInfo: a missing or non-object value
                                    // becomes "null" and hides the card.
                                    String unBilledString = String.valueOf(jsondata.optJSONObject(key));
                                if(!((unBilledString.isEmpty()) || ("null".equals(unBilledString)))) {

                                    JSONObject unbilledObject = new JSONObject(unBilledString);
                                    String amount = unbilledObject.optString("amount");
                                    String billCycle = unbilledObject.optString("billcycle");

                                    layoutUnbilled.setVisibility(View.VISIBLE);
                                    // An empty amount leaves the previous text in place rather
                                    // than clearing it.
                                    if(!amount.isEmpty())
                                        tvAmountUnbilled.setText(mGTMController.getString("label_amount")+" - " + mContext.getString(R.string.rs) + amount);
                                    // The unbilled cycle is shown as received, without the
                                    // month-name conversion used for the billed cycle.
                                    tvDurationUnbilled.setText(billCycle);
                                    tvUnbilled.setText(mGTMController.getString("label_myAccounts_unBilled"));
                                }else
                                {
                                    layoutUnbilled.setVisibility(View.GONE);
                                }

                            }

                        }
                    }else {
                        // Any code other than 8004 or 9000 only shows a generic error, and the
                        // views keep what they showed before.
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; by this point the dialog is already dismissed
                    // and isDataAvailable is already set.
                    Log.e(this.getClass().getSimpleName(), "exception-" + e);
                }

            }
        });

    }


    @Override
    public void onGetBillInfoError(int statusCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Error replies leave isDataAvailable unchanged, so a later onResume requests the
                // bill again.
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                DialogUtils.dismiss();
            }
        });

    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tvPayNow:
                // Passed unchanged to the payment screen together with the rounded amount.
                int number    = (AppPreferences.getMobileNumber(mContext));
                // Nothing to pay until a billed amount has been received. Float.valueOf rejects
                // non-numeric text with a NumberFormatException, and Math.round rounds to the
                // nearest whole amount, so 1249.5 becomes 1250.
                if((amt == null) || ("null".equals(amt)) || (amt.isEmpty()))
                    break;
                float am=Float.valueOf(amt);
                startActivity(BillPaymentActivity.createIntent(this,number,Math.round(am)));


        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my_account;
    }


}
