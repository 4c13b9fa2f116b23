/*
 * Receives WeChat SDK callbacks for login, account binding and sharing, routed by the transaction
 * string set when each request was made. onCreate hands the launching intent to the shared wxApi,
 * which dispatches to onReq or onResp on this activity. For LOGIN and BIND, onResp forwards the
 * auth code to the login or bind screen; for the two share transactions it shows a toast. Every
 * errCode branch ends by finishing this activity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.set.BindWechatActivity;
import com.oblarel.NewCloudApp.utils.Utils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private final String logTag="WXEntryActivity---";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //交由微信SDK分发回调到onReq/onResp
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(logTag,"需要调用这个方法进行请求微信");
    }
    @Override
    public void onResp(BaseResp resp) {
        // Decides which of the LOGIN, BIND, ToWechat or ToFriend branches runs; any other value
        // only finishes.
        String transaction=resp.transaction;
        Log.e(logTag,"分享结束后的返回结果:transaction->"+transaction+";");

        Intent intent=null;
        String code;
        switch (resp.errCode)
        {
            // For LOGIN and BIND, the response is read as SendAuth.Resp and its code is passed on
            // as the "code" extra. The share transactions only toast.
            case 0://成功
                if(transaction.equals("LOGIN"))//微信登录后返回
                {
                    code=((SendAuth.Resp)resp).code;
                    intent=new Intent(getBaseContext(),LoginActivity.class);
                    intent.putExtra("code",code);
                }
                else if(transaction.equals("BIND"))//绑定微信时，微信返回
                {
                    code=((SendAuth.Resp)resp).code;
                    intent=new Intent(getBaseContext(),BindWechatActivity.class);
                    intent.putExtra("code",code);
                }else if(transaction.equals("ToWechat"))//分享微信朋友圈
                {
                    Utils.showToast(null,"微信分享成功啦！");
                }else if(transaction.equals("ToFriend"))//分享微信朋友
                {
                    Utils.showToast(null,"微信分享成功啦！");
                }
                if(intent!=null)
                {
                    startActivity(intent);
                }
                finish();
              break;
            // -2 and -4 share one branch. LOGIN and BIND still open the login or bind screen with
            // whatever code the response carries, leaving the cancel for those screens to handle.
            case -2:
            case -4:
                if(transaction.equals("LOGIN"))//微信登录，用户拒绝，用户取消
                {
                    code=((SendAuth.Resp)resp).code;
                    intent=new Intent(getBaseContext(),LoginActivity.class);
                    intent.putExtra("code",code);
                }else if(transaction.equals("BIND"))//绑定微信时，微信用户拒绝，用户取消
                {
                    code=((SendAuth.Resp)resp).code;
                    intent=new Intent(getBaseContext(),BindWechatActivity.class);
                    intent.putExtra("code",code);
                }else if(transaction.equals("ToWechat"))//分享微信朋友圈时，微信用户拒绝，用户取消
                {
                    Utils.showToast(null,"微信分享取消！");
                }else if(transaction.equals("ToFriend"))//分享微信朋友微信用户拒绝，用户取消
                {
                    Utils.showToast(null,"微信分享取消！");
                }
                if(intent!=null) {
                    startActivity(intent);
                }
                finish();
                break;
            // Any other errCode only finishes.
            case -3://分享失败
              // On failure, only the two share transactions get a toast; LOGIN and BIND get no
              // screen here.
              if(transaction.equals("ToWechat"))//分享微信朋友圈失败
                {
                    Utils.showToast(null,"微信分享失败！");
                }else if(transaction.equals("ToFriend"))//分享微信朋友失败
                {
                    Utils.showToast(null,"微信分享失败！");
                }
                finish();
                break;
            // Any other code closes without a toast or forwarding.
            default:
                finish();
                break;
        }
    }
}
