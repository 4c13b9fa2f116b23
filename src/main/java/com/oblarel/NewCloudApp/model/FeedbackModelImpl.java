/*
 * Submits user feedback text to the feedback endpoint and passes the server's reply straight back.
 * sendFeedback acts only for msgType 272 and sends the content with the uid, plus the user's phone
 * as contectMsg when one is set; respSuccess forwards the raw JSONObject for any msgType without
 * parsing it.
 */
package com.oblarel.NewCloudApp.model;

import com.tencent.bugly.crashreport.CrashReport;
import android.util.Log;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.SimpleListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackModelImpl extends BaseModelInter implements SimpleListener {

	public FeedbackModelImpl(BaseHandler handler) {
		super(handler);
	}
	
	@Override
	public void sendFeedback(String contents, final int msgType) {
		//意见反馈
		if (msgType==272) {
			// 发送 参数列表 
			List<Param> list=new ArrayList<Param>();
			list.add(new Param("content",contents));
			list.add(new Param("uid",Utils.getUid()));
			// The phone is skipped when null or empty, so the server gets no contectMsg field
			// rather than a blank one.
			if(Utils.getUserMsg().getPhone()!=null && !Utils.getUserMsg().getPhone().equals("")){
				list.add(new Param("contectMsg", Utils.getUserMsg().getPhone()));
				Log.d("TAGTAG",Utils.getUserMsg().getPhone());
			}
			try {
				//发送网络请求
				NoHttpUtils.post(msgType, "https://app.example/sys/idea", responseListener, list);
			} catch (Exception e) {
				e.printStackTrace();
				respFaile(ResponseCode.InternetError, msgType);
				CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
			}
		}
	}
	/**
	 * 请求成功回调
	 */
	@Override
	public void respSuccess(JSONObject resp, int msgtype) {
		// No parsing or error check happens here.
		mAllPrenInter.notifySuccess(resp, msgtype);
	}

}
