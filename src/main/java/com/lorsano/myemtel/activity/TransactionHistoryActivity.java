/*
 * Shows the stored mobile number's rent transactions as a list. Each resume without loaded data
 * sends a history request on the background executor, and the answer comes back through the
 * TransactionHistoryListener callbacks, which parse it on the UI thread. callTransactionApi builds
 * a fresh list and adapter and binds them to the RecyclerView, and onTransactionHistorySuccess
 * fills that list from month-grouped JSON and refreshes the adapter. The progress dialog shown in
 * onCreate, and the keep-screen-on flag set while a request is out, are cleared by whichever
 * callback runs. isDataAvailable is set by any success callback and stops further requests on
 * later resumes.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.TransactionHistoryAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.TransactionHistoryListener;
import com.lorsano.myemtel.model.HistoryModel;
import com.lorsano.myemtel.model.TransactionRequest;
import com.lorsano.myemtel.requestor.TransactionDataRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.StickyFooterItemDecoration;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryActivity extends BaseActivity implements TransactionHistoryListener
{
    private TransactionHistoryAdapter transactionHistoryAdapter;
    private ArrayList<HistoryModel> historyList;
    private TextView noDataLayout;
    private Context mContext;
    /**
     * Becomes true as soon as any success callback runs, whatever its response code, so only a
     * missing network or an error callback leaves later resumes to ask again.
     */
    private Boolean isDataAvailable=false;

    public static Intent createIntent(Context context) {
        return new Intent(context, TransactionHistoryActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_transactionhistory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The toolbar title comes from the GTM container, so it is set in onReady once the
        // container is ready rather than here.
        mGTMController.setOnReadyListener(this);
        DialogUtils.showProgressDialog(mContext);
    }

    @Override
    public void onReady()
    {
        setUpToolbar(mGTMController.getString("toolbarTitle_transactionHistory"));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(TransactionHistoryListener.class, this);
        // Nothing has been loaded yet, as on the first resume or after an offline or failed
        // attempt, so the request is sent again.
        if(!isDataAvailable)
            callTransactionApi();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This is the only removal of the listener added on each resume; onPause leaves it in
        // place.
        MyLorsanoApplicationClass.getInstance().removeUIListener(TransactionHistoryListener.class, this);

    }

    private void callTransactionApi()
    {
        // Without a connection the dialog from onCreate is dismissed and nothing is requested;
        // isDataAvailable stays false, so the next resume retries.
        if(Utils.isNetWorkAvailable(mContext)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            TransactionRequest transactionRequest = new TransactionRequest();
            // The stored mobile number serves as the user name of the request.
            transactionRequest.setUserName(AppPreferences.getMobileNumber(mContext));
            // The requestor is handed this activity, whose listener methods below take the answer.
            // When the answer arrives on another thread, runOnUiThread queues it behind this
            // method, so the list and adapter built below already exist when it is parsed.
            BackgroundExecutor.getInstance().execute(new TransactionDataRequestor(transactionRequest, TransactionHistoryActivity.this));
            RecyclerView rvTransactionHistoryList = findViewById(R.id.rvTransactionHistoryList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            TextView tvAccountId = findViewById(R.id.tvAccountId);
            noDataLayout = findViewById(R.id.noDataLayout);

            tvAccountId.setText(AppPreferences.getMobileNumber(this)+ " - " +AppPreferences.getCustomerType(this));
            rvTransactionHistoryList.setLayoutManager(mLayoutManager);
            rvTransactionHistoryList.setItemAnimator(new DefaultItemAnimator());
            // Added once; a repeated call before any success keeps the one footer.
            if (rvTransactionHistoryList.getItemDecorationCount() == 0)
                rvTransactionHistoryList.addItemDecoration(new StickyFooterItemDecoration());
            // A fresh list and adapter on each call, so rows from an earlier attempt are dropped
            // and the success handler fills this list.
            historyList = new ArrayList<>();
            transactionHistoryAdapter = new TransactionHistoryAdapter(historyList,mContext);
            rvTransactionHistoryList.setAdapter(transactionHistoryAdapter);
        }
        else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTransactionHistorySuccess(final String transactionResponse)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    DialogUtils.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Set before the response code is checked, so an 8004, any other failure code
                    // or an unreadable body also ends further requests on resume.
                    isDataAvailable = true;
                    String monthName;
                    JSONObject responseJson = new JSONObject(transactionResponse);
                    int responseCode = (int) responseJson.get("responseCode");
                    // Only code 9000 fills the list; 8004 puts responseMessage in the empty-state
                    // view, and any other code shows it in a snackbar.
                    if(responseCode== 9000) {
                        noDataLayout.setVisibility(View.INVISIBLE);
                        // A request repeated by a resume answers too, and a listener registered
                        // twice hears an answer twice; the last answer alone fills the list.
                        historyList.clear();
                        // data maps each month name to an array of transactions, each one a JSON
                        // array of key/value objects; e.g. month "May" holding
                        // [{"key":"orderId","value":"A1"},{"key":"serviceType","value":"Rent"},{"key":"fee","value":"5"}]
                        // yields order A1 of type Rent with extra data {fee=5}.
                        JSONObject data = responseJson.optJSONObject("data");
                        Iterator<String> sIterator = data.keys();
                        while (sIterator.hasNext()) {
                            monthName = sIterator.next();
                            JSONArray monthData = data.optJSONArray(monthName);
                            for (int i = 0; i < monthData.length(); i++) {
                                HistoryModel historyModel = new HistoryModel();
                                // Keys other than the four named fields collect here and become
                                // the model's data map.
                                HashMap<String,String> keyValuePairs = new HashMap<>();
                                JSONArray item = monthData.optJSONArray(i);
                                for(int j = 0; j<item.length(); j++){
                                    JSONObject keyBean = item.optJSONObject(j);
                                    String key = keyBean.optString("key");
                                    String value = keyBean.optString("value");
                                    switch (key) {
                                        case "orderId":
                                            historyModel.setOrderId(value);
                                            break;
                                        case "total_amount":
                                            historyModel.setTotal_amount(value);
                                            break;

                                        case "dateTime":
                                            historyModel.setDateTime(value);
                                            break;

                                        case "serviceType":
                                            historyModel.setServiceType(value);
                                            break;

                                        default:
                                            keyValuePairs.put(key,value);
                                            break;
                                    }
                                    // Set once per pair, so an item with no pairs gets no month;
                                    // it also has no service type and is dropped below.
                                    historyModel.setMonth(monthName);
                                }
                                // Only rent transactions are listed
                                if("Rent".equals(historyModel.getServiceType())) {
                                    historyModel.setData(keyValuePairs);
                                    historyList.add(historyModel);
                                }

                            }

                        }
                        // Either no month held a Rent item or data had no months; the empty-state
                        // view then shows the GTM no-data label.
                        if(historyList.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setText(mGTMController.getString("label_transactionHistory_noData"));
                        }
                        // Rebinds the RecyclerView to the list rebuilt above.
                        transactionHistoryAdapter.notifyDataSetChanged();
                    }
                    else if(responseCode == 8004){
                        String responseMsg = (String)responseJson.opt("responseMessage");
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setText(responseMsg);
                    }else{
                        String responseMsg = (String)responseJson.opt("responseMessage");
                        Snackbar.make(findViewById(R.id.layoutMain), responseMsg, Snackbar.LENGTH_LONG).show();
                    }


                }
                catch (JSONException e)
                {
                    // The dialog is already dismissed and the screen flag already cleared above.
                    Log.e(this.getClass().getSimpleName() ,"exception-"+e );
                    // Shows the generic GTM error text; isDataAvailable is already true, so no
                    // retry follows on resume.
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onTransactionHistoryError(int responseCode)
    {
        // Unlike the success path, this leaves isDataAvailable false, so the request is sent again
        // on the next resume.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
