/*
 * A change-password screen with fields for the old, new and confirm passwords, and a single
 * warning line shared by two checks. Focus and text listeners refresh newPass and confirmPass from
 * the fields and then show either the rule message or the mismatch message. Whichever event fired
 * last decides what the line shows. Save re-reads all three fields, validates them, and calls
 * passwordPresenter.updatePassword with tag 147. onSuccess then shows a toast and finishes, and
 * onFailure shows the server's message.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.RequestCallback;
import com.oblarel.NewCloudApp.presenter.UpdatePasswordPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.UpdatePasswordPresenter;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetworkDialog;

/**
 * 修改密码
 *
 */
public class UpdatePassActivity extends BaseActivity implements RequestCallback{
    ImageButton backButton;
    EditText oldPassEdit;   //原密码编辑框
    EditText newPassEdit;   //新密码编辑框
    EditText confirmPassEdit;   //确认密码编辑框
    TextView saveButton;   //保存密码修改
    TextView warningText;   // 显示密码格式警告
    String oldPass = "";  // 保存密码需要提交到后台服务器
    String newPass = "";
    String confirmPass = "";
    /**
     * Shown in warningText whenever Utils.isLegalPwd rejects the new password.
     */
    String passRuleMsg = "密码必须包含字母、数字和特殊字符中的两种以上";
    /**
     * Shown in warningText whenever the confirm field differs from the new field.
     */
    String mismatchMsg = "确认密码不一致";

    /**
     * Reports back to this activity through onSuccess and onFailure.
     */
    UpdatePasswordPresenter passwordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        passwordPresenter = new UpdatePasswordPresenterImpl(this);
        initViews();
        setListeners();
    }

    private void setListeners() {
        // 给新密码编辑框添加焦点改变监听器
        newPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the rule warning if the current new password fails it.
                // Losing focus clears the line, including a mismatch message.
                newPass = newPassEdit.getText().toString();
                confirmPass = confirmPassEdit.getText().toString();
                if (hasFocus) {
                    if (!Utils.isLegalPwd(newPass)) {
                        warningText.setText(passRuleMsg);
                    } else {
                        warningText.setText("");
                    }
                } else {
                    warningText.setText("");
                }
            }
        });

        // 给确认密码输入框添加焦点改变监听器
        confirmPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, and compares the confirm field with the
                // new field exactly.
                confirmPass = confirmPassEdit.getText().toString();
                newPass = newPassEdit.getText().toString();
                if (!confirmPass.equals(newPass)) {
                    warningText.setText(mismatchMsg);
                } else {
                    warningText.setText("");
                }
            }
        });

        // 给新密码编辑框设置实时监听器
        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks only the rule, so it can replace a mismatch message on the
                // shared line.
                newPass = newPassEdit.getText().toString();
                if (!Utils.isLegalPwd(newPass)) {
                    warningText.setText(passRuleMsg);
                } else {
                    warningText.setText("");
                }
            }
        });

        // 给确认密码输入框添加实时事件监听器
        confirmPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exact, case-sensitive comparison. For example, "abc123" against "abc12" shows
                // the mismatch message.
                confirmPass = confirmPassEdit.getText().toString();
                newPass = newPassEdit.getText().toString();
                if (!confirmPass.equals(newPass)) {
                    warningText.setText(mismatchMsg);
                } else {
                    warningText.setText("");
                }
            }
        });

        //  为保存按钮添加点击事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the network dialog is shown and nothing else is checked.
                if(!Utils.isLinkNet()){
                    NetworkDialog.getInstance(UpdatePassActivity.this).show();
                }else {
                    // 先获取各个编辑框的值
                    oldPass = oldPassEdit.getText().toString();
                    newPass = newPassEdit.getText().toString();
                    confirmPass = confirmPassEdit.getText().toString();

                    // The checks run in order: the old password must not be empty, both new
                    // entries must pass the rule, and the two must match. Only then is the request
                    // sent with tag 147. The old password is not checked against the rule.
                    if (oldPass.equals("")) {   //原密码不能为空
                        Utils.showToast(null, "原密码不能为空！");
                    } else if (!Utils.isLegalPwd(newPass) || !Utils.isLegalPwd(confirmPass)) {
                        // 检查新\确认密码的规则
                        Utils.showToast(null, "新密码不合法，请重新输入");
                    } else if (!newPass.equals(confirmPass)) {
                        // 检查新密码和确认密码是否一致
                        Utils.showToast(null, "确认密码不一致");
                    } else {
                        // 提交修改密码请求
                        passwordPresenter.updatePassword(oldPass,newPass, 147);
                    }
                }
            }
        });
        // 给返回按键添加点击事件监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化布局的控件
     */
    private void initViews() {
        // Lookups are independent of one another. All of them must finish before setListeners
        // runs.
        oldPassEdit = (EditText) findViewById(R.id.updatePass_list_oldpass);  // 原密码输入框
        confirmPassEdit = (EditText) findViewById(R.id.updatePass_list_comfirmpass); // 确认密码输入框
        newPassEdit = (EditText) findViewById(R.id.updatePass_list_newpass); // 新密码编辑框
        backButton = (ImageButton) findViewById(R.id.updatePass_ib_back); // 回退按钮
        saveButton = (TextView) findViewById(R.id.updatePass_tv_save); // 保存按钮
        warningText = (TextView)findViewById(R.id.updatePass_list_warning);  //显示警告
    }
    @Override
    public void onSuccess(Object responseObj, int tag) {
        // Only tag 147 is handled. It shows a confirmation and closes the screen.
        switch (tag){
            case 147:
                // 修改成功
                Utils.showToast(null, "密码修改成功！");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object responseObj, int tag) {
        // For tag 147 the response text is shown and the screen stays open, so the user can edit
        // the fields and try again.
        switch (tag){
            case 147:
                Utils.showToast(null, responseObj.toString());
                break;
            default:
                break;
        }
    }
}
