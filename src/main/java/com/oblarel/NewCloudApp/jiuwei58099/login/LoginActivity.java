/*
 * Signs the user in either with a username and password or with a "code" extra carried by the
 * intent, then loads the user info before closing. Both paths show a progress popup. onSuccess
 * chains the next request by code; onFaile dismisses the popup and shows a toast for any failure
 * that is not a ResponseContent. The third-party button fires a SendAuth request through
 * MyApplication.wxApi and finishes. Because onStop also finishes the activity, the screen closes
 * whenever it leaves the foreground.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.LoginPresenter;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.dispatch.api.ShareActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

/**
 * Login screen. Password login (18) and auth-code login (21) both continue with
 * loadUserInfo(129). When 129 succeeds, checkIndexImage(133) is called, the popup is
 * dismissed and the activity finishes.
 */
public class LoginActivity extends BaseActivity{
    // UI find
    private ImageButton cancelButton;

    /**
     * Read into username and password only when login is tapped, and those copies are what
     * validateInput checks.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;

    private TextView forgetButton ;
    private TextView loginButton;
    private TextView registerButton;
    private TextView weixinButton;

    // data
    String username;
    String password;


    /**
     * Sends the password and code-exchange requests. loginView sends the follow-up requests, and
     * both report back to this activity's onSuccess and onFaile.
     */
    private ShareActions loginPresenter;
    FavoriteActions loginView;
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on resume while the intent carries a "code" extra, exchanging it with request 21.
        // The extra is removed once the exchange is sent.
        if (getIntent()!=null && getIntent().getStringExtra("code")!=null){
            final String code = getIntent().getStringExtra("code");
            if (!Utils.isLinkNet()) {
                NoNetworkDialog.showNoNetworkDialog(this).show();
            } else {
                // Removing the extra before the call means a later onResume cannot resend the same
                // code.
                showPopView();
                getIntent().removeExtra("code");
                loginPresenter.loginOrBindWeChat(21, code, "LOGIN");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginView = new FavoriteDispatcher(this);
        findViews();
        // Both presenters exist before bindListeners, so no click can reach a null presenter.
        createPresenter();
        bindListeners();
    }

    private void bindListeners(){
        cancelButton.setOnClickListener(new LoginClickListener());
        loginButton.setOnClickListener(new LoginClickListener());
        registerButton.setOnClickListener(new LoginClickListener());
        weixinButton.setOnClickListener(new LoginClickListener());
        forgetButton.setOnClickListener(new LoginClickListener());
        // The hint is cleared while the field has focus and restored on blur; the password field
        // works the same way.
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    usernameEdit.setHint("请输入用户名");
                } else {
                    usernameEdit.setHint("");
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    passwordEdit.setHint("请输入密码");
                } else {
                    passwordEdit.setHint("");
                }
            }
        });

    }
    @Override
    public void onSuccess(Object obj, int requestCode) {
        // Other codes are ignored, so the result of 133 changes nothing here, and the popup stays
        // shown until 129 succeeds.
        switch (requestCode){
            case 18:
            case 21:
                loginView.loadUserInfo(129);
                break;
            case 129:
                loginView.checkIndexImage(133);
                missPopView();
                finish();
                break;
        }
    }
    @Override
    public void onFaile(Object obj, int requestCode) {
        super.onFaile(obj, requestCode);
        // For a ResponseContent failure only super.onFaile runs, so the popup stays shown here.
        // Every other failure closes the popup and shows obj's text, whatever the code.
        if (!(obj instanceof ResponseContent)) {
            missPopView();
            switch (requestCode) {
                case 21:
                    Utils.showToast(null,obj.toString());
                    break;
                case 18:
                    Utils.showToast(null,obj.toString());
                    break;
                case 129:
                    Utils.showToast(null,obj.toString());
                    break;
                default:
                    Utils.showToast(null,obj.toString());
                    break;
            }
        }
    }


    /**
     * Checks the username first and the password second, and calls setFocusable(true) only on the
     * first empty field. Returns true only when both are non-empty. For example, username "" with
     * password "x" marks the username field and returns false.
     */
    private boolean validateInput() {
        boolean isValid = true;
        // password EditText处于可编辑状态（即光标闪烁）
        passwordEdit.setCursorVisible(true);
        if (username == null || username.equals("")){
            usernameEdit.setFocusable(true);
            isValid = false;
        } else if (password == null || password.equals("")){
            passwordEdit.setFocusable(true);
            isValid = false;
        }
        return isValid;
    }
    private void createPresenter(){
        loginPresenter = new LoginPresenter(this);
    }

    private void findViews(){
        cancelButton = (ImageButton) findViewById(R.id.login_iv_cancle);
        usernameEdit = (EditText) findViewById(R.id.login_et_username);
        passwordEdit = (EditText) findViewById(R.id.login_et_password);
        loginButton = (TextView) findViewById(R.id.login_bt_login);
        registerButton = (TextView) findViewById(R.id.login_bt_register);
        weixinButton  = (TextView) findViewById(R.id.login_tv_weixinlogin);
        forgetButton = (TextView) findViewById(R.id.login_tv_forget);
    }
    /**
     * Handles every button on the screen by view id; each button gets its own instance.
     */
    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_iv_cancle:
                    finish();
                    break;
                case R.id.login_bt_login:
                    username = usernameEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    if (validateInput()) {
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(LoginActivity.this).show();
                        } else {
                            // Request 18 is sent before the popup shows. onSuccess continues with
                            // 129, and onFaile closes the popup.
                            loginPresenter.login(username,password,18);
                            showPopView();
                        }
                    }
                    break;
                case R.id.login_bt_register:
                    Intent intent = new Intent(getBaseContext(),RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.login_tv_forget:
                    Intent intent1 = new Intent(getBaseContext(),ForgetActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.login_tv_weixinlogin:
                    if (!Utils.isLinkNet()) {
                        NoNetworkDialog.showNoNetworkDialog(LoginActivity.this).show();
                    } else {
                        showPopView();
                        // Sends the SendAuth request 100 ms after the popup appears, then finishes
                        // this activity. req.transaction is "LOGIN", the same value onResume
                        // passes to loginOrBindWeChat.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_demo_test";
                                req.transaction= "LOGIN";
                                MyApplication.wxApi.sendReq(req);
                                finish();
                            }
                        }, 100);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup if the activity is destroyed while a request is still pending.
        missPopView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        missPopView();
        // Finishing here closes the screen whenever it stops being visible, for example after the
        // register or forget-password screen is started over it.
        finish();
    }
}
