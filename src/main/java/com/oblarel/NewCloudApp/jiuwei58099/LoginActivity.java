/*
 * Runs the login screen, offering username/password login and WeChat authorization, with a
 * full-screen wait popup shown while a request is in flight. Password login sends method code 18
 * through loginHelper. A WeChat authorization code found in the launching intent's "code" extra is
 * exchanged in onResume with code 21. Both report back through onSuccess, which then fetches user
 * info with code 129 and finishes the activity once that succeeds. Any failure dismisses the popup
 * and toasts the returned object. findViews must run before listeners or callbacks fire, since
 * they all use loadingPopup and the views it looks up.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.api.LoginApiImpl;
import com.oblarel.NewCloudApp.api.UserApiImpl;
import com.oblarel.NewCloudApp.api.interfaces.LoginApi;
import com.oblarel.NewCloudApp.api.interfaces.UserApi;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

public class LoginActivity extends BaseActivity implements ResponseCallback{

    private ImageButton cancelButton;
    private EditText usernameEdit,passwordEdit;
    private Button loginButton,registerButton;
    private TextView weixinLoginText,forgetText;
    /**
     * Created in initPresenter, so it is null until onCreate has reached that call.
     */
    private LoginApi loginHelper;

    /**
     * rootView is a separate inflation of the login layout used only as the anchor for showing
     * loadingPopup; loadingView is the popup's content.
     */
    View rootView,loadingView;
    PopupWindow loadingPopup;

    /**
     * Used for the WeChat code exchange (21) and the user-info fetch (129) that follows either
     * login route.
     */
    UserApi presenter;
    String username,password;

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is read from the intent the activity was started with, so the exchange runs on
        // every resume while that intent still carries a code.
        if(getIntent() != null && (getIntent().getStringExtra("code")) != null){
            String code = getIntent().getStringExtra("code");

            rootView.post(new Runnable() {
                public void run() {
                    loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            });

            // With no network the exchange is not sent and only the no-network notice is shown.
            if(!Utils.isLinkNet()){
                LoadingDialog.getInstance(this).showNoNetwork();
            } else {
                // The "LOGIN" value matches the transaction set on the WeChat request in
                // ClickHandler; its success lands in case 21 of onSuccess.
                presenter.loginWithWeixin(21,code,"LOGIN");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        presenter = new UserApiImpl(this);

        // Inflated separately from the content view set above; it is never shown itself and serves
        // only as the popup anchor.
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_login,null);

        findViews();
        initPresenter();
        setListeners();
    }

    /**
     * Each clickable view gets its own ClickHandler, which dispatches on the view id. The focus
     * listeners clear a field's hint while it has focus and restore it on blur.
     */
    private void setListeners(){
        cancelButton.setOnClickListener(new ClickHandler());
        loginButton.setOnClickListener(new ClickHandler());
        registerButton.setOnClickListener(new ClickHandler());
        weixinLoginText.setOnClickListener(new ClickHandler());
        forgetText.setOnClickListener(new ClickHandler());

        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    usernameEdit.setHint("请输入用户名");
                } else {
                    usernameEdit.setHint("");
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    passwordEdit.setHint("请输入密码");
                } else {
                    passwordEdit.setHint("");
                }
            }
        });
    }

    @Override
    public void onSuccess(Object o, int method) {
        // Chains the two steps: either login route (18 password, 21 WeChat) leads to a user-info
        // request with code 129, and only that request's success closes the popup and the screen.
        // Any other code is ignored.
        switch (method){
            case 18:
                presenter.getUserInfo(129);
                break;
            case 21:
                presenter.getUserInfo(129);
                break;
            case 129:
                if(loadingPopup.isShowing()){
                    loadingPopup.dismiss();
                }
                finish();
                break;
        }
    }

    @Override
    public void onFailure(Object o, int method) {
        // The popup is dismissed before the message for every code; the toast text comes from
        // o.toString(), so o must not be null here.
        if(loadingPopup.isShowing()){
            loadingPopup.dismiss();
        }
        switch (method){
            case 18:
            case 129:
                Utils.showToast(null,o.toString());
                break;
            case 21:
                Utils.showToast(null,o.toString());
                break;
            default:
                Utils.showToast(null,o.toString());
                break;
        }
    }

    class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.login_iv_cancle :
                    finish();
                    break;
                case R.id.login_bt_login :
                    // The text is copied into the username and password fields first because
                    // validateInput reads those fields, not the views.
                    username = usernameEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    if(validateInput()){
                        if(!Utils.isLinkNet()){
                            LoadingDialog.getInstance(LoginActivity.this).showNoNetwork();
                        } else {
                            // The request is sent before the popup is shown; the popup then stays
                            // until onSuccess for 129 or any onFailure.
                            loginHelper.login(username,password,18);
                            loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        }
                    }
                    break;
                case R.id.login_bt_register :
                    Intent intent = new Intent(getBaseContext(),RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.login_tv_weixinlogin :
                    if(!Utils.isLinkNet()){
                        LoadingDialog.getInstance(getBaseContext()).showNoNetwork();
                    } else {
                        loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        // Asks WeChat for authorization with the snsapi_userinfo scope through the
                        // application's shared API object. The popup is shown first so it covers
                        // the screen while the request is out.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        req.transaction = "LOGIN";
                        MyApplication.wxApi.sendReq(req);
                    }
                    break;
                case R.id.login_tv_forget :
                    Intent intent1 = new Intent(getBaseContext(), ForgetActivity.class);
                    startActivity(intent1);
                    break;
            }

        }
    }

    /**
     * Checks the username first, then the password, so only the first empty field is made
     * focusable. For example, username "a" with password "" returns false and touches only
     * passwordEdit. null and "" are treated the same.
     */
    private boolean validateInput(){
        boolean result = true;
        passwordEdit.setCursorVisible(true);
        if((username == null || username.equals(""))){
            usernameEdit.setFocusable(true);
            result = false;
        } else if ((password == null || password.equals(""))){
            passwordEdit.setFocusable(true);
            result = false;
        }
        return result;
    }

    private void initPresenter(){
        loginHelper = new LoginApiImpl(this);
    }

    private void findViews(){
        cancelButton = (ImageButton) findViewById(R.id.login_iv_cancle);
        usernameEdit = (EditText) findViewById(R.id.login_et_username);
        passwordEdit = (EditText) findViewById(R.id.login_et_password);
        loginButton = (Button) findViewById(R.id.login_bt_login);
        registerButton = (Button) findViewById(R.id.login_bt_register);
        weixinLoginText = (TextView) findViewById(R.id.login_tv_weixinlogin);
        forgetText = (TextView) findViewById(R.id.login_tv_forget);
        loadingView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait,null);
        // Full-screen wait overlay; it takes focus, accepts touches and is dismissed by a touch
        // outside it.
        loadingPopup = new PopupWindow(loadingView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // 默认不会获取焦点
        loadingPopup.setFocusable(true);
        // 设置popwindow可触摸
        loadingPopup.setTouchable(true);
        // 设置popwindow点击屏幕其他地方消失
        loadingPopup.setOutsideTouchable(true);
        // An empty bitmap drawable is set as the background because PopupWindow needs one on older
        // platform versions to react to outside touches.
        loadingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the popup's window does not outlive the activity.
        if(loadingPopup.isShowing()){
            loadingPopup.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // Whenever the screen stops being visible, the popup is dismissed and this activity
        // finishes, so opening the register or forgot-password screen also closes it.
        super.onStop();
        if(loadingPopup.isShowing()){
            loadingPopup.dismiss();
        }
        finish();
    }

}
