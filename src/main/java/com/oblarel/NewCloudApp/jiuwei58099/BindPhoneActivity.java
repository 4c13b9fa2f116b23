/*
 * Lets a logged-in user bind a phone number by SMS code. The send button checks the number and
 * asks for a code, a one-second Handler loop counts that button down, and the next button submits
 * the number and code. Replies come back through onSuccess and onFailure, keyed by the action
 * number passed with each request: 64 for the code request, 146 for the bind, and 129 for the
 * user-info refresh that a successful bind triggers. The screen closes only after that refresh
 * succeeds, and the wait popup shown on submit is dismissed then or on any failure.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.oblarel.NewCloudApp.callback.ResultCallback;
import com.oblarel.NewCloudApp.model.PhoneModelImpl;
import com.oblarel.NewCloudApp.model.SmsModelImpl;
import com.oblarel.NewCloudApp.model.UserInfoModelImpl;
import com.oblarel.NewCloudApp.model.api.PhoneModel;
import com.oblarel.NewCloudApp.model.api.SmsModel;
import com.oblarel.NewCloudApp.model.api.UserInfoModel;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetErrorDialog;

public class BindPhoneActivity extends BaseActivity implements ResultCallback {
    /**
     * Set from the input only when a code is requested and reused by the bind request, so editing
     * the number after sending does not change what is bound; it stays null if no code was
     * requested.
     */
    String phoneNum;
    String verifyCode;

    EditText phoneEdit;
    EditText verifyEdit;
    Button sendCodeButton;
    Button nextButton;

    ImageButton backButton;

    View rootView;
    View waitView;
    PopupWindow waitPopup;

    SmsModel smsApi;
    PhoneModel phoneApi;
    UserInfoModel resultHandler;

    int tickWhat = 1;
    /**
     * Static, so the count is shared by every instance of this screen; it is set back to 60 on
     * each successful code request.
     */
    static int countdownSeconds = 60;
    /**
     * Each tick decrements the count, shows it and schedules the next tick one second later.
     * Example: from 60 the button shows 59s, 58s and so on down to 1s; on the tick after 1s, 1 - 1
     * < 1, so the else branch restores the clickable 发送 button.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tickWhat && countdownSeconds - 1 >= 1) {
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(tickWhat, 1000);
            } else {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("发送");
                sendCodeButton.setBackgroundResource(R.drawable.register_getveridy_up);
                sendCodeButton.setTextColor(getResources().getColor(R.color.register_send_click));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Redirects to login only when the login flag is off and the stored uid is empty; either
        // condition alone keeps the user on this screen.
        if (!Utils.isLogin() && Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }
    }
    /**
     * 手机绑定界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // This second, separate inflation is not the displayed layout. It is not attached to any
        // window.
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_bind_phone, null);
        smsApi = new SmsModelImpl(this);
        phoneApi = new PhoneModelImpl(this);
        resultHandler = new UserInfoModelImpl(this);
        findViews();
        initExtras();
        bindListeners();
    }

    private void bindListeners() {
        sendCodeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneNum = phoneEdit.getText().toString();
                if (!isPhoneValid(phoneNum)) {
                    Utils.showToast(null, "请输入正确手机号");
                    return;
                } else {
                    // Disabled before the network check so repeated taps cannot send twice. It is
                    // re-enabled when offline or when the request fails, and otherwise stays
                    // disabled until the countdown ends.
                    sendCodeButton.setClickable(false);
                    if (!Utils.isLinkNet()) {
                        sendCodeButton.setClickable(true);
                        NetErrorDialog.getInstance(BindPhoneActivity.this).show();
                        return;
                    }
                    // Action 64 tags the reply, so onSuccess starts the countdown and onFailure
                    // re-enables the button.
                    smsApi.sendVerifyCode("", phoneNum, 3, 64);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyCode = verifyEdit.getText().toString();
                if (isCodeValid(verifyCode)) {
                    // Uses the number saved when the code was sent, not the current text; the
                    // reply arrives as action 146.
                    phoneApi.bindPhone(phoneNum, verifyCode, 146);
                    // peekDecorView may return null before the window has a decor view, so the
                    // keyboard is hidden only when one exists.
                    View localView = getWindow().peekDecorView();
                    if (localView != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                        inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                    }
                    waitPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    Utils.showToast(null, "请输入正确的验证码");
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                // Shows the hint only while the field is unfocused; the code field below follows
                // the same rule.
                if (!hasFocus) {
                    phoneEdit.setHint("手机号码");
                } else {
                    phoneEdit.setHint("");
                }
            }
        });
        verifyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    verifyEdit.setHint("短信校验码");
                } else {
                    verifyEdit.setHint("");
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initExtras() {

    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the loop stops updating the button once the screen is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void findViews() {
        phoneEdit = (EditText) this.findViewById(R.id.bindphone_tv_phoneNum);
        verifyEdit = (EditText) this.findViewById(R.id.bindphone_tv_verify);
        sendCodeButton = (Button) this.findViewById(R.id.bindphone_bt_getverify);
        nextButton = (Button) this.findViewById(R.id.bindphone_bt_next);
        backButton = (ImageButton) this.findViewById(R.id.bindphone_ib_back);
        waitView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        waitPopup = new PopupWindow(waitView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    private boolean isPhoneValid(String phoneNum) {
        return Utils.isMobileNum(phoneNum);
    }

    private boolean isCodeValid(String code) {
        return Utils.isVerifyCode(code);
    }

    @Override
    public void onSuccess(Object data, int action) {
        switch (action) {
            // Code sent: resets the shared count to 60 and starts the tick loop. The button stays
            // unclickable from the send click until the loop ends.
            case 64:
                // success
                countdownSeconds = 60;
                sendCodeButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(tickWhat, 1000);
                sendCodeButton.setBackgroundResource(R.drawable.register_getveridy_down);
                sendCodeButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
                Utils.showToast(null, data.toString());
                break;
            // Last link of the chain: the user info was refreshed after binding, so the wait popup
            // closes and the screen finishes.
            case 129:
                if (waitPopup.isShowing()) {
                    waitPopup.dismiss();
                }
                Utils.showToast(null, "手机号绑定成功！");
                finish();
                break;
            case 146:
                // The bind succeeded; a user-info refresh is requested, and its reply, action 129,
                // closes the screen.
                resultHandler.getUserInfo(129);
                break;

            default:
                break;
        }

    }

    @Override
    public void onFailure(Object data, int action) {
        // Runs for every failed action, so a failed bind or refresh also removes the wait popup.
        if (waitPopup != null && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        switch (action) {
            case 64:
                sendCodeButton.setClickable(true);
                break;

            default:
                break;
        }
        Utils.showToast(null, data.toString());
    }

}
