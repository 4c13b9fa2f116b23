/*
 * Shows one web page in a WebView on a titled screen. start supplies the url and a flag saying
 * whether leaving should reopen MainActivity. onCreate binds the views; initWebView then reads the
 * extras, configures the WebView, exposes a JsBridge to page scripts, appends the user id when
 * logged in, and loads either the page or a bundled error page. onResume repeats the id step and
 * reloads when the user is now logged in but the url has no uid yet. A rightward swipe steps back
 * through WebView history, while the title back button and the system back key leave the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.invest;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.SimpleTitleLayout;

public class ContentActivity extends BaseActivity implements LoginCallback{

    private static final String TAG = "ContentActivity---" ;
    WebView webView;
    String url;

    SimpleTitleLayout titleLayout;
    /**
     * Bundled asset page shown in place of the target page when there is no network or when the
     * main page fails to load.
     */
    String errorUrl = "file:///android_asset/error1.html";
    /**
     * Read from the intent; when true, leaving this screen by back also starts MainActivity.
     */
    boolean needRecreate = false;

    /**
     * @param needRecreate  返回后是否需要重新创建Home页面
     * @param url   加载的url
     * @param activity  上下文
     */
    public static void start(boolean needRecreate,String url,Activity activity){
        // These extra keys, "url" and "needRecreate", must match the ones initWebView reads.
        Intent intent = new Intent(activity,ContentActivity.class);
        intent.putExtra("needRecreate",needRecreate);
        intent.putExtra("url",url);
        activity.startActivity(intent);
        Log.e(TAG, "startAction: 跳转链接"+url );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // findViews must run first, because initWebView and setupListeners both dereference
        // webView and titleLayout.
        findViews();
        initWebView();
        setupListeners();
    }

    private void initWebView() {
        Intent intent = getIntent();
        // Without a url extra the screen shows a toast and closes instead of loading anything.
        if(intent==null||intent.getSerializableExtra("url")==null){
            Utils.showToast(null,"数据传递错误，请重试");
            finish();
            return;
        }
        url = intent.getStringExtra("url");
        needRecreate = intent.getBooleanExtra("needRecreate",false);
        // Scale 0 leaves the initial zoom to the WebView default; together with the wide viewport
        // and overview mode, this fits wide pages to the screen width.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Page scripts reach the JsBridge through the global name androidForJavascript, and the
        // bridge is given this activity, which implements LoginCallback.
        webView.addJavascriptInterface(new JsBridge(this),"androidForJavascript");
        //绑定JavaScript可调用的Java方法
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString()+";juxiuclub/2.0");
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode, available from API 21, lets a secure page load some insecure
            // subresources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            @RequiresApi(api = 21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only logs the URL; returning the super result leaves link handling to the
                // WebView itself.
                Log.e(TAG, "shouldOverrideUrlLoading: 重新加载"+request.getUrl().toString() );
                return super.shouldOverrideUrlLoading(view, request);
            }

            //加载错误处理
            // 6.0 以下执行
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError: 网页加载错误"+errorCode+";"+description );
                // Before API 23 this is the only error callback, so any failure swaps in the error
                // page; from API 23 the request-aware overload below decides instead.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                    view.loadUrl(errorUrl);
                }
            }

            // 6.0 以上执行
            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError: 网页加载错误"+error.getDescription()+";"+error.getErrorCode());
                // Only a failure of the main document counts, so a broken image or script leaves
                // the page in place; the comparison uses the activity's url field, including any
                // appended uid.
                if(request.getUrl().toString().equals(url)){  // 只拦截主页面链接
                    view.loadUrl(errorUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels that load, and this method shows nothing in its
                // place.
                handler.cancel();
            }

        });
        // When logged in, the user id is added unless the url already contains "uid" anywhere. It
        // is joined with "&", so the url must already carry a query string: "…?id=5" becomes
        // "…?id=5&uid=42".
        if(Utils.isLogin()&&!url.contains("uid")){
            url = url+"&uid="+Utils.getUid();
        }
        // Offline, the error page loads directly and the real url is never attempted.
        if(!Utils.isLinkNet()){
            webView.loadUrl(errorUrl);
        }else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but by then a logged-in url already holds uid,
        // so this reloads only when the user has logged in since, such as on return from
        // LoginActivity.
        if(Utils.isLogin()&&!url.contains("uid")){
            String newUrl = url+"&uid="+Utils.getUid();
            url = newUrl;
            webView.loadUrl(newUrl);
        }
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.invest_content_wv_content);
        titleLayout = (SimpleTitleLayout) findViewById(R.id.invest_content_title_layout);
    }

    private void setupListeners() {
        titleLayout.setOnBackClickListener(new SimpleTitleLayout.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                // With needRecreate set, MainActivity is started before this screen closes.
                if(needRecreate){
                    startActivity(new Intent(ContentActivity.this,MainActivity.class));
                }
                finish();
            }
        });
        //添加向右划时的OnTouch事件监听
        final float[] touchDownX = {0};
        final float[] touchDownY = {0};
        final float[] touchUpX = {0};
        final float[] touchUpY = {0};
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are only recorded while the WebView has history to go back to.
                if(v.getId()==R.id.invest_content_wv_content){
                    if (webView.canGoBack()) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                // 获得按下时的X,Y坐标
                                touchDownX[0] = event.getX();
                                touchDownY[0] = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // 获得松开时的X,Y坐标
                                touchUpX[0] = event.getX();
                                touchUpY[0] = event.getY();
                                float k;
                                // k is the horizontal travel, set to 1 when it is zero so the
                                // slope division cannot divide by zero; a purely vertical move
                                // then has k = 1 and fails the k > 200 test.
                                if(touchUpX[0] - touchDownX[0]==0){
                                    k = 1.0f;
                                }else {
                                    k = touchUpX[0] - touchDownX[0];
                                }
                                //斜率
                                float kk = (touchUpY[0] - touchDownY[0])/(k);
                                Log.e(TAG, "startx:"+touchDownX[0]+";starty:"+touchDownY[0]
                                        +";endx:"+touchUpX[0]+";endy:"+touchUpY[0]);
                                //若右滑距离>200且斜率在-2到2之间，则允许右滑返回
                                if (touchUpX[0] > touchDownX[0]&&kk>-2&&kk<2&&k>200) {
                                    if(webView.canGoBack()){
                                        Log.e(TAG, "onTouch: webview返回了" );
                                        webView.goBack();
                                    }
                                }
                                break;
                        }
                    }
                }
                // Returning false lets the WebView still handle every touch, so scrolling and taps
                // keep working.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With needRecreate set, MainActivity is started and this screen finished before the
        // default back handling runs.
        if(needRecreate){
            startActivity(new Intent(ContentActivity.this,MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onLoginRequired() {
        startActivity(new Intent(ContentActivity.this, LoginActivity.class));
    }
}
