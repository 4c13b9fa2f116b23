/*
 * Final step of sign-up: takes the phone number and validation code from the intent, collects a
 * nickname and password, and sends all four through registerPresenter with tag 66. The submit
 * button is disabled while a submission is in progress. It is enabled again when local validation
 * rejects the input or when onFailure reports a failed request. On success the server's message is
 * shown, and after 500 ms LoginActivity opens and this screen finishes. Focus listeners swap the
 * hints and a text watcher shows the password rule as the user types.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.RequestCallback;
import com.oblarel.NewCloudApp.presenter.RegisterPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.RegisterPresenter;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetworkDialog;

public class SupplyMsgActivity extends BaseActivity implements RequestCallback {

    /**
     * Prefix for this screen's log lines.
     */
    private static final String LOG_TAG = "SupplyMsgActivity---";
    ImageButton backButton;
    EditText nicknameEdit;
    EditText passwordEdit;
    TextView warningText;  //显示密码规则的错误信息
    Button submitButton;

    /**
     * phoneNum and validateCode come from the intent. nickname and password are read from the
     * fields when submit is pressed.
     */
    String phoneNum;
    String validateCode;
    String nickname;
    String password;

    RegisterPresenter registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_msg);
        // The presenter reports back to this activity through onSuccess and onFailure.
        registerPresenter = new RegisterPresenterImpl(this);
        Intent myIntent = getIntent();
        phoneNum = myIntent.getStringExtra("phoneNum");
        validateCode = myIntent.getStringExtra("validateCode");
        initViews();
        // Views must be looked up before setListeners attaches handlers to them.
        initData();
        setListeners();
    }

    /**
     * 给相关控件设置监听器
     */
    private void setListeners() {
        // 返回按键的点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 给昵称输入框设置焦点监听器
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is shown only while the field is unfocused, and cleared while the user
                // types.
                if (!hasFocus) {
                    nicknameEdit.setHint("设置昵称");
                } else {
                    nicknameEdit.setHint("");
                }
            }
        });
        // 给密码输入框添加焦点改变监听器
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the password field clears any rule warning. Typing sets it again through
                // the text watcher.
                if (!hasFocus) {
                    passwordEdit.setHint("确认密码");
                    warningText.setText("");
                } else {
                    passwordEdit.setHint("");
                }
            }
        });
        // 给密码输入框设置实时内容监听器
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the whole field after every edit. The rule itself lives in
                // Utils.isLegalPwd, and the text only describes it.
                if (!Utils.isLegalPwd(passwordEdit.getText().toString())) {
                    warningText.setText("密码由6-20位英文字母、数字或符号组成");
                } else {
                    warningText.setText("");
                }
            }
        });
        // 给提交按钮设置点击事件监听器  将注册相关信息发送到后台服务器
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the dialog is shown and the button stays clickable.
                if (!Utils.isLinkNet()) {
                    NetworkDialog.getInstance(SupplyMsgActivity.this).show();
                } else {
                    // 设置按钮不可重复点击  避免重复提交
                    submitButton.setClickable(false);
                    // The button was disabled just above. Each rejection branch below, and
                    // onFailure, makes it clickable again.
                    nickname = nicknameEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    // The nickname is checked before the password, so an empty nickname is
                    // reported even when the password is also bad.
                    if (nickname != null && !nickname.equals("")) {
                        if (password != null && !password.equals("") && Utils.isLegalPwd(password)) {
                            Log.e(LOG_TAG, "mPhoneNum->" + phoneNum + ";nickname->" + nickname);
                            // Connectivity is checked once more just before the request is sent.
                            if (!Utils.isLinkNet()) {
                                NetworkDialog.getInstance(SupplyMsgActivity.this).show();
                            } else {
                                // Sends the request with tag 66. The result arrives in onSuccess
                                // or onFailure.
                                registerPresenter.register(phoneNum, nickname, password, validateCode, 66);
                            }
                        } else {
                            passwordEdit.setFocusable(true);
                            Utils.showToast(null, "请完善密码信息");
                            submitButton.setClickable(true);
                        }
                    } else {
                        nicknameEdit.setFocusable(true);
                        Utils.showToast(null, "请完善昵称信息");
                        submitButton.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * 初始化view控件
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.supply_ib_back);  // 返回键
        nicknameEdit = (EditText) findViewById(R.id.supply_tv_nickname);   // 昵称输入框
        passwordEdit = (EditText) findViewById(R.id.supply_tv_password);    // 密码输入字段
        warningText = (TextView) findViewById(R.id.supply_tv_warning);
        submitButton = (Button) findViewById(R.id.supply_bt_submit); // 提交数据按钮
    }

    @Override
    public void onSuccess(Object responseObj, int tag) {
        // The tag is not checked. The response object's text is shown as the message.
        Utils.showToast(null, responseObj.toString());
        // The Handler is created on the main thread. After 500 ms it opens the login screen and
        // finishes this one, so Back does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SupplyMsgActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void onFailure(Object responseObj, int tag) {
        // Allows the user to resubmit after a failed request.
        submitButton.setClickable(true);
        Utils.showToast(null, responseObj.toString());
    }
}
