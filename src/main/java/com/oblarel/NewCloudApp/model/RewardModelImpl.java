/*
 * Posts a reward-amount request for a uid and type through NoHttpUtils, and passes each JSON reply
 * to the presenter callback without decoding it.
 */
package com.oblarel.NewCloudApp.model;

import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RewardModelImpl extends BaseModelInter {

    public RewardModelImpl(BaseHandler dispathcer) {
        super(dispathcer);
    }

    /**
     * Unlike the other models there is no msgType check, so the request goes out under any code
     * given.
     */
    public void requestRewardAmount(String uid, String type, int msgType){
        List<NoHttpUtils.Param> list = new ArrayList<>();
        list.add(new NoHttpUtils.Param("uid",uid));
        list.add(new NoHttpUtils.Param("type",type));
        try {
            NoHttpUtils.post(msgType, "https://api.service.example/reward/rewardAmount", responseListener, list);
        } catch (Exception e) {
            e.printStackTrace();
            respFaile(ResponseCode.InternetError, msgType);
            CrashReport.postCatchedException(new Exception("msgType:" + msgType, e));
        }
    }

    @Override
    public void respSuccess(JSONObject jsonObject, int msgType) {
        // The whole JSONObject is passed on, so callers read its fields themselves, and every
        // msgType reaches notifySuccess.
        mAllPrenInter.notifySuccess(jsonObject, msgType);
    }
}
