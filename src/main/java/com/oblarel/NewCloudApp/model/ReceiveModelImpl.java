/*
 * Loads, saves and deletes the user's receive addresses through the member endpoints and reports
 * results through mAllPrenInter. Each request method acts only for its own msgType codes, 400 to
 * 405, and tags the post with that msgType so respSuccess can pick the matching parser. Codes 400,
 * 401, 404 and 405 all query the same endpoint. For 400 the returned list is reduced to the
 * default address and its receiveId is cached; the other three pass the whole list on. A send that
 * throws becomes an InternetError failure and is also posted to Bugly.
 */
package com.oblarel.NewCloudApp.model;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.ReceiveListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：物流
 */
public class ReceiveModelImpl extends BaseModelInter implements ReceiveListener {

    public ReceiveModelImpl(BaseHandler handler) {
        super(handler);
    }

    /**
     * 查询物流信息
     */
    @Override
    public void loadDefaultAddress(int msgType) {
        // Here the uid comes from Utils.getUid, while the list, save and delete calls read it from
        // the juxiu_user preferences.
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 400:
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/member/selectReceiveMsg",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
                }
                break;
        }
    }

    /**
     * 查询物流信息列表
     */
    @Override
    public void loadAddressList(int msgType) {
        List<NoHttpUtils.Param> params;

        switch (msgType) {
            case 401:
            // The three codes send the same query and differ only in the msgType the caller
            // receives the list under.
            case 404:
            case 405:
                // Falls back to the literal string "null" when no uid is stored, whereas
                // saveAddress and deleteAddress fall back to an empty string.
                String cache_uid = (String) SPUtils.get("juxiu_user", "uid", "null");
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",cache_uid));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/member/selectReceiveMsg",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
                }
                break;
        }
    }

    @Override
    public void saveAddress(ReceiveInfo receiveInfo, int msgType) {
        List<NoHttpUtils.Param> params;

        switch (msgType) {
            case 402:
                String cache_uid = (String) SPUtils.get("juxiu_user", "uid", "");
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",cache_uid));
                params.add(new NoHttpUtils.Param("address",receiveInfo.getAddress()));
                params.add(new NoHttpUtils.Param("name",receiveInfo.getName()));
                // postCode is always sent empty.
                params.add(new NoHttpUtils.Param("postCode",""));
                params.add(new NoHttpUtils.Param("telephone",receiveInfo.getTelephone()));
                params.add(new NoHttpUtils.Param("phone",receiveInfo.getPhone()));
                // receiveId and isDefault are sent as receiveInfo holds them; the reply returns
                // the saved receiveId, read in respSuccess.
                params.add(new NoHttpUtils.Param("receiveId",receiveInfo.getReceiveId()));
                params.add(new NoHttpUtils.Param("isDefault",receiveInfo.getIsDefault()));


                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/member/changeReceiveMsg",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
                }
                break;
        }

    }

    @Override
    public void deleteAddress(String receiveId, int msgType) {
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            // Only msgType 403 deletes; receiveId is sent as the receiveId to remove.
            case 403:
                // Uses the same uid source as saveAddress, with an empty string when none is
                // stored.
                String cache_uid = (String) SPUtils.get("juxiu_user", "uid", "");
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",cache_uid));
                params.add(new NoHttpUtils.Param("receiveId",receiveId));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/member/deleteReceiveMsg",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
                }
                break;
        }

    }

    /**
     * 成功响应
     */
    @Override
    public void respSuccess(JSONObject obj, int msgType) {

        // Each case parses the body of the endpoint its msgType was sent to; other codes produce
        // no callback.
        switch (msgType) {
            case 400:
                JSONArray infos = null;
                try {
                    infos = obj.getJSONArray("receiveInformations");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                // This check is also reached after the catch, because infos is still null then.
                if (infos == null) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                List<ReceiveInfo> receiveInfos = gson.<List<ReceiveInfo>>fromJson(infos.toString(),
                        new TypeToken<List<ReceiveInfo>>() {
                        }.getType());
                if (receiveInfos == null) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                ReceiveInfo returnLogisticInfo = null;
                // 取最后一个默认地址，并缓存其addressId
                for (int i = 0; i < receiveInfos.size(); i++) {
                    // With isDefault values "0", "1", "1", the third entry wins and addressId is
                    // written twice, ending with its receiveId; with no "1" the callback receives
                    // null.
                    if (receiveInfos.get(i).getIsDefault().equals("1")) {
                        returnLogisticInfo = receiveInfos.get(i);
                        SPUtils.put("juxiu_temp", "addressId", returnLogisticInfo.getReceiveId()+"");
                    }
                }
                mAllPrenInter.notifySuccess(returnLogisticInfo,msgType);
                break;
            case 402:
                int uniId;
                try {
                    // A missing receiveId and a returned receiveId of -1 both end as a DecodeError
                    // failure, since -1 marks the parse error.
                    uniId = obj.getInt("receiveId");
                } catch (JSONException e) {
                    uniId = -1;
                    e.printStackTrace();
                }
                if (uniId == -1) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                mAllPrenInter.notifySuccess(uniId,msgType);
                break;
            case 401:
            case 404:
            case 405:
                JSONArray myJsonArray = null;
                try {
                    myJsonArray = obj.getJSONArray("receiveInformations");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                if (myJsonArray == null) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                List<ReceiveInfo> logisticInfos = gson.<List<ReceiveInfo>>fromJson(myJsonArray.toString(),
                        new TypeToken<List<ReceiveInfo>>() {
                        }.getType());
                if (logisticInfos == null) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                // Success carries the full parsed list, which may be empty.
                mAllPrenInter.notifySuccess(logisticInfos,msgType);
                break;

            case 403://删除物流条目成功
                String deleteSuccessMsg = null;
                try {
                    // The success payload is the server's rspMsg text; if it is absent the failure
                    // callback runs and the success callback still follows with null.
                    deleteSuccessMsg = obj.getString("rspMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                mAllPrenInter.notifySuccess(deleteSuccessMsg,msgType);
                break;
        }
    }

    /**
     * 响应失败
     */
    @Override
    public void respFaile(ResponseContent obj, int msgType) {
        // Forwards only the rspMsg text of the failure, with msgType unchanged.
        mAllPrenInter.notifyFailure(obj.getRspMsg(),msgType);
    }
}
