/*
 * Shows one list of plans handed in at creation, and reports the results of prepaid recharges and
 * pack purchases as snackbars. newInstance packs the plan data as JSON into the fragment
 * arguments. onCreateView inflates the layout and registers with the GTMController, whose onReady
 * callback decodes those arguments and fills either the RecyclerView or the no-data label. Between
 * onResume and onPause the fragment is registered with the application class as a recharge and
 * purchase listener. Each result callback moves to the UI thread, closes the DialogUtils dialog
 * and shows text from the response or from GTM.
 */
package com.lorsano.myemtel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.BrowsePlanListAdapter;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.listener.PurchasePackListner;
import com.lorsano.myemtel.model.BrowsePlanData;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.SimpleDividerIncludingLastItemDecoration;
import com.google.gson.Gson;

public class BrowsePlansFragment extends Fragment implements PrepaidRechargeListener, PurchasePackListner, GTMController.OnReadyListener {
    /**
     * Set from getActivity() in onCreateView; the result callbacks cast it to Activity to reach
     * runOnUiThread, so they rely on the fragment still being attached.
     */
    private Context mContext;
    private static final String POSITION = "";
    private static final String BROWSEPLANS = "browsePlans";
    private View view;
    /**
     * Supplies every display string used here, such as the no-data label and err_someError, and
     * its readiness callback is what starts list setup.
     */
    private GTMController mGTMConroller;
    private RecyclerView rvBrowsePlanList;
    private TextView tvNoData;

    /**
     * Gson turns the plan data into a JSON string because a Bundle holds strings but not arbitrary
     * objects. Arguments are kept when the fragment is re-created, so the list can always be
     * rebuilt from them.
     */
    public static BrowsePlansFragment newInstance(int position,BrowsePlanData data) {
        BrowsePlansFragment browsePlansFragment = new BrowsePlansFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(BROWSEPLANS, new Gson().toJson(data));
        browsePlansFragment.setArguments(args);
        return browsePlansFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_browse_plan_list, container, false);
        mContext = getActivity();
        rvBrowsePlanList = view.findViewById(R.id.rvBrowsePlanList);
        tvNoData = view.findViewById(R.id.tvNoData);
        mGTMConroller = GTMController.getInstance();
        // The controller is loaded when the app starts, so registering calls onReady at once for
        // each page; it keeps only the latest listener, which onDestroyView lets go.
        mGTMConroller.setOnReadyListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the registration made in onCreateView, so the controller stops calling onReady on
        // a fragment whose views are gone.
        mGTMConroller.setOnReadyListener(null);
    }

    @Override
    public void onReady() {
        settingBrowsePlansData();
    }

    /**
     * Decodes a fresh BrowsePlanData from the JSON argument on each call. A null plan list shows
     * the GTM no-plans text and leaves the list empty. A non-null list, even an empty one, gets a
     * divider, a vertical layout, default animations and an adapter, and the label stays hidden.
     */
    private void settingBrowsePlansData(){
        String browsePlansForCat = getArguments().getString(BROWSEPLANS);
        BrowsePlanData browsePlanData = new Gson().fromJson(browsePlansForCat, BrowsePlanData.class);
        if(browsePlanData.getPlanList() != null) {
            rvBrowsePlanList.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(mContext, "browsePlanScreen"));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvBrowsePlanList.setLayoutManager(layoutManager);
            rvBrowsePlanList.setItemAnimator(new DefaultItemAnimator());
            BrowsePlanListAdapter browsePlanListAdapter = new BrowsePlanListAdapter(browsePlanData.getPlanList(), getActivity());
            rvBrowsePlanList.setAdapter(browsePlanListAdapter);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(mGTMConroller.getString("label_browsePlans_noPlans"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the removal in onPause, so recharge and purchase results
        // reach this fragment only while it is resumed.
        MyLorsanoApplicationClass.getInstance().addUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PurchasePackListner.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PurchasePackListner.class, this);
    }

    @Override
    public void onPrepaidSuccess(final PrepaidRechargeResponse response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Only codes 9000 and 8004 show the server's own message; any other code that
                // comes through this callback shows the generic err_someError text instead.
                if(response.getResponseCode() == 9000 || response.getResponseCode() == 8004) {       //for successful response
                    Snackbar.make(view.findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(view.findViewById(R.id.layoutMain), mGTMConroller.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onPrepaidError(String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(view.findViewById(R.id.layoutMain), mGTMConroller.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPurchasePackSuccess(final ResponseModel response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();  //Dismiss the Alert
                // Uses the same rule as the recharge result: 9000 or 8004 shows the response
                // message, and any other code shows the generic error.
                if (response.getResponseCode() == 9000 || response.getResponseCode() == 8004) {       //for successful response
                    Snackbar.make(view.findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(view.findViewById(R.id.layoutMain), mGTMConroller.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onGetPurchasePackError(String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(view.findViewById(R.id.layoutMain), mGTMConroller.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
