/*
 * Shows a pushed web page, passed in the "url" intent extra, in a WebView. On leaving, by the
 * title-bar button or the back key, it checks whether MainActivity is the base of one of the ten
 * most recent tasks. If not, it launches the parent activity's stack so the user is not left
 * outside the app.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.javabean.ResponseContent;

import java.util.List;

/**
 * 展示推送内容的页面，返回时若主页面未启动则先打开上级页面
 */
public class ShowPushActivity extends BaseActivity {

    private static String LOG_TAG = "ShowPushActivity---";
    WebView webView;
    String targetUrl;
    TextView titleText;
    ImageButton actionBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_show);
        // The url extra may be absent, leaving targetUrl null and the page blank.
        if (super.getIntent() != null) {
            targetUrl = super.getIntent().getStringExtra("url");
        }
        initViews();
        setupWebView();
        setupBackButton();

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.common_top_tv_title);
        actionBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        webView = (WebView) findViewById(R.id.show_push_wb);
    }

    private void setupWebView() {
        titleText.setText("示例论坛");
        // File access is disabled, and only http or https URLs are loaded; any other scheme leaves
        // the WebView empty.
        webView.getSettings().setAllowFileAccess(false);
        if (targetUrl != null && isWebUrl(targetUrl))
            webView.loadUrl(targetUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed in the page load inside this WebView rather
        // than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void setupBackButton() {
        actionBack.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isActivityRunning(MainActivity.class)) {
                    // The parent is whatever is declared for this activity;
                    // addNextIntentWithParentStack builds the back stack above it before starting.
                    Intent main = NavUtils.getParentActivityIntent(ShowPushActivity.this);
                    TaskStackBuilder.create(ShowPushActivity.this)
                            .addNextIntentWithParentStack(main).startActivities();
                }
                finish();
            }
        });
    }

    @Override
    public void onSuccess(Object object, int code) {

    }

    @Override
    public void onFaile(Object object, int code) {
        super.onFaile(object, code);
        if (object instanceof ResponseContent) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isActivityRunning(MainActivity.class)) {
            Intent main = NavUtils.getParentActivityIntent(this);
            TaskStackBuilder.create(this).addNextIntentWithParentStack(main).startActivities();
            finish();
        }
    }

    /**
     * Returns true only if the class resolves through the package manager and one of the ten tasks
     * returned by getRunningTasks has it as base activity. An unresolved class gives false.
     */
    private boolean isActivityRunning(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(10); // 获取最近的10个任务的信息
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
