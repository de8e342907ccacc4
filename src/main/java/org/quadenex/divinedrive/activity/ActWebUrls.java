/*
 * Shows one web page inside the app, with the address and the toolbar title taken from the
 * starting Intent's "url" and "title" extras. onCreate's order matters: initialize finds the
 * WebView and builds the progress dialog, clickEvent installs the settings and the page client,
 * getIntentActivity reads the extras and starts the load, and toolbaraction then shows the title
 * that was just read. The client shows the dialog while each page loads and closes it when the
 * page finishes. After each page it rewrites every target="_blank" link so its address starts with
 * "newtab:". PDF, mailto:, tel: and "newtab:" links are handed to other apps instead of the
 * WebView.
 */
package org.quadenex.divinedrive.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;

public class ActWebUrls extends Base {

    /**
     * Assigned in initialize; clickEvent and getIntentActivity dereference it, so initialize has
     * to run first.
     */
    WebView web;

    /**
     * The three extras start as empty strings, but getStringExtra returns null for a missing key,
     * so after getIntentActivity any of them can be null.
     */
    String from = "";
    String strUrl = "";
    String strTitle = "";
    /**
     * One dialog reused for every page load; it is shown in onPageStarted and dismissed in
     * onPageFinished and onDestroy.
     */
    private ProgressDialog mProgressDialog;

    public Base objBase = new Base();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_urls);
        initialize();
        clickEvent();
        // getIntentActivity runs after clickEvent so the custom client is in place before the
        // first load, and before toolbaraction because the title is read from strTitle.
        getIntentActivity();
        toolbaraction();
    }

    public void initialize() {

        try {
            web = (WebView) findViewById(R.id.webview01);
            web.setBackgroundColor(Color.parseColor("#ffffff"));
            // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB application cache.
            web.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
            web.getSettings().setSupportZoom(true);
            web.getSettings().setBuiltInZoomControls(true);
            web.getSettings().getJavaScriptEnabled();
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Please wait...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toolbaraction() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();

        // Create a TextView programmatically.
        TextView tv = new TextView(this);

        // Set the text from activity to TextView
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf"));
        tv.setText(strTitle);
        tv.setTextColor(getResources().getColor(R.color.white));

        tv.setTextSize(24);

        ab.setCustomView(tv);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ab.setDisplayHomeAsUpEnabled(true);
    }

    public void getIntentActivity()

    {
        try {
            // Without an extras bundle the fields keep their empty defaults, so the null check
            // below passes and an empty URL is loaded.
            if (getIntent() != null && getIntent().getExtras() != null) {
                from = getIntent().getStringExtra("from");
                strTitle = getIntent().getStringExtra("title");
                strUrl = getIntent().getStringExtra("url");

            }
            if (strUrl != null) {
                // With no network nothing is loaded and no message is shown; the page simply stays
                // blank.
                if (objBase.isNetworkAvailable(ActWebUrls.this)) {
                    web.loadUrl(strUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickEvent()

    {
        try {
            web.getSettings().setJavaScriptEnabled(true);
            web.setVerticalScrollbarOverlay(true);
            web.getSettings().setUseWideViewPort(true);
            web.getSettings().setLoadWithOverviewMode(true);

            web.setWebViewClient(new myWebClient());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The guard keeps the dialog from being shown on an activity that is already closing.
            if (!isFinishing()) {
                mProgressDialog.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String newUrl = "";
            // Get the HitTestResult object of the view
            WebView.HitTestResult hrData = view.getHitTestResult();
            // Log the HitTestResult values
            Log.i("TAG", "getExtra = " + hrData.getExtra() + "\t\t Type=" + hrData.getType());

            if (hrData.getExtra() != null)
                newUrl = hrData.getExtra();
            // If the url points to a PDF file
            if (url.lastIndexOf(".") >= 0 && url.substring(url.lastIndexOf(".")).equalsIgnoreCase(".pdf")) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActWebUrls.this, "There is no PDF viewer installed.", Toast.LENGTH_SHORT).show();
                }

                // Returning true tells the WebView not to load this URL itself.
                return true;
            }
            // If the url is a mail address
            if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    ActWebUrls.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActWebUrls.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // If the url is a telephone number
            if (url.startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                ActWebUrls.this.startActivity(i);
                return true;
            }

            // Links rewritten to "newtab:" by the injected script open outside the WebView
            if (!TextUtils.isEmpty(newUrl)) {
                if (newUrl.startsWith("newtab")) {
                    newUrl = hrData.getExtra().substring(hrData.getExtra().indexOf(":") + 1);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    view.getContext().startActivity(i);
                    return true;
                } else {

                    view.loadUrl(url);
                }
            } else {

                view.loadUrl(url);
            }
            // Returning false lets the WebView carry on with its own load of url as well.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mProgressDialog.isShowing() && !isFinishing()) {
                mProgressDialog.dismiss();
            }

            // For each anchor whose target is exactly "_blank", the script sets target to "_self"
            // and prefixes its href with "newtab:", so a later tap reaches the newtab branch of
            // shouldOverrideUrlLoading.
            String javascript = "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}}";
            // evaluateJavascript exists only from API 19 (KITKAT); on older devices the links are
            // left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                web.evaluateJavascript(javascript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // value is the result of the script's last expression, encoded as JSON.
                        Log.d("LogName", value);
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();

        } catch (Exception e) {
            // If the normal back handling throws, the activity is closed anyway.
            finish();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog's window from outliving the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
