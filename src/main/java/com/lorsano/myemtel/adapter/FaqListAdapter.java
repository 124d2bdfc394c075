/*
 * Lists FAQ questions as cards, reusing the item_faq layout from the category list. Tapping a card
 * opens FaqDetailScreen with that row's question text and detail, sliding in from the left. The
 * row is resolved when the tap happens, through getAdapterPosition.
 */
package com.lorsano.myemtel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.FaqDetailScreen;
import com.lorsano.myemtel.model.FAQDataModel;

import java.util.ArrayList;

public class FaqListAdapter extends RecyclerView
        .Adapter<FaqListAdapter.MyViewHolder> {
    /**
     * Held by reference as passed in; getItemCount and binding read it live, so changes need an
     * adapter notification.
     */
    private ArrayList<FAQDataModel> faqList;
    /**
     * Must be an Activity, because the click handler casts it to set the transition.
     */
    private Context mContext;

    public FaqListAdapter(ArrayList<FAQDataModel> faqList, Context mContext) {
        this.mContext = mContext;
        this.faqList = faqList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQues;
        private CardView cvfaq;

        public MyViewHolder(View view) {
            super(view);
            tvQues = view.findViewById(R.id.tvQues);
            cvfaq = view.findViewById(R.id.cvfaq);
            // Attached once per holder; the row is resolved on each tap, so recycled holders open
            // the entry they currently display.
            cvfaq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both the question and the detail are passed in the intent, so the detail
                    // screen needs no further lookup; the transition override must follow
                    // startActivity.
                    mContext.startActivity(FaqDetailScreen.createIntent(mContext,faqList.get(getAdapterPosition()).getFaqText(),faqList.get(getAdapterPosition()).getFaqDetail()));
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faq, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the question text is bound; the detail is read from the list on click.
        holder.tvQues.setText(faqList.get(position).getFaqText());
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }
}
