/*
 * Shows a user's past transactions in a RecyclerView, with one extra footer row after all of them.
 * Positions below the list size bind a HistoryModel, and the position equal to the size binds the
 * footer. Each transaction row shows its date, its data map as one line per entry, and its amount.
 * A month header appears only where the month changes from the row above, so the list must arrive
 * grouped by month. The footer's help button opens a Zopim live-chat session, seeded with the
 * user's stored name and mobile number.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.HistoryModel;
import com.lorsano.myemtel.utils.AppPreferences;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.util.List;
import java.util.Map;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types. getItemViewType only ever returns one of these, so the null fallback in
     * onCreateViewHolder is not reached by this adapter's own positions.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Held by reference, not copied. Index i is row i, and the footer sits at index size(), one
     * past the last model.
     */
    private List<HistoryModel> transactionHistoryModelList;
    private GTMController mGTMController;
    private Context mContext;

    public TransactionHistoryAdapter(List<HistoryModel> transactionHistoryModelList, Context mContext) {
        this.transactionHistoryModelList = transactionHistoryModelList;
        this.mContext = mContext;
        mGTMController = GTMController.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_transactionhistory, parent, false);

                return new MyViewHolder(itemView);
            case TYPE_FOOTER:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_transaction_history, parent, false);
                return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // With three models there are four rows: positions 0 to 2 are items and 3 is the footer.
        // With an empty list, position 0 is the footer alone.
        if (position == transactionHistoryModelList.size()) {
            return TYPE_FOOTER;
        } else return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                final MyViewHolder holder = (MyViewHolder) viewHolder;
                // Only item positions reach this case, so position is always a valid index below
                // size().
                final HistoryModel historyModel = transactionHistoryModelList.get(position);
                holder.tvOrderTime.setText(historyModel.getDateTime());
                StringBuilder itemData = new StringBuilder();
                // Each entry becomes "key : value" plus a newline, so the text ends with a
                // trailing newline. Line order follows whatever iteration order the model's map
                // has.
                for (Map.Entry<String, String> dataEntrySet : historyModel.getData().entrySet()) {
                    String key = dataEntrySet.getKey();
                    String value = dataEntrySet.getValue();
                    itemData.append(key).append(" : ").append(value).append("\n");
                }

                holder.tvPlanType.setText(itemData);
                // The label is joined directly to the amount with no separator, so any spacing
                // must come from the label text.
                holder.tvAmount.setText(mGTMController.getString("label_rs") + historyModel.getTotal_amount());

                // Both branches set the visibility explicitly because holders are recycled. A
                // holder whose header was GONE for a mid-month row must be made visible again at
                // row 0.
                if (position == 0) {
                    holder.tvMonth.setVisibility(View.VISIBLE);
                    holder.tvMonth.setText(historyModel.getMonth());
                } else {
                    // Compared with the row above. For example, months Jan, Jan, Feb show a header
                    // on rows 0 and 2 and hide it on row 1.
                    String previousMonth = transactionHistoryModelList.get(position - 1).getMonth();
                    if (historyModel.getMonth().equals(previousMonth)) {
                        holder.tvMonth.setVisibility(View.GONE);
                    } else {
                        holder.tvMonth.setText(historyModel.getMonth());
                        holder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }

                break;

            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
                footerViewHolder.tvNote.setText(mGTMController.getString("label_transactionHistory_note"));
                footerViewHolder.tvHelpSupport.setText(mGTMController.getString("button_transactionHistory_help"));
                // A new listener is attached on each bind. It replaces the earlier one, so
                // repeated binds don't stack listeners.
                footerViewHolder.tvHelpSupport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initiateChat();
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which is always present, even when there are no transactions.
        return transactionHistoryModelList.size() + 1;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNote, tvHelpSupport;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvNote = itemView.findViewById(R.id.tvNote);
            tvHelpSupport = itemView.findViewById(R.id.tvHelpSupport);
        }


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderId, tvPlanType, tvOrderTime, tvMonth, tvAmount;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvOrderTime = itemView.findViewById(R.id.tvOrderTime);
            tvPlanType = itemView.findViewById(R.id.tvPlanType);
            tvAmount = itemView.findViewById(R.id.tvAmount);

        }


    }

    /**
     * The mobile number is stored as an int and turned into text for the visitor info. In the
     * pre-chat form only the message is required.
     */
    private void initiateChat() {
        final VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserFirstName(mContext))
                .phoneNumber(Integer.toString(AppPreferences.getMobileNumber(mContext)))
                .build();

        ZopimChat.setVisitorInfo(visitorInfo);

        final PreChatForm preChatForm = new PreChatForm.Builder()
                .name(PreChatForm.Field.OPTIONAL)
                .email(PreChatForm.Field.OPTIONAL)
                .phoneNumber(PreChatForm.Field.OPTIONAL)
                .department(PreChatForm.Field.OPTIONAL)
                .message(PreChatForm.Field.REQUIRED)
                .build();
        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY").preChatForm(preChatForm);
        // The chat widget service is disabled before the full-screen chat activity opens, which is
        // then started from the adapter's context.
        ChatWidgetService.disable();
        mContext.startActivity(new Intent(mContext, ZopimChatActivity.class));
    }

}
