/*
 * Builds the cash home screen: a header with the user's stored first name and mobile number, and
 * six cards that each open a separate activity. onCreate keeps the hosting activity as the
 * context, and onCreateView inflates the layout and registers with the GTMController. When the
 * controller calls onReady, initViews fills the views, so labels and click handlers are set only
 * after that callback. Every label is read from the controller by key. This fragment is the one
 * click listener that sends each card tap to its screen.
 */
package com.lorsano.myemtel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.BillPaymentActivity;
import com.lorsano.myemtel.activity.CreateVoucherActivity;
import com.lorsano.myemtel.activity.MyAccountLorsanoCashActivity;
import com.lorsano.myemtel.activity.PayMerchantActivity;
import com.lorsano.myemtel.activity.RechargeActivity;
import com.lorsano.myemtel.activity.SendMoneyActivity;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.utils.AppPreferences;

public class LorsanoCashHomeFragment extends Fragment implements View.OnClickListener, GTMController.OnReadyListener {

    /**
     * Taken from getActivity() in onCreate; used for preference reads and as the context passed to
     * each createIntent call.
     */
    private Context mContext;
    private GTMController mGTMController;
    /**
     * Kept so that onReady, which takes no arguments, can reach the inflated layout.
     */
    private View mRootView;

    public static LorsanoCashHomeFragment newInstance() {
        return new LorsanoCashHomeFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_lorsano_cash_home, container, false);
        mGTMController = GTMController.getInstance();
        mGTMController.setOnReadyListener(this);
        return mRootView;
    }

    @Override
    public void onReady() {
        initViews(mRootView);
    }

    /**
     * Needs the layout from onCreateView and a ready controller, since every label is looked up
     * through it.
     */
    private void initViews(View rootView) {
        TextView tvName, tvNumber, tvSendMoney, tvPayMerchant, tvCreateVoucher, tvBillPayment, tvMyAccount, tvRecharge;
        CardView cvSendMoney, cvPayMerchant, cvCreateVoucher, cvBillPayment, cvMyAccount, cvRecharge;
        tvName = rootView.findViewById(R.id.tvName);
        tvNumber = rootView.findViewById(R.id.tvNumber);
        tvSendMoney = rootView.findViewById(R.id.tvSendMoney);
        tvPayMerchant = rootView.findViewById(R.id.tvPayMerchant);
        tvCreateVoucher = rootView.findViewById(R.id.tvCreateVoucher);
        tvBillPayment = rootView.findViewById(R.id.tvBillPayment);
        tvMyAccount = rootView.findViewById(R.id.tvMyAccount);
        tvRecharge = rootView.findViewById(R.id.tvRecharge);

        cvSendMoney = rootView.findViewById(R.id.cvSendMoney);
        cvPayMerchant = rootView.findViewById(R.id.cvPayMerchant);
        cvCreateVoucher = rootView.findViewById(R.id.cvCreateVoucher);
        cvBillPayment = rootView.findViewById(R.id.cvBillPayment);
        cvMyAccount = rootView.findViewById(R.id.cvMyAccount);
        cvRecharge = rootView.findViewById(R.id.cvRecharge);

        // All six cards share this fragment's onClick, which tells them apart by view id.
        cvPayMerchant.setOnClickListener(this);
        cvMyAccount.setOnClickListener(this);
        cvBillPayment.setOnClickListener(this);
        cvSendMoney.setOnClickListener(this);
        cvCreateVoucher.setOnClickListener(this);
        cvRecharge.setOnClickListener(this);

        tvName.setText(AppPreferences.getUserFirstName(mContext));
        // String.valueOf hands setText text; if the stored number is numeric, passing it bare
        // would pick the int overload, which reads it as a resource id.
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));

        String heading = mGTMController.getString("label_Lorsano_Cash_Home_Screen_send_money");
        String subHeading = mGTMController.getString("label_lorsanoCashHome_sendMoneySubtext");
        SpannableString ss = new SpannableString(heading+"\n"+subHeading);
        // The span starts at the newline and runs to the end of the text, so the subheading is
        // shown at 70% size. For example, heading "Send" (4) and subheading "to anyone" (9) give a
        // 14-character string, and the span covers 4 to 14.
        ss.setSpan(new RelativeSizeSpan(0.7f), heading.length(), heading.length()+subHeading.length()+1, 0); // set size
        tvSendMoney.setText(ss);
        tvPayMerchant.setText(mGTMController.getString("label_Lorsano_Cash_Home_Screen_pay_merchant"));
        tvCreateVoucher.setText(mGTMController.getString("label_Lorsano_Cash_Home_Screen_create_voucher"));
        tvBillPayment.setText(mGTMController.getString("label_Lorsano_Cash_Home_Screen_bill_payment"));
        tvMyAccount.setText(mGTMController.getString("label_Lorsano_Cash_Home_Screen_my_account"));
        tvRecharge.setText(mGTMController.getString("label_Lorsano_Cash_Home_Screen_recharge"));
    }

    @Override
    public void onClick(View v) {
        // Each case starts the activity built by that screen's createIntent; a view with any other
        // id does nothing.
        switch (v.getId()) {

            case R.id.cvSendMoney:
                startActivity(SendMoneyActivity.createIntent(mContext));
                break;

            case R.id.cvRecharge:
                startActivity(RechargeActivity.createIntent(mContext));
                break;

            case R.id.cvPayMerchant:
                startActivity(PayMerchantActivity.createIntent(mContext));
                break;

            case R.id.cvMyAccount:
                startActivity(MyAccountLorsanoCashActivity.createIntent(mContext));
                break;

            case R.id.cvCreateVoucher:
                startActivity(CreateVoucherActivity.createIntent(mContext));
                break;

            case R.id.cvBillPayment:
                startActivity(BillPaymentActivity.createIntent(mContext));
                break;
        }
    }

}
