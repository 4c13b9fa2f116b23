/*
 * Sends three account requests as form posts through NoHttpUtils: sending an SMS code, checking it
 * and registering. It then turns their JSON replies into messages for the presenter callback. Each
 * request method acts only for its own msgType codes (64/67 send, 65/68 check, 66 register) and
 * does nothing for any other. respSuccess switches on the same codes, so a reply is matched to its
 * request by that number. A post that throws at once is reported as InternetError through
 * respFaile and sent to the crash reporter tagged with the msgType.
 */
package com.oblarel.NewCloudApp.model;

import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.PayListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountModelImpl extends BaseModelInter implements PayListener {

    public AccountModelImpl(BaseHandler dispathcer) {
        super(dispathcer);
    }
    @Override
    public void sendSmsCode(String keyPart, String telephone, int operationType, int msgType) {
        // Both codes send the same request; the code is carried through so respSuccess can keep
        // the replies apart, and any other msgType returns with no request and no callback.
        if (msgType == 64 || msgType == 67) {
            // The uid is read from the juxiu_user preferences, with the text "null" passed as the
            // fallback argument, and is sent as read.
            String uid = (String) SPUtils.get("juxiu_user","uid","null");
            String url = "https://api.service.example/sys/sendNote";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid",uid));
            // The keyPart argument travels under the field name reserved1.
            list.add(new NoHttpUtils.Param("reserved1",keyPart));
            list.add(new NoHttpUtils.Param("telephone",telephone));
            list.add(new NoHttpUtils.Param("operationType",operationType));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void checkSmsCode(String telephone, String checkCode, int operationType, int msgType) {
        if (msgType == 65 || msgType == 68) {
            String uid = (String) SPUtils.get("juxiu_user","uid","null");
            String url = "https://api.service.example/sys/validateCheckCode";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid",uid));
            list.add(new NoHttpUtils.Param("telephone",telephone));
            list.add(new NoHttpUtils.Param("checkCode",checkCode));
            list.add(new NoHttpUtils.Param("operationType",operationType));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void register(String phone, String username, String password, String validateCode,  int msgType) {
        if (msgType == 66) {
            String url = "https://api.service.example/member/register";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("phone",phone));
            list.add(new NoHttpUtils.Param("username",username));
            list.add(new NoHttpUtils.Param("validateCode",validateCode));
            // The password is sent as the value Utils.getEncPwd returns for it, not as typed;
            // unlike the SMS calls, no uid is sent.
            list.add(new NoHttpUtils.Param("password",Utils.getEncPwd(password)));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError,msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void respSuccess(JSONObject json, int msgType) {
        // Stays null unless the check reply holds validateCode; a missing key and a null value
        // both end in DecodeError.
        String checkCode = null;
        switch (msgType) {
            case 64:
            case 67:
                // Both send codes get the same fixed confirmation text, not data from the reply.
                mAllPrenInter.notifySuccess("短信验证码发送成功", msgType);
                break;
            case 65:
            case 68:
                try {
                    checkCode = json.getString("validateCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, msgType);
                    // Leaves the switch so no success callback follows the DecodeError.
                    break;
                }
                if (null == checkCode) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {

                    mAllPrenInter.notifySuccess(checkCode, msgType);
                }
                break;
            case 66:
                mAllPrenInter.notifySuccess("注册成功，请登录", msgType);
                break;
        }
    }
}
