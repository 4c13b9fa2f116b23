/*
 * Shows one web page in a WebView under the shared top bar, titled 系统消息, and the back button
 * closes the screen. The page address comes from the "url" intent extra, which both message
 * fragments set when an item is opened. onCreate finds the views first because initData writes to
 * the title and the WebView.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

/**
 * 系统消息
 */
public class SysMessageActivity extends BaseActivity {

    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    WebView mWebViewUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        findView();
        initData();
        setListener();
    }

    private void setListener() {
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mTextViewTitle.setText("系统消息");

        // When the extra is absent, the WebView is left empty. The notice fragment can pass a null
        // url, and that case lands here.
        String mSysurl = getIntent().getStringExtra("url");
        if (mSysurl != null) {
            mWebViewUrl.loadUrl(mSysurl);
        }
    }

    private void findView() {
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
        mWebViewUrl = (WebView) findViewById(R.id.sysnew_wv_url);
    }
}
