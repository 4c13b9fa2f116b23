package com.oblarel.NewCloudApp.jiuwei58099.fm.show;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.DateUtils;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * 加载fm的文章内容
 */

public class FMArticleActivity extends BaseActivity {
    private FM fm;
    //文章链接
    private String articleUrl;
    private String fmId;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_activity);

        initViews();
        loadArticle();
    }

    private void initViews(){
        webView = (WebView)findViewById(R.id.id_webview_fm_article);
    }

    private void loadArticle(){

        // The fm extra is optional. Without it, or without an id, fmId stays null and the bundled
        // error page is shown below instead of the article.
        if(super.getIntent().getSerializableExtra("fm") != null){
            fm = (FM)super.getIntent().getSerializableExtra("fm");
            fmId = fm.getFmId();
        }

        //拼接url，判断是否登录过
        articleUrl = "https://app.fmarticle.example/fm/audioArticle/"+fmId;

        // A uid is added only when logged in with a non-empty uid. Every branch appends a
        // timestamp parameter, so each load builds a different URL.
        if (Utils.isLogin()) {
            if(!Utils.getUid().equals("")){
                articleUrl += "?uid="+Utils.getUid()+"&timestamp="+DateUtils.getTimeStamp();
            }else{
                articleUrl +="?timestamp="+DateUtils.getTimeStamp();
            }
        } else {
            articleUrl +="?timestamp="+DateUtils.getTimeStamp();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            /**
             * 报告错误信息
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A main-frame load error reported here replaces the page with the bundled error page. The
                // super call runs after that load has started.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/error1.html");
                }
                super.onReceivedError(view, request, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        //允许JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // When offline or without an fm id, the article URL is never requested and the bundled
        // error page is shown straight away.
        if(!Utils.isLinkNet() || fmId == null){
            webView.loadUrl("file:///android_asset/error1.html");
        }else {
            webView.loadUrl(articleUrl);
        }
    }
}
