/*
 * Changes the user's bound phone in three steps shown one at a time on the same screen: an intro
 * step, a step that sends and checks an SMS code on the current phone, and a step that sends a
 * code to the new phone and submits the change. currentStep indexes both stepLayouts and
 * stepTitles, and showStep keeps the index, the visible layout and the title together. Every
 * request carries an action number that onSuccess and onFailure switch on: 64 for sending a code,
 * 65 for checking the old code, 148 for the change and 19 for the logout that follows. The value
 * returned by the old-code check is kept and sent with both new-phone requests, and a completed
 * change opens the login screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ResultCallback;
import com.oblarel.NewCloudApp.model.LoginModelImpl;
import com.oblarel.NewCloudApp.model.PhoneModelImpl;
import com.oblarel.NewCloudApp.model.SmsModelImpl;
import com.oblarel.NewCloudApp.model.api.LoginModel;
import com.oblarel.NewCloudApp.model.api.PhoneModel;
import com.oblarel.NewCloudApp.model.api.SmsModel;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class ChangePhoneActivity extends BaseActivity implements ResultCallback {

    private TextView titleText;

    private ImageButton backButton;

    private SmsModel smsApi;
    private PhoneModel phoneApi;
    private LoginModel wechatApi;

    private LinearLayout step1Layout;
    private TextView nextButton1;
    private TextView oldPhoneText;
    private LinearLayout step2Layout;
    private TextView nextButton2;
    private TextView oldGetCodeButton;
    private EditText oldPhoneEdit;
    private EditText oldVerifyEdit;
    private LinearLayout step3Layout;
    private TextView sureButton;
    private TextView newGetCodeButton;
    private EditText newPhoneEdit;
    private EditText newVerifyEdit;

    private View rootView;
    private View waitView;
    private PopupWindow waitPopup;

    private String newPhone;
    private String oldVerifyCode;
    private String newVerifyCode;

    /**
     * Indexed by step number. showStep loops over this array's length and uses the same index on
     * stepLayouts, so both must hold three entries in the same order.
     */
    private String[] stepTitles = {"设置手机号码", "旧手机号验证", "修改手机号"};
    List<LinearLayout> stepLayouts = new ArrayList<LinearLayout>();

    private int oldTickWhat = 1;
    private int newTickWhat = 2;
    /**
     * Per-instance counters shown on the two send buttons. Each handler resets its own counter to
     * 60 when its countdown ends, so the next send starts from 60 again.
     */
    private int oldCountdown = 60;
    private int newCountdown = 60;

    /**
     * 0, 1 or 2. It also chooses which send button a code-sent reply (action 64) updates.
     */
    private int currentStep = 0; // current step
    /**
     * Set only when a code is sent to the old phone; step 2's next button refuses to check a code
     * until then.
     */
    private boolean codeSent = false; // whether the old phone verify code was sent successfully
    /**
     * Each tick shows the current value and then decrements it. Example: at 2 the button shows 2s
     * and the count becomes 1; on the next tick 1 - 1 < 1, so the button is restored and the count
     * goes back to 60.
     */
    Handler oldCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == oldTickWhat && oldCountdown - 1 >= 1) {
                oldGetCodeButton.setText(oldCountdown + "s");
                oldCountdown--;
                oldCountdownHandler.sendEmptyMessageDelayed(oldTickWhat, 1000);
            } else {
                oldGetCodeButton.setClickable(true);
                oldGetCodeButton.setText("发送");
                oldGetCodeButton.setBackgroundResource(R.drawable.register_getveridy_up);
                oldGetCodeButton.setTextColor(getResources().getColor(R.color.register_send_click));
                oldCountdown = 60;
            }
        }
    };

    /**
     * Same loop for the new phone's send button, with its own handler, message code and counter.
     */
    Handler newCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == newTickWhat && newCountdown - 1 >= 1) {
                newGetCodeButton.setText(newCountdown + "s");
                newCountdown--;
                newCountdownHandler.sendEmptyMessageDelayed(newTickWhat, 1000);
            } else {
                newGetCodeButton.setClickable(true);
                newGetCodeButton.setText("发送");
                newGetCodeButton.setBackgroundResource(R.drawable.register_getveridy_up);
                newGetCodeButton.setTextColor(getResources().getColor(R.color.register_send_click));
                newCountdown = 60;
            }
        }
    };
    /**
     * 设置手机号绑定界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        smsApi = new SmsModelImpl(this);
        phoneApi = new PhoneModelImpl(this);
        wechatApi = new LoginModelImpl(this);
        // The window's decor view, used only as the wait popup's anchor.
        rootView = getWindow().getDecorView();
        initViews();
    }

    private void initViews() {
        // title
        titleText = (TextView) this.findViewById(R.id.changephone_tv_title);
        // back to previous step
        backButton = (ImageButton) this.findViewById(R.id.changephone_ib_back);
        // Every StepClickListener instance switches on the clicked view's id, so one class serves
        // the back, next, send-old-code and submit buttons.
        backButton.setOnClickListener(new StepClickListener());

        step1Layout = (LinearLayout) this.findViewById(R.id.changephone_step1_ly);
        nextButton1 = (TextView) step1Layout.findViewById(R.id.changephone_tv_next); // next to step 2
        oldPhoneText = (TextView) step1Layout.findViewById(R.id.changephone_tv_oldphone);
        // The stored phone must have at least 11 characters, or maskPhone throws.
        oldPhoneText.setText(maskPhone(Utils.getUserMsg().getPhone()));// 显示关联手机号
        nextButton1.setOnClickListener(new StepClickListener());

        step2Layout = (LinearLayout) this.findViewById(R.id.changephone_step2_ly);
        nextButton2 = (TextView) step2Layout.findViewById(R.id.changephone_next2); // next to step 3
        oldGetCodeButton = (TextView) step2Layout.findViewById(R.id.changephone_old_getverify);
        oldPhoneEdit = (EditText) step2Layout.findViewById(R.id.changephone_oldphone);
        oldVerifyEdit = (EditText) step2Layout.findViewById(R.id.changephone_oldverify);
        // This field only displays the masked number; the send and check requests read the stored
        // phone instead.
        oldPhoneEdit.setText(maskPhone(Utils.getUserMsg().getPhone()));// 显示关联手机号
        nextButton2.setOnClickListener(new StepClickListener());
        oldGetCodeButton.setOnClickListener(new StepClickListener());

        step3Layout = (LinearLayout) this.findViewById(R.id.changephone_step3_ly);
        sureButton = (TextView) step3Layout.findViewById(R.id.changephone_sure); // submit the new phone
        newPhoneEdit = (EditText) step3Layout.findViewById(R.id.changephone_phoneNum);
        newVerifyEdit = (EditText) step3Layout.findViewById(R.id.changephone_verify);
        newGetCodeButton = (TextView) step3Layout.findViewById(R.id.changephone_bt_getverify);
        newGetCodeButton.setOnClickListener(new SendCodeClickListener());
        sureButton.setOnClickListener(new StepClickListener());

        waitView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        waitPopup = new PopupWindow(waitView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Added in step order so that each list index equals its step number for showStep.
        stepLayouts.add(step1Layout);
        stepLayouts.add(step2Layout);
        stepLayouts.add(step3Layout);
    }

    /**
     * Shows the network error dialog as a side effect when offline, so callers only need to skip
     * their request.
     */
    private boolean checkNetwork() {
        boolean isLink = true;
        if (!Utils.isLinkNet()) {
            NetErrorDialog.getInstance(ChangePhoneActivity.this).show();
            isLink = false;
        }
        return isLink;
    }

    private boolean isCodeValid(String code) {
        return Utils.isVerifyCode(code);
    }

    private boolean isPhoneValid(String phoneNum) {
        return Utils.isMobileNum(phoneNum);
    }

    /**
     * Back moves to the previous step and leaves the screen only from the first step.
     */
    private void goBack() {
        if (currentStep > 0) {
            showStep(currentStep - 1);
        } else {
            this.finish();
        }
    }

    private void showWaitPopup() {
        if (!waitPopup.isShowing()) {
            waitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    private void hideWaitPopup() {
        if (waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
    }

    private void showStep(int step) {
        // Shows only the requested layout and hides the others; step must be 0 to 2 because it
        // also indexes stepTitles.
        for (int i = 0; i < stepTitles.length; i++) {

            if (i == step) {
                stepLayouts.get(i).setVisibility(View.VISIBLE);
                continue;
            }
            stepLayouts.get(i).setVisibility(View.GONE);
        }
        titleText.setText(stepTitles[step]);
        currentStep = step;
    }

    private String maskPhone(String phone) {
        // Keeps the first three and the last four characters of an 11-digit number. Example:
        // 12345678901 becomes 123****8901. Shorter input throws StringIndexOutOfBoundsException.
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    @Override
    public void onSuccess(Object data, int action) {
        switch (action) {
            // Reply to the logout sent after a successful change: clearLocalData runs before this
            // screen closes, even though case 148 has already started the login screen.
            case 19:
                clearLocalData();
                finish();
                Utils.showToast(null, "修改成功，重新登录");
                break;
            case 65:
                // Old-phone code accepted: moves to step 3 and keeps the returned data as
                // oldVerifyCode, which both the new-phone send and the final change need.
                hideWaitPopup();
                showStep(2);
                oldVerifyCode = data.toString();
                break;
            case 64:
                hideWaitPopup();
                // Both send buttons use action 64, so the step shown when the reply arrives
                // decides which button starts its countdown.
                if (currentStep == 1) {
                    oldGetCodeButton.setText(oldCountdown + "s");
                    oldCountdownHandler.sendEmptyMessageDelayed(oldTickWhat, 1000);
                    oldGetCodeButton.setBackgroundResource(R.drawable.register_getveridy_down);
                    oldGetCodeButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
                    // send success
                    oldGetCodeButton.setClickable(false);
                    codeSent = true;
                } else if (currentStep == 2) {
                    newGetCodeButton.setText(newCountdown + "s");
                    newCountdownHandler.sendEmptyMessageDelayed(newTickWhat, 1000);
                    newGetCodeButton.setBackgroundResource(R.drawable.register_getveridy_down);
                    newGetCodeButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
                    // send success
                    newGetCodeButton.setClickable(false);
                }
                Utils.showToast(null, data.toString());
                break;
            case 148:
                // bind new phone success
                hideWaitPopup();
                // Both branches below end by opening the login screen and finishing this one.
                Intent intent = new Intent(this, LoginActivity.class);
                // When offline, the logout request is skipped and the saved login state is cleared
                // locally instead. When online, logout(19) is requested, and its success clears
                // local data.
                if (!Utils.isLinkNet()) {
                    NetErrorDialog.getInstance(ChangePhoneActivity.this).show();
                    clearLoginState();
                    finish();
                    Utils.showToast(null, "修改成功，重新登录");
                } else {
                    wechatApi.logout(19);
                }
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void clearLoginState() {
        // Writes the logged-out state into the juxiu_user preferences: login flag off, uid and
        // user info empty.
        SPUtils.put("juxiu_user", "islogin", false);
        SPUtils.put("juxiu_user", "uid", "");
        SPUtils.put("juxiu_user", "userinfo", "");
    }

    private void clearLocalData() {
        DBHelper.clearSecretData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventoff = false;
        // The back key uses the same step-by-step goBack as the title bar's back button and is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            eventoff = true;
            return eventoff;
        }
        eventoff = super.onKeyDown(keyCode, event);
        return eventoff;
    }

    @Override
    public void onFailure(Object data, int action) {
        // dismiss pop
        hideWaitPopup();
        // Only the new-phone button is disabled when tapped, so only that one is re-enabled here;
        // the old-phone button is disabled only after a successful send.
        if (action == 64 && currentStep == 2) {
            newGetCodeButton.setClickable(true);
        }
        Utils.showToast(null, data.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so neither handler updates views after destroy.
        oldCountdownHandler.removeMessages(oldTickWhat);
        newCountdownHandler.removeMessages(newTickWhat);
        System.gc();
    }

    /**
     * 
     * Click listener for step navigation and verification
     * 
     */
    private class StepClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.changephone_ib_back:
                    goBack();
                    break;
                case R.id.changephone_tv_next:
                    showStep(1);
                    break;
                // The code goes to the stored phone number, not to the masked field text; the
                // reply arrives as action 64.
                case R.id.changephone_old_getverify:
                    if (checkNetwork()) {
                        showWaitPopup();
                        smsApi.sendVerifyCode(null, Utils.getUserMsg().getPhone(), 8, 64);
                    }
                    break;
                case R.id.changephone_next2:
                    // if old code send success, next step available
                    if (codeSent) {
                        // The trimmed input is checked against the stored phone. A success reply
                        // (65) moves the screen to step 3.
                        String verifyCode = oldVerifyEdit.getText().toString().trim();
                        if (verifyCode == null || verifyCode.equals("") || !isCodeValid(verifyCode)) {
                            Utils.showToast(null, "请输入正确验证码");
                            return;
                        }
                        if (checkNetwork()) {
                            showWaitPopup();
                            smsApi.checkVerifyCode(Utils.getUserMsg().getPhone(),
                                    oldVerifyEdit.getText().toString().trim(), 8, 65);
                        }
                    } else {
                        Utils.showToast(null, "请先获取有效验证码");
                    }
                    break;
                case R.id.changephone_sure:
                    // Checks run in order: new code, new phone, an oldVerifyCode kept from a
                    // successful step-2 check, then network. The first failure shows its message
                    // and stops.
                    newPhone = newPhoneEdit.getText().toString().trim();
                    newVerifyCode = newVerifyEdit.getText().toString().trim();
                    if (newVerifyCode.equals("") || newVerifyCode == null || !isCodeValid(newVerifyCode)) {
                        Utils.showToast(ChangePhoneActivity.this, "请输入正确验证码");
                        return;
                    }
                    if (newPhone.equals("") || newPhone == null || !isPhoneValid(newPhone)) {
                        Utils.showToast(ChangePhoneActivity.this, "请输入正确的手机号");
                        return;
                    }
                    if (oldVerifyCode == null || oldVerifyCode.equals("")) {
                        Utils.showToast(ChangePhoneActivity.this, "请先获取验证码");
                        return;
                    }
                    if (!Utils.isLinkNet()) {
                        NetErrorDialog.getInstance(ChangePhoneActivity.this).show();
                        return;
                    }
                    // Sends the value returned by the old-code check together with the new phone
                    // and code; the reply arrives as action 148.
                    phoneApi.changePhone(newPhone, newVerifyCode, oldVerifyCode, 148);
                    showWaitPopup();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 
     * Click listener to send a verify code to the new phone
     * 
     */
    private class SendCodeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Saved into newPhone, which the submit button also reads again from the field.
            newPhone = newPhoneEdit.getText().toString().trim();
            if (isPhoneValid(newPhone)) {
                // Disabled before the network check so one tap cannot send twice; it is re-enabled
                // when offline or when the send fails at step 2.
                newGetCodeButton.setClickable(false);
                // check network
                if (checkNetwork()) {
                    showWaitPopup();
                    // Passes the kept oldVerifyCode with the new number. The reply is action 64,
                    // which updates this button while currentStep is 2.
                    smsApi.sendVerifyCode(oldVerifyCode, newPhone, 9, 64);
                } else {
                    newGetCodeButton.setClickable(true);
                }
            } else {
                Utils.showToast(null, "请输入正确手机号");
            }
        }
    }
}
