/*
 * Shows one row per label with a switch whose state is stored in SharedPreferences under a key
 * built from the row index. Each bind reads the saved value into the switch and installs a
 * listener that writes changes back.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorsano.myemtel.R;

/**
 * Lists the notification kinds on the settings screen, each with an on/off switch. The choices are
 * kept on the phone, by row, in the notification_settings preferences (on by default).
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {
    private static final String PREFERENCES = "notification_settings";
    /**
     * Prefix of each row's key: row 0 uses notification_0 and row 3 uses notification_3. The label
     * text plays no part, so the order of the labels decides which saved value each row gets.
     */
    private static final String KEY = "notification_";
    private String[] labels;

    public NotificationsAdapter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notifications, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final int row = position;
        // Private preferences file, fetched through the row's own context on each bind.
        final SharedPreferences preferences = holder.itemView.getContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        holder.tvNotificationLabel.setText(labels[row]);
        // The old listener goes first so that setting the recycled switch saves nothing.
        holder.switchNotification.setOnCheckedChangeListener(null);
        // With nothing saved yet, the switch starts on.
        holder.switchNotification.setChecked(preferences.getBoolean(KEY + row, true));
        holder.switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() writes in the background without blocking the tap; row is the position
                // captured at bind, so the value goes to that row's key.
                preferences.edit().putBoolean(KEY + row, isChecked).apply();
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNotificationLabel;
        private SwitchCompat switchNotification;

        public MyViewHolder(View view) {
            super(view);
            tvNotificationLabel = view.findViewById(R.id.tvNotificationLabel);
            switchNotification = view.findViewById(R.id.switchNotification);
        }
    }
}
