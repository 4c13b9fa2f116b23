/*
 * Walks the user through replacing the bound phone number using three panels held in steps. Panel
 * 0 shows the current number masked, panel 1 checks an SMS code sent to that number, and panel 2
 * takes a new number and its code. Clicks send requests through the three API objects with a
 * numeric tag, and onSuccess and onFaile route the replies by that tag and by currentStep, so tag
 * 64 drives either resend countdown. The ticket returned by the old-phone check is stored in
 * resetTicket, and both the new-phone code request and the final change need it. After a
 * successful change the login session is dropped and LoginActivity is opened.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.ForumDispatcher;
import com.oblarel.NewCloudApp.dispatch.LoginPresenter;
import com.oblarel.NewCloudApp.dispatch.ApplyPresenter;
import com.oblarel.NewCloudApp.dispatch.api.LinkActions;
import com.oblarel.NewCloudApp.dispatch.api.PostActions;
import com.oblarel.NewCloudApp.dispatch.api.ShareActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class ChangePhoneActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleText;

    private LinkActions verifyCodeApi;
    private PostActions changePhoneApi;
    private ShareActions userApi;

    private View contentView;

    private LinearLayout step1Layout;
    private TextView step1NextButton;
    private TextView oldPhoneText;

    private LinearLayout step2Layout;
    private TextView step2NextButton;
    private TextView oldGetVerifyButton;
    private EditText oldPhoneEdit;
    private EditText oldVerifyEdit;

    private LinearLayout step3Layout;
    private TextView sureButton;
    private TextView getVerifyButton;
    private EditText newPhoneEdit;
    private EditText newVerifyEdit;

    private String newVerifyCode;
    private String newPhone;
    /**
     * Filled only by the tag 65 reply, in the same branch that shows panel 2, so it is set
     * whenever panel 2 is reached.
     */
    private String resetTicket;

    /**
     * Indexed by step number in the same order as steps. showStep uses this array's length to
     * bound its loop over steps, so both must hold three entries.
     */
    private String[] stepTitles = {"设置手机号码", "旧手机号验证", "修改手机号"};
    List<LinearLayout> steps = new ArrayList<LinearLayout>();

    /**
     * Message ids for the two countdown handlers. Each handler keeps counting only on its own id.
     */
    private int oldCountdownMsg = 1;
    private int newCountdownMsg = 2;
    /**
     * Seconds left on each resend countdown, reset to 60 whenever a countdown ends.
     */
    private int oldCountdown = 60;
    private int newCountdown = 60;

    /**
     * Index of the visible panel, 0 to 2, updated only by showStep. Reply handling and back
     * navigation branch on it.
     */
    private int currentStep = 0;
    /**
     * Set only when the old phone's code is sent and never cleared, so panel 1's next button still
     * works after the countdown ends.
     */
    private boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        // The tags passed with calls on these objects (64, 65, 148, 19) are the values onSuccess
        // switches on.
        verifyCodeApi = new ForumDispatcher(this);
        changePhoneApi = new ApplyPresenter(this);
        userApi = new LoginPresenter(this);

        contentView = View.inflate(this, R.layout.activity_change_phone, null);

        initViews();

        titleText.setText("设置手机号");
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.common_top_tv_title);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        backButton.setOnClickListener(new StepClickListener());

        step1Layout = (LinearLayout) findViewById(R.id.changephone_step1_ly);
        step1NextButton = (TextView) step1Layout.findViewById(R.id.changephone_tv_next);
        oldPhoneText = (TextView) step1Layout.findViewById(R.id.changephone_tv_oldphone);

        // Panel 0's text and panel 1's edit both show only the masked number. Requests read the
        // real number again from Utils.getUserMsg(), so the masked text is never sent.
        oldPhoneText.setText(maskPhone(Utils.getUserMsg().getPhone()));

        step1NextButton.setOnClickListener(new StepClickListener());

        step2Layout = (LinearLayout) findViewById(R.id.changephone_step2_ly);
        step2NextButton = (TextView) step2Layout.findViewById(R.id.changephone_next2);
        oldGetVerifyButton = (TextView) step2Layout.findViewById(R.id.changephone_old_getverify);
        oldPhoneEdit = (EditText) step2Layout.findViewById(R.id.changephone_oldphone);
        oldVerifyEdit = (EditText) step2Layout.findViewById(R.id.changephone_oldverify);

        oldPhoneEdit.setText(maskPhone(Utils.getUserMsg().getPhone()));

        step2NextButton.setOnClickListener(new StepClickListener());
        oldGetVerifyButton.setOnClickListener(new StepClickListener());

        step3Layout = (LinearLayout) findViewById(R.id.changephone_step3_ly);
        sureButton = (TextView) step3Layout.findViewById(R.id.changephone_sure);
        newPhoneEdit = (EditText) step3Layout.findViewById(R.id.changephone_phoneNum);
        newVerifyEdit = (EditText) step3Layout.findViewById(R.id.changephone_verify);
        getVerifyButton = (TextView) step3Layout.findViewById(R.id.changephone_bt_getverify);
        // Panel 2's send button has its own listener, which validates the new number first. Every
        // other button shares StepClickListener's switch on view id.
        getVerifyButton.setOnClickListener(new GetVerifyClickListener());
        sureButton.setOnClickListener(new StepClickListener());

        // The order of these adds defines the step index used by showStep and stepTitles.
        steps.add(step1Layout);
        steps.add(step2Layout);
        steps.add(step3Layout);
    }

    private boolean isNetworkAvailable() {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
            return false;
        }
        return true;
    }

    private boolean isVerifyCodeValid(String verifyCode) {
        return Utils.isVerifyCode(verifyCode);
    }

    private boolean isPhoneValid(String phone) {
        return Utils.isMobileNum(phone);
    }

    /**
     * From panel 1 or 2 this shows the previous panel; from panel 0 it closes the activity.
     */
    private void goBackStep() {
        if (currentStep > 0) {
            showStep(currentStep - 1);
        } else {
            finish();
        }
    }

    private void showLoading() {
        showPopView();
    }

    private void hideLoading() {
        missPopView();
    }

    /**
     * Shows only the panel at step, hides the others, sets the matching title and records
     * currentStep. step must be 0 to 2.
     */
    private void showStep(int step) {
        for (int i = 0; i < stepTitles.length; i++) {
            if (i == step) {
                steps.get(i).setVisibility(View.VISIBLE);
            } else {
                steps.get(i).setVisibility(View.GONE);
            }
        }
        titleText.setText(stepTitles[step]);
        currentStep = step;
    }

    private String maskPhone(String phone) {
        // Keeps the first three and last four digits, so 13812345678 becomes 138****5678. A null
        // number gives an empty string, and the substrings assume at least 11 characters.
        return phone == null ? "" : phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    // Request codes: 64 verify code sent, 65 old phone verified, 148 phone changed, 19 follow-up request
    @Override
    public void onSuccess(Object result, int type) {
        // Both code requests share tag 64, so currentStep decides which button gets the countdown.
        switch (type) {
            case 64:
                hideLoading();
                if (currentStep == 1) {
                    oldGetVerifyButton.setText(oldCountdown + "s");
                    // The first tick comes one second later, and oldCountdownHandler reschedules
                    // itself from there.
                    oldCountdownHandler.sendEmptyMessageDelayed(oldCountdownMsg, 1000);
                    oldGetVerifyButton.setBackgroundResource(R.drawable.register_getveridy_down);
                    oldGetVerifyButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
                    oldGetVerifyButton.setClickable(false);
                    // This flag is what lets panel 1's next button send the code check.
                    codeSent = true;
                } else if (currentStep == 2) {
                    getVerifyButton.setText(newCountdown + "s");
                    newCountdownHandler.sendEmptyMessageDelayed(newCountdownMsg, 1000);
                    getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_down);
                    getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_unclick));
                    getVerifyButton.setClickable(false);
                }
                Utils.showToast(null, result.toString());
                break;
            case 65:
                hideLoading();
                // This is the only place that reaches panel 2. The ticket from the reply is stored
                // right after, so later panel 2 requests have it.
                showStep(2);
                resetTicket = result.toString();
                break;
            case 148:
                hideLoading();
                Intent intent = new Intent(this, LoginActivity.class);
                // Without a network the session keys are cleared locally at once. With a network a
                // logout request is sent instead, and its tag 19 reply clears local data. Either
                // way the login screen is opened.
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(this).show();
                    clearLoginSession();
                    finish();
                    Utils.showToast(null, "修改成功，重新登录");
                } else {
                    userApi.logout(19);
                }
                startActivity(intent);
                finish();
                break;
            // Reply to the logout request sent in the 148 branch.
            case 19:
                clearLocalData();
                finish();
                Utils.showToast(null, "修改成功，重新登录");
                break;
            default:
                break;
        }
    }

    private void clearLoginSession() {
        // Resets the login flag, uid and stored user info under the juxiu_user store.
        SPUtils.put("juxiu_user", "islogin", false);
        SPUtils.put("juxiu_user", "uid", "");
        SPUtils.put("juxiu_user", "userinfo", "");
    }

    private void clearLocalData() {
        DBHelper.clearSecretData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back follows the panel history instead of closing at once, and returning true stops
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                goBackStep();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFaile(Object result, int requestTag) {
        super.onFaile(result, requestTag);
        // Only the new-phone send disables its button before the request, so only that case needs
        // re-enabling after a failure. The old-phone button is disabled only after a success.
        if (requestTag == 64 && currentStep == 2) {
            getVerifyButton.setClickable(true);
        }
        // Failures that carry a ResponseContent are left to the base class. Other results hide the
        // loading popup and show their text as a toast.
        if (!(result instanceof ResponseContent)) {
            hideLoading();
            Utils.showToast(null, result.toString());
        }
    }

    // Resend countdown for the old phone's verify code button
    Handler oldCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 60: the send shows "60s", then the first tick shows 60 again and drops
            // the counter to 59, and so on. On the tick where the counter is 1 the check fails, so
            // the button reopens about 60 s after the send.
            if (msg.what == oldCountdownMsg && oldCountdown - 1 >= 1) {
                oldGetVerifyButton.setText(String.valueOf(oldCountdown) + "s");
                oldCountdown--;
                oldCountdownHandler.sendEmptyMessageDelayed(oldCountdownMsg, 1000);
            } else {
                // Restores the clickable look and resets the counter, so the next send starts at
                // 60 again.
                oldGetVerifyButton.setClickable(true);
                oldGetVerifyButton.setText("发送");
                oldGetVerifyButton.setBackgroundResource(R.drawable.register_getveridy_up);
                oldGetVerifyButton.setTextColor(getResources().getColor(R.color.register_send_click));
                oldCountdown = 60;
            }
        }
    };

    // Resend countdown for the new phone's verify code button
    Handler newCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Counts the same way as the old-phone handler, but on message id 2 and panel 2's send
            // button.
            if (msg.what == newCountdownMsg && newCountdown - 1 >= 1) {
                getVerifyButton.setText(String.valueOf(newCountdown) + "s");
                newCountdown--;
                newCountdownHandler.sendEmptyMessageDelayed(newCountdownMsg, 1000);
            } else {
                getVerifyButton.setClickable(true);
                getVerifyButton.setText("发送");
                getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_up);
                getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_click));
                newCountdown = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so no handler touches views after the activity is destroyed.
        oldCountdownHandler.removeMessages(oldCountdownMsg);
        newCountdownHandler.removeMessages(newCountdownMsg);
        System.gc();
    }

    private class StepClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener handles back, panel 0's next, panel 1's send and next, and panel 2's
            // confirm, dispatching on the clicked view's id.
            switch (v.getId()) {
                case R.id.changephone_tv_next:
                    showStep(1);
                    break;
                case R.id.changephone_old_getverify:
                    if (isNetworkAvailable()) {
                        showLoading();
                        // Sends the code to the real stored number with no ticket and code type 8.
                        // The tag 64 reply starts panel 1's countdown.
                        verifyCodeApi.sendSmsCode(null, Utils.getUserMsg().getPhone(), 8, 64);
                    }
                    break;
                case R.id.changephone_next2:
                    if (codeSent) {
                        String code = oldVerifyEdit.getText().toString().trim();
                        // The code is checked locally with Utils.isVerifyCode before any network
                        // call.
                        if (code != null && !code.equals("") && isVerifyCodeValid(code)) {
                            if (isNetworkAvailable()) {
                                showLoading();
                                // The tag 65 reply moves to panel 2 and supplies resetTicket.
                                verifyCodeApi.checkSmsCode(Utils.getUserMsg().getPhone(),
                                        oldVerifyEdit.getText().toString().trim(),
                                        8, 65);
                            }
                        } else {
                            Utils.showToast(null, "请输入正确验证码");
                        }
                    } else {
                        Utils.showToast(null, "请先获取有效验证码");
                    }
                    break;
                case R.id.changephone_sure:
                    newPhone = newPhoneEdit.getText().toString().trim();
                    newVerifyCode = newVerifyEdit.getText().toString().trim();

                    // Checks run in order: code, then number, then ticket. The first failure shows
                    // its toast and stops, and the change is sent with tag 148 only when all pass
                    // and the network is up.
                    if (newVerifyCode.equals("") || newVerifyCode == null || !isVerifyCodeValid(newVerifyCode)) {
                        Utils.showToast(ChangePhoneActivity.this, "请输入正确验证码");
                    } else if (newPhone.equals("") || newPhone == null || !isPhoneValid(newPhone)) {
                        Utils.showToast(ChangePhoneActivity.this, "请输入正确的手机号");
                    } else if (resetTicket == null || resetTicket.equals("")) {
                        Utils.showToast(ChangePhoneActivity.this, "请先获取验证码");
                    } else {
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(ChangePhoneActivity.this).show();
                        } else {
                            changePhoneApi.changeBoundPhone(newPhone, newVerifyCode, resetTicket,
                                    148);
                            showLoading();
                        }
                    }
                    break;
                case R.id.common_top_ib_back:
                    goBackStep();
                    break;
                default:
                    break;
            }
        }
    }

    private class GetVerifyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            newPhone = newPhoneEdit.getText().toString().trim();
            if (isPhoneValid(newPhone)) {
                // The button is disabled only once a request is sent, and a failed request
                // enables it again.
                if (isNetworkAvailable()) {
                    getVerifyButton.setClickable(false);
                    showLoading();
                    // Sends the ticket from panel 1's check together with the new number and code
                    // type 9. A tag 64 reply starts panel 2's countdown.
                    verifyCodeApi.sendSmsCode(resetTicket, newPhone, 9, 64);
                }
            } else {
                Utils.showToast(null, "请输入正确手机号");
            }
        }
    }
}
