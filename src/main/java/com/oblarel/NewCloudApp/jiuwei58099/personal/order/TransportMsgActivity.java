/*
 * Shows the logistics page for one order in a WebView. onCreate binds views and configures the
 * WebView in findView, then initData builds the address from Url.ORDER_TRANSPORT, the intent's
 * "orderNo" and "type" extras and a current timestamp, and loads it; the back button finishes the
 * activity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.DateUtils;

/**
 * @Description:物流信息
 */

public class TransportMsgActivity extends BaseActivity{
    private static final String TAG = "TransportMsgActivity---";
    private String mUrl = Url.ORDER_TRANSPORT;
    WebView mWebViewContent;
    private String loadUrl = "";
    ImageButton mImageButtonBack;
    TextView mTextViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_msg);
        findView();
        initData();
        setListener();
    }

    private void setListener() {
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransportMsgActivity.this.finish();
            }
        });
    }

    private void initData() {
        mTextViewTitle.setText("物流信息");
        Intent intent = getIntent();
        String orderNo = intent.getStringExtra("orderNo");
        String type = intent.getStringExtra("type");
        String timeStamp = DateUtils.getTimeStamp();
        Log.e(TAG,"接收到的订单号"+orderNo+";订单类型"+type+";时间戳"+timeStamp);
        // Example: orderNo "A1" and type "2" give ORDER_TRANSPORT?orderNo=A1&type=2&timestamp=
        // followed by the timestamp. If either extra is missing, loadUrl keeps its initial value
        // and that is loaded instead.
        if(orderNo!=null&&type!=null&&timeStamp!=null){
            loadUrl=mUrl+"?orderNo="+orderNo+"&type="+type+"&timestamp="+timeStamp;
        }
        Log.e(TAG,"完整的请求地址"+loadUrl);
        mWebViewContent.loadUrl(loadUrl);
    }

    private void findView() {
        mWebViewContent = (WebView) findViewById(R.id.transport_wv_content);
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
        mWebViewContent.getSettings().setJavaScriptEnabled(true); //加载js
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        mWebViewContent.setWebViewClient(new WebViewClient()); //使用webview加载网页
        mWebViewContent.setWebChromeClient(new WebChromeClient());
    }


}
