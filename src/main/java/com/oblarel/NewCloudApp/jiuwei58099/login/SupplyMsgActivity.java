/*
 * Completes registration. RegisterActivity passes in the phone number and the verified code as
 * "phoneNum" and "validateCode". The user sets a nickname and password, and submit sends both with
 * those extras through register as task 66. Success shows the server's text and opens
 * LoginActivity after 500 ms. Failure makes submit clickable again and shows the text when the
 * result is not a ResponseContent.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.ForumDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.LinkActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class SupplyMsgActivity extends BaseActivity {

    /**
     * This is the tag for the Log.e call in the submit handler.
     */
    private static final String LOG_TAG = "SupplyMsgActivity---";
    /**
     * 返回按钮
     */
    ImageButton backButton;

    /**
     * 标题
     */
    TextView titleView;

    /**
     * 昵称输入框
     */
    EditText nicknameEdit;

    /**
     * 密码输入框
     */
    EditText passwordEdit;

    /**
     * 密码警告
     */
    TextView warningView;

    /**
     * 提交信息按钮
     */
    TextView submitButton;

    LinkActions presenter;

    String nickname;

    String password;

    /**
     * This comes from the "phoneNum" extra in onCreate and is passed unchanged to register.
     */
    String phoneNum;

    /**
     * This comes from the "validateCode" extra, which RegisterActivity fills with the code-check
     * result.
     */
    String validateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_msg);

        presenter = new ForumDispatcher(this);

        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        validateCode = intent.getStringExtra("validateCode");

        findViews();
        initTitle();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    nicknameEdit.setHint("设置昵称");
                } else {
                    nicknameEdit.setHint("");
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When the password field loses focus, its empty hint shows again and any
                    // password warning is cleared.
                    passwordEdit.setHint("确认密码");
                    warningView.setText("");
                } else {
                    passwordEdit.setHint("");
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is checked untrimmed, and with no length test here; the outcome
                // depends entirely on Utils.isLegalPwd.
                if (!Utils.isLegalPwd(passwordEdit.getText().toString())) {
                    warningView.setText("密码由6-20位英文字母、数字或符号组成");
                }else{
                    warningView.setText("");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(SupplyMsgActivity.this).show();
                } else {
                    // Disabled while a request may be in flight. Each validation failure below
                    // re-enables it, as does any failure in onFaile.
                    submitButton.setClickable(false);
                    nickname = nicknameEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    // An empty nickname is rejected before the password is checked, so at most one
                    // toast appears per click.
                    if (nickname == null || nickname.equals("")) {
                        nicknameEdit.setFocusable(true);
                        Utils.showToast(null, "请完善昵称信息");
                        submitButton.setClickable(true);
                    } else if (password == null || password.equals("") || !Utils.isLegalPwd(password)) {
                        passwordEdit.setFocusable(true);
                        Utils.showToast(null, "请完善密码信息");
                        submitButton.setClickable(true);
                    } else {
                        // This writes the phone number and nickname to logcat at error level.
                        Log.e(LOG_TAG,"mPhoneNum->"+phoneNum+";" +
                                "nickname->"+nickname);
                        // Connectivity is checked again right before the request is sent.
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(SupplyMsgActivity.this).show();
                        } else {
                            // Task id 66 identifies the request, but onSuccess does not branch on
                            // the id.
                            presenter.register(phoneNum, nickname, password, validateCode, 66);
                        }
                    }
                }
            }
        });
    }

    private void initTitle() {
        titleView.setText("设置账号信息");
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        nicknameEdit = (EditText) findViewById(R.id.supply_tv_nickname);
        passwordEdit = (EditText) findViewById(R.id.supply_tv_password);
        warningView = (TextView) findViewById(R.id.supply_tv_warning);
        submitButton = (TextView) findViewById(R.id.supply_bt_submit);
    }

    @Override
    public void onSuccess(Object result, int TASK_ID) {
        // Every success, whatever the task id, toasts result.toString() and then navigates.
        Utils.showToast(null, result.toString());
        Handler handler = new Handler();
        // After 500 ms, LoginActivity starts and this screen finishes, so back does not return to
        // the form.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SupplyMsgActivity.this, LoginActivity.class));
                finish();
            }
        }, 500);
    }

    @Override
    public void onFaile(Object result, int TASK_ID) {
        super.onFaile(result, TASK_ID);
        // Submit becomes clickable again on every failure; only non-ResponseContent results are
        // toasted here.
        submitButton.setClickable(true);
        if(!(result instanceof ResponseContent)){
            Utils.showToast(null, result.toString());
        }
    }
}
