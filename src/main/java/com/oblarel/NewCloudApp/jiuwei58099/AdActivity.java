/*
 * Shows a web page in a WebView with an optional title, both taken from the intent that start
 * builds; with no url the layout is left blank.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class AdActivity extends BaseActivity {

    private WebView webView;
    /**
     * The "title" and "url" extra keys set here must match the ones loadAd reads.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        loadAd();
    }

    private void loadAd() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");

            // A null or empty url also returns before the title is set, so a title alone is never
            // shown.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (!TextUtils.isEmpty(title)) {
                TextView tTitle = (TextView) findViewById(R.id.title);
                tTitle.setText(title);
            }

            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);

            // Returning true after loading the link in the same view keeps every followed link
            // inside this WebView instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the WebView is only set up when a url was passed
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();;
        }
    }
}
