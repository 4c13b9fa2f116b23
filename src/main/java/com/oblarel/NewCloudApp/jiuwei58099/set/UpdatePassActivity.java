/*
 * Change-password screen with fields for the old, new and confirmation passwords, one warning
 * line, and a save button that sends the change. Focus and text listeners all write to the same
 * warning TextView, so whichever check fired last decides its text. The rule check uses
 * Utils.isLegalPwd, and the match check compares the two new fields exactly. Save re-reads all
 * fields and validates in order: network, old password not empty, both new values legal, then both
 * equal. Only then does it send request 147; onSuccess closes the screen and onFaile shows the
 * error.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.ApplyPresenter;
import com.oblarel.NewCloudApp.dispatch.api.PostActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class UpdatePassActivity extends BaseActivity{
    ImageButton backButton;
    TextView saveButton;//保存
    TextView warningView;
    EditText oldPassEdit;
    EditText newPassEdit;
    EditText confirmPassEdit;
    /**
     * Copies of the field text, refreshed from the EditTexts by each listener before use; they
     * start empty.
     */
    String oldPass="";
    String newPass="";
    String confirmPass="";
    String passwordRuleMessage="密码必须包含字母、数字和特殊字符中的两种以上";
    String passwordMismatchMessage="确认密码不一致";

    /**
     * Built in onCreate before the listeners exist. Its result for id 147 comes back through
     * onSuccess or onFaile.
     */
    PostActions passwordRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        passwordRequester=new ApplyPresenter(this);
        initViews();
        bindListeners();
    }

    private void bindListeners(){
        //新密码输入框焦点改变回调函数
        newPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view,boolean hasFocus){
                newPass=newPassEdit.getText().toString();
                confirmPass=confirmPassEdit.getText().toString();
                //当密码框获得焦点且密码不符合规则时，提醒用户密码的规则
                if(hasFocus==false||Utils.isLegalPwd(newPass)){
                    warningView.setText("");
                }else{
                    warningView.setText(passwordRuleMessage);
                }
            }
        });
        //确认密码焦点改变时与新密码的一致性检查
        confirmPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view,boolean hasFocus){
                confirmPass=confirmPassEdit.getText().toString();
                newPass=newPassEdit.getText().toString();
                // Runs on both gaining and losing focus. For example, new "abc123" and confirm
                // "abc12" shows the mismatch either way, while two empty fields count as equal and
                // clear it.
                if(confirmPass.equals(newPass))
                {
                    warningView.setText("");
                }
                else {
                    warningView.setText(passwordMismatchMessage);
                }

            }
        });
        //密码输入过程中的检查密码是否满足规则
        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,int i,int i1,int i2){}
            @Override
            public void onTextChanged(CharSequence charSequence,int i,int i1,int i2){}
            @Override
            public void afterTextChanged(Editable editable){
                newPass=newPassEdit.getText().toString();
                if(!Utils.isLegalPwd(newPass)){
                    //密码不满足规则的情况下进入到该条件
                    warningView.setText(passwordRuleMessage);
                }else{
                    warningView.setText("");
                }
            }
        });
        //确认输入框中对两次密码的一致性检查
        confirmPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,int i,int i1,int i2){}
            @Override
            public void onTextChanged(CharSequence charSequence,int i,int i1,int i2){}
            @Override
            public void afterTextChanged(Editable editable){
                // Each edit of the confirmation compares it with the new field. When they match,
                // the warning is cleared even if a rule message was showing.
                confirmPass=confirmPassEdit.getText().toString();
                newPass=newPassEdit.getText().toString();
                if(confirmPass.equals(newPass)){
                    warningView.setText("");
                }else{
                    warningView.setText(passwordMismatchMessage);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only the dialog shows; no field is read and nothing is sent.
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(UpdatePassActivity.this).show();
                } else {
                    oldPass = oldPassEdit.getText().toString();
                    newPass = newPassEdit.getText().toString();
                    confirmPass = confirmPassEdit.getText().toString();
                    if (oldPass.equals("")) {
                        Utils.showToast(null, "原密码不能为空！");
                    } else if (!Utils.isLegalPwd(newPass)|| !Utils.isLegalPwd(confirmPass)) {
                        Utils.showToast(null, "新密码不合法，请重新输入");
                    } else if (!newPass.equals(confirmPass)) {
                        Utils.showToast(null, "确认密码不一致");
                    } else {
                        // The old password is checked here only for emptiness; whether it is
                        // correct is left to the request.
                        passwordRequester.changePasswordWithOld(oldPass, newPass, 147);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initViews(){
        oldPassEdit=(EditText)findViewById(R.id.updatePass_list_oldpass);
        confirmPassEdit=(EditText)findViewById(R.id.updatePass_list_comfirmpass);
        newPassEdit=(EditText)findViewById(R.id.updatePass_list_newpass);
        backButton=(ImageButton)findViewById(R.id.updatePass_ib_back);
        saveButton=(TextView)findViewById(R.id.updatePass_tv_save);
        warningView=(TextView)findViewById(R.id.updatePass_list_warning);
    }
    @Override
    public void onSuccess(Object result, int reqId) {
        // Only id 147 is handled; other ids are ignored.
        switch(reqId) {
            case 147:
                Utils.showToast(null, "密码修改成功！");
                finish();
                break;
        }
    }
    @Override
    public void onFaile(Object result, int reqId) {
        // Base handling runs first. A ResponseContent result gets nothing more; otherwise a failed
        // request 147 shows the result text.
        super.onFaile(result, reqId);
         if(result instanceof ResponseContent){
             ;
         }else{
             switch (reqId) {
                 case 147:
                     Utils.showToast(null, result.toString());
                     break;
             }
         }
    }
}
