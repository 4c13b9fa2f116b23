/*
 * Lets a logged-in user post an answer to one question, whose id must arrive as the "questionId"
 * intent extra. onCreate looks up the views, reads the extra and attaches the send handler. The
 * send handler validates the text, shows the busy popup and hands the text to the dispatcher. The
 * success callback for request 341 closes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.ActionDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

/**@Description: 回答问题页面*/
public class AnswerQuestionActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleView;
	private TextView rightView;
	private EditText contentEdit;

	private String questionId;

	CacheActions answerApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_question);
		// The callbacks onSuccess and onFaile come back to this activity. The request code passed
		// to submitAnswer (341) is what onSuccess matches on.
		answerApi = new ActionDispatcher(this);
		// initViews must run before initData, because initData writes the title texts into the
		// views it looks up. If the extra is missing, initData calls finish(), but onCreate still
		// goes on to setListeners.
		initViews();
		initData();
		setListeners();
	}

	// 设置监听
	private void setListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: blank text, then connectivity, then login. Each failure
				// returns before the busy popup is shown, so no popup is left to dismiss.
				String content = contentEdit.getText().toString().trim();
				if (content.equals("")) {
					Utils.showToast(null, "内容不能为空！");
					return;
				}
				if (!Utils.isLinkNet()) {
					NoNetworkDialog.showNoNetworkDialog(
							AnswerQuestionActivity.this).show();
					return;
				}
				if (!Utils.isLogin()) {
					startActivity(new Intent(AnswerQuestionActivity.this,
							LoginActivity.class));
					return;
				}
				showPopView();
				// The busy popup stays up until one of the callbacks below dismisses it.
				answerApi.submitAnswer(questionId, content, "", "", 341);
			}
		});
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		if (intent == null || intent.getStringExtra("questionId") == null) {
			Utils.showToast(null, "传值错误，请重试！");
			finish();
		} else {
			titleView.setText("回答");
			rightView.setText("发送");
			questionId = intent.getStringExtra("questionId");
		}
	}

	// 初始化视图
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
		titleView = (TextView) findViewById(R.id.common_top_tv_title);
		rightView = (TextView) findViewById(R.id.common_top_tv_right);

		contentEdit = (EditText) findViewById(R.id.answerquestion_et_content);
	}

	@Override
	public void onSuccess(Object data, int requestCode) {
		missPopView();
		switch (requestCode) {
		// This matches the request code sent with submitAnswer in the send listener.
		case 341:
			Utils.showToast(null, "评论成功！");
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFaile(Object data, int requestCode) {
		// Only failures whose payload is not a ResponseContent dismiss the popup and show the
		// payload's text here. A ResponseContent payload gets nothing beyond the base class
		// handling.
		super.onFaile(data, requestCode);
		if(!(data instanceof ResponseContent)){
			missPopView();
			Utils.showToast(null, data.toString());
		}
	}
}
