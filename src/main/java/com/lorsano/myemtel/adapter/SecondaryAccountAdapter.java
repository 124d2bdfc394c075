/*
 * Lists the linked accounts, one row each with connection type and phone number, and always adds
 * one more row at the end for adding an account. getItemViewType marks the position equal to the
 * list size as the footer, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * tells the two apart by holder class. A tap on the footer calls startAddAccountsActivity on the
 * HomeFragment given to the constructor.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.fragment.HomeFragment;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.SecondaryAccountListModel;

import java.util.ArrayList;

/**
 * The home screen's linked accounts as type and number rows, followed by one footer row that
 * opens the add-account screen through the home fragment.
 */
public class SecondaryAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: only the footer position gets TYPE_FOOTER, every other position TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private ArrayList<SecondaryAccountListModel> secondaryAccountList;
    private HomeFragment homeFragment;

    public SecondaryAccountAdapter(Context context, ArrayList<SecondaryAccountListModel> secondaryAccountList, HomeFragment homeFragment) {
        this.secondaryAccountList = secondaryAccountList;
        this.homeFragment = homeFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new AddAccountHolder(inflater.inflate(R.layout.item_secondary_account_add, parent, false));
        }
        return new MyViewHolder(inflater.inflate(R.layout.item_secondary_account, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checks the holder class rather than the position; the holder class follows
        // getItemViewType, so both agree.
        if (holder instanceof AddAccountHolder) {
            TextView tvAddAccount = ((AddAccountHolder) holder).tvSecondaryAccountAdd;
            // The label is read from GTMController on every bind, so it shows whatever the
            // container holds at that time; a missing key leaves it blank.
            tvAddAccount.setText(GTMController.getInstance().getString("label_addAccount"));
            tvAddAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeFragment.startAddAccountsActivity();
                }
            });
        } else {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Indexing is in range here: the footer position equals the list size and never
            // reaches this branch, so every position here is below the size.
            SecondaryAccountListModel account = secondaryAccountList.get(position);
            viewHolder.tvSecondaryAccountType.setText(account.getConnectionType());
            // A phone number of 0 is shown as empty text rather than "0".
            viewHolder.tvSecondaryAccountNumber.setText(account.getPhoneNumber() == 0 ? "" : Integer.toString(account.getPhoneNumber()));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return secondaryAccountList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 1 and position 0 is the footer, so the add row still
        // shows on its own.
        return position == secondaryAccountList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSecondaryAccountType, tvSecondaryAccountNumber;

        public MyViewHolder(View view) {
            super(view);
            tvSecondaryAccountType = view.findViewById(R.id.tvSecondaryAccountType);
            tvSecondaryAccountNumber = view.findViewById(R.id.tvSecondaryAccountNumber);
        }
    }

    public class AddAccountHolder extends RecyclerView.ViewHolder {
        private TextView tvSecondaryAccountAdd;

        public AddAccountHolder(View view) {
            super(view);
            tvSecondaryAccountAdd = view.findViewById(R.id.tvSecondaryAccountAdd);
        }
    }
}
