/*
 * Opens a web view that loads the address passed in the "fileurl" extra and shows the "fileName"
 * extra as the title. onCreate finds the views first, then reads the extras, configures the
 * WebView with JavaScript and in-place link handling, and loads the address. It finally wires the
 * back button to close the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class AttackFileActivity extends BaseActivity {


	private static final String LOG_TAG = "AttackFileActivity---";
	String fileUrl;
	String fileName;
	LinearLayout waitLayout;
	WebView contentView;
	ImageButton backButton;
	TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attack_file);
		initViews();
		fileUrl = getIntent().getStringExtra("fileurl");
		fileName = getIntent().getStringExtra("fileName");
		titleView.setText(fileName);

		contentView.getSettings().setJavaScriptEnabled(true);// 可用JS
		// Loading the clicked URL into the same view and returning true keeps every link inside
		// this WebView rather than handing it to another app.
		contentView.setWebViewClient(new WebViewClient() {// 当点击链接时,希望覆盖而不是打开新窗口
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 加载新的url
				return true; // 返回true,代表事件已处理,事件流到此终止
			}
		});
		contentView.setWebChromeClient(new WebChromeClient());

		Log.e(LOG_TAG,"地址为空34563456345"+fileUrl);
		// With no "fileurl" extra the page stays blank and only an error is logged.
		if(fileUrl!=null){
			contentView.loadUrl(fileUrl);
		}else{
			Log.e(LOG_TAG,"地址为空"+fileUrl);
		}

		setListeners();

	}
	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initViews() {
		waitLayout = (LinearLayout) findViewById(R.id.file_ll_wait);
		contentView = (WebView) findViewById(R.id.file_pv_content);
		backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
		titleView = (TextView) findViewById(R.id.common_top_tv_title);
	}

}
