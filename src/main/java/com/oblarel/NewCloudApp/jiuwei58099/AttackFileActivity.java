/*
 * Opens a file in a WebView, using the "fileurl" and "fileName" extras for the address and the
 * title. JavaScript is enabled, and followed links stay in the same WebView. If no URL is given,
 * nothing is loaded and only a log line is written. The back button closes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AttackFileActivity extends BaseActivity {
     WebView webView;
     TextView titleText;
     ImageButton backButton;
     LinearLayout loadingLayout;
     private final static String TAG="AttackFileActivity---";
     String fileUrl,fileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack_file);
        findViews();
        // The key is the lowercase "fileurl" but the camel-case "fileName"; callers must use
        // exactly these keys.
        fileUrl=getIntent().getStringExtra("fileurl");
        fileName=getIntent().getStringExtra("fileName");
        titleText.setText(fileName);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        Log.e(TAG,"地址为空"+"34563456345"+fileUrl);
        // A null URL leaves the WebView blank. The screen still opens with its title and back
        // button.
        if(fileUrl!=null){
        webView.loadUrl(fileUrl);
        }else{
            Log.e(TAG,"地址为空"+fileUrl);
        }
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

    private void findViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.file_ll_wait);
        webView = (WebView) findViewById(R.id.file_pv_content);
        backButton = (ImageButton) findViewById(R.id.file_ib_back);
        titleText = (TextView) findViewById(R.id.file_tv_title);
    }
}
