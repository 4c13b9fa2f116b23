/*
 * First step of resetting a forgotten password: the user enters a phone number, requests a
 * verification code, then enters that code. Sending the code uses request 67 and checking it uses
 * request 68, both through AccountService, which reports back to onSuccess and onFailure here. A
 * successful send starts a 60-second countdown on the send button, driven by countdownHandler
 * messages one second apart. A successful check opens SetNewPwdActivity with the phone number and
 * the validated code that the service returned.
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
import android.widget.TextView;

import com.oblarel.NewCloudApp.service.api.AccountService;
import com.oblarel.NewCloudApp.service.AccountServiceImpl;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

public class ForgetActivity extends BaseActivity implements ResponseCallback {
    AccountService            accountService; //账号系统服务
    TextView phoneEdit; //输入手机号
    TextView verifyEdit;//输入的验证码
    Button getVerifyButton;//发送验证码按钮
    Button nextButton;//下一步按钮
    ImageButton backButton;//返回按钮

    String phoneNum;// 用于获取手机号
    String verifyCode;//验证码

    View waitView; //动画加载时的视图
    PopupWindow waitPopup;//动画加载时的弹出窗口

    /**
     * Static, so one value is shared by every instance of this activity and outlives it; onSuccess
     * for request 67 resets it to 60 before each countdown.
     */
    static int countdownSeconds = 60;//重新发送的倒计时时间
    int countdownWhat = 1;//准备倒计时的Handler信号
    View rootView;

    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick either restores the button or counts down one and posts the next tick
            // after 1000 ms; starting from 60 the button shows 59s through 1s, and when the value
            // is 1 the check (1 - 1) < 1 restores it to its send state.
            if(msg.what == countdownWhat){ //Handler发布的msg.what，如果为1，则计时减1，并发送新的Message
                if((countdownSeconds - 1) < 1){//如果已经减到小于1，说明计时已经结束，可将按钮恢复为可点击
                    getVerifyButton.setClickable(true);
                    getVerifyButton.setText("发送");
                    getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_up);
                    getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_click));
                }else{
                    countdownSeconds = countdownSeconds - 1;
                    getVerifyButton.setText(countdownSeconds + "s");
                    countdownHandler.sendEmptyMessageDelayed(countdownWhat,1000);
                }
            }else{
                // Any other message restores the button at once.
                getVerifyButton.setClickable(true);
                getVerifyButton.setText("发送");
                getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_up);
                getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_click));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget);
        // Anchors the wait popup, which is shown in the centre of this view.
        rootView = getWindow().getDecorView();
        accountService = new AccountServiceImpl(this);
        findViews();
        // phoneNum starts as whatever the field holds at creation and is replaced only when a
        // valid number requests a code.
        readPhoneNum();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {//返回按钮点击即结束
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//手机号输入框获得/失去焦点时的处理
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                if(!hasFocus){
                    phoneEdit.setHint("手机号码");
                }else{
                    phoneEdit.setHint("");
                }
            }
        });
        verifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//验证码输入框获得/失去焦点时的处理
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    verifyEdit.setHint("验证码");
                }else{
                    verifyEdit.setHint("");
                }
            }
        });
        getVerifyButton.setOnClickListener(new View.OnClickListener() {//获取验证码点击事件处理
            @Override
            public void onClick(View view) {
                if (!Utils.isLinkNet()){
                    LoadingDialog.getInstance(ForgetActivity.this).showNoNetwork();
                    return;
                }
                String num = phoneEdit.getText().toString();
                if(isValidPhone(num)){
                    phoneNum = num;
                    // Disabled until the send result arrives; a success keeps it disabled through
                    // the countdown, and a failure of request 67 re-enables it.
                    getVerifyButton.setClickable(false);
                    if (!Utils.isLinkNet()){
                        getVerifyButton.setClickable(true);
                        LoadingDialog.getInstance(ForgetActivity.this).showNoNetwork();
                    }else {
                        // Request code 67 routes the reply to the countdown branch of onSuccess.
                        accountService.sendValidateCode(null, phoneNum, 1, 67);
                    }

                }else{
                    Utils.showToast(null, "请输入正确手机号");
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {//下一步按钮点击事件
            @Override
            public void onClick(View view) {
                if (!Utils.isLinkNet()){
                    LoadingDialog.getInstance(ForgetActivity.this).showNoNetwork();
                    return;
                }
                // Next needs phoneNum, which is set only after a valid number asked for a code,
                // not the current field text.
                if(phoneNum == null || phoneNum.equals("")){
                    Utils.showToast(null, "请输入手机号获取验证码");
                    return;
                }
                verifyCode = verifyEdit.getText().toString();
                // The code's format is checked with Utils.isVerifyCode before any server call.
                if(verifyCode == null || verifyCode.equals("") || !isValidVerifyCode(verifyCode)){
                    Utils.showToast(null, "请输入正确的验证码");
                }else{
                    // The check is sent first, then the keyboard is hidden and the wait popup
                    // shown; either callback dismisses the popup.
                    accountService.checkValidateCode(phoneNum, verifyCode, 1, 68);
                    
                    View view1 = getWindow().peekDecorView();
                    if (view1 != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    waitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    private boolean isValidVerifyCode(String s) {
        return  Utils.isVerifyCode(s);
    }

    private boolean isValidPhone(String s) {
        return  Utils.isMobileNum(s);
    }

    private void readPhoneNum() {
        phoneNum = phoneEdit.getText().toString();//获取用户输入的手机号码
    }

    private void findViews() {
        phoneEdit = (EditText) findViewById(R.id.forget_tv_phoneNum);
        verifyEdit = (EditText) findViewById(R.id.forget_tv_verify);
        getVerifyButton = (Button) findViewById(R.id.forget_bt_getverify);
        nextButton = (Button) findViewById(R.id.forget_bt_next);
        backButton = (ImageButton) findViewById(R.id.forget_ib_back);

        // The wait popup is full screen and focusable, so it covers the form while the code is
        // checked.
        waitView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        waitPopup = new PopupWindow(waitView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        if(requestCode == 67){
            // The countdown restarts at 60, shows "60s" at once and takes its first tick one
            // second later.
            countdownSeconds = 60;
            getVerifyButton.setText(countdownSeconds + "s");
            countdownHandler.sendEmptyMessageDelayed(countdownWhat,1000);
            getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_down);
            getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
            Utils.showToast(null,result.toString());
        }else if(requestCode == 68){//验证码校验通过
            waitPopup.dismiss();
            Intent intent = new Intent(getBaseContext(), SetNewPwdActivity.class);
            intent.putExtra("phoneNum", phoneNum);
            // The service result is cast to String and passed on as the validated code for the
            // next screen.
            intent.putExtra("validateCode", (String) result);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // The wait popup is dismissed whichever request failed.
        if(waitPopup != null && waitPopup.isShowing()){
            waitPopup.dismiss();
        }
        switch (requestCode){
            // Failures of 64 or 67 re-enable the send button so the user can retry; other codes,
            // such as 68, only dismiss the popup and show the message.
            case 64:
            case 67:
                getVerifyButton.setClickable(true);
                break;
            default:
                break;
        }
        Utils.showToast(null,result.toString());
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler does not update the button after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
