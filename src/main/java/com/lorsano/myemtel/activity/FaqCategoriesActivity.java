/*
 * Fetches the FAQ categories and lists them. Between onResume and onPause the activity is
 * registered for the categories answer, and on resume it starts a request with a progress dialog
 * unless a load has already succeeded. The answer is handled on the UI thread: the dialog is
 * dismissed, and a 9000 answer with data builds the RecyclerView around FaqCategoriesAdapter,
 * while any other answer shows a snackbar.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.FaqCategoriesAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.FaqCategoriesListener;
import com.lorsano.myemtel.model.FaqCategories;
import com.lorsano.myemtel.requestor.FaqCategoriesRequestor;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

/**
 * FAQ categories screen: loads the categories on resume until a load succeeds, and lists them; a
 * row opens that category's questions.
 */
public class FaqCategoriesActivity extends BaseActivity implements FaqCategoriesListener {
    /**
     * False until a 9000 answer with data comes in. onResume checks it, so a list that has loaded
     * is not fetched again when the user comes back from a category.
     */
    private Boolean isDataAvailable = false;
    private Context mContext;

    public static Intent createIntent(Context context) {
        return new Intent(context, FaqCategoriesActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq_categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Only the toolbar title waits for GTM; the fetch is started from onResume.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_faq"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the request starts, so this screen is already listening when
        // the answer arrives.
        MyLorsanoApplicationClass.getInstance().addUIListener(FaqCategoriesListener.class, this);
        if (!isDataAvailable) {
            faqCategoriesApiCall();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(FaqCategoriesListener.class, this);
    }

    private void faqCategoriesApiCall() {
        if (Utils.isNetWorkAvailable(mContext)) {
            // Both callbacks dismiss this dialog.
            DialogUtils.showProgressDialog(mContext);
            BackgroundExecutor.getInstance().execute(new FaqCategoriesRequestor(mContext));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFaqCategoriesSuccess(final FaqCategories faqCategories) {
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            // Any other code leaves isDataAvailable false, so the next resume retries.
            if (faqCategories.getResponseCode() == 9000 && faqCategories.getData() != null) {
                isDataAvailable = true;
                RecyclerView rvFaqCategories = findViewById(R.id.rvFaqCategories);
                // The list is built only here, on the first good answer; after that onResume makes
                // no more requests, so the list is built once for each instance.
                rvFaqCategories.setLayoutManager(new LinearLayoutManager(mContext));
                rvFaqCategories.setItemAnimator(new DefaultItemAnimator());
                rvFaqCategories.setAdapter(new FaqCategoriesAdapter(faqCategories.getData(), mContext));
            } else if (faqCategories.getResponseCode() == 8004) {
                Snackbar.make(findViewById(R.id.layoutMain), faqCategories.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFaqCategoriesError(int error) {
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            // isDataAvailable stays false, so the next resume asks again.
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
        });
    }
}
