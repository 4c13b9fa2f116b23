/*
 * Receives WeChat pay results. onCreate makes a favorite dispatcher with this activity as its
 * listener, then hands the intent to the shared wxApi. For a pay-type response it toasts cancel,
 * done or failure, asks for user info (request 129) on success, and finishes. That refresh result
 * only reaches the log through onSuccess and onFaile.
 */
package com.oblarel.NewCloudApp.jiuwei58099.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.utils.Utils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, ResultListener {

	private static final String TAG = "WXPayEntryActivity---";
    FavoriteActions actionHandler;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent, because onResp can run inside that call and uses this
        // dispatcher.
        actionHandler=new FavoriteDispatcher(this);
        MyApplication.wxApi.handleIntent(getIntent(),this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 为微信支付结果的回调类型
		if (resp.getType() == 5) {
			Log.e(TAG, "onPayFinish,errCode=" + resp.errCode);
            switch (resp.errCode) {
                case -2:
                   Utils.showToast(null,"支付取消");
                    break;
                case 0:
                    Utils.showToast(null,"支付完成");
                    //刷新用户信息
                    actionHandler.loadUserInfo(129);
                    break;
                // Any code other than 0 and -2 counts as a failure.
                default:
                    Utils.showToast(null,"支付失败");
                    break;
            }
			finish();
		}
	}

    @Override
    public void onSuccess(Object result, int reqId) {
        Log.e(TAG,"用户信息刷新成功");
    }

    @Override
    public void onFaile(Object result, int reqId) {
        Log.e(TAG,"信息刷新失败");
    }
}
