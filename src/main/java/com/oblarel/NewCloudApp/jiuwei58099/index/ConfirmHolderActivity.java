/*
 * Runs a two-step member verification: the user first asks for an SMS code for a name and phone
 * number, then submits the received code. A successful code request (64) starts a 60-second
 * countdown on the send button through countdownHandler. A successful submit (145) broadcasts
 * action "321" and then loads the user info (129), whose success shows a toast and closes the
 * screen. userName and phoneNum are captured only when a code is requested, so submit sends the
 * name and phone from that moment, and they are null if no code was requested. Each presenter is
 * built with this activity, and onSuccess and onFaile branch on these request codes.
 */
package com.oblarel.NewCloudApp.jiuwei58099.index;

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

import com.oblarel.NewCloudApp.dispatch.ApplyPresenter;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.ForumDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.dispatch.api.LinkActions;
import com.oblarel.NewCloudApp.dispatch.api.PostActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

/**
 * 会员认证页面
 */
public class ConfirmHolderActivity extends BaseActivity{

    TextView titleView,joinClubView;
    ImageButton backButton;

    EditText nameInput,phoneInput,verifyCodeInput;
    Button getVerifyButton,submitButton;

    String userName,phoneNum,verifyCode;

    LinkActions codePresenter;
    PostActions verifyPresenter;
    FavoriteActions resultPresenter;

    @Override
    protected void onResume() {
        super.onResume();
        //判断用户是否已经登录
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(ConfirmHolderActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_holder);

        // From API 21 on, the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        verifyPresenter = new ApplyPresenter(this);
        codePresenter = new ForumDispatcher(this);
        resultPresenter = new FavoriteDispatcher(this);

        // findViews must run first, since setTitle and setListeners use the views it looks up.
        findViews();
        setTitle();
        setListeners();
    }

    private void setListeners() {
        joinClubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开加入俱乐部页面
                Intent intent = new Intent(ConfirmHolderActivity.this, JoinClubActivity.class);
                startActivity(intent);
            }
        });
        //点击提交执行的操作
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码并校验格式
                verifyCode = verifyCodeInput.getText().toString();
                // A code in the wrong format only shows a toast; nothing is sent.
                if (!Utils.isVerifyCode(verifyCode)) {
                    Utils.showToast(null,"验证码格式不正确！");
                }else {
                    // Sends the name and phone saved by the last get-code click, not the current
                    // text of the fields.
                    verifyPresenter.validatePartner(userName,phoneNum,verifyCode, 145);
                }
            }
        });

        //点击获取验证码执行的操作
        getVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(ConfirmHolderActivity.this).show();
                }else {
                    // The inputs are read only here, so later edits reach validatePartner only
                    // after another code request.
                    userName = nameInput.getText().toString();
                    phoneNum = phoneInput.getText().toString();
                    if (userName == null || userName.equals("")) {
                        Utils.showToast(null, "姓名不能为空");
                    } else{
                        //匹配手机号码的格式
                        if (!Utils.isMobileNum(phoneNum)) {
                            Utils.showToast(null, "手机号不正确");
                        } else{
                            // The button stays unclickable until the countdown ends or the code
                            // request fails.
                            getVerifyButton.setClickable(false);
                            if (!Utils.isLinkNet()) {
                                getVerifyButton.setClickable(true);
                                NoNetworkDialog.showNoNetworkDialog(ConfirmHolderActivity.this).show();
                            } else {
                                codePresenter.sendSmsCode(userName,phoneNum, 2, 64);
                            }
                        }
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTitle() {
        titleView.setText("会员认证");
    }

    private void findViews() {
        backButton = (ImageButton)findViewById(R.id.common_top_ib_back);
        titleView = (TextView)findViewById(R.id.common_top_tv_title);

        //填写用户名和手机号
        nameInput = (EditText)findViewById(R.id.conholder_tv_name);
        phoneInput = (EditText)findViewById(R.id.conholder_tv_phoneNum);
        verifyCodeInput = (EditText)findViewById(R.id.conholder_tv_verify);
        //获取验证码的按钮
        getVerifyButton = (Button)findViewById(R.id.conholder_bt_getverify);
        submitButton = (Button)findViewById(R.id.conholder_bt_submit);
        joinClubView = (TextView)findViewById(R.id.conholder_tv_doholder);
    }

    /**
     * countdownSeconds is static, so one value is shared by all instances and outlives a single
     * activity. A successful code request resets it to 60.
     */
    int countdownMsg = 1;
    static int countdownSeconds = 60;

    /**
     * 启动计时刷新，按钮倒计时
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick whose what equals countdownMsg counts down by one and schedules the next
            // tick one second later; when the next value would be below 1, the button is
            // re-enabled and its text restored instead. Example: from 60 the button shows 59s, 58s
            // … 1s, and the tick after 1s restores the text, leaving countdownSeconds at 1.
            int tempSecond = countdownSeconds - 1;
            if (msg.what != countdownMsg || tempSecond < 1) {
                getVerifyButton.setClickable(true);
                getVerifyButton.setText("发送");
            } else {
                countdownSeconds--;
                getVerifyButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownMsg, 1000);
            }
        }
    };


    @Override
    public void onSuccess(Object value, int requestCode) {
        switch (requestCode){
            case 64:
                countdownSeconds = 60;
                getVerifyButton.setText(countdownSeconds+"s");
                // The first tick comes one second after 60s is shown.
                countdownHandler.sendEmptyMessageDelayed(countdownMsg, 1000);
                Utils.showToast(null,value.toString());
                break;
            case 145:
                //申请成功，发送广播
                Intent intent = new Intent();
                intent.setAction(String.valueOf(321));
                sendBroadcast(intent);
                // Verification finishes only when this user-info request succeeds.
                resultPresenter.loadUserInfo(129);
                break;
            case 129:
                //认证成功
                Utils.showToast(null,"认证成功！");
                finish();
                break;
        }
    }

    @Override
    public void onFaile(Object value, int requestCode) {
        super.onFaile(value, requestCode);
        // A failed code request re-enables the button, since no countdown was started.
        if (requestCode == 64) {
            getVerifyButton.setClickable(true);
        }
        // Failures other than ResponseContent are shown as a toast of the value.
        if(!(value instanceof ResponseContent)){
            switch (requestCode) {
                case 64:
                    getVerifyButton.setClickable(true);
                    break;
                default:
                    break;
            }
            Utils.showToast(null, value.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks stops the countdown from updating the button after the activity
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        codePresenter = null;
        verifyPresenter = null;
        resultPresenter = null;
    }
}
