/*
 * Sends account-change requests as POST form parameters through NoHttpUtils: phone binding,
 * profile update, partner validation, password change and bound-phone change. Each request method
 * acts only when handed its own msgType code, from 144 to 148, and otherwise does nothing. That
 * same code is passed to NoHttpUtils.post and is the value respSuccess switches on. When posting
 * throws, the method reports ResponseCode.InternetError through respFaile and sends the exception
 * to Bugly's CrashReport, labelled with the code. For each of the five codes, respSuccess passes
 * the reply on to mAllPrenInter unchanged, as JSON text, and it ignores any other code.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.ProfileListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountPresenter extends BaseModelInter implements ProfileListener {
    public AccountPresenter(BaseHandler hand) {
        super(hand);
    }

    @Override
    public void onSuccess(int msgType) {

    }

    @Override
    public void onSuccessDetail(String phone, String pwd, int msgType) {

    }

    @Override
    public void bindPhone(String phone, String checkcode, int msgType) {
        // Any other msgType returns without building or sending a request, so a caller must pass
        // 146 for the binding to happen.
        if (msgType == 146) {
            List<NoHttpUtils.Param> params = new ArrayList<>();
            // The uid comes from Utils.getUid() here, whereas changeUserInfo and validatePartner
            // read it from the juxiu_user preferences.
            params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            params.add(new NoHttpUtils.Param("mobile", phone));
            params.add(new NoHttpUtils.Param("checkCode", checkcode));

            try {
                NoHttpUtils.post(msgType, "https://forum.example/member/bind", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                // The caller is told of the failure through respFaile with InternetError, so a
                // thrown post still produces a response for this msgType.
                respFaile(ResponseCode.InternetError, msgType);

                // The exception is wrapped with the msgType in its message so the crash report
                // shows which of the requests failed.
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void changeUserInfo(String email, String headfile, String ext1, String ext2, String ext3, String ext4, int msgType) {
        if (msgType == 144) {
            // When no uid has been stored, the empty string default is sent as the uid.
            String userId = (String) SPUtils.get("juxiu_user", "uid", "");
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", userId));
            params.add(new NoHttpUtils.Param("email", email));
            // All seven fields are always sent, including any the caller left null or empty;
            // nothing is filtered out before posting.
            params.add(new NoHttpUtils.Param("headFile", headfile));
            params.add(new NoHttpUtils.Param("extField1", ext1));
            params.add(new NoHttpUtils.Param("extField2", ext2));
            params.add(new NoHttpUtils.Param("extField3", ext3));
            params.add(new NoHttpUtils.Param("extField4", ext4));

            try {
                NoHttpUtils.post(msgType, "https://forum.example/member/changeMsg", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void validatePartner(String name, String phone, String checkcode, int msgType) {
        if (msgType == 145) {
            String userId = (String) SPUtils.get("juxiu_user", "uid", "");
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", userId));
            params.add(new NoHttpUtils.Param("name", name));
            params.add(new NoHttpUtils.Param("telephone", phone));
            params.add(new NoHttpUtils.Param("checkCode", checkcode));

            try {
                NoHttpUtils.post(msgType, "https://forum.example/partner/validatePartner", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void changePasswordWithOld(String oldPwd, String pwd, int msgType) {
        if (msgType == 147) {
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            // Both the new and the old password pass through Utils.getEncPwd, so neither is sent
            // in the form the caller gave it.
            params.add(new NoHttpUtils.Param("password", Utils.getEncPwd(pwd)));
            params.add(new NoHttpUtils.Param("oldPassword", Utils.getEncPwd(oldPwd)));

            try {
                NoHttpUtils.post(msgType, "https://forum.example/member/changePwd2", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void changeBoundPhone(String phone, String checkCode, String resetTicket, int msgType) {
        if (msgType == 148) {
            List<NoHttpUtils.Param> params = new ArrayList<>();
            // checkCode is sent as checkCode and resetTicket as validateCode.
            params.add(new NoHttpUtils.Param("phone", phone));
            // Unlike the other requests, this one also sends the phone alongside the uid.
            params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            params.add(new NoHttpUtils.Param("checkCode", checkCode));
            params.add(new NoHttpUtils.Param("validateCode", resetTicket));
            Log.d("TAGTAG", phone + " " + Utils.getUid() + " ");
            try {
                NoHttpUtils.post(msgType, "https://forum.example/member/changeBind", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void respSuccess(JSONObject object, int msgType) {
        // A msgType outside 144 to 148 matches no case, so nobody is notified for it.
        switch (msgType) {
            case 146://绑定手机
                // The reply is forwarded as its JSON text, without any parsing here.
                mAllPrenInter.notifySuccess(object.toString(), msgType);
                break;
            case 144://完善信息
                mAllPrenInter.notifySuccess(object.toString(), msgType);
                break;
            case 145://企业认证
                mAllPrenInter.notifySuccess(object.toString(), msgType);
                break;
            case 147://修改密码
                mAllPrenInter.notifySuccess(object.toString(), msgType);
                break;
            case 148:
                Log.e("TAGTAG", "修改手机绑定成功");
                mAllPrenInter.notifySuccess(object.toString(), msgType);
                break;
        }
    }
}
