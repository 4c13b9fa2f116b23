/*
 * Loads the user's messages, collections, replies and own posts and hands the resulting lists to
 * mAllPrenInter. It reads them either from the local SQLite cache through DBHelper or from the
 * server through paged NoHttpUtils POST requests. Each method acts only on its own msgType codes:
 * cached reads use 39 or 36, 33, 42 and 45, and network loads use 37, 38, 40 and 41, 34 and 35, 43
 * and 44, and 46 and 47. Replies to the network codes are handled in respSuccess, which parses the
 * named JSON array with gson and keeps the cache in step. Refresh codes clear and refill the
 * stored rows, while follow-on codes append. The value order of each insert must match the column
 * indexes its cached read uses.
 */
package com.oblarel.NewCloudApp.model;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.StepListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.Collection;
import com.oblarel.NewCloudApp.javabean.MyMessage;
import com.oblarel.NewCloudApp.javabean.MyReply;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListPresenter extends BaseModelInter implements StepListener {
    public MessageListPresenter(BaseHandler hand) {
        super(hand);
    }

    @Override
    public void loadCachedMessages(int pageNo, int type, int msgType) {
        // Either code 39 or 36 reads the cache, and the type argument is bound as the query's
        // single parameter after being turned into text. Any other code returns without notifying
        // anyone.
        if (msgType == 39 || msgType == 36) {
            //从数据库读取消息列表
            String sql = "select * from " + Field.myMessage.dbName + " where type = ?";
            // The cursor is closed on both the empty and the filled path before mAllPrenInter is
            // notified.
            Cursor curr = DBHelper.get(sql, new String[]{type + ""});
            // An empty result is not treated as an error: mAllPrenInter receives null, so the
            // caller must handle a null list as nothing cached.
            if (curr.getCount() <= 0) {
                DBHelper.closeCursor(curr);
                mAllPrenInter.notifySuccess(null, msgType);
            } else {
                List<MyMessage> messages = new ArrayList<>();
                while (curr.moveToNext()) {
                    MyMessage message = new MyMessage();
                    // Column 0 holds the row id, which respSuccess inserts as null, so reading
                    // starts at 1. Indexes 1 to 12 must keep the value order of the message
                    // inserts.
                    message.setContent(curr.getString(1));
                    message.setDateline(curr.getString(2));
                    message.setHttpUrl(curr.getString(3));
                    message.setIsNew(curr.getString(4));
                    message.setType(curr.getString(5));
                    message.setUsername(curr.getString(6));
                    message.setHeadImg(curr.getString(7));
                    message.setUid(curr.getString(8));
                    message.setFavoriteFlag(curr.getString(9));
                    message.setFavoriteNum(curr.getString(10));
                    message.setArticleId(curr.getString(11));
                    message.setShareDetailUrl(curr.getString(12));

                    messages.add(message);
                }
                DBHelper.closeCursor(curr);
                if (messages != null) {
                    mAllPrenInter.notifySuccess(messages, msgType);
                } else {
                    respFaile(ResponseCode.DecodeError, msgType);
                }
            }
        }
    }

    @Override
    public void loadMessages(int pageNo, int type, int msgType) {
        // respSuccess treats 37 and 40 as first-page refreshes and 38 and 41 as follow-on pages;
        // the request itself is the same for all four.
        if (msgType == 40 || msgType == 41 ||
                msgType == 37 || msgType == 38) {
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            params.add(new NoHttpUtils.Param("pageNo", pageNo));
            // Every page asks for 15 items, and pageNo is passed through unchanged, so the caller
            // tracks which page comes next.
            params.add(new NoHttpUtils.Param("pageNum", 15));
            params.add(new NoHttpUtils.Param("type", type));

            try {
                // The same msgType is passed to post, and respSuccess switches on it to choose the
                // JSON key, the parse type and how the cache is updated.
                NoHttpUtils.post(msgType, "https://forum.example/homeNotification/msgList", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void loadCachedCollections(int pageNo, int msgType) {
        if (msgType == 33) {
            // The query has no filter and no paging, so every stored collection is returned
            // whatever pageNo is. The empty argument array matches the absence of placeholders.
            String sql = "select * from " + Field.collection.dbName;
            Cursor curr = DBHelper.get(sql, new String[]{});
            if (curr.getCount() <= 0) {
                DBHelper.closeCursor(curr);
                mAllPrenInter.notifySuccess(null, msgType);
            } else {
                List<Collection> collections = new ArrayList<>();
                while (curr.moveToNext()) {
                    Collection collection = new Collection();
                    // Indexes 1 to 12 follow the value order of the collection inserts in
                    // respSuccess cases 34 and 35.
                    collection.setSubject(curr.getString(1));
                    collection.setDateline(curr.getString(2));
                    collection.setTid(curr.getString(3));
                    collection.setPostHttpUrl(curr.getString(4));
                    collection.setImageUrl(curr.getString(5));
                    collection.setAuthorName(curr.getString(6));
                    collection.setAuthorId(curr.getString(7));
                    collection.setAuthorHeadImg(curr.getString(8));
                    collection.setReplies(curr.getString(9));
                    collection.setViews(curr.getString(10));
                    collection.setForumName(curr.getString(11));
                    collection.setShareDetailUrl(curr.getString(12));

                    collections.add(collection);
                }
                DBHelper.closeCursor(curr);

                if (collections != null) {
                    mAllPrenInter.notifySuccess(collections, msgType);
                } else {
                    respFaile(ResponseCode.DecodeError, msgType);
                }
            }
        }
    }

    @Override
    public void loadCollections(int pageNo, int msgType) {
        if (msgType == 34 || msgType == 35) {
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            params.add(new NoHttpUtils.Param("pageNo", pageNo));
            params.add(new NoHttpUtils.Param("pageNum", 15));

            try {
                // The reply to this request carries its items under favoriteArray, which
                // respSuccess reads for codes 34 and 35.
                NoHttpUtils.post(msgType, "https://forum.example/post/collectionList", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void loadCachedReplies(int pageNo, int msgType) {
        if (msgType == 42){
            String sql = "select * from " + Field.myReply.dbName;
            Cursor curr = DBHelper.get(sql, new String[]{});
            // As with the other cached reads, an empty table produces a null notification rather
            // than an empty list.
            if (curr.getCount() <= 0) {
                DBHelper.closeCursor(curr);
                mAllPrenInter.notifySuccess(null, msgType);
            } else {
                List<MyReply> replies = new ArrayList<>();
                while (curr.moveToNext()) {
                    MyReply reply = new MyReply();
                    // Only nine columns after the id are read here, matching the nine placeholders
                    // of the reply inserts in cases 43 and 44.
                    reply.setContent(curr.getString(1));
                    reply.setDateline(curr.getString(2));
                    reply.setPid(curr.getString(3));
                    reply.setTid(curr.getString(4));
                    reply.setPostHttpUrl(curr.getString(5));
                    reply.setFavoriteFlag(curr.getString(6));
                    reply.setShareDetailUrl(curr.getString(7));
                    reply.setReplies(curr.getString(8));
                    reply.setFavoriteNum(curr.getString(9));

                    replies.add(reply);
                }
                DBHelper.closeCursor(curr);
                if (replies != null) {
                    mAllPrenInter.notifySuccess(replies, msgType);
                } else {
                    respFaile(ResponseCode.DecodeError, msgType);
                }
            }
        }
    }

    @Override
    public void loadReplies(int pageNo, int msgType) {
        if (msgType == 43 || msgType == 44){
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            params.add(new NoHttpUtils.Param("pageNo", pageNo));
            params.add(new NoHttpUtils.Param("pageNum", 15));

            try {
                NoHttpUtils.post(msgType, "https://forum.example/post/repliesList", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void loadCachedMyPosts(int pageNo, int msgType) {
        if(msgType == 45){
            // Only rows tagged TYPE_mydelivernote are read. respSuccess sets that tag on every
            // article of codes 46 and 47 before storing it.
            String sql = "select * from " + Field.articalList.dbName + " where " + Field.articalList.arti_type +
                    " = ?";
            Cursor curr = DBHelper.get(sql, new String[]{Field.articalList.TYPE_mydelivernote+""});
            if (curr.getCount() <= 0){
                DBHelper.closeCursor(curr);
                mAllPrenInter.notifySuccess(null, msgType);
            }else{
                List<Artical> subTypes = new ArrayList<>();
                while (curr.moveToNext()){
                    // DBHelper.getArtical maps the current row into an Artical, so the column
                    // layout for these rows is kept in DBHelper, not in this method.
                    Artical st = DBHelper.getArtical(curr);
                    subTypes.add(st);
                }
                DBHelper.closeCursor(curr);
                if (subTypes != null){
                    mAllPrenInter.notifySuccess(subTypes, msgType);
                }else{
                    respFaile(ResponseCode.DecodeError, msgType);
                }
            }
        }
    }

    @Override
    public void loadMyPosts(int pageNo, int msgType) {
        if (msgType == 46 || msgType == 47){
            // Unlike the other network loads here, the uid comes from the juxiu_user preferences.
            // When none is stored, the literal text "null" is sent.
            String userId = (String) SPUtils.get("juxiu_user", "uid", "null");
            List<NoHttpUtils.Param> params = new ArrayList<>();
            params.add(new NoHttpUtils.Param("uid", userId));
            params.add(new NoHttpUtils.Param("type", 5));
            params.add(new NoHttpUtils.Param("fid", ""));
            // The type and the empty fid are the same on every call; only pageNo changes between a
            // refresh and a follow-on page.
            params.add(new NoHttpUtils.Param("pageNo", pageNo));
            params.add(new NoHttpUtils.Param("pageNum", 15));
            try {
                NoHttpUtils.post(msgType, "https://forum.example/post/postList", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, msgType);

                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    /**
     * 处理数据解析问题
     *
     * @param object
     * @param msgType
     */
    @Override
    public void respSuccess(JSONObject object, int msgType) {
        // These start as null so that a JSONException thrown before assignment leaves them null,
        // and the checks below turn that into DecodeError.
        JSONArray infoArray = null;
        String isNew = null;
        List<MyMessage> messages;
        // Each network load code has a case, and any other msgType matches none and returns
        // without notifying the caller.
        switch (msgType) {
            case 37://消息刷新
            case 40:
                try {
                    infoArray = object.getJSONArray("msgArray");
                    isNew = object.getString("isNew");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                // The array is turned back into text and parsed by gson into a typed list. A null
                // result is reported as DecodeError instead of being passed on.
                messages = gson.fromJson(infoArray.toString(), new TypeToken<List<MyMessage>>() {
                }.getType());
                if (messages == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                // Refresh pages are stored only when isNew is exactly "1". If isNew is missing,
                // the JSONException leaves it null, and the page is shown without being stored.
                // Like the collection and reply refreshes, a stored page replaces the rows of its
                // message types, so the same messages are not stored twice.
                if (isNew != null && isNew.equals("1")) { //当是最新消息时存入数据库
                    // All deletes run before any insert, because deleting inside the insert loop
                    // would remove rows just inserted for the same type. For example, a page whose
                    // messages have types "1", "1" and "2" issues two deletes and then three
                    // inserts.
                    Set<String> types = new HashSet<>();
                    for (MyMessage message : messages) {
                        types.add(message.getType());
                    }
                    for (String type : types) {
                        DBHelper.insert("delete from " + Field.myMessage.dbName + " where type = ?", new String[]{type});
                    }
                    for (MyMessage message : messages) {
                        // The leading null fills the row id. The twelve values follow the order
                        // loadCachedMessages reads back from columns 1 to 12, so both lists must change
                        // together.
                        String sql = "insert into " + Field.myMessage.dbName + " values(null,?,?,?,?,?,?,?,?,?,?,?,?)";
                        DBHelper.insert(sql, new String[]{message.getContent(), message.getDateline(), message.getHttpUrl(), message.getIsNew(),
                                message.getType(), message.getUsername(), message.getHeadImg(), message.getUid(),
                                message.getFavoriteFlag(), message.getFavoriteNum(), message.getArticleId(), message.getShareDetailUrl()});
                    }
                }

                // The parsed page is delivered whether or not it was stored.
                mAllPrenInter.notifySuccess(messages, msgType);
                break;
            case 38://消息更多
            case 41:
                try {
                    infoArray = object.getJSONArray("msgArray");
                    isNew = object.getString("isNew");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                messages = gson.fromJson(infoArray.toString(), new TypeToken<List<MyMessage>>() {
                }.getType());
                if (messages == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                // A follow-on page is appended without deleting anything, and isNew plays no part
                // in it.
                for (MyMessage message : messages) {
                    String sql = "insert into " + Field.myMessage.dbName + " values(null,?,?,?,?,?,?,?,?,?,?,?,?)";
                    DBHelper.insert(sql, new String[]{message.getContent(), message.getDateline(), message.getHttpUrl(), message.getIsNew(),
                            message.getType(), message.getUsername(), message.getHeadImg(), message.getUid(),
                            message.getFavoriteFlag(), message.getFavoriteNum(), message.getArticleId(), message.getShareDetailUrl()});
                }
                mAllPrenInter.notifySuccess(messages, msgType);
                break;
            case 34:// 搜藏刷新
                try {
                    infoArray = object.getJSONArray("favoriteArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                List<Collection> collections = gson.fromJson(infoArray.toString(), new TypeToken<List<Collection>>() {
                }.getType());
                if (collections == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                //清空数据库
                String sql = "delete from " + Field.collection.dbName;
                // The whole collection table is emptied, not only matching rows, so after a
                // refresh the cache holds just this page. The delete also goes through
                // DBHelper.insert, with an empty argument array because the statement has no
                // placeholders.
                DBHelper.insert(sql, new String[]{});
                for (Collection collection : collections) {
                    // The twelve values after the null id follow the column order that
                    // loadCachedCollections reads, indexes 1 to 12.
                    sql = "insert into " + Field.collection.dbName + " values(null,?,?,?,?,?,?,?,?,?,?,?,?)";
                    DBHelper.insert(sql, new String[]{collection.getSubject(), collection.getDateline(), collection.getTid(),
                            collection.getPostHttpUrl(), collection.getImageUrl(), collection.getAuthorName(),
                            collection.getAuthorId(), collection.getAuthorHeadImg(), collection.getReplies(), collection.getViews(),
                            collection.getForumName(), collection.getShareDetailUrl()});
                }
                mAllPrenInter.notifySuccess(collections, msgType);
                break;
            case 35://搜藏更多
                try {
                    infoArray = object.getJSONArray("favoriteArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                collections = gson.fromJson(infoArray.toString(), new TypeToken<List<Collection>>() {
                }.getType());
                if (collections == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                for (Collection collection : collections) {
                    // sql is the variable declared in case 34. All cases of a switch share one
                    // scope, and it is assigned here before use, so this case works even when
                    // control jumps straight to it.
                    sql = "insert into " + Field.collection.dbName + " values(null,?,?,?,?,?,?,?,?,?,?,?,?)";
                    DBHelper.insert(sql, new String[]{collection.getSubject(), collection.getDateline(), collection.getTid(),
                            collection.getPostHttpUrl(), collection.getImageUrl(), collection.getAuthorName(),
                            collection.getAuthorId(), collection.getAuthorHeadImg(), collection.getReplies(), collection.getViews(),
                            collection.getForumName(), collection.getShareDetailUrl()});
                }
                mAllPrenInter.notifySuccess(collections, msgType);
                break;
            case 43://评论刷新
                try {
                    infoArray = object.getJSONArray("replyArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                List<MyReply> replies = gson.fromJson(infoArray.toString(), new TypeToken<List<MyReply>>() {
                }.getType());
                if (replies == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                sql = "delete from " + Field.myReply.dbName;
                // A reply refresh also clears the whole reply table before storing the new page.
                DBHelper.insert(sql, new String[]{});
                for (MyReply reply : replies) {
                    // Nine values follow the null id, in the order loadCachedReplies reads columns 1 to
                    // 9.
                    sql = "insert into " + Field.myReply.dbName + " values(null,?,?,?,?,?,?,?,?,?)";
                    DBHelper.insert(sql, new String[]{reply.getContent(), reply.getDateline(), reply.getPid(), reply.getTid(),
                            reply.getPostHttpUrl(), reply.getFavoriteFlag(), reply.getShareDetailUrl(), reply.getReplies(),
                            reply.getFavoriteNum()});
                }
                mAllPrenInter.notifySuccess(replies, msgType);
                break;
            case 44://评论更多
                try {
                    infoArray = object.getJSONArray("replyArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                replies = gson.fromJson(infoArray.toString(), new TypeToken<List<MyReply>>() {
                }.getType());
                if (replies == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                // A further page of replies is appended to the rows already stored.
                for (MyReply reply : replies) {
                    sql = "insert into " + Field.myReply.dbName + " values(null,?,?,?,?,?,?,?,?,?)";
                    DBHelper.insert(sql, new String[]{reply.getContent(), reply.getDateline(), reply.getPid(), reply.getTid(),
                            reply.getPostHttpUrl(), reply.getFavoriteFlag(), reply.getShareDetailUrl(), reply.getReplies(),
                            reply.getFavoriteNum()});
                }
                mAllPrenInter.notifySuccess(replies, msgType);
                break;
            case 46://我的投递刷新
                // checkCode holds the server's validateCode, which decides below whether the cache
                // is rewritten.
                String checkCode = null;
                try {
                    infoArray = object.getJSONArray("postArray");
                    // If validateCode is missing, the JSONException leaves checkCode null while
                    // infoArray may already be set, so the list is still shown but not stored.
                    checkCode = object.getString("validateCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null){
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }

                List<Artical> articals = gson.fromJson(infoArray.toString(), new TypeToken<List<Artical>>(){}.getType());
                if(articals == null){
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                // Tagging each article with TYPE_mydelivernote is what lets loadCachedMyPosts find
                // these rows again, because its query filters on that type.
                for (int i = 0; i < articals.size(); i++) {
                    Artical artical = articals.get(i);
                    artical.setType(Field.articalList.TYPE_mydelivernote);
                }

                // The last stored code is kept in the juxiu_checkcode preferences under
                // mydelivernote, with the empty string as default.
                String dbCheckCode = (String) SPUtils.get("juxiu_checkcode", "mydelivernote", "");
                // The cache is rewritten only when the server sends a non-empty code that differs
                // from the stored one. For example, stored "a" and received "a" skips all database
                // work, while received "b" saves "b", clears the tagged rows and inserts this
                // page.
                if(checkCode != null && !checkCode.equals("") && !checkCode.equals(dbCheckCode)){
                    //更新数据库
                    SPUtils.put("juxiu_checkcode", "mydelivernote", checkCode);
                    // Only rows tagged as the user's posts are deleted, so other article lists
                    // kept in the same table stay in place.
                    String sql2 = "delete from "+Field.articalList.dbName+" where type = ?";
                    DBHelper.insert(sql2, new String[]{Field.articalList.TYPE_mydelivernote+""});
                    for (Artical artical : articals) {
                        DBHelper.insertArticalList(artical);
                    }
                }
                // The page is delivered either way; an unchanged code only means the cache is left
                // as it was.
                mAllPrenInter.notifySuccess(articals, msgType);
                break;
            case 47://我的投递更多
                try {
                    // A follow-on page reads no validateCode, so its articles are always stored.
                    infoArray = object.getJSONArray("postArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (infoArray == null){
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                articals = gson.fromJson(infoArray.toString(), new TypeToken<List<Artical>>(){}.getType());
                if(articals == null){
                    respFaile(ResponseCode.DecodeError, msgType);
                    return;
                }
                // The tag is set here too, so appended rows are also found by the query in
                // loadCachedMyPosts.
                for (int i = 0; i < articals.size(); i++) {
                    Artical artical = articals.get(i);
                    artical.setType(Field.articalList.TYPE_mydelivernote);
                }

                for (Artical artical : articals) {
                    DBHelper.insertArticalList(artical);
                }
                mAllPrenInter.notifySuccess(articals, msgType);
                break;
        }
    }
}
