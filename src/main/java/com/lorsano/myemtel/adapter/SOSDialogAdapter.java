/*
 * Turns the options of an SOS response into tappable rows inside a dialog and starts the
 * activation request for the one tapped. The response's callref is kept for the whole adapter and
 * sent with whichever option is chosen, so every row of one dialog activates against the same
 * callref. The network call runs on a BackgroundExecutor worker thread. Without a connection the
 * adapter only shows a Snackbar and sends nothing.
 */
package com.lorsano.myemtel.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.SOSActivationRequestModel;
import com.lorsano.myemtel.model.SOSDataModel;
import com.lorsano.myemtel.model.SOSResponseModel;
import com.lorsano.myemtel.requestor.SOSActivationRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

/**
 * The SOS credit options of the pick dialog. Tapping one closes the dialog, shows the progress
 * dialog and sends the activation (the response's callref and the option's sos_id) for the user's
 * number; the screen listening for SOSActivationListener shows the result and closes the progress.
 */
public class SOSDialogAdapter extends RecyclerView.Adapter<SOSDialogAdapter.MyViewHolder> {
    private Context mContext;
    private SOSResponseModel sosResponseModel;
    private ArrayList<SOSDataModel> sosOptions;
    private Dialog dialog;

    public SOSDialogAdapter(Context context, SOSResponseModel sosResponseModel, Dialog dialog) {
        mContext = context;
        this.sosResponseModel = sosResponseModel;
        this.dialog = dialog;
        // A response without a message list gives an empty list, so the dialog shows no rows
        // instead of failing in getItemCount.
        sosOptions = sosResponseModel.getMessage() == null ? new ArrayList<SOSDataModel>() : sosResponseModel.getMessage();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sos_dialog, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SOSDataModel option = sosOptions.get(position);
        holder.tvSosOption.setText(option.getSos_amount());
        holder.tvSosOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick dialog is closed first, so it is gone whether the request is then sent
                // or the no-connection Snackbar is shown.
                dialog.dismiss();
                activate(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sosOptions.size();
    }

    private void activate(SOSDataModel option) {
        if (Utils.isNetWorkAvailable(mContext)) {
            SOSActivationRequestModel request = new SOSActivationRequestModel();
            request.setUserName(AppPreferences.getMobileNumber(mContext));
            request.setCallref(sosResponseModel.getCallref());
            request.setSOS(option.getSos_id());
            // The progress dialog opens here, on the UI thread, before the request is queued;
            // nothing in this adapter closes it.
            DialogUtils.showProgressDialog(mContext);
            // execute returns at once; the requestor runs on a daemon worker thread of the cached
            // pool.
            BackgroundExecutor.getInstance().execute(new SOSActivationRequestor(request, mContext));
        } else {
            // The Snackbar needs a view of the current screen: layoutMain when the screen has one,
            // else the activity's content root. mContext must be an Activity for these casts.
            View anchor = ((Activity) mContext).findViewById(R.id.layoutMain);
            if (anchor == null) {
                anchor = ((Activity) mContext).findViewById(android.R.id.content);
            }
            Snackbar.make(anchor, GTMController.getInstance().getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSosOption;

        public MyViewHolder(View view) {
            super(view);
            tvSosOption = view.findViewById(R.id.tvSosOption);
        }
    }
}
