/*
 * Binds one CurrentPacksModel per row and puts GTMController labels in front of the balance and
 * validity values. A missing validity hides that line altogether.
 */
package com.lorsano.myemtel.adapter;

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
 * The current packs screen's rows: pack name, pack balance and validity. It keeps the list it is
 * given, so the screen fills that list and then notifies the adapter.
 */
public class CurrentPacksAdapter extends RecyclerView.Adapter<CurrentPacksAdapter.MyViewHolder> {
    /**
     * Shared with the screen that owns it, so the rows and the count reflect this list's contents
     * whenever the view refreshes.
     */
    private List<CurrentPacksModel> currentPacksList;
    private GTMController mGTMController;

    public CurrentPacksAdapter(List<CurrentPacksModel> currentPacksList) {
        this.currentPacksList = currentPacksList;
        mGTMController = GTMController.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_current_packs, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CurrentPacksModel pack = currentPacksList.get(position);
        holder.tvCurrentPackName.setText(pack.getProductName());
        // A null amount shows the label, a space and nothing, so the balance line is left blank
        // but never hidden.
        holder.tvCurrentPackBalance.setText(mGTMController.getString("label_currentPacks_packBalance") + " "
                + (pack.getAmount() == null ? "" : pack.getAmount()));
        if (pack.getValidity() == null) {
            holder.tvCurrentPackValidity.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because views are recycled: a row that once hid
            // its validity would otherwise stay hidden for a pack that has one.
            holder.tvCurrentPackValidity.setVisibility(View.VISIBLE);
            // Reads as the validity label, a space, then the value.
            holder.tvCurrentPackValidity.setText(mGTMController.getString("label_currentPacks_validity") + " " + pack.getValidity());
        }
    }

    @Override
    public int getItemCount() {
        return currentPacksList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCurrentPackName, tvCurrentPackBalance, tvCurrentPackValidity;

        public MyViewHolder(View view) {
            super(view);
            tvCurrentPackName = view.findViewById(R.id.tvCurrentPackName);
            tvCurrentPackBalance = view.findViewById(R.id.tvCurrentPackBalance);
            tvCurrentPackValidity = view.findViewById(R.id.tvCurrentPackValidity);
        }
    }
}
