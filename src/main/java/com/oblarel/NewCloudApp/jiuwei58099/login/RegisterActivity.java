/*
 * Runs the first step of registration. A valid phone number is sent as an SMS-code request (task
 * 64). Success starts a 60-second resend countdown driven by mHandler. The entered code is then
 * checked (task 65), and success opens SupplyMsgActivity with the phone number and the server's
 * result as "validateCode". Results come back through the BaseActivity callbacks
 * onSuccess/onFaile, chosen by task id. The countdown value sRegetSeconds is static, so every
 * instance of this screen shares it.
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

public class RegisterActivity extends BaseActivity {

    /**
     * These message codes carry server text to be shown as a toast. They differ from
     * mWhatForRegetingCode (1), so toast messages never enter the countdown branches of the
     * handler.
     */
    private static final int MSG_SEND_CODE_OK = 0x110;
    private static final int MSG_SEND_CODE_FAIL = 0x120;

    /**
     * 发送验证码按钮
     */
    TextView getVerifyButton;

    /**
     * 下一步按钮
     */
    TextView nextButton;

    /**
     * 返回按钮
     */
    ImageButton backButton;

    /**
     * 标题
     */
    TextView titleView;

    /**
     * 手机号输入框
     */
    EditText phoneEdit;

    /**
     * 验证码输入框
     */
    EditText verifyEdit;

    /**
     * 手机号码字符串
     */
    String mPhoneNum;

    /**
     * 输入的验证码
     */
    String mVerifyCode;

    /**
     * 根布局
     */
    View rootView;

    /**
     * 倒计数
     */
    static int sRegetSeconds = 60;
    /**
     * This is the message code for countdown ticks; each tick re-posts itself with this code one
     * second later.
     */
    int mWhatForRegetingCode = 1;

     LinkActions presenter;

    /**
     * Trace of the countdown: onSuccess sets 60, shows "60s" and posts the first tick. Each tick
     * shows one less while the result stays at least 1 ("59s" down to "1s"). The tick that finds 1
     * restores the clickable "发送" button instead of rescheduling.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == mWhatForRegetingCode && sRegetSeconds - 1 >= 1) {
                sRegetSeconds = sRegetSeconds - 1;
                getVerifyButton.setText(sRegetSeconds + "s");
                mHandler.sendEmptyMessageDelayed(mWhatForRegetingCode, 1000);
            } else if (msg.what == mWhatForRegetingCode) {
                getVerifyButton.setClickable(true);
                getVerifyButton.setText("发送");
                getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_up);
                getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_click));
            }
            // The toast cases call msg.obj.toString(), so the posted result must be non-null.
            switch (msg.what) {
                case MSG_SEND_CODE_OK:
                    Utils.showToast(null, msg.obj.toString());
                    break;
                case MSG_SEND_CODE_FAIL:
                    Utils.showToast(null, msg.obj.toString());
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // This inflates a second, separate copy of the layout. findViews reads from the content
        // view set just above, not from this one.
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_register, null);
        // The dispatcher receives this activity and reports each request's outcome to
        // onSuccess/onFaile with the task id that was passed in.
        presenter = new ForumDispatcher(this);
        // findViews must run first, because initData and bindListeners dereference the view fields
        // it fills.
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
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
        verifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    verifyEdit.setHint("短信校验码");
                } else {
                    verifyEdit.setHint("");
                }
            }
        });
        getVerifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is stored before validation. The next button later uses this stored
                // value, not the field's current text, so edits after sending do not change what
                // is checked.
                mPhoneNum = phoneEdit.getText().toString();
                if (isPhoneNumValid(mPhoneNum)) {
                    // The button is disabled to block repeat requests. It becomes clickable again
                    // when offline, in onFaile for task 64, or when the countdown ends.
                    getVerifyButton.setClickable(false);
                    if (!Utils.isLinkNet()) {
                        getVerifyButton.setClickable(true);
                        NoNetworkDialog.showNoNetworkDialog(RegisterActivity.this).show();
                    } else {
                        // Task id 64 makes onSuccess start the countdown for this request.
                        presenter.sendSmsCode(null, mPhoneNum, 0, 64);
                    }


                } else {
                    Utils.showToast(null, "请输入正确手机号");
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // mPhoneNum comes from the field at onCreate or from the last send-button press.
                // Only emptiness is tested here.
                if (mPhoneNum == null || mPhoneNum.equals("")) {
                    Utils.showToast(null, "请输入手机号获取验证码");
                } else {
                    mVerifyCode = verifyEdit.getText().toString();
                    if (mVerifyCode == null || mVerifyCode.equals("")) {
                        Utils.showToast(null, "请输入正确的验证码");
                    } else {
                        // Format checking is delegated to Utils.isVerifyCode through
                        // isVerifyCodeValid.
                        if (!isVerifyCodeValid(mVerifyCode)) {
                            Utils.showToast(null, "请输入正确的验证码");
                        } else {
                            if (!Utils.isLinkNet()) {
                                NoNetworkDialog.showNoNetworkDialog(RegisterActivity.this).show();
                                // Returning here skips hiding the keyboard and showing the popup
                                // when offline.
                                return;
                            } else {
                                presenter.checkSmsCode(mPhoneNum, mVerifyCode,0, 65);
                            }
                            // peekDecorView returns null if the window has no decor yet; the
                            // keyboard is hidden only when a window token exists.
                            View view = getWindow().peekDecorView();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // 显示弹窗提示
                            showPopView();
                        }
                    }
                }
            }
        });
    }

    /**
     * This wraps Utils.isVerifyCode and returns its result unchanged.
     */
    private boolean isVerifyCodeValid(String verifyCode2) {
        boolean validVerifyCode = false;
        validVerifyCode = Utils.isVerifyCode(verifyCode2);
        return validVerifyCode;
    }

    /**
     * This wraps Utils.isMobileNum; the send button uses it to decide whether to issue a request.
     */
    private boolean isPhoneNumValid(String phoneNum) {
       boolean validPhoneNum = false;
        validPhoneNum = Utils.isMobileNum(phoneNum);
        return validPhoneNum;
    }

    private void initData() {
        // This seeds mPhoneNum with the field's starting text, which the next button's emptiness
        // check then sees.
        mPhoneNum = phoneEdit.getText().toString();
        titleView.setText("注册");
    }

    private void findViews() {
        phoneEdit = (EditText) findViewById(R.id.register_tv_phoneNum);
        verifyEdit = (EditText) findViewById(R.id.register_tv_verify);
        getVerifyButton = (TextView) findViewById(R.id.register_bt_getverify);
        nextButton = (TextView) findViewById(R.id.register_bt_next);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
    }

    @Override
    public void onSuccess(Object result, int TASK_ID) {
        if (TASK_ID == 64) {  //发送验证码
            sRegetSeconds = 60;
            getVerifyButton.setText(sRegetSeconds+"s");
            mHandler.sendEmptyMessageDelayed(mWhatForRegetingCode,1000);
            getVerifyButton.setBackgroundResource(R.drawable.register_getveridy_down);
            getVerifyButton.setTextColor(getResources().getColor(R.color.register_send_unclick));

            // The server's text reaches the user as a toast through the handler's MSG_SEND_CODE_OK
            // case.
            Message message = new Message();
            message.what = MSG_SEND_CODE_OK;
            message.obj = result;
            mHandler.sendMessage(message);
        } else if (TASK_ID == 65) {
            missPopView();
            Intent intent = new Intent(getBaseContext(), SupplyMsgActivity.class);
            intent.putExtra("phoneNum", mPhoneNum);
            intent.putExtra("validateCode", (String) result);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFaile(Object result, int TASK_ID) {
        // The superclass runs first; the code below only adds handling specific to this screen.
        super.onFaile(result, TASK_ID);
        // A failed code request (64) always makes the send button usable again.
        if (TASK_ID == 64) {
            getVerifyButton.setClickable(true);
        }
        // Only results that are not ResponseContent get the handling below.
        if(!(result instanceof ResponseContent)){
            // This dismisses the popup shown by the next button.
            missPopView();
            switch (TASK_ID) {
                case 64:
                    getVerifyButton.setClickable(true);
                    break;
            }

            // The failure text is toasted through the handler's MSG_SEND_CODE_FAIL case.
            Message message = new Message();
            message.what = MSG_SEND_CODE_FAIL;
            message.obj = result;
            mHandler.sendMessage(message);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the handler from touching views after destroy. The static
        // sRegetSeconds keeps its last value until the next successful send resets it to 60.
        mHandler.removeMessages(mWhatForRegetingCode);
    }
}
