/*
 * Shows FAQ categories as a list of cards, each labelled with its category name. Tapping a card
 * opens FaqListActivity for that category's id, with a left-slide transition. The holder reads the
 * adapter's list and context when the tap happens, so a recycled holder always opens the row it
 * currently shows.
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
import com.lorsano.myemtel.activity.FaqListActivity;
import com.lorsano.myemtel.model.CategoryModel;

import java.util.ArrayList;

public class FaqCategoriesAdapter extends RecyclerView
        .Adapter<FaqCategoriesAdapter.MyViewHolder> {
    /**
     * Held by reference as passed in, so changes the caller makes show only after the adapter is
     * notified.
     */
    private ArrayList<CategoryModel> categoryList;
    /**
     * Must be an Activity, because the click handler casts it to override the transition
     * animation.
     */
    private Context mContext;

    public FaqCategoriesAdapter(ArrayList<CategoryModel> categoryList, Context mContext) {
        this.mContext=mContext;
        this.categoryList = categoryList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQues;
        private CardView cvfaq;

        public MyViewHolder(View view) {
            super(view);
            tvQues = view.findViewById(R.id.tvQues);
            cvfaq = view.findViewById(R.id.cvfaq);

            // The listener is set once per holder, not on each bind, so the row is looked up by
            // getAdapterPosition when the tap happens.
            cvfaq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // overridePendingTransition has to follow startActivity directly so the slide
                    // applies to this launch.
                    mContext.startActivity(FaqListActivity.createIntent(mContext,categoryList.get(getAdapterPosition()).getCategory_id()));

                    ((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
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
        // Only the name is bound here; the category id is fetched from the list when the card is
        // clicked.
        holder.tvQues.setText(categoryList.get(position).getCategory_name());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
