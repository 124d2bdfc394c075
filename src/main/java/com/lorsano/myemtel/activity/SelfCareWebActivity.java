/*
 * Opens the self-care web page in a WebView under a custom toolbar whose back icon finishes the
 * activity. onCreate sets the toolbar title from a string resource and loads the page only when a
 * network is available; otherwise it shows a no-connection Snackbar and the WebView stays empty.
 * MyWebViewClient opens the progress dialog each time a page starts loading and closes it when the
 * load ends.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

public class SelfCareWebActivity extends BaseActivity {

    private static String TAG = "SelfCareWebActivity";
    private WebView mWebView;
    private Context mContext;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SelfCareWebActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setUpToolbar(getString(R.string.self_care));
        setLayoutReferences();
    }

   /**
    * Overrides the base toolbar setup and assigns the inherited toolbar field. The action bar's
    * home and up display are turned off because ivBack handles going back.
    */
   @Override
    public void setUpToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        final TextView tvTbTitle = findViewById(R.id.tvTbTitle);
        final ImageView ivBack = findViewById(R.id.ivBack);
        if (toolbar != null) {
            setTitle("");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
            tvTbTitle.setText(title);
        }
        ivBack.setOnClickListener(clickedView -> finish());
    }

    private void setLayoutReferences() {
        mWebView = findViewById(R.id.webview);
        // The network is checked once; nothing here retries loading after the connection returns.
        if(Utils.isNetWorkAvailable(this)) {
            initWebView();
        } else {
            Snackbar.make(findViewById(R.id.main_layout), GTMController.getInstance().getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The client has to be set before loadUrl so the first load already drives the progress
     * dialog.
     */
    private void initWebView() {
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its full width, then
        // zooms out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(false);
        mWebView.loadUrl("https://selfcare.example/");
    }

    /**
     * Having a WebViewClient keeps link navigation inside this WebView instead of passing it to
     * another app.
     */
    private class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page start, redirects included, so the dialog can be requested more
            // than once per visit.
            DialogUtils.showProgressDialog(mContext);
        }

        // Called when a load ends, whether or not it succeeded.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // An exception from closing the dialog is printed instead of stopping the callback.
            try {
                DialogUtils.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing waits for the controller here; the one runtime string comes straight from
     * GTMController.getInstance().
     */
    @Override
    public void onReady() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_self_care_web;
    }
}
