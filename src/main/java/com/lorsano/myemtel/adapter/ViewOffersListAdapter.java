/*
 * Lists the offers of one category in a RecyclerView, showing validity, description and amount for
 * each one. Tapping an offer blocks postpaid customers with a snackbar. Anyone else is sent to the
 * payment-options screen with the offer's amount and code. The private helpers build two dialogs:
 * a confirmation that buys a pack by tariff id, and a four-character PIN entry that sends a
 * prepaid recharge. Each hands a request object to the shared BackgroundExecutor after a network
 * check and a progress dialog. The tariff id and the open dialogs are kept in fields so the click
 * listeners can reach them.
 */
package com.lorsano.myemtel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.PaymentOptionActivity;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.BestOfferDataModel;
import com.lorsano.myemtel.model.GetOffersDataModel;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PurchasePackModel;
import com.lorsano.myemtel.requestor.PrepaidRechargeRequestor;
import com.lorsano.myemtel.requestor.PurchasePackRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

public class ViewOffersListAdapter extends RecyclerView.Adapter<ViewOffersListAdapter.MyViewHolder> {
    private GetOffersDataModel viewOffersResponseModel;
    private GTMController mGTMConroller = GTMController.getInstance();
    private Context mContext;
    private Dialog dialogRechargeConfirmation, dialogEnterPin;
    /**
     * Written by the confirmation dialog's submit and read by callPurchaseApi, so it must be set
     * before that call.
     */
    private String terrifId;

    public ViewOffersListAdapter(GetOffersDataModel viewOffersResponseModel, Context mContext) {
        this.mContext = mContext;
        this.viewOffersResponseModel = viewOffersResponseModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_browse_plan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Row order is the order of the category's offer list, and getItemCount uses the same
        // list.
        final BestOfferDataModel bestOfferDataModel = viewOffersResponseModel.getOfferList().get(position);
        holder.tvValidity.setText(mGTMConroller.getString("label_validity") + " " + bestOfferDataModel.getOffer_validity());
        holder.tvPlanDescription.setText(bestOfferDataModel.getOffer_text());
        holder.tvPackValue.setText(mGTMConroller.getString("label_rs") + bestOfferDataModel.getOffer_amount());
        holder.layoutItemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an exact, case-sensitive match, so any other stored value, other casings
                // included, takes the payment path.
                if (AppPreferences.getCustomerType(mContext).equals("Postpaid")) {
                    // v is the tapped layoutItemMain itself, and findViewById returns the view
                    // when the id matches, so the snackbar anchors on the tapped row.
                    Snackbar.make(v.findViewById(R.id.layoutItemMain), mGTMConroller.getString("label_echargeError"), Snackbar.LENGTH_LONG).show();
                } else {
                    // The offer's amount and code are passed on with the flag set to false.
                    // Payment is then handled by that activity.
                    mContext.startActivity(PaymentOptionActivity.createIntent(mContext, bestOfferDataModel.getOffer_amount(), bestOfferDataModel.getOffer_code(),false));

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return viewOffersResponseModel.getOfferList().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvValidity, tvPlanDescription, tvPackValue;
        private RelativeLayout layoutItemMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvValidity = itemView.findViewById(R.id.tvValidity);
            tvPlanDescription = itemView.findViewById(R.id.tvPlanDescription);
            tvPackValue = itemView.findViewById(R.id.tvPackValue);
            layoutItemMain = itemView.findViewById(R.id.layoutItemMain);
        }


    }

    /**
     * Shows a confirmation dialog with the given heading and text. Submit closes it, stores the
     * tariff id as text in terrifId, then starts the pack purchase. Cancel only closes it. The
     * holder is passed along only so an offline snackbar has a view to anchor on.
     */
    private void rechargeConfirmationDialog(String heading, String quickRechargeText, final int terridID, final MyViewHolder holder) {
        dialogRechargeConfirmation = DialogUtils.showTextDialog(mContext);
        dialogRechargeConfirmation.show();
        TextView tvDialogSubmit = dialogRechargeConfirmation.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialogRechargeConfirmation.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogRechargeConfirmation.findViewById(R.id.tvDialogHeading);
        TextView tvQuickRecharge = dialogRechargeConfirmation.findViewById(R.id.tvQuickRecharge);
        tvDialogCancel.setText(mGTMConroller.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMConroller.getString("label_submit"));
        tvQuickRecharge.setText(quickRechargeText);

        tvDialogHeading.setText(heading);
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRechargeConfirmation.dismiss();
                // This must run before callPurchaseApi, which reads the field rather than taking
                // the id as an argument.
                terrifId = Integer.toString(terridID);
                callPurchaseApi(holder);

            }
        });

        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRechargeConfirmation.dismiss();
            }
        });

    }

    /**
     * Shows a PIN dialog whose input accepts exactly four characters. Submit and the keyboard
     * Enter key run the same validation and request code, so a change to one path must be mirrored
     * in the other.
     */
    private void showEnterPinDialog(String heading, final int amount, final MyViewHolder holder) {
        dialogEnterPin = DialogUtils.enterPinDialog(mContext);
        dialogEnterPin.show();
        TextView tvDialogSubmit = dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogEnterPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);
        tvDialogCancel.setText(mGTMConroller.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMConroller.getString("label_submit"));
        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMConroller.getString("dialog_enterPin"));
        tvDialogHeading.setText(heading);

        etDialogEntry1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry1.isErrorEnabled()) {
                    // The error is cleared only while it is showing and the text becomes empty or
                    // four characters long. Typing one to three characters leaves an earlier error
                    // in place.
                    if ((s.toString().length() == 0) || (s.toString().length() == 4)) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etDialogEntry1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled. Every other key returns false so normal
                // typing still reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // This is true only when the length is exactly 4. Any other length leaves the
                    // dialog open and shows the invalid-PIN error.
                    if (etDialogEntry1.getText().length() != 0 && etDialogEntry1.getText().length() == 4) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                        PrepaidRechargeRequestModel prepaidRechargeRequestModel = new PrepaidRechargeRequestModel();
                        prepaidRechargeRequestModel.setRecharge_amount(amount);
                        prepaidRechargeRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
                        prepaidRechargeRequestModel.setRechargemsisdn(AppPreferences.getMobileNumber(mContext));
                        try {
                            // The PIN is encrypted before it is placed in the request. If
                            // encryption throws, the exception is only logged and execution
                            // continues to the network check.
                            prepaidRechargeRequestModel.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "exception-" + e);
                        }

                        if (Utils.isNetWorkAvailable(mContext)) {
                            DialogUtils.showProgressDialog(mContext);
                            BackgroundExecutor.getInstance().execute(new PrepaidRechargeRequestor(prepaidRechargeRequestModel, mContext));

                        } else {
                            Snackbar.make(holder.layoutItemMain, mGTMConroller.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                        }
                        // The dialog closes once the request is handed off or the offline snackbar
                        // is shown, but never on an invalid PIN.
                        dialogEnterPin.dismiss();
                    } else {
                        tipDialogEntry1.setErrorEnabled(true);
                        tipDialogEntry1.setError(mGTMConroller.getString("label_notVaidPin"));
                    }
                    // Enter is consumed whether the PIN was valid or not, so it is not passed on
                    // to the field.
                    return true;
                }
                return false;
            }
        });

        // Same checks and request as the Enter-key path above, with amount and the stored mobile
        // number filling the recharge model.
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDialogEntry1.getText().length() != 0 && etDialogEntry1.getText().length() == 4) {
                    tipDialogEntry1.setError(null);
                    tipDialogEntry1.setErrorEnabled(false);
                    PrepaidRechargeRequestModel prepaidRechargeRequestModel = new PrepaidRechargeRequestModel();
                    prepaidRechargeRequestModel.setRecharge_amount(amount);
                    prepaidRechargeRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
                    prepaidRechargeRequestModel.setRechargemsisdn(AppPreferences.getMobileNumber(mContext));
                    try {
                        prepaidRechargeRequestModel.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "exception-" + e);
                    }

                    if (Utils.isNetWorkAvailable(mContext)) {
                        DialogUtils.showProgressDialog(mContext);
                        BackgroundExecutor.getInstance().execute(new PrepaidRechargeRequestor(prepaidRechargeRequestModel, mContext));

                    } else {
                        Snackbar.make(holder.layoutItemMain, mGTMConroller.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }

                    dialogEnterPin.dismiss();
                } else {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMConroller.getString("label_notVaidPin"));
                }

            }
        });

        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEnterPin.dismiss();
            }
        });

    }

    /**
     * Sends a pack purchase for the stored mobile number and terrifId. With no network it shows a
     * snackbar on the row instead, and it sends no request and shows no progress dialog.
     */
    private void callPurchaseApi(MyViewHolder holder) {
        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(mContext);
            PurchasePackModel purchasePackModel = new PurchasePackModel();
            purchasePackModel.setUserName(AppPreferences.getMobileNumber(mContext));
            // The value comes from the last confirmation submit. If no submit has happened, the
            // field is still unset.
            purchasePackModel.setTariffid(terrifId);
            BackgroundExecutor.getInstance().execute(new PurchasePackRequestor(purchasePackModel, mContext));

        } else {
            Snackbar.make(holder.layoutItemMain, mGTMConroller.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }
}
