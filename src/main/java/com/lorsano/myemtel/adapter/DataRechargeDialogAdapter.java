/*
 * Shows plan strings as single-select rows and writes the choice into the dialog's Submit view.
 * The adapter keeps the chosen index, and notifyItemChanged redraws only the old and new rows,
 * whose colours come from that index at bind time.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;

import java.util.ArrayList;

/**
 * The data plans of the data recharge dialog. Tapping a plan selects it (highlighted) and enables
 * the dialog's Submit, whose tag then holds the chosen plan text; Submit stays disabled until a
 * plan is chosen.
 */
public class DataRechargeDialogAdapter extends RecyclerView.Adapter<DataRechargeDialogAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<String> plans;
    private TextView tvSubmit;
    /**
     * The only source of the highlight, so a rebind always shows the right colour.
     */
    private int selected = RecyclerView.NO_POSITION;

    public DataRechargeDialogAdapter(Context context, ArrayList<String> plans, TextView tvSubmit) {
        mContext = context;
        this.plans = plans;
        this.tvSubmit = tvSubmit;
        // Disabled at construction, so Submit cannot be used before a tap has set its tag.
        tvSubmit.setEnabled(false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_data_recharge_dialog, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final int row = position;
        holder.tvDataPlan.setText(plans.get(row));
        // Both colours are set on every bind, since a recycled view may still show another row's
        // highlight.
        holder.tvDataPlan.setBackgroundColor(ContextCompat.getColor(mContext,
                row == selected ? R.color.adapters_row_selected : R.color.adapters_row_background));
        holder.tvDataPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is being removed or not yet laid out has no adapter position, and the
                // tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Example: with row 1 chosen and row 3 tapped, previous is 1 and selected becomes
                // 3, so both rows redraw: 1 loses the highlight and 3 gains it.
                int previous = selected;
                selected = holder.getAdapterPosition();
                if (previous != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(selected);
                // The plan text, not the index, goes into the tag.
                tvSubmit.setTag(plans.get(selected));
                tvSubmit.setEnabled(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDataPlan;

        public MyViewHolder(View view) {
            super(view);
            tvDataPlan = view.findViewById(R.id.tvDataPlan);
        }
    }
}
