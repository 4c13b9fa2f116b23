/*
 * Sends the social feed requests: publishing a post, replying to one, the toggleMomentLike call,
 * fetching an OSS token, paging the feed and a post's replies, and deleting a post. Each request
 * method builds a parameter list and posts it with its request code and responseListener. If post
 * throws, the method reports InternetError and sends the exception to Bugly. respSuccess first
 * runs the inherited handling, then switches on the code. The list codes decode an array into
 * Moment beans, 404 decodes the whole reply into OSSParam, and the action codes pass null or the
 * raw JSON to mAllPrenInter. Nothing is cached locally.
 */
package com.oblarel.NewCloudApp.model;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.DataListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Moment;
import com.oblarel.NewCloudApp.javabean.OSSParam;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentModelImpl extends BaseModelInter implements DataListener {

    private static final String MOMENT_LOG_TAG="MomentModelImpl---";
    /**
     * Only passes the handler to BaseModelInter.
     */
    public MomentModelImpl(BaseHandler mhandler){
        super(mhandler);
    }

    //发表新动态
    @Override
    public void publishMoment(String content, String imgUrl,String imgSize, int requestCode) {
        // Only code 401 posts; any other code is dropped without a request or a callback.
        switch (requestCode){
            case 401:
                List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
                latestMomentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                latestMomentParams.add(new NoHttpUtils.Param("content", content));
                // imgUrl and imgSize are passed through unchanged, so the caller must already have
                // them in the form the server accepts.
                latestMomentParams.add(new NoHttpUtils.Param("imgUrl", imgUrl));
                latestMomentParams.add(new NoHttpUtils.Param("imgSize", imgSize));
                try {
                    NoHttpUtils.post(requestCode, "https://api.members.example/friendGroup/publish", responseListener, latestMomentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,requestCode);
                    CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
                }
                break;

        }
    }

    //回复动态
    @Override
    public void replyToMoment(String content,String fgId,String type,String replyId, int requestCode) {
        switch (requestCode){
            case 402:
                List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
                latestMomentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                latestMomentParams.add(new NoHttpUtils.Param("content", content));
                latestMomentParams.add(new NoHttpUtils.Param("fgId", fgId));
                latestMomentParams.add(new NoHttpUtils.Param("type", type));
                // The literal "0" leaves replyId out of the request entirely, and any other value
                // is sent. replyId must not be null, because equals is called on it.
                if (!replyId.equals("0"))
                    latestMomentParams.add(new NoHttpUtils.Param("replyId", replyId));
                try {
                    NoHttpUtils.post(requestCode, "https://api.members.example/friendGroup/replyFriendGroup", responseListener, latestMomentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,requestCode);
                    CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
                }
                break;

        }
    }

    @Override
    public void toggleMomentLike(String fgId, int requestCode) {
        // Sends only uid and fgId. respSuccess forwards the server's reply raw under 403.
        switch (requestCode){
            case 403:
                List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
                latestMomentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                latestMomentParams.add(new NoHttpUtils.Param("fgId", fgId));
                try {
                    NoHttpUtils.post(requestCode, "https://api.members.example/friendGroup/commentFriendGroup", responseListener, latestMomentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,requestCode);
                    CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
                }
                break;

        }
    }

    //获取OSS
    @Override
    public void loadOssToken(int requestCode) {
        // 404 asks for an OSS token for the current uid, and respSuccess maps the whole reply
        // object onto OSSParam.
        switch (requestCode){
            case 404:
                List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
                latestMomentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                try {
                    NoHttpUtils.post(requestCode, "https://api.members.example/oss/getToken", responseListener, latestMomentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,requestCode);
                    CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
                }
                break;

        }
    }

    @Override
    public void loadMomentReplies(String fgId, int pageNo, int requestCode) {
        // 408 and 409 send the same request, and respSuccess treats them the same way, so the two
        // codes only let the caller tell its own calls apart.
        switch (requestCode){
            case 409:
            case 408:
                List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
                // uid is sent only when the login flag is set and the uid is not empty, so replies
                // can also be fetched without it. pageNo is turned into a String here, whereas
                // loadMomentList passes the int as it is.
                if(Utils.isLogin()&&!Utils.getUid().equals("")) {
                    latestMomentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                }
                latestMomentParams.add(new NoHttpUtils.Param("fgId", fgId));
                latestMomentParams.add(new NoHttpUtils.Param("pageNo", String.valueOf(pageNo)));
                latestMomentParams.add(new NoHttpUtils.Param("pageNum", 15));
                try {
                    NoHttpUtils.post(requestCode, "https://api.members.example/friendGroup/replyListFG", responseListener, latestMomentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,requestCode);
                    CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
                }
                break;

        }
    }

    //删除自己发布的动态
    @Override
    public void deleteMoment(String uid,String fgId,int requestCode) {
        // There is no switch here, so any requestCode posts the delete. The uid comes from the caller, not
        // from Utils.getUid().
        List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
        latestMomentParams.add(new NoHttpUtils.Param("uid", uid));
        latestMomentParams.add(new NoHttpUtils.Param("fgId", fgId));
        try {
            // The presenter hears about the reply only if requestCode is one respSuccess handles.
            // For example, 512 forwards the raw JSON, while codes outside the switch get only the
            // inherited handling.
            NoHttpUtils.post(requestCode, "https://api.members.example/friendGroup/deleteFriendGroup", responseListener, latestMomentParams);
        } catch (Exception e) {
            e.printStackTrace();
            respFaile(ResponseCode.InternetError,requestCode);
            CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
        }
    }

    @Override
    public void loadMomentList(int pageNo, int requestCode) {
        // Three codes share the feed request, and respSuccess decodes all three the same way.
        switch (requestCode){
            case 407:
            case 406:
            case 405:
                //如果有uid，就传uid
                List<NoHttpUtils.Param> latestMomentParams = new ArrayList<NoHttpUtils.Param>();
                // Unlike loadMomentReplies, this checks only for a null or empty uid and not the
                // login flag, so a guest still gets the feed without uid.
                if(Utils.getUid()!=null&&!Utils.getUid().equals("")){
                    latestMomentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                }
                latestMomentParams.add(new NoHttpUtils.Param("pageNo", pageNo));
                latestMomentParams.add(new NoHttpUtils.Param("pageNum", 15));
                try {
                    NoHttpUtils.post(requestCode, "https://api.members.example/friendGroup/list2", responseListener, latestMomentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,requestCode);
                    CrashReport.postCatchedException(new Exception("msgType"+requestCode,e));
                }
                break;

        }

    }

    @Override
    public void respSuccess(JSONObject content, int id) {
        JSONArray contentArray=null;
        // The inherited respSuccess runs before any branch, for every code, including codes this
        // switch ignores.
        super.respSuccess(content,id);
        switch (id){
            case 405:
            case 406:
            case 407:
                try {
                    // A missing or non-array contentArray gives DecodeError and stops. An array
                    // that parses, even an empty one, goes to the presenter as a list.
                    contentArray=content.getJSONArray("contentArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                if(contentArray==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                List<Moment> latestMoments=gson.fromJson(contentArray.toString(),new TypeToken<List<Moment>>(){}.getType());
                if(latestMoments==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                mAllPrenInter.notifySuccess(latestMoments, id);
                break;
            case 401:
                //通知请求没问题
                mAllPrenInter.notifySuccess(null, id);
                break;
            case 408:
            case 409:
                JSONArray replyArray=null;
                try {
                    // Replies are decoded into the same Moment bean used for feed posts, under the
                    // key replyArray.
                    replyArray=content.getJSONArray("replyArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                if(replyArray==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                List<Moment> momentReplys=gson.fromJson(replyArray.toString(),new TypeToken<List<Moment>>(){}.getType());
                if(momentReplys == null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                mAllPrenInter.notifySuccess(momentReplys, id);
                break;
            case 402:
                //通知请求没问题
                mAllPrenInter.notifySuccess(content,id);
                break;
            case 404:
                // String.valueOf gives the JSON text of the whole reply, so OSSParam fields are
                // matched against the top-level keys. Unlike the list branches, this one has no
                // null check before notifying.
                OSSParam oss=gson.fromJson(String.valueOf(content),OSSParam.class);
                mAllPrenInter.notifySuccess(oss, id);
                break;
            case 403:
                mAllPrenInter.notifySuccess(content, id);
                break;
            case 512:
                mAllPrenInter.notifySuccess(content,id);
                break;
        }
    }

}
