/*
 * Shows the logged-in user's phone number with its middle digits masked, and links to
 * BindPhoneActivity to change it. The number comes from the user JSON stored in the juxiu_user
 * preference file under the key userinfo, parsed into UserMsg. onResume sends the user to
 * LoginActivity and closes this screen when the user is not logged in and the uid is empty.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.set.BindPhoneActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

public class SetPhoneActivity extends BaseActivity {

    TextView updatePhoneText;
    TextView phoneText;
    ImageButton backButton;

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions must hold for the redirect: a stored uid with islogin false, or the
        // reverse, keeps the user on this screen.
        if(!Utils.isLogin() && Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);

        bindViews();
        showMaskedPhone();
        bindListeners();
    }

    private void bindListeners(){
        updatePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetPhoneActivity.this, BindPhoneActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 在界面上显示部分隐藏的手机号
     */
    private void showMaskedPhone(){
        String json = (String)SPUtils.get("juxiu_user", "userinfo","");
        Gson gson = new Gson();
        UserMsg userInfo = gson.fromJson(json, UserMsg.class);
        // The number is set only in onCreate, so a change made in BindPhoneActivity appears only
        // when this screen is created again.
        phoneText.setText(maskPhone(userInfo.getPhone()));
    }

    /**
     * 对手机号进行部分隐藏处理
     */
    private String maskPhone(String phone){
        // Expects at least 11 characters and keeps indexes 0–2 and 7–10. Example: 12345678901
        // becomes 123****8901.
        return phone.substring(0,3) + "****" + phone.substring(7,11);
    }

    private void bindViews(){
        backButton = (ImageButton)findViewById(R.id.setphone_ib_back);
        phoneText = (TextView)findViewById(R.id.setphone_tv_phone);
        updatePhoneText = (TextView)findViewById(R.id.setphone_tv_update);
    }

}
