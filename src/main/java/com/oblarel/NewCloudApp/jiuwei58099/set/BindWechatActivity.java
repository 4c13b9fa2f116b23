/*
 * Binds a WeChat account to the logged-in user. A tap sends a SendAuth request through
 * MyApplication.wxApi with transaction "BIND" and shows a popup shortly after. When the activity
 * resumes with a "code" extra in its intent, that code is sent with loginOrBindWeChat as request
 * 22. Success of 22 reloads user info as request 129, and success of that closes the popup, shows
 * a toast and finishes; any failure closes the popup.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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

public class BindWechatActivity extends BaseActivity {
    TextView wechatButton;
    ImageButton backButton;
    TextView titleView;
    ShareActions wechatBindApi;
    FavoriteActions resultNotifier;
    View popView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        popView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_bind_wechat, null, false);

        wechatBindApi = new LoginPresenter(this);
        resultNotifier = new FavoriteDispatcher(this);

        wechatButton = (TextView) findViewById(R.id.bindwechat_tv_wechat);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        initTitle();
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动微信授权
                SendAuth.Req req = new SendAuth.Req();
                // Asks the WeChat SDK for the user-info authorization scope; the transaction
                // "BIND" matches the mode string later passed to loginOrBindWeChat.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                req.transaction = "BIND";
                MyApplication.wxApi.sendReq(req);
                //延迟弹出层
                Handler handler=new Handler();
                // The popup is shown 100 ms after the authorization request is sent, on the main
                // thread's handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopView();
                    }
                },100);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTitle() {
        titleView.setText("绑定微信");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The "code" extra is removed once the bind request is sent.
        if(getIntent()!=null){
            if(getIntent().getStringExtra("code")!=null){
                String code=getIntent().getStringExtra("code");

                // The popup is only scheduled after this check, so it does not appear when
                // offline.
                if(!Utils.isLinkNet()){
                    NoNetworkDialog.showNoNetworkDialog(this).show();
                    return;
                }

                //延迟弹出层
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopView();
                    }
                },100);

                // The extra is removed before the request, so a later resume does not send the
                // same code again.
                getIntent().removeExtra("code");
                // Request code 22 routes success to the user-info reload below.
                wechatBindApi.loginOrBindWeChat( 22, code, "BIND" );
            }
        }
    }

    @Override
    public void onSuccess(Object object, int reqCode) {
        switch (reqCode){
            case 22:     //绑定微信
                // Binding succeeded, so user info is refreshed as request 129 before the screen
                // reports success.
                resultNotifier.loadUserInfo(129);
                break;
            case 129:      //绑定结果
                missPopView();
                Utils.showToast(null, "微信绑定成功！");

                finish();
                break;
        }
    }

    @Override
    public void onFaile(Object object, int reqCode) {
        super.onFaile(object, reqCode);
        // The popup is dismissed for every failed request, whichever request code failed.
        missPopView();
        // Only failures that are not ResponseContent show a toast.
        if(object instanceof ResponseContent) {
            return;
        }
        Utils.showToast(null, object.toString());
    }


}
