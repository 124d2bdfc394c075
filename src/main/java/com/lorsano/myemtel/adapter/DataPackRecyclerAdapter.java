/*
 * Binds CurrentPacksModel entries into compact home-screen rows: the product name, the amount with
 * no label, and an optional labelled validity line. The context passed to the constructor is not
 * kept.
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
import com.lorsano.myemtel.model.CurrentPacksModel;

import java.util.List;

/**
 * The packs in the home screen's fold-out list: name and balance on one line, validity below.
 */
public class DataPackRecyclerAdapter extends RecyclerView.Adapter<DataPackRecyclerAdapter.MyViewHolder> {
    private List<CurrentPacksModel> dataPackList;
    private GTMController mGTMController;

    public DataPackRecyclerAdapter(Context context, List<CurrentPacksModel> dataPackList) {
        this.dataPackList = dataPackList;
        // Only the validity line uses a label from this shared instance.
        mGTMController = GTMController.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_data_pack_recycler, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CurrentPacksModel pack = dataPackList.get(position);
        holder.tvDataPackName.setText(pack.getProductName());
        // Unlike the current packs screen, the balance is shown bare, without the pack balance
        // label.
        holder.tvDataPackBalance.setText(pack.getAmount());
        // No validity hides the line, which is made visible again otherwise, because a recycled
        // row may still carry GONE from an earlier pack.
        if (pack.getValidity() == null) {
            holder.tvDataPackValidity.setVisibility(View.GONE);
        } else {
            holder.tvDataPackValidity.setVisibility(View.VISIBLE);
            // Label, a space, then the validity value.
            holder.tvDataPackValidity.setText(mGTMController.getString("label_currentPacks_validity") + " " + pack.getValidity());
        }
    }

    @Override
    public int getItemCount() {
        return dataPackList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDataPackName, tvDataPackBalance, tvDataPackValidity;

        public MyViewHolder(View view) {
            super(view);
            tvDataPackName = view.findViewById(R.id.tvDataPackName);
            tvDataPackBalance = view.findViewById(R.id.tvDataPackBalance);
            tvDataPackValidity = view.findViewById(R.id.tvDataPackValidity);
        }
    }
}
