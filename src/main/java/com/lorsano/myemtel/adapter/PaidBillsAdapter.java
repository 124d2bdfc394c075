/*
 * Shows one row per paid bill of the given list, bound by position. onBindViewHolder fills three
 * texts per row: the bill cycle formatted by billPeriod, the amount after the label_rs text, and
 * the paid date after the label_myAccounts_paid text. Both labels are read from GTMController. The
 * list is held by reference, so a caller that changes it must notify the adapter itself.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.PaidBills;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

/**
 * The postpaid account's previous (paid) bills: bill period, amount and the date it was paid.
 */
public class PaidBillsAdapter extends RecyclerView.Adapter<PaidBillsAdapter.MyViewHolder> {
    private ArrayList<PaidBills> paidBillsList;
    /**
     * The shared text source, fetched once; getString gives "" for a missing key, so a missing
     * label only leaves the prefix blank.
     */
    private GTMController mGTMController;

    public PaidBillsAdapter(ArrayList<PaidBills> paidBillsList, Context context) {
        this.paidBillsList = paidBillsList;
        mGTMController = GTMController.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_paid_bills, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PaidBills bill = paidBillsList.get(position);
        holder.tvPaidBillPeriod.setText(billPeriod(bill.getBillcycle()));
        // A null amount prints the label alone, never the word "null" that string concatenation
        // would give.
        holder.tvPaidBillAmount.setText(mGTMController.getString("label_rs") + (bill.getAmount() == null ? "" : bill.getAmount()));
        holder.tvPaidBillDate.setText(mGTMController.getString("label_myAccounts_paid") + " "
                + (bill.getPaid_date() == null ? "" : bill.getPaid_date()));
    }

    @Override
    public int getItemCount() {
        return paidBillsList.size();
    }

    /**
     * "01-03-2024-31-03-2024" gives "01-Mar-2024 - 31-Mar-2024" (month names from Utils); any
     * other text is shown as it is.
     */
    private static String billPeriod(String billcycle) {
        if (billcycle == null) {
            return "";
        }
        // split drops trailing empty parts, so "01-03-2024-31-03-2024-" still yields six parts and
        // is formatted.
        String[] parts = billcycle.split("-");
        // Anything but six dash-separated parts is shown unchanged, such as a single date
        // "01-03-2024" with three parts.
        if (parts.length != 6) {
            return billcycle;
        }
        try {
            return parts[0] + "-" + Utils.getMonthName(Integer.parseInt(parts[1])) + "-" + parts[2] + " - "
                    + parts[3] + "-" + Utils.getMonthName(Integer.parseInt(parts[4])) + "-" + parts[5];
        } catch (RuntimeException e) {
            // A month that is no number, e.g. "01-ab-2024-31-03-2024", makes parseInt throw
            // NumberFormatException and lands here, as does any runtime failure inside
            // Utils.getMonthName.
            return billcycle;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPaidBillPeriod, tvPaidBillAmount, tvPaidBillDate;

        public MyViewHolder(View view) {
            super(view);
            tvPaidBillPeriod = view.findViewById(R.id.tvPaidBillPeriod);
            tvPaidBillAmount = view.findViewById(R.id.tvPaidBillAmount);
            tvPaidBillDate = view.findViewById(R.id.tvPaidBillDate);
        }
    }
}
