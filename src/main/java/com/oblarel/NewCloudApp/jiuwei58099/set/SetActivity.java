/*
 * Settings screen that opens the manage, about and feedback screens, clears local caches, and logs
 * the user out. onCreate looks up the views, creates a login presenter and a favorite dispatcher
 * with this activity as their callback target, then wires the click listeners. onResume shows or
 * hides the logout button from the current login state. Logout without a network clears stored
 * keys and login preferences locally and closes at once. With a network it sends request 19 and
 * finishes in onSuccess or onFaile, which match that same id.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblarel.NewCloudApp.dispatch.LoginPresenter;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.dispatch.api.ShareActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.io.File;

/**
 *
 * 设置 界面
 */
public class SetActivity extends BaseActivity {
    private final static String TAG="SetActivity---";
    TextView logoutButton;
    ImageButton backButton;
    TextView titleView;
    LinearLayout manageLayout;
    LinearLayout aboutLayout;
    LinearLayout feedbackLayout;
    LinearLayout clearCacheLayout;
    /**
     * Sends the logout request. It is built as a LoginPresenter in onCreate, and the request id
     * passed to it is the one matched in onSuccess and onFaile.
     */
    ShareActions apiRequester;
    FavoriteActions actionHandler;

    /**
     * Runs on each return to this screen, so the button follows a logout made elsewhere. It is
     * shown only when logged in with a non-empty uid.
     */
    @Override
    protected void onResume(){
        super.onResume();

        //当用户退出登录后，进入设置界面，退出登录按钮应该消失
        if(Utils.isLogin() && !Utils.getUid().equals("")){
            logoutButton.setVisibility(View.VISIBLE);
        }else{
            logoutButton.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Must run before the title is set and before bindListeners, since both use the view
        // fields it fills.
        initViews();
        titleView.setText("设置");
        apiRequester=new LoginPresenter(this);
        actionHandler=new FavoriteDispatcher(this);
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }
        );
        logoutButton.setOnClickListener(new View.OnClickListener() {//退出登录
            @Override
            public void onClick(View view) {
                // The dialog is shown, but the flow does not wait for it: the local logout, toast
                // and finish below run straight away.
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(SetActivity.this).show();
                    //没有网络时用户也可以退出，只在本地清空登录信息
                    clearSecretData();
                    clearLoginInfo();
                    Utils.showToast(null, ResponseCode.LogoutMsg.getRspMsg());
                    finish();
                } else {
                    // Only sends the request. The local cleanup and finish happen in onSuccess
                    // (Utils.logout) or onFaile (keys only) when id 19 comes back.
                    apiRequester.logout(19);
                }
            }
        });
        manageLayout.setOnClickListener(itemClickListener);
        aboutLayout.setOnClickListener(itemClickListener);
        feedbackLayout.setOnClickListener(itemClickListener);
        clearCacheLayout.setOnClickListener(itemClickListener);
    }

    /**
     * One listener is shared by the four rows and picks the target by view id. For the clear-cache
     * row and unknown ids, i stays null, so no activity is started.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = null;
            switch (view.getId()) {
                case R.id.set_list_manage:
                    i = new Intent(SetActivity.this, ManageActivity.class);
                    break;
                case R.id.set_list_about:
                    i = new Intent(SetActivity.this, AboutActivity.class);
                    break;
                case R.id.set_list_feedback:
                    // 判断用户有没有登录
                    if (Utils.isLogin()&& Utils.getUid()!=null) {
                        i = new Intent(SetActivity.this, FeedBackActivity.class);
                    } else {
                        i = new Intent(SetActivity.this, LoginActivity.class);
                    }
                    break;
                case R.id.set_list_clear:
                    // The toast follows clearCache without checking any outcome from it.
                    clearCache();
                    Utils.showToast(null, "缓存清理完成！");
                    break;
                default:
                    break;
            }
            if (i != null) {
                SetActivity.this.startActivity(i);
            }
        }
    };

    private void initViews() {
        logoutButton = (TextView) findViewById(R.id.my_bt_toLogout);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        manageLayout = (LinearLayout) findViewById(R.id.set_list_manage);
        aboutLayout = (LinearLayout) findViewById(R.id.set_list_about);
        feedbackLayout = (LinearLayout) findViewById(R.id.set_list_feedback);
        clearCacheLayout = (LinearLayout) findViewById(R.id.set_list_clear);
    }
    /**
     * 清理缓存
     */
    private void clearCache() {
        Fresco.getImagePipeline().clearCaches();//清理fresco cache
        DBHelper.clearData();//清空数据库中的缓存数据
        SPUtils.put("juxiu_checkcode","homebanner","");//清空Banner获取时设值的CheckCode
        SPUtils.put("juxiu_checkcode","commforumlist","");//清空ForumList获取时设值的CheckCode
        SPUtils.put("juxiu_checkcode","mydelivernote","");//清空MyPostCommentList获取时设置的CheckCode

        // The temp directory is deleted only if it exists; a missing one is skipped.
        File tempFile=new File(Url.tempFilePath);
        if(tempFile.exists()){
            FileUtils.doDeleteDir(tempFile);
        }
    }

    /**
     * Only request 19 is handled. After Utils.logout and the server's message, it sends request
     * 133 through the favorite dispatcher, then closes.
     */
    @Override
    public void onSuccess(Object result, int reqId) {
       if(reqId==19){//退出登录请求成功
           Utils.logout();//清空登录信息
           Utils.showToast(null, result.toString());//请求成功提示语
           actionHandler.checkIndexImage(133);
           finish();
       }
    }
    private void clearSecretData(){
        DBHelper.clearSecretData();
    }
    /**
     * Used only on the offline logout path. It writes islogin false and empties uid and userinfo
     * in the juxiu_user store.
     */
    private void clearLoginInfo(){
        SPUtils.put("juxiu_user", "islogin", false);
        SPUtils.put("juxiu_user", "uid", "");
        SPUtils.put("juxiu_user", "userinfo", "");
    }
    /**
     * Base handling runs first, and a ResponseContent result gets nothing more here. Any other
     * result shows its text; for request 19 it also clears the stored keys and closes, while the
     * login preferences are kept.
     */
    @Override
    public void onFaile(Object result, int reqId) {
        super.onFaile(result, reqId);
        if(result instanceof ResponseContent) {
            ;
        }else{
            if(reqId==19){//退出登录失败
                clearSecretData();//退出登录失败，密钥信息也需要清空
                finish();
            }
            Utils.showToast(null, result.toString());
        }
    }
}
