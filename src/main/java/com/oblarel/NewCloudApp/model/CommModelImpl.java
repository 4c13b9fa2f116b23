/*
 * Fetches community board lists and board posts from the server, caches posts in a local database
 * and hands results to mAllPrenInter. Board-list requests (51 and 53) are sent and answered under
 * their own msgType. Post pages (48 and 49) are sent under a mark that packs the board ID and
 * msgType into one int, and respSuccess unpacks it to label each post with its board and report
 * under the plain 48 or 49. A 48 response replaces the board's cached rows, a 49 response adds to
 * them, and loadCachedForumPosts (50) reads those rows back by board ID.
 */
package com.oblarel.NewCloudApp.model;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.Forum;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.StatusListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：社区 数据列表的网络请求
 */
public class CommModelImpl extends BaseModelInter implements StatusListener {

    /**
     * Log tag prefix for every message in this class.
     */
    private static final String COMM_TAG = "CommModelImpl---";
    /**
     * Holds the board ID parsed by the latest loadForumPosts call; it is -256 until the first one.
     */
    int boardId = -256;

    public CommModelImpl(BaseHandler baseHandler) {
        super(baseHandler);
    }

    /**
     * 查询每个板块的帖子列表
     */
    @Override
    public void loadForumPosts(String fid, int pageNo, int msgType) {
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 49:
            case 48:
                //服务器获取新数据后,更新到数据库中.
                Log.e(COMM_TAG, "getList板块ID" + fid + ";消息类型MsgType" + msgType);

                // fid must be a decimal integer; parseInt runs outside the try block, so bad
                // input throws NumberFormatException.
                boardId = Integer.parseInt(fid);
                // 板块ID与消息类型合成请求标识，负数板块ID另加100000000
                int mark;
                // Example: fid "12" with msgType 48 gives 12*10000+48 = 120048; fid "-1" with 48
                // gives 1*10000+48+100000000 = 100010048, where the added 100000000 tells
                // respSuccess the board ID was negative.
                if (boardId < 0) {
                    mark = -boardId * 10000 + msgType + 100000000;
                } else {
                    mark = boardId * 10000 + msgType;
                }

                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("type", ""));
                params.add(new NoHttpUtils.Param("fid", fid));
                params.add(new NoHttpUtils.Param("pageNo",pageNo));//这是要传递的参数
                // A page holds 15 posts, and pageNo is the page number.
                params.add(new NoHttpUtils.Param("pageNum",15));
                // reserved1 carries the cid only when one is available; otherwise the parameter is
                // left out.
                if (Utils.getCid() != null) {
                    String cid = Utils.getCid();
                    params.add(new NoHttpUtils.Param("reserved1",cid));
                }
                try {
                    // The request is tagged with mark rather than msgType, so its response lands
                    // in the default branch of respSuccess.
                    NoHttpUtils.post(mark, "https://app.service.example/post/postList",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A send failure is reported under the plain msgType, not the mark, and is
                    // also posted to Bugly as a caught exception.
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
                }
                break;
        }
    }

    /**
     * 从数据库加载每个板块的帖子数据
     */
    @Override
    public void loadCachedForumPosts(String fid, int pageNo, int msgType) {
        // Only msgType 50 reads the cache; pageNo is ignored, so every cached row for the board is
        // returned at once.
        switch (msgType) {
            case 50:
                // Reads the cached posts for board fid from the local table.
                Cursor cursor = DBHelper.get("select * from " + Field.articalList.dbName + " where " +
                        Field.articalList.arti_type + " = ?", new String[]{fid});
                // An empty result is reported as success with null, not as an empty list.
                if (cursor.getCount() <= 0) {
                    cursor.close();
                    mAllPrenInter.notifySuccess(null,msgType);
                    return;
                }
                // Rows come back in cursor order; the same arti_type column is cleared by board ID
                // in respSuccess before a 48 response is written.
                List<Artical> articals = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Artical artical = DBHelper.getArtical(cursor);
                    articals.add(artical);
                }
                cursor.close();
                if (articals != null) {
                    mAllPrenInter.notifySuccess(articals,msgType);
                }
        }
    }

    /**
     * 查询板块列表
     */
    @Override
    @Deprecated
    public void loadForumList(int msgType, String type) {
        // Both list types hit the same endpoint; msgType decides how respSuccess tags and extends
        // the returned forums.
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 51:
            case 53:
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("type",type));
                // validateCode is always sent empty; the code the server returns is stored by
                // respSuccess.
                params.add(new NoHttpUtils.Param("validateCode",""));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/forum/forumList",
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
     * Does nothing.
     */
    @Override
    @Deprecated
    public void onFailure(int msgType,String tag) {
    }

    /**
     * Board lists come back under 51 or 53; everything else is treated as an encoded post-list
     * mark and unpacked in the default branch.
     */
    @Override
    public void respSuccess(JSONObject obj, int msgType) {

        List<Artical> articalList;

        // The whole response is logged before dispatch.
        Log.e(COMM_TAG, obj.toString());

        // Maps each board-list type to the preference key under which its last validateCode is
        // stored.
        Map<Integer, String> map = new HashMap<>();
        map.put(53, "postForumList");
        map.put(51, "commforumlist");

        switch (msgType) {
            case 51:
            case 53:
                JSONArray myJsonArray = null;
                try {
                    myJsonArray = obj.getJSONArray("forumArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                List<Forum> postForums = gson.<List<Forum>>fromJson(myJsonArray.toString(),
                        new TypeToken<List<Forum>>() {
                        }.getType());
                if (postForums != null) {
                    // The added entry's fid "-1" is negative, so loading its posts takes the
                    // 100000000 path when the request mark is built.
                    if (msgType == 51) {
                        Forum forum = new Forum(null, "最新", "-1", null, null);//添加一个新板块
                        postForums.add(0, forum);//将新板块加到最前面,这个地址常量值是-1
                    }
                    // Each forum's type becomes "1" for a 51 list and "2" for a 53 list.
                    for (int i = 0; i < postForums.size(); i++) {
                        if (msgType == 53) {
                            postForums.get(i).setType("2");
                        } else if (msgType == 51) {
                            postForums.get(i).setType("1");
                        }
                    }
                }
                // The caller is notified before the validate code is read, so an error reading it
                // arrives after the success callback.
                mAllPrenInter.notifySuccess(postForums,msgType);

                //验证码更新
                String validateCode = null;
                try {
                    validateCode = obj.has("validateCode") ? (String) obj.get("validateCode") : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);

                }
                // The stored code defaults to the string "null" and is overwritten only when the
                // server sends a non-null code that differs.
                String localCheckCode = (String) SPUtils.get("juxiu_checkcode", map.get(msgType), "null");
                if (validateCode != null && !validateCode.equals(localCheckCode)) {
                    SPUtils.put("juxiu_checkcode", map.get(msgType), validateCode);
                }
                break;
            default:
                // 从请求标识中还原板块ID和消息类型
                int outterLabel;
                // Decoding 120048: 120048/100000000 is 0, so the board is 120048/10000 = 12 and
                // the inner type 120048%10000 = 48. Decoding 100010048: the quotient is 1, so the
                // board is -(10001%10) = -1, taken from the last digit only.
                if (msgType/100000000 == 1) {
                    outterLabel = - (msgType/10000%10);
                } else {
                    outterLabel = msgType/10000;
                }
                int innerLabel = msgType%10000;

                switch (innerLabel) {
                    case 48:
                    case 49:

                        Log.e(COMM_TAG, "获取成功的板块列表数据：" + obj.toString());

                        JSONArray myJsonArray3 = null;
                        JSONArray myJsonArray4 = null;
                        try {
                            myJsonArray3 = obj.getJSONArray("postArray");
                            // postArray is required, since getJSONArray throws when it is absent,
                            // while postTopArray is optional and yields null when missing.
                            myJsonArray4 = obj.optJSONArray("postTopArray");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            respFaile(ResponseCode.DecodeError,msgType);
                            return;
                        }
                        if (myJsonArray3 == null) {
                            respFaile(ResponseCode.DecodeError,msgType);
                            return;
                        }
                        articalList = gson.<List<Artical>>fromJson(myJsonArray3.toString(),
                                new TypeToken<List<Artical>>() {
                                }.getType());
                        // Only msgType 48 gets a blank head entry with topType "200" placed at
                        // index 0.
                        if (48 == innerLabel) {
                            Artical headArtical = new Artical();
                            headArtical.setTopType(String.valueOf(200));
                            articalList.add(0, headArtical);
                        }

                        List<Artical> topArticals = null;
                        if (myJsonArray4 != null) {
                            topArticals = gson.<List<Artical>>fromJson(myJsonArray4.toString(),
                                    new TypeToken<List<Artical>>() {
                                    }.getType());
                        }
                        if (articalList == null) {
                            Log.e(COMM_TAG, "===============3333333333");
                            respFaile(ResponseCode.DecodeError,msgType);
                            return;
                        }
                        //标记置顶的帖子
                        if (topArticals != null && topArticals.size() > 0) {
                            for (int j = 0; j < topArticals.size(); j++) {
                                topArticals.get(j).setTopType("1");
                            }
                        }
                        if (48 == innerLabel) {
                            //在第一个的位置,插入置顶帖子的数据集
                            if (topArticals != null && topArticals.size() > 0) {
                                Log.e(COMM_TAG, "置顶帖子的数量" + topArticals.size());
                                // After this insert a 48 list reads pinned posts, then the head
                                // entry, then the regular posts; a 49 list never includes the
                                // parsed pinned posts.
                                articalList.addAll(0, topArticals);
                            }
                        }

                        // Every entry, the head entry included, is labelled with the decoded board
                        // ID.
                        for (int i = 0; i < articalList.size(); i++) {
                            articalList.get(i).setType(outterLabel);
                        }

                        // Success reports the plain 48 or 49, while failures in this branch carry
                        // the encoded mark.
                        mAllPrenInter.notifySuccess(articalList,innerLabel);

                        //将帖子写入到数据库中.
                        if (48 == innerLabel) {
                            // A 48 response first clears the cached rows whose arti_type equals
                            // this board ID, so the cache holds only the newest list; 49 rows are
                            // added on top.
                            DBHelper.insert("delete from " + Field.articalList.dbName + " where "
                                    + Field.articalList.arti_type + " = ?", new String[]{outterLabel + ""});
                        }
                        // Rows are written after the callback and include the head entry and any
                        // pinned posts.
                        for (Artical artical : articalList) {
                            DBHelper.insertArticalList(artical);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void respFaile(ResponseContent obj, int msgType) {
        // Logs the failure and passes only its rspMsg text on to mAllPrenInter, keeping the
        // msgType as received.
        Log.e(COMM_TAG, "请求不成功时的消息体：" + obj.toString() + msgType);
        mAllPrenInter.notifyFailure(obj.getRspMsg(),msgType);
    }


}
