/*
 * Runs the first step of password recovery: request an SMS code for a phone number, check the code
 * the user enters, and move on to SetNewPwdActivity. Sending the code (request 67) starts a
 * 60-second countdown on the send button, driven by countdownHandler. Checking the code (request
 * 68) shows a progress popup; on success it passes the phone number and the returned validateCode
 * to the next screen and finishes. phoneNum is shared by both steps.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class ForgetActivity extends BaseActivity {


    TextView titleView;
    TextView getCodeButton;
    TextView nextButton;
    /**
     * Declared as TextView but assigned the EditText fields in findViews. Only getText and setHint
     * are used on them.
     */
    TextView phoneEditText;
    TextView codeEditText;
    ImageButton backButton;


    /**
     * Set from the field in setupTitle and again in the send-code handler, then sent with both
     * requests and to the next screen.
     */
    String phoneNum;
    String verifyCode;


    View contentView;
    LinkActions presenter;
    /**
     * The message what-value the countdown posts to itself. Any other value goes straight to the
     * restore branch.
     */
    int countdownMessage = 1;
    /**
     * Static, so every instance of this activity shares it. onSuccess resets it to 60 for each
     * code sent.
     */
    static int countdown = 60;

    /**
     * Each tick lowers countdown, shows it and reposts a second later while the new value is still
     * at least 1. For example, at 2 the check 1 >= 1 passes, so the button shows "1s" and reposts.
     * At 1 the check 0 >= 1 fails, so the button returns to its clickable send state without ever
     * showing "0s".
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == countdownMessage && (countdown - 1) >= 1) {
                countdown--;
                String reminderText = countdown + "s";
                getCodeButton.setText(reminderText);

                countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
            } else {
                getCodeButton.setClickable(true);
                getCodeButton.setText("发送");
                getCodeButton.setBackgroundResource(R.drawable.register_getveridy_up);
                getCodeButton.setTextColor(getResources().getColor(R.color.register_send_click));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_forget,null);
        presenter= new ForumDispatcher(this);
        findViews();
        setupTitle();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick, so the handler does not touch the button after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The hint is cleared while the field has focus and restored when focus leaves. The code
        // field below works the same way.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    phoneEditText.setHint("手机号码");
                } else {
                    phoneEditText.setHint("");
                }
            }
        });
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    codeEditText.setHint("验证码");
                } else {
                    codeEditText.setHint("");
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(ForgetActivity.this).show();
                } else {
                    // phoneNum is captured only here, once the number is valid. Next requires it
                    // to be non-empty, so a code must be requested first, and later edits to the
                    // phone field are not picked up.
                    String num = phoneEditText.getText().toString();
                    if (!isValidPhone(num)) {
                        Utils.showToast(null, "请输入正确手机号");
                    } else {
                        phoneNum = num;
                        // The button stays unclickable while the request is pending. After a
                        // success the countdown's restore branch re-enables it; onFaile re-enables
                        // it on failure.
                        getCodeButton.setClickable(false);
                        if (!Utils.isLinkNet()) {
                            getCodeButton.setClickable(true);
                            NoNetworkDialog.showNoNetworkDialog(ForgetActivity.this).show();
                        } else {
                            // Request code 67 is what onSuccess and onFaile match on to start the
                            // countdown or re-enable the button.
                            presenter.sendSmsCode(null, phoneNum, 1, 67);
                        }
                    }
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(ForgetActivity.this).show();
                } else if (phoneNum != null && !phoneNum.equals("") ) {
                    // The code is read fresh from the field on every tap and must pass
                    // Utils.isVerifyCode before it is checked with request 68.
                    verifyCode = codeEditText.getText().toString();
                    if (verifyCode != null && !verifyCode.equals("") && isValidCode(verifyCode)) {
                        presenter.checkSmsCode(phoneNum,verifyCode,1,68);
                        // 取消输入法
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        showPopView();
                    } else {
                        Utils.showToast(null, "请输入正确的验证码");
                    }
                } else {
                    Utils.showToast(null, "请输入手机号获取验证码");
                }
            }
        });

    }

    // 验证验证码的合法性
    private boolean isValidCode(String code) {
        return Utils.isVerifyCode(code);
    }


    // 手机号合法
    private boolean isValidPhone(String value) {
        return Utils.isMobileNum(value);
    }
    private void setupTitle(){
        titleView.setText("找回密码");
        phoneNum = phoneEditText.getText().toString();


    }
    private void findViews(){
        phoneEditText = (EditText) findViewById(R.id.forget_tv_phoneNum);
        codeEditText = (EditText) findViewById(R.id.forget_tv_verify);
        getCodeButton = (TextView) findViewById(R.id.forget_bt_getverify);
        nextButton = (TextView) findViewById(R.id.forget_bt_next);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);

    }


    @Override
    public void onSuccess(Object obj, int requestCode) {
        // The first tick is posted one second after "60s" is shown, so the visible count drops
        // once per second. The button is styled as disabled until the restore branch runs.
        if (requestCode == 67) {
            countdown = 60;
            String reminderText = countdown + "s";
            getCodeButton.setText(reminderText);
            countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
            getCodeButton.setBackgroundResource(R.drawable.register_getveridy_down);
            getCodeButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
            Utils.showToast(null, obj.toString());
        }else if (requestCode == 68){
            // obj is cast to String and forwarded as validateCode together with phoneNum. This
            // activity finishes, so pressing back from the next screen does not return here.
            missPopView();
            Intent intent = new Intent(getBaseContext(),SetNewPwdActivity.class);
            intent.putExtra("phoneNum",phoneNum);
            intent.putExtra("validateCode",(String)obj);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFaile(Object obj, int requestCode) {
        super.onFaile(obj, requestCode);
        // A failed code request (67) always makes the send button usable again.
        if (requestCode == 67) {
            getCodeButton.setClickable(true);
        }
        // ResponseContent failures skip this block entirely. The popup is not dismissed.
        if (!(obj instanceof ResponseContent)) {
            missPopView();
            switch (requestCode) {
                // the code request failed, so the send button becomes usable again
                case 67:
                    getCodeButton.setClickable(true);
                    break;
            }
            Utils.showToast(null,obj.toString());
        }
    }
}
