/*
 * Shows the account hub: the stored mobile number and customer type, and three rows leading to
 * account balance, current packs and transaction history. Setup waits for mGTMController's
 * onReady, which sets the toolbar title, warns when there is no network and then wires the views.
 * With no network only a snackbar appears; the rows are still set up and clickable. The customer
 * type read from AppPreferences decides both the first row's wording and the screen that row
 * opens.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.Utils;

/**
 * The activity is the single click listener for all three rows, and onClick tells them apart by
 * view id.
 */
public class ManageAccountActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, ManageAccountActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_manage_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_manageAccount"));
        if (!Utils.isNetWorkAvailable(this)) {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
        initViews();
    }

    private void initViews() {
        TextView tvMobileNum = findViewById(R.id.tvMobileNum);
        TextView tvAccountBalance = findViewById(R.id.tvAccountBalance);
        TextView tvAccountBalanceText = findViewById(R.id.tvAccountBalanceText);
        TextView tvDataBalance = findViewById(R.id.tvDataBalance);
        TextView tvDataBalanceText = findViewById(R.id.tvDataBalanceText);
        TextView tvRechargeHistory = findViewById(R.id.tvRechargeHistory);
        TextView tvRechargeHistoryText = findViewById(R.id.tvRechargeHistoryText);
        RelativeLayout rlAccountBalance = findViewById(R.id.rlAccountBalance);
        RelativeLayout rlDataBalance = findViewById(R.id.rlDataBalance);
        RelativeLayout rlRechargeHistory = findViewById(R.id.rlRechargeHistory);
        // Only an exact "Prepaid" gets the balance labels; any other stored value, "Postpaid"
        // included, gets the my-account labels.
        if (AppPreferences.getCustomerType(this).equals("Prepaid")) {
            tvAccountBalance.setText(mGTMController.getString("label_accountBalance"));
            tvAccountBalanceText.setText(mGTMController.getString("label_viewAccBalance"));
        } else {
            tvAccountBalance.setText(mGTMController.getString("label_manageAccount_myAccountText"));
            tvAccountBalanceText.setText(mGTMController.getString("label_manageAccount_myAccountSubText"));
        }
        tvDataBalance.setText(mGTMController.getString("label_manageAccount_currentPacks"));
        tvDataBalanceText.setText(mGTMController.getString("label_manageAccount_viewPackDetails"));
        tvRechargeHistory.setText(mGTMController.getString("toolbarTitle_transactionHistory"));
        tvRechargeHistoryText.setText(mGTMController.getString("label_transactional_history_text"));
        // Joins the stored number and type, for example "12345678 - Prepaid".
        tvMobileNum.setText(AppPreferences.getMobileNumber(this) + " - " + AppPreferences.getCustomerType(this));
        rlAccountBalance.setOnClickListener(this);
        rlDataBalance.setOnClickListener(this);
        rlRechargeHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlAccountBalance:
                // This branch tests for "Postpaid", so any other value, including one that is
                // neither type, opens PrepaidAccountBalanceActivity.
                if (AppPreferences.getCustomerType(this).equals("Postpaid")) {
                    startActivity(PostPaidMyAccountActivity.createIntent(this));
                } else
                    startActivity(PrepaidAccountBalanceActivity.createIntent(this));
                break;
            case R.id.rlDataBalance:
                startActivity(CurrentPacksActivity.createIntent(this));
                // Only the packs and history rows use the slide animation; the account row keeps
                // the default transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.rlRechargeHistory:
                startActivity(TransactionHistoryActivity.createIntent(this));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }
}
