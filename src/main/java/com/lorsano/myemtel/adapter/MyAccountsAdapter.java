/*
 * Shows the user's secondary accounts, followed by one footer row that starts the add-account flow
 * through the owning fragment. Each item row shows the connection type and number, with a cross
 * icon. Tapping the cross, debounced to one accepted tap per second, opens a confirmation dialog.
 * Confirming queues a delete request for that secondary number, paired with the stored primary
 * number, on a background executor while a progress dialog shows, or shows a Snackbar when there
 * is no network. The adapter does not remove the row itself; it only issues the request.
 */
package com.lorsano.myemtel.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.fragment.MyAccountsFragment;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.DeleteSecondaryAccountRequestModel;
import com.lorsano.myemtel.model.SecondaryAccountListModel;
import com.lorsano.myemtel.requestor.DeleteSecondaryAccountRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

public class MyAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; the footer's position is derived from its size.
     */
    private ArrayList<SecondaryAccountListModel> secondaryAccountList;
    private Context mContext;
    private MyAccountsFragment myAccountsFragment;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Shared by all rows, so a tap on any cross within 1000 ms of the last accepted one is
     * ignored.
     */
    private long mLastClickTime = 0;
    private GTMController mGTMController;

    public MyAccountsAdapter(Context context, ArrayList<SecondaryAccountListModel> secondaryAccountList, MyAccountsFragment myAccountsFragment) {
        mContext = context;
        this.secondaryAccountList = secondaryAccountList;
        this.myAccountsFragment = myAccountsFragment;
        mGTMController = GTMController.getInstance();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // viewType comes from getItemViewType, which returns only 0 or 1, so the default branch is
        // not reached.
        switch (viewType) {
            case TYPE_ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_my_accounts, parent, false);
                return new MyViewHolder(itemView);
            case TYPE_FOOTER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_add_accounts, parent, false);
                return new AddAccountHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binds by position: getAdapterPosition is -1 while a change is pending.
        switch (getItemViewType(position)) {
            case TYPE_FOOTER:
                final AddAccountHolder addAccountHolder = (AddAccountHolder) holder;
                addAccountHolder.tvAddAccount.setText(mGTMController.getString("label_addAccount"));
                // setOnClickListener replaces the previous listener, so repeated binds do not
                // stack handlers.
                addAccountHolder.tvAddAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAccountsFragment.startAddAccountActivity();
                    }
                });
                break;
            case TYPE_ITEM:

                final MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.tvAccountType.setText(secondaryAccountList.get(position).getConnectionType());
                // The phone number is an int here, so it is converted to text; passing the int to
                // setText directly would be read as a string resource id.
                viewHolder.tvAccountNumber.setText(Integer.toString(secondaryAccountList.get(position).getPhoneNumber()));
                viewHolder.ivCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps at 5000 ms and 5600 ms: the second is dropped because 600 < 1000,
                        // while a tap at 6100 ms passes and resets the clock.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The position is resolved on the tap from the holder rather than from the
                        // bind parameter, so removals above this row don't shift which account is
                        // offered.
                        showDeleteAccountDialog(holder.getAdapterPosition());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the add-account row.
        return secondaryAccountList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer sits at index size; three accounts occupy items 0 to 2, with the footer at 3.
        if (position == secondaryAccountList.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAccountType, tvAccountNumber;
        private ImageView ivCross;

        public MyViewHolder(View view) {
            super(view);
            tvAccountType = view.findViewById(R.id.tvAccountType);
            tvAccountNumber = view.findViewById(R.id.tvAccountNumber);
            ivCross = view.findViewById(R.id.ivCross);

        }
    }


    public class AddAccountHolder extends RecyclerView.ViewHolder {
        private TextView tvAddAccount;

        public AddAccountHolder(View view) {
            super(view);
            tvAddAccount = view.findViewById(R.id.tvAddAccount);

        }
    }

    private void showDeleteAccountDialog(final int position) {
        final Dialog deleteAccountDialog = DialogUtils.deleteConfirmationDialog(mContext);
        final SecondaryAccountListModel account = secondaryAccountList.get(position);
        deleteAccountDialog.show();
        TextView tvHeading = deleteAccountDialog.findViewById(R.id.tvDialogHeading);
        TextView tvMessage = deleteAccountDialog.findViewById(R.id.tvMessage);
        TextView tvNo = deleteAccountDialog.findViewById(R.id.tvNo);
        TextView tvYes = deleteAccountDialog.findViewById(R.id.tvYes);
        tvHeading.setText(mGTMController.getString("dialog_deleteAccountHeader"));
        tvNo.setText(mGTMController.getString("dialog_No"));
        tvYes.setText(mGTMController.getString("dialog_Yes"));
        // The account is taken when the dialog opens, so a list change while it shows deletes the same one.
        tvMessage.setText(mGTMController.getString("dialog_myAccounts_deleteText") + account.getPhoneNumber() + " " + account.getConnectionType() + mGTMController.getString("dialog_myAccounts_deleteText2"));
        // No only closes the dialog; no request is made.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountDialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountDialog.dismiss();
                callDeleteAccountApi(account);
            }
        });
    }

    private void callDeleteAccountApi(SecondaryAccountListModel account) {
        // With no connection, nothing is queued and only a short Snackbar appears.
        if (Utils.isNetWorkAvailable(mContext)) {
            DeleteSecondaryAccountRequestModel deleteSecondaryAccountRequestModel = new DeleteSecondaryAccountRequestModel();
            // The request pairs the primary number stored in AppPreferences with the secondary
            // number being removed.
            deleteSecondaryAccountRequestModel.setPrimary_msisdn(AppPreferences.getMobileNumber(mContext));
            deleteSecondaryAccountRequestModel.setSecondary_msisdn(account.getPhoneNumber());
            // Runs off the main thread; the progress dialog is shown right after queueing and is
            // not dismissed in this adapter.
            BackgroundExecutor.getInstance().execute(
                    new DeleteSecondaryAccountRequestor(mContext, deleteSecondaryAccountRequestModel));
            DialogUtils.showProgressDialog(mContext);
        } else {
            // Needs mContext to be an Activity whose layout contains R.id.layoutMain, which the
            // Snackbar attaches to.
            Snackbar.make(((Activity) mContext).findViewById(R.id.layoutMain).findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();

        }


    }
}
