/*
 * Loads the offers from the server on resume and shows them in a tabbed, scrollable ViewPager once
 * the answer comes back through the GetViewOffersListener callbacks. The listener is added in
 * onResume and removed in onPause. isDataAvailable is set only when a response carries code 9000,
 * and it keeps later resumes from asking again. A progress dialog is shown in onCreate and
 * dismissed by either callback, while the toolbar title waits for the GTM container's onReady.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.ViewBestOffersPagerAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.GetViewOffersListener;
import com.lorsano.myemtel.model.ViewOffersResponseModel;
import com.lorsano.myemtel.requestor.ViewOffersRequestor;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

public class ViewBestOffersActivity extends BaseActivity implements GetViewOffersListener, GTMController.OnReadyListener {

    /**
     * Stays false after a non-9000 code, an error callback or a missing connection, so each of
     * those is retried on the next resume.
     */
    private Boolean isDataAvailable=false;

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, ViewBestOffersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.showProgressDialog(this);
        mGTMController.setOnReadyListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_browse_plan;
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_browseOffers"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(GetViewOffersListener.class, this);
        if(!isDataAvailable)
            viewPlanApis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed on every pause, matching the add made on each resume.
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetViewOffersListener.class, this);
    }

    private void viewPlanApis() {
        if(Utils.isNetWorkAvailable(this)) {
            // The requestor is given this activity, whose onViewOffersSuccess and onViewOfferError
            // take the answer.
            BackgroundExecutor.getInstance().execute(new ViewOffersRequestor(ViewBestOffersActivity.this));
        }
        else
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onViewOffersSuccess(final ViewOffersResponseModel viewOffersResponseModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Only code 9000 builds the pages; 8004 shows the server's message, and any other
                // code shows the GTM error text.
                if (viewOffersResponseModel.getResponseCode() == 9000) {
                    isDataAvailable = true;
                    ViewPager viewPager = findViewById(R.id.pagerBrowsePlan);
                    TabLayout tabLayout = findViewById(R.id.tlTabLayout);
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    ViewBestOffersPagerAdapter viewBestOffersPagerAdapter = new ViewBestOffersPagerAdapter(getSupportFragmentManager(), viewOffersResponseModel.getData(), ViewBestOffersActivity.this);
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(viewBestOffersPagerAdapter);
                    // Tabs are taken from the pager's adapter, so the adapter is set first.
                    tabLayout.setupWithViewPager(viewPager);
                    // Keeps three pages on each side of the current one alive rather than
                    // recreating them on each swipe.
                    viewPager.setOffscreenPageLimit(3);
                } else {
                    if (viewOffersResponseModel.getResponseCode() == 8004) {
                        Snackbar.make(findViewById(R.id.layoutMain), viewOffersResponseModel.getResponseMsg(), Snackbar.LENGTH_SHORT).show();
                    } else
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onViewOfferError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isDataAvailable is left untouched, so the offers are requested again on the next
                // resume.
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                DialogUtils.dismiss();
            }
        });
    }


}
