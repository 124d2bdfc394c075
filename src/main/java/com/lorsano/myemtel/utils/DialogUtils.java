/*
 * Builds the app's dialogs from layout resources and, for the progress spinner, tracks the one
 * currently shown. Most factories set a transparent window background and a size, load a layout
 * and return the dialog unshown, leaving the caller to find views, add listeners and call show().
 * The two list dialogs instead show themselves and fill a RecyclerView through an adapter. The
 * progress methods share the static slot with dismiss(): each new spinner takes the slot, and
 * dismiss() closes whatever the slot holds and empties it.
 */
package com.lorsano.myemtel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.BrowsePlanActivity;
import com.lorsano.myemtel.adapter.DataRechargeDialogAdapter;
import com.lorsano.myemtel.adapter.SOSDialogAdapter;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.SOSResponseModel;

import java.util.ArrayList;

public class DialogUtils {

    /**
     * Single shared slot for the progress dialogs. A new progress dialog first closes the one
     * stored here for the same screen, so dismiss() reaches the one showing; one left by another
     * screen, whose window may be gone, is only replaced.
     */
    private static Dialog dialog;

    /**
     * Shows a list picker at once: the dialog is shown before its views are looked up, and the SOS
     * adapter receives the dialog itself along with the plan model. The local variable shadows the
     * static slot, so dismiss() never reaches this dialog.
     */
    public static void showSosDialog(final Context context, SOSResponseModel sos_plan_list, String title) {
        final Dialog dialog = new Dialog(context, R.style.DialogUpAnim);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(R.layout.dialog_sos);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        final TextView tvPickSOS = dialog.findViewById(R.id.tvPickSOS);
        RecyclerView rvSOS = dialog.findViewById(R.id.rvSOS);

        rvSOS.setHasFixedSize(true);
        rvSOS.setLayoutManager(new LinearLayoutManager(context));

        SOSDialogAdapter sosDialogAdapter = new SOSDialogAdapter(context, sos_plan_list, dialog);
        // The RecyclerView comes from a newly inflated layout on each call, so adding a divider
        // decoration here never stacks a second one on the same list.
        rvSOS.addItemDecoration(new SimpleDividerItemDecoration(context, R.drawable.divider));
        tvPickSOS.setText(title);
        rvSOS.setAdapter(sosDialogAdapter);
    }

    /**
     * Shows the data-plan picker. Button labels come from GTMController string keys, and the
     * adapter is handed the submit TextView, which this method only labels and never gives a click
     * listener.
     */
    public static void showDialogDataRecharge(final Context context, ArrayList<String> plans_list, String title) {
        final Dialog dialogDataRecharge = new Dialog(context, R.style.DialogUpAnim);
        dialogDataRecharge.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDataRecharge.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialogDataRecharge.setContentView(R.layout.dialog_data_recharge_popup);
        dialogDataRecharge.setCanceledOnTouchOutside(true);

        GTMController containerHolder = GTMController.getInstance();
        TextView tvSubmit = dialogDataRecharge.findViewById(R.id.tvSubmit);
        TextView tvBrowsePlan = dialogDataRecharge.findViewById(R.id.tvBrowsePlan);
        // Opens the plan browser for the stored mobile number from the dialog's context; this
        // listener does not dismiss the dialog.
        tvBrowsePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mobileNumber = AppPreferences.getMobileNumber(context);
                Intent browsePlanIntent = BrowsePlanActivity.createIntent(context, mobileNumber, false);
                context.startActivity(browsePlanIntent);
            }
        });
        final TextView tvPickDataPlan = dialogDataRecharge.findViewById(R.id.tvPickDataPlan);

        tvSubmit.setText(containerHolder.getString("label_submit"));
        tvBrowsePlan.setText(containerHolder.getString("label_browsePlans"));
        // This text is temporary: the title set after show() replaces it.
        tvPickDataPlan.setText(containerHolder.getString("label_select_3gdata_pans_dialog"));

        dialogDataRecharge.setCancelable(true);
        dialogDataRecharge.show();

        RecyclerView rvSOS = dialogDataRecharge.findViewById(R.id.rvSOS);
        rvSOS.setHasFixedSize(true);
        rvSOS.setLayoutManager(new LinearLayoutManager(context));
        rvSOS.addItemDecoration(new SimpleDividerItemDecoration(context, R.drawable.divider));
        DataRechargeDialogAdapter dataRechargeDialogAdapter = new DataRechargeDialogAdapter(context, plans_list, tvSubmit);

        tvPickDataPlan.setText(title);

        rvSOS.setAdapter(dataRechargeDialogAdapter);
    }

    /**
     * Returns the OTP dialog unshown; the caller shows it and reads its views.
     * showVerifyLorsanoCashOtpDialog builds the same layout with the same settings.
     */
    public static Dialog enterOtpPassword(Context context) {
        final Dialog dialogOtpPassword = new Dialog(context, R.style.DialogUpAnim);
        dialogOtpPassword.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogOtpPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOtpPassword.setContentView(R.layout.dialog_enter_one_time_password);
        dialogOtpPassword.setCancelable(true);
        return dialogOtpPassword;
    }

    public static Dialog enterPinDialog(Context context) {
        final Dialog dialogPin = new Dialog(context, R.style.DialogUpAnim);
        dialogPin.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogPin.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPin.setContentView(R.layout.dialog_enter_pin);

        EditText etDialogEntry1, etDialogEntry2, etDialogEntry3;

        etDialogEntry1 = dialogPin.findViewById(R.id.etDialogEntry1);
        etDialogEntry2 = dialogPin.findViewById(R.id.etDialogEntry2);
        etDialogEntry3 = dialogPin.findViewById(R.id.etDialogEntry3);

        // Each of the three entry fields gets its own ClipBoardDisable instance as its
        // text-selection action-mode callback, which the framework consults before showing
        // selection actions for that field.
        etDialogEntry1.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etDialogEntry2.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etDialogEntry3.setCustomSelectionActionModeCallback(new ClipBoardDisable());

        dialogPin.setCancelable(true);
        return dialogPin;
    }

    public static Dialog showTextDialog(Context context) {
        final Dialog displayRateDialog = new Dialog(context, R.style.DialogUpAnim);
        displayRateDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        displayRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        displayRateDialog.setContentView(R.layout.dialog_quick_recharge);
        // Anchored to the bottom of the screen, unlike the other factory dialogs, which keep the
        // theme's default placement.
        displayRateDialog.getWindow().setGravity(Gravity.BOTTOM);
        displayRateDialog.setCancelable(true);
        return displayRateDialog;
    }

    public static Dialog showSOSConfirmationDialog(Context context) {
        final Dialog sosConfirmation = new Dialog(context, R.style.DialogUpAnim);
        sosConfirmation.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        sosConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sosConfirmation.setContentView(R.layout.dialog_sos_confirmation);
        sosConfirmation.setCancelable(true);
        return sosConfirmation;
    }

    public static Dialog showSingleOptionTextDialog(Context context) {
        final Dialog displayRateDialog = new Dialog(context, R.style.DialogUpAnim);
        displayRateDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        displayRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        displayRateDialog.setContentView(R.layout.dialog_singleoption_text);
        // Not cancelable, so the back key does not close it; the caller's own code must dismiss
        // it.
        displayRateDialog.setCancelable(false);
        return displayRateDialog;
    }

    public static Dialog deleteConfirmationDialog(Context context) {
        final Dialog deleteConfirmation = new Dialog(context, R.style.DialogUpAnim);
        deleteConfirmation.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        deleteConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteConfirmation.setContentView(R.layout.dialog_delete_account);
        deleteConfirmation.setCancelable(true);
        return deleteConfirmation;
    }

    public static Dialog transactionSuccessDialog(Context context) {
        final Dialog transactionSuccess = new Dialog(context, R.style.DialogUpAnim);
        transactionSuccess.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        transactionSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        transactionSuccess.setContentView(R.layout.dialog_transaction_success);
        transactionSuccess.setCancelable(true);
        return transactionSuccess;
    }

    /**
     * Shows a full-screen, undimmed, non-cancelable spinner over mContext and stores it in the
     * static slot. The ContextWrapper cast relies on a themed Dialog wrapping the context it was
     * given, so getBaseContext() yields the context passed when that dialog was built; the
     * comparison decides whether the earlier spinner is closed or only dropped.
     */
    public static void showProgressDialog(final Context mContext) {
        if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == mContext)
            dismiss();
        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        // A dim amount of 0 leaves the screen behind unchanged; with the transparent background
        // only the progress layout is drawn.
        dialog.getWindow().setDimAmount(0f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progressbar);

        // Back closes the progress and its activity; home only closes the progress. All keys are consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                        dismiss();
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        // Requires mContext to be an Activity; any other context makes this cast
                        // fail when back is pressed.
                        Activity activity = (Activity) mContext;
                        activity.finish();
                        break;
                }
                return true;
            }
        });

        // A dialog built just above is never showing yet, so this check always passes.
        if (!dialog.isShowing())
            dialog.show();
    }
    /**
     * Same as showProgressDialog but with a theme that keeps the status bar, and it returns the
     * dialog so the caller can hold it.
     */
    public static Dialog showProgressDialogWithStatusBar(final Context mContext) {
        if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == mContext)
            dismiss();
        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        dialog.getWindow().setDimAmount(0f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progressbar);

        // Same key handling as showProgressDialog, including the Activity cast of mContext on
        // back.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                        dismiss();
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        Activity activity = (Activity) mContext;
                        activity.finish();
                        break;
                }
                return true;
            }
        });

        if (!dialog.isShowing())
            dialog.show();
        // The returned instance is also held in the static slot, so dismiss() closes it until
        // another progress dialog replaces (and closes) it.
        return dialog;
    }
    /**
     * Closes and forgets the slot's dialog only when it is showing; one that is no longer showing
     * stays in the slot until the next progress call replaces it. With nothing in the slot this
     * does nothing.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Keeps its dialog out of the progress dialogs' static slot; the caller closes it.
     */
    public static Dialog showDialog(Context context){
        // Uses RadioButtonStyle as the dialog theme, unlike the DialogUpAnim theme of the other
        // factories.
        final Dialog dialog = new Dialog(context,R.style.RadioButtonStyle);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_show_dialog);
        dialog.setCancelable(true);
        return dialog;
    }
    /**
     * Each call returns a separate, unshown dialog with the same OTP layout and settings as
     * enterOtpPassword.
     */
    public static Dialog showVerifyLorsanoCashOtpDialog(Context context){
        final Dialog dialogVerifyOtp = new Dialog(context,R.style.DialogUpAnim);
        dialogVerifyOtp.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogVerifyOtp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogVerifyOtp.setContentView(R.layout.dialog_enter_one_time_password);
        dialogVerifyOtp.setCancelable(true);
        return dialogVerifyOtp;
    }
}
