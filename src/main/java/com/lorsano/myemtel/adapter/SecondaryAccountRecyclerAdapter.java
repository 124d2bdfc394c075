/*
 * Shows each linked account as a row with number, connection type, an optional bill balance and
 * one action button chosen from the type. The type text, compared without case, decides the
 * button: "Prepaid" gets Recharge, "Postpaid" gets Pay now, and anything else hides it. Taps go to
 * the hosting Context when it implements the matching listener interface. For Pay now, a host
 * without it opens BillPaymentActivity with the number and the balance rounded up by wholeRupees.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.BillPaymentActivity;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.SecondaryAccountPayNowListener;
import com.lorsano.myemtel.listener.SecondaryAccountRechargeButtonListener;
import com.lorsano.myemtel.model.SecondaryAccountListModel;

import java.util.ArrayList;

/**
 * The linked accounts on the home card: number, connection type and bill balance, with Recharge
 * for a prepaid account and Pay now for a postpaid one. Recharge goes to the host's
 * SecondaryAccountRechargeButtonListener; Pay now to its SecondaryAccountPayNowListener, or, when
 * the host is none, straight to the bill payment screen for that number and balance.
 */
public class SecondaryAccountRecyclerAdapter extends RecyclerView.Adapter<SecondaryAccountRecyclerAdapter.MyViewHolder> {
    /**
     * The host screen, used both to start activities and, through instanceof checks, as the
     * receiver of Recharge and Pay now taps.
     */
    private Context mContext;
    private ArrayList<SecondaryAccountListModel> secondaryAccountList;
    private GTMController mGTMController;

    public SecondaryAccountRecyclerAdapter(Context context, ArrayList<SecondaryAccountListModel> secondaryAccountList) {
        mContext = context;
        this.secondaryAccountList = secondaryAccountList;
        mGTMController = GTMController.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_secondary_account_recycler, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listeners below can read this row's account when tapped.
        final SecondaryAccountListModel account = secondaryAccountList.get(position);
        // A failed lookup leaves an empty model (no type, number 0): the row stays blank.
        final String type = account.getConnectionType() == null ? "" : account.getConnectionType();
        // Phone number 0 shows as blank text.
        holder.tvSecondaryAccountNumber.setText(account.getPhoneNumber() == 0 ? "" : Integer.toString(account.getPhoneNumber()));
        holder.tvSecondaryAccountType.setText(type);
        String balance = account.getBill_balance();
        // A null or empty balance hides the balance view. The other branch sets VISIBLE again
        // because a recycled row may arrive hidden.
        if (balance == null || balance.isEmpty()) {
            holder.tvSecondaryAccountBalance.setVisibility(View.GONE);
        } else {
            holder.tvSecondaryAccountBalance.setVisibility(View.VISIBLE);
            holder.tvSecondaryAccountBalance.setText(mGTMController.getString("label_rs") + balance);
        }
        // equalsIgnoreCase, so "PREPAID" or "prepaid" also match; a null type was turned into ""
        // above and falls to the last branch.
        if ("Prepaid".equalsIgnoreCase(type)) {
            holder.tvSecondaryAccountAction.setVisibility(View.VISIBLE);
            holder.tvSecondaryAccountAction.setText(mGTMController.getString("label_rechargeNow"));
            holder.tvSecondaryAccountAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A host that does not implement the listener makes the Recharge tap do
                    // nothing.
                    if (mContext instanceof SecondaryAccountRechargeButtonListener) {
                        ((SecondaryAccountRechargeButtonListener) mContext).onRechargeButtonClick();
                    }
                }
            });
        } else if ("Postpaid".equalsIgnoreCase(type)) {
            holder.tvSecondaryAccountAction.setVisibility(View.VISIBLE);
            holder.tvSecondaryAccountAction.setText(mGTMController.getString("label_paynow"));
            holder.tvSecondaryAccountAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number goes out as decimal text, e.g. 5123456 gives "5123456".
                    if (mContext instanceof SecondaryAccountPayNowListener) {
                        ((SecondaryAccountPayNowListener) mContext).onPayNowClick(Integer.toString(account.getPhoneNumber()));
                    } else {
                        // The balance text is converted only on tap. wholeRupees gives 0 for a
                        // missing or non-numeric balance, and that 0 is what the payment screen
                        // receives.
                        mContext.startActivity(BillPaymentActivity.createIntent(mContext, account.getPhoneNumber(),
                                wholeRupees(account.getBill_balance())));
                    }
                }
            });
        } else {
            holder.tvSecondaryAccountAction.setVisibility(View.GONE);
            // The listener is cleared as well as hidden, so a recycled row that was Prepaid or
            // Postpaid keeps no old action.
            holder.tvSecondaryAccountAction.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return secondaryAccountList.size();
    }

    /**
     * The balance text as whole rupees rounded up (0 when it is no number), e.g. "1200.50" gives
     * 1201.
     */
    private static int wholeRupees(String balance) {
        if (balance == null) {
            return 0;
        }
        try {
            // Everything but digits and dots is removed first, so "Rs 1,200.50" parses as 1200.50.
            // An empty result, or one with two dots such as "1.2.3", throws NumberFormatException
            // and gives 0.
            double value = Double.parseDouble(balance.replaceAll("[^0-9.]", ""));
            // Zero gives 0; Math.ceil rounds any fraction up, so 99.01 gives 100.
            return value > 0 ? (int) Math.ceil(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSecondaryAccountNumber, tvSecondaryAccountType, tvSecondaryAccountBalance, tvSecondaryAccountAction;

        public MyViewHolder(View view) {
            super(view);
            tvSecondaryAccountNumber = view.findViewById(R.id.tvSecondaryAccountNumber);
            tvSecondaryAccountType = view.findViewById(R.id.tvSecondaryAccountType);
            tvSecondaryAccountBalance = view.findViewById(R.id.tvSecondaryAccountBalance);
            tvSecondaryAccountAction = view.findViewById(R.id.tvSecondaryAccountAction);
        }
    }
}
