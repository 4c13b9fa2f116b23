/*
 * Handles account requests: password login, the WeChat call, logout and password change, each
 * posted with its code through NoHttpUtils. On success, the login codes 18 and 21 save the
 * returned uid and a logged-in flag through SPUtils. Logout (19) removes the saved uid and user
 * info and sets the flag false before passing on the logout message. The remaining handled codes
 * only notify mAllPrenInter with a null payload. Passwords are only ever sent in the form returned
 * by Utils.getEncPwd.
 */
package com.oblarel.NewCloudApp.model;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.TextListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.LocationUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.PhoneMsgUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//用户管理实现类


public class UserModelImpl extends BaseModelInter implements TextListener{


    /**
     * Model for login, account binding, logout and password change. It overrides respFaile so that
     * a failed logout also clears the local login state.
     */
    public UserModelImpl(BaseHandler handle){
        super(handle);
    }

    @Override
    public void login(String username, String password, int id){
        // Only code 18 posts. Along with the credentials, the request carries phone info from
        // PhoneMsgUtils.getPhoneMsg(2) and the string from LocationUtils.getLocal().
        switch (id) {
            case 18:
                List<NoHttpUtils.Param> params = new ArrayList<NoHttpUtils.Param>();
                params.add(new NoHttpUtils.Param("username", username));
                params.add(new NoHttpUtils.Param("password", Utils.getEncPwd(password)));
                params.add(new NoHttpUtils.Param("mobileType", PhoneMsgUtils.getPhoneMsg(2)));
                params.add(new NoHttpUtils.Param("location", LocationUtils.getLocal()));
                // reserved1 carries Utils.getCid() and is left out when that value is null.
                if(Utils.getCid()!=null){
                    params.add(new NoHttpUtils.Param("reserved1", Utils.getCid()));
                }
                try {
                    NoHttpUtils.post(id, "https://api.members.example/member/login", responseListener,params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,id);
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    @Override
    public void loginOrBindWeChat(int id, String code, String type){
        // 21 and 22 post identical parameters to the same endpoint. Only respSuccess tells them
        // apart: 21 stores the returned uid and login flag, while 22 just notifies.
        switch (id) {
            case 22:
            case 21:
                List<NoHttpUtils.Param> params = new ArrayList<NoHttpUtils.Param>();
                params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                params.add(new NoHttpUtils.Param("code", code));
                params.add(new NoHttpUtils.Param("type", type));
                params.add(new NoHttpUtils.Param("location", LocationUtils.getLocal()));
                if(Utils.getCid()!=null){
                    params.add(new NoHttpUtils.Param("reserved1", Utils.getCid()));
                }
                try {
                    NoHttpUtils.post(id, "https://api.members.example/weChat/weixinLoginBind", responseListener,params);
                } catch (Exception e) {
                    respFaile(ResponseCode.InternetError,id);
                    e.printStackTrace();
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    @Override
    public void logout(int id){
        // Local login state is not touched here. It is cleared when the reply is handled, in
        // respSuccess or in respFaile.
        switch (id) {
            case 19:
                List<NoHttpUtils.Param> params = new ArrayList<NoHttpUtils.Param>();
                params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                try {
                    NoHttpUtils.post(id, "https://api.members.example/member/logout", responseListener,params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,id);
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    @Override
    public void onSuccessFull(String numOrId, String newPwd, String verificationCode, int id){
    }

    @Override
    public void changePassword(String numOrId, String newPwd, String verificationCode, int id){
        switch (id) {
            case 23:
                List<NoHttpUtils.Param> params = new ArrayList<NoHttpUtils.Param>();
                // numOrId is sent as key and the code as validateCode. Success comes back under 23
                // with a null payload.
                params.add(new NoHttpUtils.Param("key", numOrId));
                params.add(new NoHttpUtils.Param("password", Utils.getEncPwd(newPwd)));
                params.add(new NoHttpUtils.Param("validateCode", verificationCode));
                try {
                    NoHttpUtils.post(id, "https://api.members.example/member/changePwd", responseListener,params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,id);
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    @Override
    public void respSuccess(JSONObject content, int id) {
        // 18 and 21 share the parse-and-store path, and 20, 22 and 23 only forward a null payload.
        // Any other code is dropped.
        switch (id) {
            case 18:
            case 21:
                //把返回的数据转换一组对象,然后存到对象U里面
                Gson g=new Gson();
                // The whole reply is mapped onto UserMsg with a fresh Gson. The flag and uid are
                // saved before the presenter is notified, so anything it does on success already
                // sees the stored uid.
                UserMsg u=g.fromJson(content.toString(),UserMsg.class);
                SPUtils.put("juxiu_user","islogin",true);
                SPUtils.put("juxiu_user","uid",u.getUid());
                mAllPrenInter.notifySuccess(null, id);
                break;
            case 20:
                mAllPrenInter.notifySuccess(null, id);
                break;
            case 23:
                mAllPrenInter.notifySuccess(null, id);
                break;
            case 22:
                mAllPrenInter.notifySuccess(null, id);
                break;
            case 19:
                // The saved uid and user info are removed and the flag is set false before the
                // presenter receives the text of ResponseCode.LogoutMsg.
                clearLoginState();
                SPUtils.remove("uid","juxiu_user");
                SPUtils.remove("userinfo","juxiu_user");
                SPUtils.put("juxiu_user","islogin",false);
                mAllPrenInter.notifySuccess(ResponseCode.LogoutMsg.getRspMsg(), id);
                break;

        }
    }

    @Override
    public void respFaile(ResponseContent responseContent, int id) {
        // Base handling tells the presenter first, then the local cleanup runs. Every failure
        // reaches it, including the InternetError raised when post throws.
        super.respFaile(responseContent, id);
        // Only logout has extra cleanup on failure. Its steps match the success branch, so after
        // any logout attempt the local flag reads false.
        switch (id) {
            case 19:
                clearLoginState();
                SPUtils.remove("uid","juxiu_user");
                SPUtils.remove("userinfo","juxiu_user");
                SPUtils.put("juxiu_user","islogin",false);
                break;

        }
    }

    private void clearLoginState(){
    }

}
