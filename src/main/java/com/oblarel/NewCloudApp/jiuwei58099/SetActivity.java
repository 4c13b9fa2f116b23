/*
 * Settings screen. It shows a logout button only while the user is logged in, opens the manage,
 * about and feedback screens, and clears caches. Online, logout goes through LogoutPresenterImpl
 * with request code 19, and the result arrives in onSuccess or onFailure; offline, the local
 * session is wiped at once without a server call. The local session is held in DBHelper's secret
 * data and in three keys of the juxiu_user preference file, and the two clear helpers serve both
 * the offline and the online paths. The four list rows share one click listener that picks its
 * target by view id.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblarel.NewCloudApp.d.a.LogoutPresenter;
import com.oblarel.NewCloudApp.d.LogoutPresenterImpl;
import com.oblarel.NewCloudApp.e.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.juxiu.responseCode;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements ResponseCallback{

    private static final String TAG = "SetActivity---";

    Button logoutButton;
    ImageButton backButton;
    LinearLayout manageItem;
    LinearLayout aboutItem;
    LinearLayout feedbackItem;
    LinearLayout clearItem;

    LogoutPresenter logoutPresenter;

    @Override
    protected void onResume() {
        super.onResume();

        //已登录时才显示退出按钮
        if(Utils.isLogin() && !Utils.getUid().equals("")) {
            this.logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        bindViews();
        this.logoutPresenter = new LogoutPresenterImpl(this);
        bindListeners();
    }

    /**
     * 为设置界面绑定监听事件
     */
    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the secret data and the login keys are wiped directly, so the user is
                // logged out on this device without the server being told.
                if (!Utils.isLinkNet()) {
                    LoadingDialog.getInstance(SetActivity.this).show();
                    clearSecretData();
                    clearLoginInfo();
                    Utils.showToast(null,responseCode.LogoutMsg.getRspMsg());
                    LoadingDialog.getInstance(SetActivity.this).dismiss();
                    finish();
                } else {
                    // 19 is the request code that onSuccess and onFailure below switch on.
                    logoutPresenter.logout(19);
                }
            }
        });

        manageItem.setOnClickListener(itemClickListener);
        aboutItem.setOnClickListener(itemClickListener);
        feedbackItem.setOnClickListener(itemClickListener);
        clearItem.setOnClickListener(itemClickListener);
    }

    private void bindViews(){
        logoutButton = (Button)findViewById(R.id.my_bt_toLogout);
        backButton = (ImageButton)findViewById(R.id.set_ib_back);
        manageItem = (LinearLayout)findViewById(R.id.set_list_manage);
        aboutItem = (LinearLayout)findViewById(R.id.set_list_about);
        feedbackItem = (LinearLayout)findViewById(R.id.set_list_feedback);
        clearItem = (LinearLayout)findViewById(R.id.set_list_clear);
    }

    /**
     * One listener shared by all four rows. intent stays null for the clear-cache row, which acts
     * in place and starts no screen.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                case R.id.set_list_manage://跳转到管理界面
                    intent = new Intent(SetActivity.this, ManageActivity.class);
                    break;

                case R.id.set_list_about://跳转到关于界面
                    intent = new Intent(SetActivity.this, AboutActivity.class);
                    break;

                case R.id.set_list_feedback://跳转到反馈界面,未登录时跳转到登录界面
                    // When the user is not logged in, the feedback row opens the login screen
                    // instead.
                    if(Utils.isLogin() && Utils.getUid() != null) {
                        intent = new Intent(SetActivity.this, FeedBackActivity.class);
                    } else {
                        intent = new Intent(SetActivity.this, LoginActivity.class);
                    }
                    break;

                case R.id.set_list_clear://执行清除缓存动作

                    clearCache();
                    Utils.showToast(null, "\u7f13\u5b58\u6e05\u7406\u5b8c\u6210\uff01");
                    break;
                default:break;
            }
            if(intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Besides Fresco's image caches and the DBHelper data, three juxiu_checkcode keys are blanked.
     * No juxiu_user key is touched, so the login session survives a cache clear.
     */
    private void clearCache(){
        Fresco.getImagePipeline().clearCaches();//清除Fresco的图片缓存
        DBHelper.clearData();
        SPUtils.put("juxiu_checkcode", "homebanner","");
        SPUtils.put("juxiu_checkcode", "commforumlist","");
        SPUtils.put("juxiu_checkcode", "mydelivernote","");
    }

    /**
     * 退出登陆成功回调
     */
    @Override
    public void onSuccess(Object object, int reqCode) {
        switch (reqCode){
            case 19:
                clearSecretData();
                clearLoginInfo();
                Utils.showToast(null,object.toString());
                finish();
                break;
            default:break;
        }
    }
    private void clearSecretData(){
        DBHelper.clearSecretData();
    }
    /**
     * Blanking userinfo also removes the user JSON that SetPhoneActivity parses to show the phone
     * number.
     */
    private void clearLoginInfo(){
        SPUtils.put("juxiu_user","islogin",false);
        SPUtils.put("juxiu_user","uid","");
        SPUtils.put("juxiu_user","userinfo","");
    }

    /**
     * 退出登陆失败
     */
    @Override
    public void onFailure(Object object, int reqCode) {
        switch (reqCode){
            case 19:
                // On failure only the secret data is cleared; clearLoginInfo is not called, so the
                // juxiu_user login keys keep their values.
                clearSecretData();
                finish();
                break;
            default:break;
        }
        // This toast runs for any request code, after the switch, and calls toString on object.
        Utils.showToast(null,object.toString());
    }
}
