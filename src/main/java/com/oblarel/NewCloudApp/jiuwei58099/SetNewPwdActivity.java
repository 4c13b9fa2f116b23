/*
 * Final step of a password reset. It takes the phone number and validation code passed in the
 * Intent, lets the user enter and confirm a new password, and sends all three to
 * AccountServiceImpl with request code 23. Both text watchers and the new-password focus listener
 * write to one warning TextView, so the last of them to fire decides which warning is shown. The
 * submit handler checks the network, then the password's legality, then that both entries match,
 * before calling resetPassword. After 500 ms, onSuccess opens the login screen and onFailure opens
 * ForgetActivity, and either one then closes this screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.d.a.AccountService;
import com.oblarel.NewCloudApp.d.AccountServiceImpl;
import com.oblarel.NewCloudApp.e.ResponseCallback;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

public class SetNewPwdActivity extends BaseActivity implements ResponseCallback {

    ImageButton backButton;
    EditText newPwdInput;
    EditText confirmInput;
    TextView warningText;
    Button submitButton;

    AccountService accountService;
    /**
     * phoneNum and validateCode come from the Intent extras of the same names and are forwarded
     * unchanged to resetPassword.
     */
    String phoneNum;
    String validateCode;
    String newPassword;
    String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);

        accountService = new AccountServiceImpl(this);
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        validateCode = intent.getStringExtra("validateCode");

        bindViews();
        initEmpty();
        bindListeners();
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each field's hint is cleared while the field has focus and restored when focus leaves.
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    confirmInput.setHint("\u786e\u8ba4\u5bc6\u7801");
                }else {
                    confirmInput.setHint("");
                }
            }
        });
        newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){
                    newPwdInput.setHint("\u8f93\u5165\u5bc6\u7801");
                    // Leaving the new-password field wipes the warning even when the password is
                    // illegal; the text watcher sets it again on the next edit.
                    warningText.setText("");
                }else {
                    newPwdInput.setHint("");
                }
            }
        });

        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Utils.isLegalPwd decides legality, and the warning is recomputed after every
                // change to the field.
                if(!Utils.isLegalPwd(newPwdInput.getText().toString())) {
                    warningText.setText("\u5bc6\u7801\u75316-20\u4f4d\u82f1\u6587\u5b57\u6bcd\u3001\u6570\u5b57\u6216\u7b26\u53f7\u7ec4\u6210");
                } else {
                    warningText.setText("");
                }
            }
        });
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The match is checked only when the confirm field changes. A later edit to the
                // new password does not recheck it here, but submit does.
                if (!confirmInput.getText().toString().equals(newPwdInput.getText().toString())){
                    warningText.setText("\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
                }else {
                    warningText.setText("");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, a no-network notice is shown and nothing is sent.
                if (!Utils.isLinkNet()) {
                    LoadingDialog.getInstance(SetNewPwdActivity.this).showNoNetwork();
                    return;
                }
                submitButton.setFocusable(false);
                confirmPassword = confirmInput.getText().toString();
                newPassword = newPwdInput.getText().toString();
                // An empty or illegal password stops here with a toast, and no request is sent.
                if (newPassword == null || newPassword.equals("") || !Utils.isLegalPwd(newPassword)) {
                    //密码不正确
                    newPwdInput.setFocusable(true);
                    Utils.showToast(null, "\u8bf7\u5b8c\u5584\u5bc6\u7801\u4fe1\u606f");
                    return;
                }
                // The match is checked after legality, so an illegal password is reported first
                // even when the two entries differ.
                if (!confirmPassword.equals(newPassword)) {
                    confirmInput.setFocusable(true);
                    Utils.showToast(null, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
                    return;
                }
                // onSuccess and onFailure switch on 23, the request code passed here.
                accountService.resetPassword(phoneNum, newPassword, validateCode, 23);
            }
        });

    }
    private void initEmpty(){

    }
    private void bindViews(){
        backButton = (ImageButton)findViewById(R.id.setnew_ib_back);
        newPwdInput = (EditText)findViewById(R.id.setnew_tv_nickname);
        confirmInput = (EditText)findViewById(R.id.setnew_tv_password);
        warningText = (TextView)findViewById(R.id.setnew_tv_warning);
        submitButton = (Button)findViewById(R.id.setnew_bt_submit);
    }

    @Override
    public void onSuccess(Object object, int reqCode) {
        switch (reqCode) {
            case 23://忘记密码成功，跳转到登录页面
                Utils.showToast(null,"\u5bc6\u7801\u91cd\u7f6e\u6210\u529f\uff01\u8bf7\u767b\u5f55");
                Intent intent1 = new Intent(SetNewPwdActivity.this, LoginActivity.class);
                // The login screen opens and this screen finishes 500 ms after the toast is
                // requested. intent1 is effectively final, which lets the anonymous Runnable
                // capture it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent1);
                        SetNewPwdActivity.this.finish();
                    }
                }, 500);
                break;
            default:break;
        }
    }


    @Override
    public void onFailure(Object object, int reqCode) {
        switch (reqCode) {
            case 23://忘记密码失败，退回到忘记密码页面
                Utils.showToast(null,"\u5bc6\u7801\u91cd\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c!");
                // The reset starts over from ForgetActivity. This screen finishes after the same
                // 500 ms delay, so it does not stay on the back stack.
                Intent intent2 = new Intent(this, ForgetActivity.class);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent2);
                        SetNewPwdActivity.this.finish();
                    }
                }, 500);
                break;
            default:break;
        }

    }
}
