/*
 * Shows one row per entry of the card list. Each row is labelled with the credit-card text from
 * GTMController followed by the row's 1-based place; the entries themselves are only counted,
 * never read.
 */
package com.lorsano.myemtel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.CardModel;

import java.util.ArrayList;

/**
 * Lists the saved payment cards on the settings screen, one numbered row per card.
 */
public class SettingsSavedCardsAdapter extends RecyclerView.Adapter<SettingsSavedCardsAdapter.MyViewHolder> {
    private ArrayList<CardModel> cardList;

    public SettingsSavedCardsAdapter(ArrayList<CardModel> cardList) {
        this.cardList = cardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settings_saved_cards, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Position 0 shows as number 1, so three cards read 1, 2 and 3 after the label; a missing
     * label key leaves just the space and the number.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // CardModel holds no card details, so a row can only name the card by its place.
        holder.tvSavedCardName.setText(GTMController.getInstance().getString("label_paymentOptionScreen_creditCard")
                + " " + (position + 1));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at each call, so after the list changes the caller
        // must notify the adapter for the rows to update.
        return cardList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSavedCardName;

        public MyViewHolder(View view) {
            super(view);
            tvSavedCardName = view.findViewById(R.id.tvSavedCardName);
        }
    }
}
