/*
 * Collects a reward amount and question text, checks them, and submits them as a paid question; a
 * successful submission opens the payment screen for the returned order. The submit handler runs
 * the checks, shows the busy popup and calls the dispatcher with request code 339. onSuccess then
 * turns the returned OrderService into an OrderClient for ConfirmCreatePayActivity and closes this
 * screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.ActionDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**@Description: 提问页面*/
public class AskQuestionActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleView;
	private TextView rightView;
	private EditText amountEdit;
	private EditText contentEdit;

	private Button submitButton;

	private CacheActions askApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);

		initViews();
		// The dispatcher is given this activity, so onSuccess and onFaile below receive its
		// results.
		askApi = new ActionDispatcher(this);
		initData();
		setListeners();
	}

	private void setListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String money = amountEdit.getText().toString().trim();
				String content = contentEdit.getText().toString().trim();
				// 验证悬赏金额是否符合规定，不符合规定不能提交申请
				if (!isValidAmount(money)) {
					Utils.showToast(null, "悬赏金额不符合规定");
					return;
				}
				// For example, "12.50" passes the format check but throws here and is rejected,
				// while "12" parses to 12 and goes on to the range check.
				int amount;
				try {
					amount = Integer.parseInt(money);
				} catch (NumberFormatException e) {
					// 带小数或超出整数范围的金额
					Utils.showToast(null, "悬赏金额不符合规定");
					return;
				}
				// Whole amounts from 5 to 1000 inclusive pass: "4" and "1001" are rejected, "5"
				// and "1000" are accepted.
				if (amount < 5 || amount > 1000) {
					Utils.showToast(null, "悬赏金额不符合规定");
					return;
				}
				if (content.equals("")) {
					Utils.showToast(null, "内容不能为空");
					return;
				}
				if (content.equals("") || content.length() > 2000) {
					Utils.showToast(null, "内容不超过2000字");
					return;
				}

				// Connectivity and login are checked only after the input is valid, so a user sent
				// to the login screen comes back to a filled form.
				if (!Utils.isLinkNet()) {
					NoNetworkDialog.showNoNetworkDialog(
							AskQuestionActivity.this).show();
					return;
				}
				if (!Utils.isLogin()) {
					startActivity(new Intent(AskQuestionActivity.this,
							LoginActivity.class));
					return;
				}
				showPopView();
				// The checked string is sent, not the parsed int; by this point it is a whole
				// number such as "50".
				askApi.submitQuestion(money, content, 339);
			}
		});

	}

	// 初始化视图
	private void initViews() {
		titleView = (TextView) findViewById(R.id.common_top_tv_title);
		rightView = (TextView) findViewById(R.id.common_top_tv_right);
		backButton = (ImageButton) findViewById(R.id.common_top_ib_back);

		titleView.setText("设定悬赏");
		amountEdit = (EditText) findViewById(R.id.askquestion_et_amount);
		contentEdit = (EditText) findViewById(R.id.askquestion_et_content);
		submitButton = (Button) findViewById(R.id.askquestion_btn_paysend);
	}

	// 初始化数据
	private void initData() {

	}

	// 验证悬赏金额是否合法
	private boolean isValidAmount(String value) {
		// Accepts a non-negative number without leading zeros and with at most two decimals. For
		// example, "0", "25" and "25.5" match, while "025", "25." and "" do not. The pattern is
		// compiled again on every call.
		Pattern pattern = Pattern.compile("([1-9]\\d*|0)(\\.\\d{1,2})?");
		Matcher m = pattern.matcher(value);
		return m.matches();
	}

	@Override
	public void onSuccess(Object data, int requestCode) {
		missPopView();
		switch (requestCode) {
		case 339:
			missPopView();
			//跳转到支付页面
			OrderService response = (OrderService) data;
			OrderClient order = new OrderClient();
			order.setTitle("提问支付");
			order.setGoodsName("提问支付");
			order.setSupportPayChannelManner(response.getSupportPayChannelManner());
			order.setTotalAmout(response.getAmount());
			order.setGoodsNo(response.getOrderId());
			
			Intent intent = new Intent(AskQuestionActivity.this,ConfirmCreatePayActivity.class);
			intent.putExtra("orderClient", order);
			intent.putExtra("type", "QUESTION");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFaile(Object data, int requestCode) {
		super.onFaile(data, requestCode);
		// Only payloads that are not a ResponseContent dismiss the popup and have their text shown
		// here; a ResponseContent gets only the base class handling.
		if(!(data instanceof ResponseContent)){
			missPopView();
			Utils.showToast(null, data.toString());
		}
	}
}
