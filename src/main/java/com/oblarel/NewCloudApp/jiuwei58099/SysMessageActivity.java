/*
 * Shows the page whose address arrives in the "url" extra inside a WebView, with a back button
 * that closes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * 显示传入url的消息详情页面
 */
public class SysMessageActivity extends BaseActivity {
    ImageButton backButton;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        initViews();
        loadPageUrl();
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

    private void loadPageUrl() {
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra, nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initViews() {
        // Both views must exist before loadPageUrl and setListeners use them.
        backButton = (ImageButton)findViewById(R.id.sysnew_ib_back);
        webView = (WebView)findViewById(R.id.sysnew_wv_url);
    }
}
