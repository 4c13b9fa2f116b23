/*
 * Shows the account screen for a logged-in user: the username and a phone number masked to its
 * first three and last four digits, or the placeholder "未绑定" when none is stored. onResume sends a
 * user who is not logged in, or has an empty uid, to LoginActivity and finishes. Otherwise it
 * refreshes the phone text, so a change made on another screen shows on return. Tapping the phone
 * row opens the bind or change screen depending on that text, and the password row opens
 * UpdatePassActivity.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.utils.Utils;

public class ManageActivity extends BaseActivity{

    LinearLayout usernameLayout,phoneLayout,updatePassLayout;
    TextView usernameText,phoneText;
    ImageButton backButton;

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so a login state that changed while this
        // screen was covered is picked up on return.
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            if (Utils.getUserMsg().getPhone() != null && !Utils.getUserMsg().getPhone().equals("")) {
                phoneText.setText(maskPhone(Utils.getUserMsg().getPhone()));
            } else {
                phoneText.setText("未绑定");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        findViews();
        showUserInfo();
        setListeners();
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneLayout.setOnClickListener(itemClickListener);
        updatePassLayout.setOnClickListener(itemClickListener);
    }

    private void showUserInfo(){
        UserMsg userMsg = Utils.getUserMsg();
        if(userMsg != null){
            if(userMsg.getPhone() != null && (!userMsg.getPhone().equals(""))){
                phoneText.setText(maskPhone(userMsg.getPhone()));
            } else {
                phoneText.setText("未绑定");
            }
            usernameText.setText(userMsg.getUsername());
        }
    }

    /**
     * Created with the instance, before onCreate runs, so setListeners can attach it.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()){
                case R.id.manage_list_phone:
                    // The displayed text is the only bound/unbound flag here. It must match the
                    // placeholder written in showUserInfo and onResume exactly, or every tap opens
                    // ChangePhoneActivity.
                    if(phoneText.getText().toString().equals("未绑定")){
                        intent = new Intent(ManageActivity.this,BindPhoneActivity.class);
                    } else {
                        intent =  new Intent(ManageActivity.this,ChangePhoneActivity.class);
                    }
                    break;
                case R.id.manage_list_updatePass:
                    intent = new Intent(ManageActivity.this,UpdatePassActivity.class);
                    break;
            }
            // For any other id intent stays null and nothing is started.
            if(intent != null){
                startActivity(intent);
            }
        }
    };

    private void findViews(){
        usernameLayout = (LinearLayout) findViewById(R.id.manage_list_username);
        phoneLayout = (LinearLayout) findViewById(R.id.manage_list_phone);
        updatePassLayout = (LinearLayout) findViewById(R.id.manage_list_updatePass);
        usernameText = (TextView) findViewById(R.id.manage_tv_username);
        phoneText = (TextView) findViewById(R.id.manage_tv_phone);
        backButton = (ImageButton) findViewById(R.id.manage_ib_back);
    }

    /**
     * Keeps characters 0-2 and 7-10 around four stars, so "13812345678" becomes "138****5678". The
     * input needs at least 11 characters, and anything after the eleventh is dropped.
     */
    private String maskPhone(String origin){
        String first = origin.substring(0,3);
        String last = origin.substring(7,11);
        return first + "****" + last;
    }

    private String maskAccount(String origin){
        String result = "";
        if(origin.length() > 4){
            result = origin.substring(0,4) + "****" + origin.substring(origin.length() - 4,origin.length());
        } else {
            result = origin.substring(0,1) + "****" + origin.substring(origin.length() - 1,origin.length());
        }
        if(origin.contains("@")){
            String tail = origin.substring(origin.lastIndexOf("@"));
            String head = origin.substring(0,origin.lastIndexOf("@"));
            String last = "";
            if(head.length() > 4){
                last = head.substring(0,4);
            } else {
                last = head.substring(0,1);
            }
            result = last + "****" + tail;
        }
        return result;
    }

}
