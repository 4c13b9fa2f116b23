/*
 * A to-do detail screen that displays a fixed page address in a WebView and lets the user copy
 * that address or share it to WeChat. The WebView records the page title when each load finishes,
 * and shareToWechat uses that title in a webpage message with a logo thumbnail. The message is
 * sent through the shared API instance held by MyApplication. When offline, a bundled error page
 * is shown instead, but copy and share still use the fixed address.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.utils.Utils;

import java.io.ByteArrayOutputStream;

/**
 * 在“待办事项”的详情页面，可以实现分享到微信的操作
 */
public class ToDoHolderActivity extends BaseActivity {
    ImageButton backButton;
    TextView copyButton;
    TextView shareButton;
    WebView webView;

    /**
     * The single address that is loaded, copied and shared.
     */
    String shareUrl = "http://shop.example/item.html?itemID=000000000&from=groupmessage&isappinstalled=0";
    String pageTitle;    //标题直接抓取自webview显示的url中的title内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_holder);
        initViews();
        initWebView();
        setListeners();
    }

    private void setListeners() {
        // 给各个控件设置监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取剪贴板管理器
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Places the fixed share address on the clipboard as plain text, whatever page the
                // WebView is showing.
                clipboard.setText(shareUrl);
                Utils.showToast(null, "链接已复制到粘贴板上");
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast(null, "分享到微信");
                // 触发微信分享事件
                shareToWechat();
            }
        });
    }
    private void initWebView() {
        // 打开页面内容js支持开关
        webView.getSettings().setJavaScriptEnabled(true);


        // 设置webview的监听器
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageTitle is updated on every finished load, including pages reached through
                // links. If share is pressed before any page finishes, it is still null.
                pageTitle = view.getTitle();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps followed links inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        // The offline check happens once, at creation. The error page comes from the app's assets.
        if (!Utils.isLinkNet()) {
            // 断网 显示error1.html
            webView.loadUrl("file:///android_asset/error1.html");
        } else {
            webView.loadUrl(shareUrl); // 直接显示url
        }
    }

    private void initViews() {
        webView = (WebView)findViewById(R.id.doholder_wv_content);
        backButton = (ImageButton)findViewById(R.id.doholder_ib_back);
        copyButton = (TextView)findViewById(R.id.doholder_tv_copy);
        shareButton = (TextView)findViewById(R.id.doholder_tv_share);
    }

    /**
     * 分享到微信
     */
    public void shareToWechat() {

        // The shared link is always shareUrl. Only the title follows the loaded page.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = pageTitle;
        msg.description = shareUrl;
        // PNG is lossless, so the quality value of 50 has no effect on the thumbnail bytes.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 50, stream);
        msg.thumbData = stream.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "ToWechat";
        req.message = msg;
        // Targets a chat session scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.wxApi.sendReq(req);
    }
}
