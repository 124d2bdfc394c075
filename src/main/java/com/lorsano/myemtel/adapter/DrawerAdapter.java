/*
 * Binds DrawerItemModel rows, an icon resource and a label each, for HomeActivity's navigation
 * drawer. A tap on a row is routed back to HomeActivity.onDrawerItemClick with that row's index,
 * and the activity decides what each index opens.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.HomeActivity;
import com.lorsano.myemtel.model.DrawerItemModel;

import java.util.ArrayList;

/**
 * Lists the navigation drawer rows of HomeActivity (icon and label); a tap hands the row's
 * position back to the activity.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {
    /**
     * The order of this list gives the index the activity receives, so reordering it changes what
     * each tap does.
     */
    private ArrayList<DrawerItemModel> drawerItems;
    private Context mContext;
    private HomeActivity homeActivity;

    public DrawerAdapter(Context context, ArrayList<DrawerItemModel> drawerItems, HomeActivity homeActivity) {
        mContext = context;
        this.drawerItems = drawerItems;
        this.homeActivity = homeActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drawer, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        DrawerItemModel drawerItem = drawerItems.get(position);
        // The model's icon value is used directly as a drawable resource id.
        holder.ivRowIcon.setImageResource(drawerItem.getIvRowIcon());
        holder.tvRowItem.setText(drawerItem.getRowItem());
        // The whole row, not just the label, takes the tap.
        holder.llDrawerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a rebound holder reports the row it shows now.
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is leaving the list or has not yet been placed; such a
                // tap is dropped so that no stale index is reported.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    homeActivity.onDrawerItemClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawerItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llDrawerRow;
        private ImageView ivRowIcon;
        private TextView tvRowItem;

        public MyViewHolder(View view) {
            super(view);
            llDrawerRow = view.findViewById(R.id.llDrawerRow);
            ivRowIcon = view.findViewById(R.id.ivRowIcon);
            tvRowItem = view.findViewById(R.id.tvRowItem);
        }
    }
}
