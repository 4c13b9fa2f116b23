/*
 * Drives the first step of phone registration: it checks the phone number, asks the server for an
 * SMS code, counts down before another send is allowed, and submits the number and code for
 * validation. AccountServiceImpl answers through onSuccess and onFailure with the request code
 * given at call time. From a tap, the send button stays unclickable until the countdown ends or
 * the send fails. A full-screen popup covers the screen while validation is pending. A validated
 * code opens SupplyMsgActivity with the phone number and the returned code, and this activity then
 * finishes.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.service.AccountServiceImpl;
import com.oblarel.NewCloudApp.service.api.AccountService;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

/**
 * 用户手机号注册的输入页面,填入电话号码后发送手机验证码
 */
public class RegisterActivity extends BaseActivity implements ResponseCallback {
    AccountService registerPresenter;

    /**
     * Static, so the count is shared by every instance of this activity; onSuccess resets it to 60
     * before each countdown starts.
     */
    static int countdownSeconds = 60;
    int countdownWhat = 1;

    EditText phoneEdit;
    EditText codeEdit;

    Button getCodeButton;
    Button nextButton;
    ImageButton backButton;

    View registerView;
    View popupView; // 弹出的"请稍后"窗口的主视图
    PopupWindow waitPopup; // 弹出"请稍后",使用户不能同时触发其他操作

    String phoneNum;
    String verifyCode;

    /**
     * The handler is created with the activity on the main thread, so it can update getCodeButton
     * directly. After a successful send, it is the only code that makes the button clickable
     * again.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers the count and schedules the next one a second later while at least
            // 1 would remain. From 60 the button shows 59s, 58s and so on down to 1s. When the
            // count is 1, the else branch restores the send button instead of showing 0s.
            if (msg.what == countdownWhat && (countdownSeconds - 1) >= 1) {
                --countdownSeconds;
                getCodeButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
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
        setContentView(R.layout.activity_register);
        // A separately inflated copy of the layout; it is never attached to a window.
        registerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_register, null);

        registerPresenter = new AccountServiceImpl(this);
        bindViews();
        fillPhoneNum();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    phoneEdit.setHint("手机号码");
                } else {
                    phoneEdit.setHint("");
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    codeEdit.setHint("短信校验码");
                } else {
                    codeEdit.setHint("");
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = phoneEdit.getText().toString();
                if (!checkPhoneNum(phoneNum)) {
                    Utils.showToast(null, "请输入正确手机号");
                    return;
                }
                // The button is disabled before the request, so repeated taps cannot send several
                // codes while one is pending.
                getCodeButton.setClickable(false);
                // Offline: enable the button again and show the no-network notice instead of sending.
                if (!Utils.isLinkNet()) {
                    getCodeButton.setClickable(true);
                    LoadingDialog.getInstance(RegisterActivity.this).showNoNetwork();
                    return;
                }
                // Code 64 routes the reply to the countdown branch of onSuccess, or to the
                // re-enable branch of onFailure.
                registerPresenter.sendVerifyCode(null, phoneNum, 0, 64);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneNum holds the text taken when send was tapped, or at creation, not what the
                // field holds now, so a number edited after sending is not what gets validated.
                if (phoneNum == null || phoneNum.equals("")) {
                    Utils.showToast(null, "请输入手机号获取验证码");
                    return;
                }
                verifyCode = codeEdit.getText().toString();
                if (verifyCode == null || verifyCode.equals("")
                        || !checkVerifyCode(verifyCode)) {
                    Utils.showToast(null, "请输入正确的验证码");
                    return;
                }
                // Without a network the method returns before the keyboard is hidden or the wait
                // popup is shown.
                if (!Utils.isLinkNet()) {
                    LoadingDialog.getInstance(RegisterActivity.this).showNoNetwork();
                    return;
                } else {
                    registerPresenter.validateCode(phoneNum, verifyCode, 0, 65);
                }

                // The decor view may be null, so it is checked before its window token is used to
                // hide the soft keyboard.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The popup is focusable and fills the screen, blocking other input until
                // onSuccess or onFailure dismisses it.
                waitPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

    }

    private boolean checkVerifyCode(String text) {
        return Utils.isVerifyCode(text);
    }

    private boolean checkPhoneNum(String text) {
        return Utils.isMobileNum(text);
    }

    private void fillPhoneNum() {
        // Text already in the phone field at creation counts as the number for the Next button's
        // empty check.
        phoneNum = phoneEdit.getText().toString();
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.register_tv_phoneNum);
        codeEdit = (EditText) findViewById(R.id.register_tv_verify);
        getCodeButton = (Button) findViewById(R.id.register_bt_getverify);
        nextButton = (Button) findViewById(R.id.register_bt_next);
        backButton = (ImageButton) findViewById(R.id.register_ib_back);
        popupView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        waitPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @Override
    public void onSuccess(Object result, int code) {
        if (code == 64) { // 发送验证码.开始倒计时
            countdownSeconds = 60;
            getCodeButton.setText(countdownSeconds + "s");
            // The first tick comes one second later, so "60s" stays on the button for that second.
            countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
            getCodeButton.setBackgroundResource(R.drawable.register_getveridy_down);
            getCodeButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
            Utils.showToast(null, result.toString());
        } else if (code == 65) { // 验证成功,跳转到填写基本信息的页面
            waitPopup.dismiss();
            Intent intent = new Intent(getBaseContext(), SupplyMsgActivity.class);
            intent.putExtra("phoneNum", phoneNum);
            // The validation result is cast to String and passed on as the validateCode extra,
            // next to the phone number used for the request.
            intent.putExtra("validateCode", (String) result);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // The popup is shown only by the Next button, so this closes it after a failed validation;
        // for a failed send it is normally not showing.
        if (waitPopup != null && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        switch (code) {
            case 64: // 发送验证码请求失败:允许再次点击"发送"
                getCodeButton.setClickable(true);
                break;
        }
        Utils.showToast(null, error.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler stops changing the button once the activity is
        // destroyed.
        countdownHandler.removeMessages(countdownWhat);
    }

}
