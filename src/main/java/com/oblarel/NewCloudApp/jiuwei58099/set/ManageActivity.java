/*
 * Shows the username and the bound phone, masked, with rows that open phone binding or phone
 * change, password update and WeChat binding. onCreate fills both labels from the stored user
 * data, and onResume refreshes the phone on every return, so a number bound or changed on a child
 * screen shows up. The phone label also serves as state: the phone row opens BindPhoneActivity
 * when it shows the unbound placeholder and ChangePhoneActivity otherwise. A user who is not
 * logged in, or whose uid is empty, is sent to LoginActivity when the screen resumes.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;

public class ManageActivity extends BaseActivity {
     LinearLayout usernameLayout;
     LinearLayout phoneLayout;
     LinearLayout updatePassLayout;
     LinearLayout wechatLayout;

     TextView usernameText;
     TextView phoneText;

     ImageButton backButton;
     TextView titleText;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first start, so the views are already found. Login is checked
        // again on every return.
        if (Utils.isLogin() && !"".equals(Utils.getUid())) {
            // A null or empty phone falls back to the placeholder text that the phone row's click
            // handler checks.
            if (Utils.getUserMsg() != null && Utils.getUserMsg().getPhone() != null && !"".equals(Utils.getUserMsg().getPhone())) {
                phoneText.setText(maskPhone(Utils.getUserMsg().getPhone()));
            } else {
                phoneText.setText("未绑定");
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        findViews();
        loadUserInfo();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneLayout.setOnClickListener(entryClickListener);
        updatePassLayout.setOnClickListener(entryClickListener);
        wechatLayout.setOnClickListener(entryClickListener);
    }

    /**
     * As a field initializer it exists before onCreate's setListeners attaches it to the three
     * rows. A click on any other view starts nothing.
     */
    View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.manage_list_phone:
                    // Compares against the exact placeholder string set in onResume and
                    // loadUserInfo, so changing that text in one place means changing all three.
                    if (phoneText.getText().toString().equals("未绑定")) {
                        intent = new Intent(ManageActivity.this, BindPhoneActivity.class);
                    } else {
                        intent = new Intent(ManageActivity.this, ChangePhoneActivity.class);
                    }
                    break;
                case R.id.manage_list_updatePass:
                    intent = new Intent(ManageActivity.this, UpdatePassActivity.class);
                    break;
                case R.id.manage_list_wechat:
                    intent = new Intent(ManageActivity.this, BindWechatActivity.class);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    private void loadUserInfo() {
        titleText.setText("账号管理");
        UserMsg userMsg = Utils.getUserMsg();
        // With no stored user data, both labels are left unchanged here until onResume sets the
        // phone.
        if (userMsg != null) {
            if (userMsg.getPhone() == null || userMsg.getPhone().equals("")) {
                phoneText.setText("未绑定");
            } else {
                phoneText.setText(maskPhone(userMsg.getPhone()));
            }
            usernameText.setText(userMsg.getUsername());
        }
    }

    private void findViews() {
        usernameLayout = (LinearLayout) findViewById(R.id.manage_list_username);
        phoneLayout = (LinearLayout) findViewById(R.id.manage_list_phone);
        updatePassLayout = (LinearLayout) findViewById(R.id.manage_list_updatePass);
        wechatLayout = (LinearLayout) findViewById(R.id.manage_list_wechat);

        usernameText = (TextView) findViewById(R.id.manage_tv_username);
        phoneText = (TextView) findViewById(R.id.manage_tv_phone);

        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleText = (TextView) findViewById(R.id.common_top_tv_title);
    }

    private String maskPhone(String phone) {
        // Callers check for null and empty first. The number needs at least 11 characters;
        // 13812345678 becomes 138****5678.
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    private String maskAccount(String account) {
        String maskedAccount = account.length() > 4 ? account.substring(0, 4) + "****" + account.substring(account.length() - 4, account.length())
                : account.substring(0, 1) + "****" + account.substring(account.length() - 1, account.length());
        if (account.contains("@")) {
            String domain = account.substring(account.lastIndexOf("@"));
            String username = account.substring(0, account.lastIndexOf("@"));
            maskedAccount = (username.length() > 4 ? username.substring(0, 4) : username.substring(0, 1)) + "****" + domain;
        }
        return maskedAccount;
    }
}
