/*
 * Shows one page of offers. newInstance stores a GetOffersDataModel as Gson JSON in the argument
 * bundle, and onCreateView parses it back to fill a RecyclerView through ViewOffersListAdapter, or
 * shows a GTM "no plans" label when there are no offers. While resumed, the fragment is registered
 * for prepaid-recharge and purchase-pack callbacks. Each of these runs on the UI thread, dismisses
 * the progress dialog and shows a snackbar.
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
import com.lorsano.myemtel.adapter.ViewOffersListAdapter;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.listener.PurchasePackListner;
import com.lorsano.myemtel.model.GetOffersDataModel;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.SimpleDividerIncludingLastItemDecoration;
import com.google.gson.Gson;

public class ViewBestOffersFragment extends Fragment  implements PrepaidRechargeListener, PurchasePackListner {

    //region Decelerations
    private static final String POSITION = "";
    /**
     * Argument key holding the offers JSON. newInstance writes it and settingViewOffersData reads
     * it.
     */
    private static final String BROWSEPLANS = "browsePlans";

    private RecyclerView rvViewOffersList;
    private View view;
    private Context mContext;
    private TextView tvNoData;

    //endregion

    //region Default OverRides

    /**
     * To instantiate this fragment
     */
    public static ViewBestOffersFragment newInstance(int position,GetOffersDataModel data) {
        ViewBestOffersFragment fragment = new ViewBestOffersFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        // The model goes into the bundle as a JSON string, so no Parcelable is needed. It is
        // parsed back with the same GetOffersDataModel class.
        args.putString(BROWSEPLANS, new Gson().toJson(data));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called to have the fragment instantiate its user interface view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_browse_plan_list, container, false);

        // Set here rather than in onCreate. Every callback casts it to Activity to reach
        // runOnUiThread.
        mContext = getActivity();
        rvViewOffersList = view  .findViewById(R.id.rvBrowsePlanList);
        tvNoData = view.findViewById(R.id.tvNoData);

        settingViewOffersData();
        return view;
    }



    /**
     * Setting the data to it adapter and adding the layoutsetings
     */
    private void settingViewOffersData() {
        // Depends on the arguments that newInstance sets. A fragment built any other way has no
        // bundle to read.
        String jsonData = getArguments().getString(BROWSEPLANS);
        Gson gson = new Gson();
        GetOffersDataModel data = gson.fromJson(jsonData, GetOffersDataModel.class);
        // A null or empty offer list leaves the RecyclerView with no layout manager, adapter or
        // divider, and shows tvNoData.
        if(data.getOfferList() != null && !data.getOfferList().isEmpty()) {

            rvViewOffersList.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(
                    mContext, "browsePlanScreen"));
        // The layout manager, animator and adapter are set only when there are offers to show.
        LinearLayoutManager mLlayoutManager = new LinearLayoutManager(getActivity());
        rvViewOffersList.setLayoutManager(mLlayoutManager);
        rvViewOffersList.setItemAnimator(new DefaultItemAnimator());

        ViewOffersListAdapter mViewOffersListAdapter = new ViewOffersListAdapter(data,
                getActivity());
        rvViewOffersList.setAdapter(mViewOffersListAdapter);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(GTMController.getInstance().getString("label_browsePlans_noPlans"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onPause, so the recharge and purchase results reach this fragment
        // only while it is resumed.
        MyLorsanoApplicationClass.getInstance().addUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PurchasePackListner.class, this);


    }

    @Override
    public void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PurchasePackListner.class, this);
    }

    /**
     * CallBack For Prepaid Recharge
     *
     * @param response
     */
    @Override
    public void onPrepaidSuccess(final PrepaidRechargeResponse response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Codes 9000 and 8004 both show the server's own message. Any other code shows the
                // generic GTM error string.
                if (response.getResponseCode() == 9000 || response.getResponseCode() == 8004) {
                    Snackbar.make(view.findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(view.findViewById(R.id.layoutMain), GTMController.getInstance().getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Error CallBack For Prepaid Recharge
     *
     * @param error
     */
    @Override
    public void onPrepaidError(final String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // The error argument is ignored and the generic GTM message is shown.
                Snackbar.make(view.findViewById(R.id.layoutMain), GTMController.getInstance().getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * CallBack For Purchase Pack Success
     *
     * @param response
     */
    @Override
    public void onPurchasePackSuccess(final ResponseModel response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Uses the same rule as onPrepaidSuccess: 9000 or 8004 shows the server message,
                // and any other code shows the generic error.
                if (response.getResponseCode() == 9000 || response.getResponseCode() == 8004) {
                    Snackbar.make(view.findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(view.findViewById(R.id.layoutMain), GTMController.getInstance().getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * CallBack For Error Purchase Pack
     *
     * @param error
     */
    @Override
    public void onGetPurchasePackError(final String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // As in onPrepaidError, the error text passed in is not shown.
                Snackbar.make(view.findViewById(R.id.layoutMain), GTMController.getInstance().getString("err_someError"), Snackbar.LENGTH_LONG).show();

            }
        });
    }

    //endregion
}
