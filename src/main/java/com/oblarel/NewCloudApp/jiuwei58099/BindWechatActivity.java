/*
 * Binds a WeChat account to the current user in two passes. A tap sends a WeChat auth request
 * tagged with the transaction BIND. When the screen resumes with an intent carrying a code extra,
 * it submits that code with action 22. A successful reply then requests the user info with action
 * 129, and that success closes the wait popup and finishes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ResultCallback;
import com.oblarel.NewCloudApp.model.LoginModelImpl;
import com.oblarel.NewCloudApp.model.UserInfoModelImpl;
import com.oblarel.NewCloudApp.model.api.LoginModel;
import com.oblarel.NewCloudApp.model.api.UserInfoModel;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetErrorDialog;

public class BindWechatActivity extends BaseActivity implements ResultCallback {
    LoginModel wechatApi;
    UserInfoModel bindApi;

    ImageButton backButton;
    TextView wechatButton;

    View rootView;
    View waitView;
    PopupWindow waitPopup;
    /**
     * 绑定微信界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        // A separate inflation of the layout, not attached to any window; both posted popup calls
        // use it as their anchor.
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_bind_wechat, null, false);
        wechatApi = new LoginModelImpl(this);
        bindApi = new UserInfoModelImpl(this);
        wechatButton = (TextView) this.findViewById(R.id.bindwechat_tv_wechat);
        backButton = (ImageButton) this.findViewById(R.id.bindwechat_ib_back);
        initPopup();
        wechatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后跳转到微信授权界面
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // The same BIND tag is passed to wechatLogin when the code comes back in onResume.
                req.transaction = "BIND";
                MyApplication.wxApi.sendReq(req);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }, 100);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPopup() {
        waitView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        waitPopup = new PopupWindow(waitView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so as long as the intent still carries a code extra, each resume
        // shows the popup and submits the code again.
        if (getIntent() != null && getIntent().getStringExtra("code") != null) {
            String code = getIntent().getStringExtra("code");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }, 100);
            if (!Utils.isLinkNet()) {
                NetErrorDialog.getInstance(this).show();
                return;
            }
            // Action 22 routes the reply to onSuccess, which then asks for the refreshed user
            // info.
            wechatApi.wechatLogin(22, code, "BIND");
        }
    }

    @Override
    public void onSuccess(Object data, int action) {
        switch (action) {
            // Login with the code succeeded; the user info is fetched next, and its reply arrives
            // as action 129.
            case 22:
                // wechat auth
                bindApi.getUserInfo(129);
                break;
            case 129:
                if (waitPopup.isShowing()) {
                    waitPopup.dismiss();
                }
                Utils.showToast(null, "微信绑定成功！");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(Object data, int action) {
        // A failure of either step only shows the returned message; the popup and the screen are
        // left as they are.
        Utils.showToast(null, data.toString());
    }

}
