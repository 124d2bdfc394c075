/*
 * Binds the plan rows of one category on the browse-plans screen and turns a tap into either a
 * postpaid warning or a jump to the payment options screen. Labels come from GTMController and
 * values from each BrowsePlanList, while the customer type is read from AppPreferences at tap
 * time, not at bind time.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.PaymentOptionActivity;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.BrowsePlanList;
import com.lorsano.myemtel.utils.AppPreferences;

import java.util.List;

/**
 * Lists the plans of one category: validity, description and price. Tapping a plan opens the
 * payment options for its price and package code (where the purchase or recharge request is
 * made), except for postpaid customers, who get an error instead; as ViewOffersListAdapter does.
 */
public class BrowsePlanListAdapter extends RecyclerView.Adapter<BrowsePlanListAdapter.MyViewHolder> {
    /**
     * Kept as given, not copied, so the item count and the rows follow whatever this list holds
     * when the view asks.
     */
    private List<BrowsePlanList> planList;
    private Context mContext;
    private GTMController mGTMController = GTMController.getInstance();

    public BrowsePlanListAdapter(List<BrowsePlanList> planList, Context mContext) {
        this.planList = planList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_browse_plan_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BrowsePlanList plan = planList.get(position);
        // Label and value are joined with a space: a label of Validity and a validity of 28 Days
        // show Validity 28 Days.
        holder.tvPlanValidity.setText(mGTMController.getString("label_validity") + " " + plan.getPlan_validity());
        holder.tvPlanText.setText(plan.getPlan_text());
        // No space here: a label of Rs and an amount of 100 show Rs100.
        holder.tvPlanAmount.setText(mGTMController.getString("label_rs") + plan.getPlan_amount());
        // A fresh listener is set on each bind and captures the final plan, so a recycled row
        // always acts on the plan it now shows.
        holder.layoutPlanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal comes first, so a missing customer type counts as not postpaid and
                // goes on to payment; the match is exact and case-sensitive.
                if ("Postpaid".equals(AppPreferences.getCustomerType(mContext))) {
                    Snackbar.make(v, mGTMController.getString("label_echargeError"), Snackbar.LENGTH_LONG).show();
                } else {
                    // The plan's own amount and package code go to the payment screen's intent
                    // factory.
                    mContext.startActivity(PaymentOptionActivity.createIntent(mContext, plan.getPlan_amount(), plan.getPackage_code(), false));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPlanValidity, tvPlanText, tvPlanAmount;
        private RelativeLayout layoutPlanItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPlanValidity = itemView.findViewById(R.id.tvPlanValidity);
            tvPlanText = itemView.findViewById(R.id.tvPlanText);
            tvPlanAmount = itemView.findViewById(R.id.tvPlanAmount);
            layoutPlanItem = itemView.findViewById(R.id.layoutPlanItem);
        }
    }
}
