/*
 * Shows the details of one promotional banner. createIntent copies the banner's redirection type
 * and redirection URL value from stored metadata into extras, onResume sends them in an
 * offer-details request on a background executor, and onOfferDetailsSuccess fills in the title,
 * HTML text, image and the optional buy and FAQ controls. The four callback interfaces are
 * registered with the application singleton only between onResume and onPause, and every callback
 * moves to the UI thread before touching views. Each request is preceded by a progress dialog that
 * the matching success or error callback dismisses. The click-here text starts a second request
 * for a FAQ entry and opens the FAQ screen on success.
 */
package com.lorsano.myemtel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.FaqDetailListener;
import com.lorsano.myemtel.listener.OfferDetailsListener;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.listener.PurchasePackListner;
import com.lorsano.myemtel.model.BannerDetailModel;
import com.lorsano.myemtel.model.BannerDetailRequest;
import com.lorsano.myemtel.model.FAQDetailResponseModel;
import com.lorsano.myemtel.model.FaqDetailRequest;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.requestor.FaqDetailRequestor;
import com.lorsano.myemtel.requestor.OfferDetailsRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;
import com.squareup.picasso.Picasso;

public class BannerDetailActivity extends BaseActivity implements OfferDetailsListener, FaqDetailListener, PrepaidRechargeListener, PurchasePackListner {
    /**
     * Extra keys written by createIntent and read back with getInt in callOfferDetailApi, so both
     * values must travel as ints.
     */
    private static final String REDIRECTION_TYPE = "redirectionType";
    private static final String REDIRECTION_URL = "redirectionUrl";

    private ImageView ivBanner;
    private TextView tvOfferName, tvOfferText, tvBuyNow, tvClickHere;
    private Context mContext;
    /**
     * Set on the first offer-details response of any code, so onResume fetches only until one
     * response has arrived; a no-network exit leaves it false and the next onResume retries.
     */
    private Boolean isDataAvailable = false;

    /**
     * position indexes the banner list in the stored metadata and must be in range.
     * Integer.valueOf throws NumberFormatException when the redirection URL value is not a decimal
     * integer, so this screen only handles numeric redirection targets.
     */
    public static Intent createIntent(Context context,int position) {
        Intent intent = new Intent();
        intent.setClass(context, BannerDetailActivity.class);
        intent.putExtra(REDIRECTION_TYPE, AppPreferences.getMetaData(context).getBannerDetails().get(position).getRedirection_type());
        intent.putExtra(REDIRECTION_URL, Integer.valueOf(AppPreferences.getMetaData(context).getBannerDetails().get(position).getRedirection_url()));
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the layout through getLayoutResource, which initViews needs
        // before it looks up views.
        super.onCreate(savedInstanceState);
        initViews();
        mGTMController.setOnReadyListener(this);
        // Assigned here so it is set before onResume, the first method that uses it; it always
        // refers to this activity.
        mContext = this;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_bannerdetail;
    }

    /**
     * Nothing here waits on remote strings; the toolbar title comes from the offer response
     * instead.
     */
    @Override
    public void onReady() {
    }

    private void initViews() {
        ivBanner = findViewById(R.id.ivBanner);
        tvOfferName = findViewById(R.id.tvOfferName);
        tvOfferText = findViewById(R.id.tvOfferText);
        tvBuyNow = findViewById(R.id.tvBuyNow);
        tvClickHere = findViewById(R.id.tvClickHere);
        // setUpToolbar later installs an equivalent back handler on the same view once the offer
        // has loaded.
        findViewById(R.id.ivBack).setOnClickListener(view -> BannerDetailActivity.this.onBackPressed());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so result callbacks reach this screen
        // only while it is in the foreground.
        MyLorsanoApplicationClass.getInstance().addUIListener(FaqDetailListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(OfferDetailsListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PurchasePackListner.class, this);
        if (!isDataAvailable) {
            DialogUtils.showProgressDialog(mContext);
            callOfferDetailApi(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(FaqDetailListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(OfferDetailsListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PurchasePackListner.class, this);
    }

    /**
     * The parameter shadows the field of the same name; both refer to this activity when called
     * from onResume.
     */
    private void callOfferDetailApi(Context mContext) {
        if (Utils.isNetWorkAvailable(mContext)) {
            BannerDetailRequest request = new BannerDetailRequest();
            // getInt returns 0 when a key is missing, so an intent not built by createIntent sends
            // zeros rather than failing.
            request.setRedirectionType(getIntent().getExtras().getInt(REDIRECTION_TYPE));
            request.setRedirectionUrl(getIntent().getExtras().getInt(REDIRECTION_URL));
            BackgroundExecutor.getInstance().execute(new OfferDetailsRequestor(mContext,request));
        } else {
            // Closes the dialog opened in onResume, since no callback will arrive to do it.
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * No connectivity check here; the click-here handler performs it before calling.
     */
    private void callFaqApi(int faqId) {
        FaqDetailRequest request = new FaqDetailRequest();
        request.setFaqId(faqId);
        BackgroundExecutor.getInstance().execute(new FaqDetailRequestor(mContext, request));
    }

    @Override
    public void onFaqSuccess( final FAQDetailResponseModel response) {
        // Requestor callbacks arrive off the main thread, and views and Snackbar must be touched
        // on it.
        BannerDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // 9000 opens the FAQ screen with the entry's text and detail, 8004 shows the
                // server's own message, and any other code shows the generic error string.
                if (response.getResponseCode() == 9000) {
                    mContext.startActivity(FaqDetailScreen.createIntent(mContext,response.getData().getFaq_text(),response.getData().getFaq_detail() ));
                }else if(response.getResponseCode() == 8004){
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMsg(), Snackbar.LENGTH_SHORT).show();
                }else{
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFaqError( final int errorCode) {
        BannerDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Confirms a recharge with the captured-request label on code 9000; every other code shows the
     * server's response message.
     */
    @Override
    public void onPrepaidSuccess(final PrepaidRechargeResponse response) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                if (response.getResponseCode() == 9000) {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("label_requestCaptured"), Snackbar.LENGTH_SHORT).show();
                }else if(response.getResponseCode() == 8004){
                    DialogUtils.dismiss();
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPrepaidError(String errorMessage) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs for any response code, so the flag is cleared and the dialog closed first; views are
     * filled only for code 9000.
     */
    @Override
    public void onOfferDetailsSuccess( final BannerDetailModel bannerDetailData) {
        BannerDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isDataAvailable = true;
                DialogUtils.dismiss();
                if(bannerDetailData.getResponseCode() == 9000){
                    setUpToolbar(bannerDetailData.getData().getTitle());
                    tvOfferName.setText(bannerDetailData.getData().getTitle());
                    // The offer detail arrives as HTML and is rendered as styled text rather than
                    // shown as raw markup.
                    tvOfferText.setText(Html.fromHtml(bannerDetailData.getData().getOffer_detail()));
                    // Postpaid customers never see the buy button; for others it is shown only
                    // when the flag equals 1, otherwise it keeps its layout visibility.
                    if (AppPreferences.getCustomerType(mContext).equals("Postpaid")) {
                        tvBuyNow.setVisibility(View.GONE);
                    } else {
                        if ( bannerDetailData.getData().getBuy_now_flag() == 1) {
                            tvBuyNow.setVisibility(View.VISIBLE);
                            tvBuyNow.setText(bannerDetailData.getData().getButton_text());
                            tvBuyNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                  // Passes the offer's price and code on to the payment screen;
                                  // the result may come back through the prepaid or purchase-pack
                                  // callbacks below.
                                  mContext.startActivity(PaymentOptionActivity.createIntent(mContext,bannerDetailData.getData().getPrice(),bannerDetailData.getData().getOffer_code() , false));
                                }
                            });
                        }
                    }
                    // The FAQ link appears only for a positive FAQ id, so 0 or a negative id
                    // leaves it in its layout state.
                    if (bannerDetailData.getData().getFaq_id() > 0) {
                        tvClickHere.setVisibility(View.VISIBLE);
                    }

                    // "To know more" and "click here" get their own size and colour
                    int sizeOfToKnowMore = getResources().getDimensionPixelSize(R.dimen.dp10);
                    // Two separate SpannableStrings keep the size and colour spans apart;
                    // concatenating them with a space preserves each span, for example two labels
                    // of 12 and 10 characters give a 23-character result with spans at 0–12 and
                    // 13–23.
                    int sizeOfClickHere = getResources().getDimensionPixelSize(R.dimen.dp11);
                    String toKnowMore = mGTMController.getString("label_bannerdetail_toKnowMore");
                    String clickHere = mGTMController.getString("label_bannerdetail_clickHere");

                    SpannableString toKnowMoreSpan = new SpannableString(toKnowMore);
                    toKnowMoreSpan.setSpan(new AbsoluteSizeSpan(sizeOfToKnowMore), 0, toKnowMore.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    toKnowMoreSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grey_variant7)), 0, toKnowMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableString clickHereSpan = new SpannableString(clickHere);
                    clickHereSpan.setSpan(new AbsoluteSizeSpan(sizeOfClickHere), 0, clickHere.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    clickHereSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary)), 0, clickHere.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CharSequence finalText = TextUtils.concat(toKnowMoreSpan, " ", clickHereSpan);
                    tvClickHere.setText(finalText);
                    tvClickHere.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The connectivity check runs at click time, so the link keeps working
                            // after the network returns.
                            if (Utils.isNetWorkAvailable(mContext)) {
                                DialogUtils.showProgressDialog(mContext);
                                callFaqApi(bannerDetailData.getData().getFaq_id());
                            } else {
                                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                    // The placeholder drawable shows until the downloaded banner image replaces it
                    // in ivBanner.
                    Picasso.with(mContext).load(bannerDetailData.getData().getOffer_banner().getBanner_image())
                            .placeholder(R.drawable.ic_banner)
                            .into(ivBanner);
                }else if(bannerDetailData.getResponseCode() == 8004){
                    // 8004 shows the server's message; other non-9000 codes show the generic error
                    // string.
                    DialogUtils.dismiss();
                    Snackbar.make(findViewById(R.id.layoutMain), bannerDetailData.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                }else{
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * errorCode is not used; every request failure shows the same generic message after closing
     * the progress dialog.
     */
    @Override
    public void onOfferDetailsError(final int errorCode) {
        BannerDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same code mapping as the FAQ response: 9000 confirms, 8004 shows the server text, anything
     * else the generic error.
     */
    @Override
    public void onPurchasePackSuccess(ResponseModel response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                if(response.getResponseCode() == 9000 ){
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("label_requestCaptured"), Snackbar.LENGTH_SHORT).show();
                }else if(response.getResponseCode() == 8004){
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                }else{
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The error text from the purchase request is shown directly, not replaced with a generic
     * string.
     */
    @Override
    public void onGetPurchasePackError(String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain),error, Snackbar.LENGTH_LONG).show();
            }
        });

    }
}
