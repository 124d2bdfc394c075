/*
 * Loads and lists the FAQ entries for one category, whose id arrives as an int extra written by
 * createIntent. onCreate shows a progress dialog and waits for the GTM controller, whose onReady
 * only sets the toolbar title. Each onResume registers the activity as the FaqListener with the
 * application object and, until data has loaded, starts an FAQListByCatIdRequestor on the
 * background executor. Its callbacks are moved onto the UI thread before they touch views, and
 * onPause removes the registration.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.FaqListAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.FaqListener;
import com.lorsano.myemtel.model.CategoryId;
import com.lorsano.myemtel.model.FAQResponseModel;
import com.lorsano.myemtel.requestor.FAQListByCatIdRequestor;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

public class FaqListActivity extends BaseActivity implements FaqListener {
    /**
     * Intent extra key that createIntent writes and faqApiCall reads back.
     */
    private static final String CAT_ID = "cat_id";
    /**
     * Set only by a success callback with response code 9000, so an error or any other code leaves
     * it false and the next onResume sends the request again.
     */
    private Boolean isDataAvailable = false;
    private Context mContext;

    public static Intent createIntent(Context context, int cat_id) {
        Intent starter = new Intent(context, FaqListActivity.class);
        starter.putExtra(CAT_ID, cat_id);
        return starter;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The progress dialog stays up until onFAQSuccess or onFAQError dismisses it, or
        // faqApiCall finds no network.
        DialogUtils.showProgressDialog(mContext);
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_faq"));
    }

    /**
     * Binds the response data to rvFaq with a vertical LinearLayoutManager; the adapter gets
     * response.getData() itself, so its rows follow that list's order.
     */
    private void setFaqList(FAQResponseModel response) {
        ArrayList<String> faqList = new ArrayList<>();
        for (int i = 0; i < response.getData().size(); i++) {
            faqList.add(response.getData().get(i).getFaqText());
        }
        RecyclerView recyclerView = findViewById(R.id.rvFaq);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        FaqListAdapter mAdapter = new FaqListAdapter(response.getData(),mContext);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void faqApiCall() {
        if (Utils.isNetWorkAvailable(mContext)) {
            // Keeps the screen awake while the request runs; both onFAQSuccess and onFAQError
            // clear the flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            CategoryId categoryId = new CategoryId();
            // Defaults to category 0 when the activity was started without the extra, for example
            // by an Intent not built through createIntent.
            categoryId.setCategoryId(getIntent().getIntExtra(CAT_ID, 0));
            BackgroundExecutor.getInstance().execute(new FAQListByCatIdRequestor(mContext, categoryId));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFAQSuccess(FAQResponseModel response) {
        // The requestor runs on a background thread, so dismissing the dialog and building the
        // RecyclerView must be posted to the UI thread.
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (response.getResponseCode() == 9000) {
                isDataAvailable = true;
                setFaqList(response);
            } else {
                // For any code other than 9000 the server's own message is shown, and
                // isDataAvailable stays false.
                Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMsg(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFAQError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before faqApiCall puts the listener in place before the request starts; it
        // is paired with removeUIListener in onPause.
        MyLorsanoApplicationClass.getInstance().addUIListener(FaqListener.class, this);
        if (!isDataAvailable) {
            faqApiCall();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(FaqListener.class, this);
    }
}
