/*
 * Shows a web page in a WebView, taking the page address from the "url" intent extra and the
 * header text from the "title" extra, or shows a bundled error page from assets when no network is
 * detected. Links open inside the same WebView. The hardware Back key steps back through the page
 * history before it closes the screen, while the back button closes the screen directly.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.utils.Utils;

public class InvestDetailActivity extends BaseActivity {

    WebView webView;
    ImageButton backButton;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_detail);
        initViews();
        setupWebView();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupWebView() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the loaded pages, and a plain WebChromeClient is attached
        // further down.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 在当前 WebView 内打开链接
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl tells the WebView that the link has already been
                // handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // The network is checked once, during setup. When offline, error1.html from the app's
        // assets is loaded in place of the url.
        if (Utils.isLinkNet())
            webView.loadUrl(url);
        else
            webView.loadUrl("file:///android_asset/error1.html");
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.investdetail_wv_content);
        backButton = (ImageButton) findViewById(R.id.investdetail_ib_back);
        titleView = (TextView) findViewById(R.id.investdetail_tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history, and the default handling closes the
        // activity only when there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the WebView, clears its cache including the files on disk, detaches its child
        // views and destroys it, so it does no more work once the screen closes.
        webView.onPause();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }
}
