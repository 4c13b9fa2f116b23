/*
 * Sends the app's member and system requests through NoHttp, tagging each with an integer msgType,
 * and turns the replies into success or failure notices on mAllPrenInter under that same msgType.
 * Most request methods build a list of NoHttpUtils.Param and post it with responseListener. If
 * posting throws, they report InternetError through respFaile and send the error to the crash
 * reporter. respSuccess decodes each JSON reply by msgType and stores user details and
 * startup-image settings in SPUtils. Downloads go through NoHttp's download queue and the one
 * downloadListener, and postToUrl replies go through postListener as raw strings.
 */
package com.oblarel.NewCloudApp.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.javabean.Comment;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.MessageListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsModelImpl extends BaseModelInter implements MessageListener {

    private static final String TAG = "UtilsModelImpl---";
    /**
     * Each downloadFile call sets this to that call's target folder, so it only ever holds the
     * most recent download's folder.
     */
    private File downloadDir = null;
    /**
     * Each download reassigns this from NoHttp's shared download queue instance.
     */
    com.yolanda.nohttp.download.DownloadQueue downloadQueue;
    com.yolanda.nohttp.download.DownloadRequest downloadRequest;
    /**
     * Every download uses this listener. Its what argument is the msgType given to downloadFile,
     * so startup-image downloads (133) and webview-image downloads (136) both report here under
     * their own codes.
     */
    public com.yolanda.nohttp.download.DownloadListener downloadListener = new com.yolanda.nohttp.download.DownloadListener() {
        @Override
        public void onCancel(int what) {

        }

        @Override
        public void onProgress(int what, int progress, long downCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {

            // Passes the saved file at filePath for this download.
            mAllPrenInter.notifySuccess(new File(filePath),what);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {

            // A failed download reports a null message and does not use the exception, so
            // listeners get only the msgType.
            mAllPrenInter.notifyFailure(null,what);
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, com.yolanda.nohttp.Headers responseHeaders, long allCount) {

        }
    };

    /**
     * The handler goes straight to BaseModelInter, and this class keeps no handler field of its
     * own.
     */
    public UtilsModelImpl(BaseHandler mHandler) {
        super(mHandler);
    }

    /**
     * Posts the current uid from Utils.getUid with tid and fid. respSuccess sends a notice only
     * for the codes in its switch, so a reply arrives only if msgType is one of them.
     */
    @Override
    public void validatePermission(String tid, String fid, int msgType) {
        Log.e(TAG, "checkMemberAuth: tid->" + tid + ";fid->" + fid + ";msgType->" + msgType);
        List<NoHttpUtils.Param> list = new ArrayList<>();
        list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
        list.add(new NoHttpUtils.Param("tid", tid));
        list.add(new NoHttpUtils.Param("fid", fid));
        try {
            NoHttpUtils.post(msgType, "https://app.club.example/sys/permissionValidate", responseListener, list);
        } catch (Exception e) {
            e.printStackTrace();
            // This class's respFaile notifies failure for every msgType except 133.
            respFaile(ResponseCode.InternetError, msgType);
            // The crash report wraps the exception with the msgType so that failing requests can
            // be told apart.
            CrashReport.postCatchedException(new Exception("msgType:" + msgType, e));
        }
    }

    /**
     * Posts the real name and ID-card number with the current uid. Unlike most methods here it has
     * no msgType check, so it posts under any code.
     */
    @Override
    public void changeIdentity(String realName, String idCard, int msgType) {
        List<NoHttpUtils.Param> list = new ArrayList<>();
        list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
        list.add(new NoHttpUtils.Param("realName", realName));
        list.add(new NoHttpUtils.Param("idCard", idCard));
        try {
            NoHttpUtils.post(msgType, "https://app.club.example/member/changeIdentityMsg", responseListener, list);
        } catch (Exception e) {
            e.printStackTrace();
            respFaile(ResponseCode.InternetError, msgType);
            CrashReport.postCatchedException(new Exception("msgType:" + msgType, e));
        }
    }


    //获取用户信息
    @Override
    public void loadUserInfo(int msgType) {
        // Only code 129 is handled, and any other msgType returns with no request and no notice.
        if (msgType == 129) {
            List<NoHttpUtils.Param> list = new ArrayList<>();
            // Reads uid straight from the stored user preferences, with an empty default, instead
            // of using Utils.getUid.
            String uid = (String) SPUtils.get("juxiu_user", "uid", "");
            if (!TextUtils.isEmpty(uid)) {
                String userClientId = Utils.getCid();
                // The client id is sent as reserved1 only when Utils.getCid returns non-null, but
                // the uid is sent either way.
                if (userClientId != null)
                    list.add(new NoHttpUtils.Param("reserved1", userClientId));//Cid

                list.add(new NoHttpUtils.Param("uid", uid));
                try {
                    NoHttpUtils.post(msgType, "https://app.club.example/member/selectInformation", responseListener, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError, msgType);
                    CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
                }
            } else {
                // With no stored uid, success is reported with a null payload under code -1 rather
                // than 129, so listeners can tell this case apart from a real load.
                mAllPrenInter.notifySuccess(null, -1);
            }
        }
    }

    @Override
    public void sendReward(int amount, String tid, String reason, int msgType) {
        if (msgType == 128) {
            // Unlike loadUserInfo, this reads uid with the text "null" as its default and posts
            // whatever it gets, with no empty check.
            String uid = (String) SPUtils.get("juxiu_user", "uid", "null");
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid", uid));
            list.add(new NoHttpUtils.Param("amount", amount));
            list.add(new NoHttpUtils.Param("tid", tid));
            list.add(new NoHttpUtils.Param("reason", reason));

            try {
                NoHttpUtils.post(msgType, "https://app.club.example/member/reward", responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void loadReplyList(int pageNo, int tid, int msgType) {
        // Codes 130 and 131 post the same request, and they differ only in the msgType that comes
        // back with the reply.
        if (msgType == 130 || msgType == 131) {
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            list.add(new NoHttpUtils.Param("pageNo", pageNo));
            // The page size is fixed at 15; the page number comes from the pageNo argument.
            list.add(new NoHttpUtils.Param("pageNum", 15));
            list.add(new NoHttpUtils.Param("tid", tid));

            try {
                NoHttpUtils.post(msgType, "https://app.club.example/post/replyList", responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void checkIndexImage(int msgType) {
        if (msgType == 133) {
            List<NoHttpUtils.Param> list = new ArrayList<>();
            Log.e(TAG, "checkIndexImg: 用户ID" + Utils.getUid());
            list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            // Sends the stored startup-image checkCode, which defaults to a single space before
            // one has been saved. respSuccess compares the reply's checkCode against this stored
            // value.
            list.add(new NoHttpUtils.Param("checkCode", SPUtils.get("juxiu_checkcode", "indeximg", " ")));
            try {
                NoHttpUtils.post(msgType, "https://app.club.example/sys/checkIndexImg", responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }

        }
    }

    /**
     * Codes missing from the switch end with no notice at all. Codes 128, 137, 135 and 387 only
     * report success with an empty string.
     */
    @Override
    public void respSuccess(JSONObject response, int msgType) {
        JSONArray jsonArray = null;
        switch (msgType) {
            case 128:
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 137:
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 129:
                UserMsg user = new UserMsg();
                Log.e(TAG, "用户的个人信息" + response.toString());
                // Gson maps the whole reply onto UserMsg. The null check covers a null result,
                // while malformed JSON throws from fromJson instead.
                user = new Gson().fromJson(response.toString(), user.getClass());
                if (user == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                // The user is stored again as JSON under userinfo, and the notice carries only an
                // empty string, so listeners must read the user from preferences.
                SPUtils.put("juxiu_user", "userinfo", new Gson().toJson(user));
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 130:
            case 131:
                try {
                    // getJSONArray throws when replyArray is missing or is not an array, and that
                    // is reported as DecodeError.
                    jsonArray = response.getJSONArray("replyArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                if (jsonArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                // The TypeToken keeps the List<Comment> element type, so Gson builds Comment
                // objects and not generic maps.
                List<Comment> replyList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Comment>>() {
                }.getType());
                if (replyList == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                mAllPrenInter.notifySuccess(replyList, msgType);
                break;
            case 133:
                Log.e(TAG, "respSuccess: 校验结果" + response.toString());
                String loginStatus = null;
                String imgUrl = null;
                String checkCode = null;
                String adUrl = null;
                String isIdentity = null;
                String adType = null;
                // A missing key leaves only that field null.
                try {
                    loginStatus = response.has("loginStatus") ? response.getString("loginStatus") : null;
                    imgUrl = response.has("imgUrl") ? response.getString("imgUrl") : null;
                    checkCode = response.has("checkCode") ? response.getString("checkCode") : null;
                    adUrl = response.has("adUrl") ? response.getString("adUrl") : null;
                    isIdentity = response.has("isIdentity") ? response.getString("isIdentity") : null;
                    adType = response.has("adType") ? response.getString("adType") : null;
                } catch (JSONException e) {
                    // If one read throws, the fields after it stay null and processing goes on
                    // with the values already read.
                    e.printStackTrace();
                }
                // A value the reply lacks keeps the one stored earlier.
                if (adType != null) SPUtils.put("juxiu_checkcode", "adtype", adType);
                if (isIdentity != null) SPUtils.put("juxiu_checkcode", "identity", isIdentity);
                if (adUrl != null) SPUtils.put("juxiu_checkcode", "adurl", adUrl);


                // The stored code is read here with an empty default, while checkIndexImage sends
                // it with a space as the default.
                String imgCode = (String) SPUtils.get("juxiu_checkcode", "indeximg", "");

                // A new image is fetched only when the reply has a non-empty checkCode that
                // differs from the stored one. For example, with "a" stored, a reply of "b" stores
                // "b" and downloads imgUrl to indexImg/start.png, while a reply of "a" does
                // nothing.
                if (checkCode != null && !checkCode.equals("") && !imgCode.equals(checkCode)) {
                    // The code is stored before the download is queued, so a later reply with the
                    // same code skips the download whatever this download's outcome.
                    SPUtils.put("juxiu_checkcode", "indeximg", checkCode);
                    downloadFile(msgType, imgUrl, MyApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/indexImg", "start.png");
                }
                // Only a loginStatus equal to "3" calls Utils.logout, and any other value, or
                // none, leaves the session as it is.
                if ("3".equals(loginStatus)) {
                    Utils.logout();
                }
                break;
            case 135:
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 387:
                mAllPrenInter.notifySuccess("", msgType);
                break;
        }
    }

    /**
     * Creates the folder if it is missing, then queues the download under what, so
     * downloadListener reports it under the caller's msgType.
     */
    private void downloadFile(int what, String url, String filePath, String name) {
        downloadDir = new File(filePath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        downloadQueue = com.yolanda.nohttp.NoHttp.getDownloadQueueInstance();
        downloadRequest = com.yolanda.nohttp.NoHttp.createDownloadRequest(url, filePath, name, true, true);
        downloadQueue.add(what, downloadRequest, downloadListener);
    }


    @Override
    public void postToUrl(String url, int msgType) {
        // Here url is the full request URL, and an empty parameter list is posted.
        // postListener handles the reply instead of responseListener.
        if (msgType == 135) {    //上传附件到服务器
            ArrayList<NoHttpUtils.Param> list = new ArrayList<>();
            try {
                NoHttpUtils.post(msgType, url, postListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void downloadImage(String imageUrl, int msgType) {//下载图片文件
        // Here imageUrl is the URL of the image to download.
        if (msgType == 136) {
            // The image folder is created before queuing. Each file is named from
            // System.currentTimeMillis plus .jpg, so downloads of the same URL at different times
            // do not share a file name.
            File file = new File(Url.webviewImagePath);
            Log.e(TAG, "本地地址"+file.getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            String filePath = Url.webviewImagePath;
            String fileName = System.currentTimeMillis() + ".jpg";
            Log.e(TAG, "本地地址"+filePath +"/" +fileName );
            downloadFile(msgType, imageUrl, filePath, fileName);
        }
    }

    /**
     * After the base class handles the failure, a failed 133 check is not passed to listeners.
     * Every other code sends content's message to notifyFailure.
     */
    @Override
    public void respFaile(ResponseContent content, int msgType) {
        super.respFaile(content, msgType);
        switch (msgType) {
            case 133:
                break;
            default:
                mAllPrenInter.notifyFailure(content.getRspMsg(), msgType);
                break;
        }
    }


    /**
     * Handles postToUrl replies as plain strings, and onStart and onFinish only log.
     */
    public com.yolanda.nohttp.rest.OnResponseListener<String> postListener = new com.yolanda.nohttp.rest.OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            Log.e(TAG, "-------------------->onStart：请求开始" + what);
        }

        @Override
        public void onSucceed(int what, com.yolanda.nohttp.rest.Response<String> response) {
            Log.e(TAG, "-------------------->onSucceed：请求开始" + what + ";" + response.get());

            // Only 135 replies are passed on; the value from response.get() is forwarded as it
            // arrives, with no JSON parsing.
            if (what == 135) {
                String s = response.get();
                Log.e(TAG, "附件地址地址asdfasdfqwerqw"+s );
                mAllPrenInter.notifySuccess(s, what);
            }
        }

        @Override
        public void onFailed(int what, com.yolanda.nohttp.rest.Response<String> response) {
            Log.e(TAG, "-------------------->onFailed：请求开始" + what);

            Log.e(TAG, "请求失败，，，" + response);

            // Every failure here is reported with the TimeOutError message, whatever the actual
            // cause, under the request's code.
            mAllPrenInter.notifyFailure(ResponseCode.TimeOutError.getRspMsg(), what);
        }

        @Override
        public void onFinish(int what) {
            Log.e(TAG, "-------------------->onFinish：请求开始" + what);

        }
    };//NoHttp的响应监听
}
