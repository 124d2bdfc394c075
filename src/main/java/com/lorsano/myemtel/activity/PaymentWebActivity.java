/*
 * Shows a web payment page inside a WebView and loads the links it follows in that same view.
 * createIntent puts the start address in the extras, onCreate reads it into url, and initWebView
 * loads it. The inner client then handles each navigation: mailto links become an email intent,
 * and other addresses are loaded by the view itself. Page start and finish drive a shared progress
 * dialog, load errors blank the view, and the back key walks the WebView history before it leaves
 * the screen.
 */
package com.lorsano.myemtel.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.utils.DialogUtils;

public class PaymentWebActivity extends BaseActivity {

    private static String TAG=PaymentWebActivity.class.getSimpleName();
    WebView webview;
    Context mContext;
    /**
     * Extra key under which createIntent stores the start address and onCreate reads it back.
     */
    public static String URL = "url";


    public static Intent createIntent(Context context, String url) {

        Intent intent = new Intent(context, PaymentWebActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = findViewById(R.id.webview);
        mContext = this;
        setUpToolbar(getString(R.string.online_payment));

        // A caller that skips createIntent leaves the extra absent, so url becomes null rather
        // than the empty default.
        url = getIntent().getStringExtra(URL);

        initWebView();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Start address, later overwritten by the API 24+ navigation callback with each followed link
     * other than about:blank.
     */
    String url ="";

    private void initWebView()
    {


        // Installed before loadUrl so the first page load already goes through the client's
        // progress and error handling.
        webview.setWebViewClient(new myWebClient());

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // File access is turned off in all three forms, so the page cannot read local files even
        // through file URLs.
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setBuiltInZoomControls(false);

        webview.loadUrl(url);
    }

    private class myWebClient extends WebViewClient {



        /**
         * The older callback fires for any load error and always replaces the page with
         * about:blank.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webview.loadUrl("about:blank");
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            // Only a failed page blanks the view; a failed image or script leaves the page up.
            if (req.isForMainFrame())
                webview.loadUrl("about:blank");
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Mail links open an external email app; if none is installed the
            // ActivityNotFoundException is swallowed and the payment page simply reloads.
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                try {
                    startActivity(newEmailIntent(PaymentWebActivity.this,  mt.getTo(), mt.getSubject(),mt.getBody(), mt.getCc()));

                } catch (ActivityNotFoundException ignored) {
                }

                view.reload();
                return true;
            }

            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().startsWith("mailto:")) {
                MailTo mt = MailTo.parse(request.getUrl().toString());
                try {
                    startActivity(newEmailIntent(PaymentWebActivity.this,  mt.getTo(), mt.getSubject(),mt.getBody(), mt.getCc()));

                } catch (ActivityNotFoundException ignored) {
                }

                view.reload();
                return true;
            }else if(!request.getUrl().toString().equalsIgnoreCase("about:blank"))
            {
                // The blank page that the error handler loads is kept out of url, so the last real
                // address is not lost.
                url = request.getUrl().toString();
            }

            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Pairs with onPageStarted; an exception from the dismiss is only printed, so the
                // page finish is not interrupted.
                DialogUtils.dismiss();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start, including the reload after a mail link and the
            // about:blank load after an error.
            DialogUtils.showProgressDialogWithStatusBar(mContext);
        }
    }


    public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        if(body == null)
            body = "";
        String uri = "mailto:" + address + "?cc=" + (cc == null ? "" : cc)+ "&subject=" +   Uri.encode(subject == null ? "" : subject) + "&body=" + Uri.encode(body);
        // ACTION_SENDTO with a mailto data URI targets mail apps rather than general share
        // targets.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(uri));
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the pages visited in the WebView first, and closes the activity only
        // once no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_paymentweb;
    }

    @Override
    public void onReady() {

    }
}
