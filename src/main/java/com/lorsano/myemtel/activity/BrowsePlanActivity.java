/*
 * Lists the available plans in tabs. A progress dialog opens in onCreate, onResume fetches plans
 * on a background executor until a response has arrived, and onBrowsePlansSuccess builds a tabbed
 * pager from the response data or shows a message. The callback interface is registered with the
 * application singleton only between onResume and onPause. The toolbar title waits for the remote
 * string controller to report readiness through onReady.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.BrowsePlanPagerAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.BrowsePlansListener;
import com.lorsano.myemtel.model.BrowsePlanModel;
import com.lorsano.myemtel.requestor.BrowsePlansRequestor;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

public class BrowsePlanActivity extends BaseActivity implements BrowsePlansListener {
    private static String PHONE_NUMBER = "phoneNmber";
    private static String IS_RECHARGE = "isRecharge";

    /**
     * Set on the first plans response of any code, so a failed response also stops further fetches
     * on resume.
     */
    private Boolean isDataAvailable = false;

    public static Intent createIntent(Context context, int phone, Boolean isRecharge) {

        Intent intent = new Intent();
        intent.setClass(context, BrowsePlanActivity.class);
        intent.putExtra(PHONE_NUMBER, phone);
        intent.putExtra(IS_RECHARGE, isRecharge);

        return intent;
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

    /**
     * Called when the remote strings are ready, so the title lookup does not run before they are
     * available.
     */
    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_browsePlans"));
    }

    private void bowsePlansApi() {
        if (Utils.isNetWorkAvailable(this)) {
            BackgroundExecutor.getInstance().execute(new BrowsePlansRequestor(this));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBrowsePlansSuccess(final BrowsePlanModel response) {
        // Callbacks come from the background executor, and view changes must run on the main
        // thread.
        runOnUiThread(() -> {
            isDataAvailable = true;
            DialogUtils.dismiss();
            if (response.getResponseCode() == 9000) {
                ViewPager viewPager = findViewById(R.id.pagerBrowsePlan);
                TabLayout tabLayout = findViewById(R.id.tlTabLayout);
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                viewPager.setVisibility(View.VISIBLE);
                // The tabs are built from the response data, and setupWithViewPager takes their
                // titles from the adapter.
                viewPager.setAdapter(new BrowsePlanPagerAdapter(getSupportFragmentManager(), this, response.getData()));
                tabLayout.setupWithViewPager(viewPager);
                // Keeps up to three pages on each side of the current one alive, so switching
                // between nearby tabs does not rebuild them.
                viewPager.setOffscreenPageLimit(3);
            } else if (response.getResponseCode() == 8004) {
                Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMsg(), Snackbar.LENGTH_SHORT).show();
            } else {
                // Codes other than 9000 and 8004 show the no-data text in place of the pager.
                TextView tvNoData = findViewById(R.id.noDataLayout);
                tvNoData.setText(mGTMController.getString("label_browsePlan_noData"));
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBrowsePlansError(int errorCode) {
        runOnUiThread(() -> {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            DialogUtils.dismiss();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause.
        MyLorsanoApplicationClass.getInstance().addUIListener(BrowsePlansListener.class, this);
        if (!isDataAvailable) {
            bowsePlansApi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(BrowsePlansListener.class, this);
    }
}
