/*
 * Verifies the logged-in user as a holder in two steps: request an SMS verification code for a
 * name and phone number, then submit that code. Sending the code (request 64) disables the send
 * button. On success it starts a once-a-second Handler countdown that shows the seconds left and
 * re-enables the button when the countdown ends. Submitting (145) sends a broadcast and asks the
 * info presenter to refresh (129), and only the success of that refresh shows the confirmation and
 * closes the screen. onResume redirects to login when needed, and onDestroy drops pending
 * countdown messages and the presenters.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.presenter.HolderPresenterImpl;
import com.oblarel.NewCloudApp.presenter.InfoPresenterImpl;
import com.oblarel.NewCloudApp.presenter.VerifyCodePresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.HolderPresenter;
import com.oblarel.NewCloudApp.presenter.contract.InfoPresenter;
import com.oblarel.NewCloudApp.presenter.contract.VerifyCodePresenter;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

/**
 * 认证持有人界面
 */
public class ConfirmHolderActivity extends BaseActivity implements ResponseCallback {

    /**
     * 返回键
     */
    ImageButton backButton;
    /**
     * 提交键
     */
    Button submitButton;
    /**
     * 验证码发送键
     */
    Button sendCodeButton;
    /**
     * 姓名输入
     */
    EditText nameEdit;
    /**
     * 手机号输入
     */
    EditText phoneEdit;
    /**
     * 验证码输入
     */
    EditText verifyEdit;
    /**
     * 认证持有人的菜单
     */
    TextView holderTextView;

    /**
     * 用户名
     */
    String holderName;
    /**
     * 手机号码
     */
    String phoneNum;
    /**
     * 验证码
     */
    String verifyCode;
    /**
     * 验证码发送请求
     */
    VerifyCodePresenter verifyPresenter;
    /**
     * 提交请求
     */
    HolderPresenter submitPresenter;
    /**
     * 结果请求
     */
    InfoPresenter resultPresenter;

    // 倒计时时长
    static int countdown = 60;
    // 倒计时的信息命令码
    int countdownWhat = 1;

    /**
     * 定时发送
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message lowers countdown by one and reschedules itself a second later while the
            // new value stays at least 1. Starting from 60, the button reads 59s, 58s … 1s. The
            // next message fails the test (1 - 1 = 0) and restores the clickable "发送" button,
            // about 60 seconds after the send succeeded. countdown is static, so every instance of
            // this screen shares it.
            if (msg.what == countdownWhat && (countdown - 1) >= 1) {
                countdown--;
                sendCodeButton.setText(countdown + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
            } else {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("发送");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only on creation. When the login check
        // fails or the stored uid is empty, the login screen opens and this one finishes.
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            // 前往登陆界面，让用户进行登陆操作
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_holder);
        // 版本判断，达到沉浸式状态栏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout extends under the status bar, and the bar is made transparent.
            // setStatusBarColor exists only from API 21 (Lollipop), which is why the version check
            // is needed.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // 初始化类变量
        submitPresenter = new HolderPresenterImpl(this);
        verifyPresenter = new VerifyCodePresenterImpl(this);
        resultPresenter = new InfoPresenterImpl(this);
        // 查找实例
        findViews();
        // 设置占位符
        setupPlaceholder();
        // 绑定监听器
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 绑定认证持有人菜单
        holderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 此处跳转到申请持有人界面
                Intent intent = new Intent(ConfirmHolderActivity.this, JoinClubActivity.class);
                startActivity(intent);
            }
        });
        // 绑定提交键
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code format is checked locally before anything is sent. Submission uses
                // holderName and phoneNum as they were stored when the code was requested, not the
                // current text of the fields.
                verifyCode = verifyEdit.getText().toString();
                if (!Utils.isVerifyCode(verifyCode)) {
                    Utils.showToast(null, "验证码格式不正确！");
                } else {
                    submitPresenter.confirmHolder(holderName, phoneNum, verifyCode, 145);
                }
            }
        });
        // 绑定验证码发送键
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.create(ConfirmHolderActivity.this).show();
                } else {
                    // The inputs are copied into fields here so that the later submit sends the
                    // same name and phone number the code was sent to.
                    holderName = nameEdit.getText().toString();
                    phoneNum = phoneEdit.getText().toString();
                    if (holderName == null || holderName.equals("")) {
                        Utils.showToast(null, "姓名不能为空");
                    } else if (!Utils.isMobileNum(phoneNum)) {
                        Utils.showToast(null, "手机号不正确");
                    } else {
                        // The button is disabled before the request so repeated taps cannot send
                        // several codes. It becomes clickable again if the second network check
                        // fails, if request 64 fails, or when the countdown ends.
                        sendCodeButton.setClickable(false);
                        if (!Utils.isLinkNet()) {
                            sendCodeButton.setClickable(true);
                            NoNetworkDialog.create(ConfirmHolderActivity.this).show();
                        } else {
                            verifyPresenter.sendVerifyCode(holderName, phoneNum, 2, 64);
                        }
                    }
                }
            }
        });
        // 绑定返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置占位符
     */
    private void setupPlaceholder() {

    }

    /**
     * 查找实例
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.conholder_ib_back);
        nameEdit = (EditText) findViewById(R.id.conholder_tv_name);
        phoneEdit = (EditText) findViewById(R.id.conholder_tv_phoneNum);
        verifyEdit = (EditText) findViewById(R.id.conholder_tv_verify);
        sendCodeButton = (Button) findViewById(R.id.conholder_bt_getverify);
        submitButton = (Button) findViewById(R.id.conholder_bt_submit);
        holderTextView = (TextView) findViewById(R.id.conholder_tv_doholder);
    }

    /**
     * 返回
     * @param feedback 反馈数据
     * @param what 请求码
     */
    @Override
    public void onSuccess(Object feedback, int what) {
        switch (what) {
            case 64:
                // A successful send restarts the countdown at 60 and shows "60s". The first tick
                // comes one second later.
                countdown = 60;
                sendCodeButton.setText(countdown + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                Utils.showToast(null, feedback.toString());
                break;
            case 145:
                // A successful submit sends an empty broadcast with action "321", then starts the
                // refresh whose own success (129) ends the flow.
                Intent intent = new Intent();
                intent.setAction(String.valueOf(321));
                sendBroadcast(intent);
                resultPresenter.refresh(129);
                break;
            case 129:
                Utils.showToast(null, "认证成功！");
                finish();
                break;
        }
    }

    /**
     * 失败回调
     * @param feedback 反馈数据
     * @param what 请求码
     */
    @Override
    public void onFailure(Object feedback, int what) {
        // Only a failed code request needs UI recovery: its countdown never started, so the send
        // button is re-enabled here. Every failure shows the feedback text.
        switch (what) {
            case 64:
                sendCodeButton.setClickable(true);
                break;
        }
        Utils.showToast(null, feedback.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued countdown messages stops the Handler from touching sendCodeButton after
        // the screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        verifyPresenter = null;
        submitPresenter = null;
        resultPresenter = null;
    }
}
