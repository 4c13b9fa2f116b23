/*
 * Runs the final step of a password reset. The phone number and verification code arrive as intent
 * extras. The user types a new password twice, and a matching legal pair is sent through
 * changePassword as task 23. Success shows a toast and opens LoginActivity after 500 ms. A failure
 * whose result is not a ResponseContent returns to ForgetActivity after 500 ms. Both text watchers
 * and the focus listener write into the same warningView, so the listener that fires last decides
 * the message.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SetNewPwdActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    ImageButton backButton;

    /**
     * 标题
     */
    TextView titleView;

    /**
     * 新密码输入框
     */
    EditText newPwdEdit;

    /**
     * 确认密码输入框
     */
    EditText confirmPwdEdit;

    /**
     * 警告提示
     */
    TextView warningView;

    /**
     * 提交按钮
     */
    TextView submitButton;

    /**
     * 手机号
     */
    String phoneNum;

    /**
     * 确认密码
     */
    String confirmPwd;

    /**
     * 验证码
     */
    String validateCode;

    /**
     * 联网请求
     */
    LinkActions presenter ;

    /**
     * 新密码
     */
    String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);

        presenter = new ForumDispatcher(this);

        // If an extra is absent, getStringExtra yields null and that null is passed to
        // changePassword.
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
            public void onClick(View arg0) {
                finish();
            }
        });
        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    confirmPwdEdit.setHint("确认密码");
                } else {
                    confirmPwdEdit.setHint("");
                }
            }
        });
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    newPwdEdit.setHint("输入密码");
                    // Leaving the new-password field clears the warning even when the password is
                    // illegal; the submit handler validates again.
                    warningView.setText("");
                } else {
                    newPwdEdit.setHint("");
                }
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The text is trimmed and must be 8–20 characters and pass Utils.isLegalPwd. For
                // example, "abc" has length 3, so the warning shows. The submit handler does not
                // trim or test length; it relies on Utils.isLegalPwd alone.
                String pwd = newPwdEdit.getText().toString().trim();
                if (pwd.length() < 8 || pwd.length() > 20 || !Utils.isLegalPwd(pwd)) {
                    warningView.setText("密码由8-20位英文字母、数字或符号组成");
                } else {
                    warningView.setText("");
                }
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The comparison is exact and untrimmed. It runs only when the confirm field
                // changes, so a later edit to the new password does not refresh this message.
                String confirmPwd = confirmPwdEdit.getText().toString();
                String pwd = newPwdEdit.getText().toString();
                if (!confirmPwd.equals(pwd)) {
                    warningView.setText("两次密码不一致");
                } else {
                    warningView.setText("");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(SetNewPwdActivity.this).show();
                } else {
                    // Repeat submissions are blocked by setEnabled(false) below, not by this call;
                    // onFaile re-enables the button.
                    submitButton.setFocusable(false);
                    confirmPwd = confirmPwdEdit.getText().toString();
                    newPwd = newPwdEdit.getText().toString();
                    if (newPwd == null || newPwd.equals("") || !Utils.isLegalPwd(newPwd)) {
                        // setFocusable only makes the field focusable; it does not move focus to
                        // it.
                        newPwdEdit.setFocusable(true);
                        Utils.showToast(null, "请完善密码信息");
                    } else {
                        if (!confirmPwd.equals(newPwd)) {
                            confirmPwdEdit.setFocusable(true);
                            Utils.showToast(null, "两次密码不一致");
                        } else {
                            submitButton.setEnabled(false);
                            // Task id 23 links this request to the case 23 branches of onSuccess
                            // and onFaile.
                            presenter.changePassword(phoneNum, newPwd, validateCode,23);
                        }
                    }
                }
            }
        });
    }

    private void initTitle() {
        titleView.setText("重置密码");
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        newPwdEdit = (EditText) findViewById(R.id.setnew_tv_nickname);
        confirmPwdEdit = (EditText) findViewById(R.id.setnew_tv_password);
        warningView = (TextView) findViewById(R.id.setnew_tv_warning);
        submitButton = (TextView) findViewById(R.id.setnew_bt_submit);
    }

    @Override
    public void onSuccess(Object result, int TASK_ID) {
        // Only task 23 is handled; other ids are ignored.
        switch (TASK_ID) {
            case 23:
                Utils.showToast(null,"密码重置成功！请登录");
                final Intent intent = new Intent(SetNewPwdActivity.this, LoginActivity.class);
                // The handler posts to the current thread's looper. With the 500 ms delay, this
                // screen stays up briefly after the toast before LoginActivity starts and this
                // activity finishes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                },500);
                break;
        }
    }

    @Override
    public void onFaile(Object result, int TASK_ID){
        super.onFaile(result, TASK_ID);
        // The button is re-enabled on every failure, including ResponseContent results, so the
        // user can submit again from this screen.
        submitButton.setEnabled(true);
        // Non-ResponseContent failures for task 23 restart the flow at ForgetActivity, where a new
        // code can be requested.
        if(!(result instanceof ResponseContent)){
            switch (TASK_ID){
                case 23:
                    Utils.showToast(null,"密码重置失败，请重新操作!");
                    final Intent intent = new Intent(SetNewPwdActivity.this, ForgetActivity.class);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                            finish();
                        }
                    },500);
                    break;
                default:
                    break;
            }
        }
    }

}
