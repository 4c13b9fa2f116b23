/*
 * Loads post lists for forum sections and a collection list from the forum API, and serves cached
 * copies from the local article table. Each load method posts a request whose id comes back to
 * respSuccess. respSuccess decodes the JSON postArray with the inherited gson, tags each Artical
 * with a type, notifies mAllPrenInter and writes the matching cached rows. Cached reads filter the
 * article table on that same type, so a list can only come from cache after a network reply has
 * stored it. Some request types clear the cached rows first, and others add to them.
 */
package com.oblarel.NewCloudApp.model;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.IntListener;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolderModelImpl extends BaseModelInter implements IntListener {
    private static final String TAG = "HolderModelImpl---";

    public HolderModelImpl(BaseHandler activity) {
        super(activity);
    }

    @Override
    public void loadPostList(int pageNo, int msgType, int fid) {
        // Only these eight types go to the network, and any other value is only logged. For
        // example, fid 5 and msgType 106 give the id "1" + "5" + "106", parsed to 15106, which
        // respSuccess splits back into fid 5 and type 106.
        if (msgType == 97 || msgType ==98||msgType ==106|| msgType ==107
                ||msgType ==100|| msgType ==101||msgType ==109|| msgType ==110) {
            // request id = digit count of fid + fid + msgType, decoded again in respSuccess
            int typeId = Integer.parseInt(String.valueOf(fid).length() + String.valueOf(fid) + String.valueOf(msgType));

            List<Param> params = new ArrayList<>();
            params.add(new Param("uid", Utils.getUid()));
            params.add(new Param("type", ""));
            params.add(new Param("fid", String.valueOf(fid)));
            // pageNo is the caller's pageNo, with 15 posts per page.
            params.add(new Param("pageNo", pageNo));
            params.add(new Param("pageNum", 15));
            try {
                // The combined typeId, not msgType, is what comes back to respSuccess, so
                // respSuccess must decode the type and fid from it.
                NoHttpUtils.post(typeId, "https://api.forum.example/post/postList", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure to send is reported with the plain msgType, the same id a success
                // uses, and the exception is also sent to Bugly.
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }else {
            Log.e(TAG, "getNoticeList请求消息类型错误");
        }
    }

    @Override
    public void loadCachedPostList(int pageNo, int msgType, int fid) {
        // Reads the rows whose arti_type equals fid, the value respSuccess stamps on articles from
        // loadPostList. pageNo is not used, so the whole cached section comes back at once.
        if (msgType == 96 || msgType ==105||msgType ==99||msgType ==108) {
            Cursor cursor = DBHelper.get("select * from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{String.valueOf(fid)});
            List<Artical> list=new ArrayList<>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(DBHelper.getArtical(cursor));
                }
                DBHelper.closeCursor(cursor);
                if (list != null) {
                    mAllPrenInter.notifySuccess(list, msgType);
                }else{
                    respFaile(ResponseCode.DecodeError, msgType);
                }
            }else{
                // An empty cache still notifies success, with the empty list.
                // loadCachedCollectFragmentList makes no callback in that case.
                DBHelper.closeCursor(cursor);
                mAllPrenInter.notifySuccess(list, msgType);
            }
        }else {
            Log.e(TAG, "请求消息类型错误");
        }
    }

    @Override
    public void loadCollectFragmentList(int pageNo, int requestType) {
        // Only 103 and 104 are sent, and any other value is ignored. These ids carry no fid, so
        // respSuccess matches them as they are.
        switch (requestType) {
            case 103:
            case 104:
                List<Param> params = new ArrayList<>();
                params.add(new Param("uid", Utils.getUid()));
                params.add(new Param("pageNo", pageNo));
                params.add(new Param("pageNum", 15));
                try {
                    NoHttpUtils.post(requestType, "https://api.forum.example/partner/collectFragmentList", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError, requestType);
                    CrashReport.postCatchedException(new Exception("msgType" + requestType, e));
                }
                break;
        }
    }

    @Override
    public void loadCachedCollectFragmentList(int pageNo, int requestType) {
        switch (requestType) {
            case 102:
                // Reads the rows that respSuccess tagged TYPE_holderChip for 103 and 104. When
                // there are no rows, no callback is made.
                Cursor cursor = DBHelper.get("select * from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{Field.articalList.TYPE_holderChip + ""});
                if (cursor.getCount() > 0) {
                    List<Artical> list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        list.add(DBHelper.getArtical(cursor));
                    }
                    DBHelper.closeCursor(cursor);
                    if (list != null) {
                        mAllPrenInter.notifySuccess(list, requestType);
                    } else {
                        respFaile(ResponseCode.DecodeError, requestType);
                    }
                } else {
                    DBHelper.closeCursor(cursor);
                }
                break;
        }
    }

    /**
     * Routes a reply by its request id. 103 and 104 from loadCollectFragmentList are matched
     * directly, and every other id is decoded as the fid-plus-type id built in loadPostList.
     */
    @Override
    public void respSuccess(JSONObject d, final int requestType) {
        JSONArray array = null;
        switch (requestType) {
            case 103:
            case 104:
                try {
                    // A missing postArray throws, which is reported as a DecodeError and ends the
                    // case.
                    array = d.getJSONArray("postArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, requestType);
                    break;
                }
                if (array == null) {
                    respFaile(ResponseCode.DecodeError, requestType);
                } else {
                    List<Artical> list = gson.fromJson(array.toString(), new TypeToken<List<Artical>>() {
                    }.getType());
                    if (list == null) {
                        respFaile(ResponseCode.DecodeError, requestType);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            // Tagging every item as holder-chip makes it match the row filter that
                            // loadCachedCollectFragmentList(102) reads.
                            list.get(i).setType(Field.articalList.TYPE_holderChip);
                        }
                        // Listeners are notified before the cache is written, so the table changes
                        // only after the list has been delivered.
                        mAllPrenInter.notifySuccess(list, requestType);
                        // 103 deletes the old holder-chip rows, so the new reply replaces them.
                        // 104 keeps those rows and adds its own.
                        if(requestType==103){
                            DBHelper.insert("delete from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{Field.articalList.TYPE_holderChip + ""});
                        }
                        for (Artical artical : list) {
                            DBHelper.insertArticalList(artical);
                        }
                    }
                }
                break;
            default:
                // requestType = digit count of fid + fid + msgType
                String s = String.valueOf(requestType);
                // Splits the id built in loadPostList. For 21297, s is "2", fidType_s is
                // characters 1 to 2 ("12") and idType_s is the rest (97). This relies on the digit
                // count taking a single character.
                s = s.substring(0, 1);
                String fidType_s = String.valueOf(requestType).substring(1, (Integer.parseInt(s) + 1));
                int idType_s = Integer.parseInt(String.valueOf(requestType).substring(Integer.parseInt(s) + 1));
                // Only the network types from loadPostList are handled. A decoded type outside
                // this list produces no callback.
                switch (idType_s) {
                    case 97:
                    case 98:
                    case 100:
                    case 101:
                    case 106:
                    case 107:
                    case 109:
                    case 110:
                        try {
                            array = d.getJSONArray("postArray");
                            // validateCode is read only so that a reply without it throws and
                            // becomes a DecodeError. Its value is not kept.
                            d.getString("validateCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Failures and successes are reported under the decoded msgType, not
                            // the combined id, so listeners see the value they passed to
                            // loadPostList.
                            respFaile(ResponseCode.DecodeError, idType_s);
                            break;
                        }
                        if (array == null) {
                            respFaile(ResponseCode.DecodeError, idType_s);
                        } else {
                            List<Artical> list = gson.fromJson(array.toString(), new TypeToken<List<Artical>>() {
                            }.getType());
                            if (list == null) {
                                respFaile(ResponseCode.DecodeError, idType_s);
                            } else {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each article is tagged with its fid, which is the value
                                    // loadCachedPostList queries on.
                                    list.get(i).setType(Integer.parseInt(fidType_s));
                                }
                                mAllPrenInter.notifySuccess(list, idType_s);
                                // 97, 106, 100 and 109 replace the cached rows for this fid. 98,
                                // 101, 107 and 110 keep those rows and add the new ones.
                                if (idType_s == 97 || idType_s == 106
                                        || idType_s == 100 || idType_s == 109) {
                                    DBHelper.insert("delete from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{String.valueOf(fidType_s)});
                                }
                                for (Artical artical : list) {
                                    DBHelper.insertArticalList(artical);
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }
}
