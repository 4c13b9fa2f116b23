/*
 * Binds a phone number to the logged-in account in two steps. The send button checks the number,
 * disables itself and asks for an SMS code with request 64. On success it starts a 60-second
 * countdown, driven by countdownHandler messages, that re-enables the button when it ends. The
 * next button checks the code, sends the bind request 146 and shows a popup. Success of 146
 * reloads user info as request 129, and success of that closes the popup, stores a flag and
 * finishes.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class BindPhoneActivity extends BaseActivity {
    TextView nextButton;
    TextView sendCodeButton;
    EditText phoneInput;
    EditText codeInput;
    TextView descriptionView;
    ImageButton backButton;
    LinkActions sendCodePresenter;
    PostActions bindPresenter;
    FavoriteActions resultNotifier;
    View popView;
    String phoneNumber;
    String verifyCode;
    /**
     * Message id used for each countdown tick sent to countdownHandler.
     */
    int countdownWhat = 1;
    /**
     * Static, so the value is shared across instances; it is reset to 60 each time a code request
     * succeeds.
     */
    static int countdownSeconds = 60;
    String agreementTitle = "《移动互联网应用程序信息服务管理规定》";
    String agreementText = "国家互联网信息办公室发布《移动互联网应用程序信息服务管理规定》，规定明确：自8月1日起，" +
            " APP 注册用户需进行实名认证。";
    /**
     * Each tick lowers the count and schedules the next tick one second later, until the reset
     * branch restores the send button.
     */
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: starting at 60, the ticks show 59s through 1s; on the next tick 1-1 = 0 fails
            // the check, so about 60 seconds after the code arrives the button reads "发送" again.
            if(msg.what == countdownWhat && countdownSeconds-1 >= 1){
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
            }else{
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
        // Redirects to login only when both checks hold: not logged in and an empty uid.
        if(!Utils.isLogin()&&Utils.getUid().equals("")){
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so the countdown cannot touch the button after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        popView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_bind_phone, null);

        sendCodePresenter = new ForumDispatcher(this);
        bindPresenter = new ApplyPresenter(this);
        resultNotifier = new FavoriteDispatcher(this);

        bindViews();
        setAgreementText();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is captured only here. The later bind sends this stored value, not
                // the field's current text, and phoneNumber stays null if no code was requested.
                phoneNumber = phoneInput.getText().toString();
                if(!isValidPhone(phoneNumber)){
                    Utils.showToast(null, "请输入正确手机号");
                }else {
                    // The button is disabled before the network check to block repeat taps. It is
                    // re-enabled when offline or when request 64 fails; after success it stays
                    // disabled until the countdown ends.
                    sendCodeButton.setClickable(false);
                    if(!Utils.isLinkNet()){
                        sendCodeButton.setClickable(true);
                        NoNetworkDialog.showNoNetworkDialog(BindPhoneActivity.this).show();
                        return;
                    }
                    // Request code 64 routes the reply to the countdown branch in onSuccess or the
                    // re-enable branch in onFaile.
                    sendCodePresenter.sendSmsCode("",phoneNumber,3, 64);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                verifyCode=codeInput.getText().toString();

                if(!isValidCode(verifyCode)){
                    Utils.showToast(null, "请输入正确的验证码");
                    return;
                }

                // Request 146 starts the bind chain. The popup shown below is closed on 129
                // success or on any failure.
                bindPresenter.bindPhone(phoneNumber,verifyCode, 146);

                // The soft keyboard is hidden through the decor view's window token, if a decor
                // view exists yet.
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                showPopView();
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                if (!b) {
                    phoneInput.setHint("手机号码");
                } else {
                    phoneInput.setHint("");
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    codeInput.setHint("短信校验码");
                } else {
                    codeInput.setHint("");
                }
            }
        });
    }

    private void setAgreementText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
        // The title is contained in agreementText, so start is a valid index and the span colors
        // that part red.
        int start = agreementText.indexOf(agreementTitle);
        ForegroundColorSpan reds = new ForegroundColorSpan(Color.RED);
        builder.setSpan(reds, start, start + agreementTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionView.setText(builder);
    }

    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.bindphone_tv_phoneNum);
        codeInput = (EditText) findViewById(R.id.bindphone_tv_verify);
        sendCodeButton = (TextView) findViewById(R.id.bindphone_bt_getverify);
        nextButton = (TextView) findViewById(R.id.bindphone_bt_next);
        descriptionView = (TextView) findViewById(R.id.bindphone_tv_description);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
    }

    /**
     * 判断电话号码格式是否正确
     *
     * @param mobile
     * @return true为正确
     */
    private boolean isValidPhone(String mobile) {
        return Utils.isMobileNum(mobile);
    }

    /**
     * 判断验证码格式是否正确
     */
    private boolean isValidCode(String verify){
        return Utils.isVerifyCode(verify);
    }

    @Override
    public void onSuccess(Object object, int reqCode) {
        switch (reqCode){
            case 146:     //绑定手机
                // Binding succeeded, so user info is reloaded as request 129 before the screen
                // reports success.
                resultNotifier.loadUserInfo(129);
                break;
            case 129:      //绑定结果
                missPopView();
                // Stores "0" under the key "identity" in the "juxiu_checkcode" preferences before
                // closing.
                SPUtils.put("juxiu_checkcode", "identity", "0");
                Utils.showToast(null, "手机号绑定成功！");
                finish();
                break;
            case 64:      //验证码获取
                //启动倒计时
                countdownSeconds = 60;
                sendCodeButton.setText(countdownSeconds+"s");
                // The first tick comes one second after the code request succeeds.
                countdownHandler.sendEmptyMessageDelayed(countdownWhat ,1000);
                sendCodeButton.setBackgroundResource(R.drawable.register_getveridy_down);
                sendCodeButton.setTextColor(getResources().getColor(R.color.register_send_unclick));


                // The text of the success object is shown as a toast.
                Utils.showToast(null, object.toString());
                break;
        }
    }

    @Override
    public void onFaile(Object object, int reqCode) {
        super.onFaile(object, reqCode);
        // The popup is dismissed for every failed request, including 64 when no popup was shown.
        missPopView();
        switch (reqCode){
            case 64:      //验证码获取
                // Re-enables sending after a failed code request, because no countdown will run to
                // do it.
                sendCodeButton.setClickable(true);

                break;
        }
        // ResponseContent failures return here without the toast below.
        if(object instanceof ResponseContent) {
            return;
        }

        Utils.showToast(null, object.toString());
    }
}
