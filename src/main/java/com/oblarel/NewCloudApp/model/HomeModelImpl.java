/*
 * Fetches home screen data from the forum API, namely banners, the home section list, hot searches
 * and search results, and keeps cached copies for display without the network. Each load method
 * posts a request keyed by its request code. respSuccess decodes the reply for that code, notifies
 * mAllPrenInter and, for some codes, writes a cache that a loadCached method reads later: banners
 * and hot searches go to database tables, and the home list goes to a file. Banner images are also
 * downloaded to local files, and a Handler counts the finished downloads in the static
 * pendingBannerCount before notifying a second time.
 */
package com.oblarel.NewCloudApp.model;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.Search;
import com.oblarel.NewCloudApp.javabean.juxiu.Cache;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.callback2.ActionListener;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request codes that a method does not list are ignored, with no callback.
 */
public class HomeModelImpl extends BaseModelInter implements ActionListener {

    private static final String TAG = "HomeModelImpl----";

    public HomeModelImpl() {
    }

    public HomeModelImpl(BaseHandler activity) {
        super(activity);
    }

    @Override
    public void loadBanners(int requestCode) {
        // Only requestCode 1, the banner list, is requested here. It asks for the first page of 10 posts
        // with type 0 and an empty fid, and respSuccess case 1 handles the reply.
        if (requestCode == 1) {
            List<Param> params = new ArrayList<>();
            params.add(new Param("uid", Utils.getUid()));
            params.add(new Param("type", 0));
            params.add(new Param("fid", ""));
            params.add(new Param("pageNo", "1"));
            params.add(new Param("pageNum", "10"));
            try {
                NoHttpUtils.post(requestCode, "https://api.forum.example/post/postList", responseListener, params);
            } catch (Exception e) {
                e.printStackTrace();
                respFaile(ResponseCode.InternetError, requestCode);
                CrashReport.postCatchedException(new Exception("msgType" + requestCode, e));
            }
        }

    }

    /**
     * Holds the banners from the latest reply whose check code changed, with imageUrl already set
     * to local file paths. It is static, so every instance and the download Handler share it.
     */
    static List<Artical> homeBanners;

    @Override
    public void loadCachedBanners(int requestCode) {
        switch (requestCode) {
            case 5:
                // Reads the rows tagged TYPE_homebanner, which respSuccess case 1 writes with
                // local image paths. When there are no rows, no callback is made.
                Cursor cursor = DBHelper.get("select * from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{Field.articalList.TYPE_homebanner + ""});
                if (cursor.getCount() > 0) {
                    List<Artical> list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        list.add(DBHelper.getArtical(cursor));
                    }
                    if (list != null) {
                        mAllPrenInter.notifySuccess(list, requestCode);
                    } else {
                        respFaile(ResponseCode.DecodeError, requestCode);
                    }
                }
                DBHelper.closeCursor(cursor);
                break;
        }
    }

    @Override
    public void loadCachedHomeList(int pageNo, int requestCode) {
        switch (requestCode) {
            case 3:
                // Reads the cached home list on a pool thread, so showData runs off the calling
                // thread. respSuccess writes this file for msgType 8. A missing or empty file
                // produces no callback, and pageNo is not used.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        String cacheDatas = FileUtils.readCacheData(Cache.HOME_LIST_PATH);
                        if (!TextUtils.isEmpty(cacheDatas)) {
                            List<IndexType> list = gson.fromJson(cacheDatas.toString(),
                                    new TypeToken<List<IndexType>>() {
                                    }.getType());
                            if (list != null) {
                                mAllPrenInter.notifySuccess(list, requestCode);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void searchPosts(String searchText, int pageNo, int requestCode) {
        switch (requestCode) {
            // searchText is the search text and pageNo is the page number.
            case 16:
            // 9 and 16 use the same search endpoint, and respSuccess handles them alike without
            // caching the results.
            case 9:
                List<Param> params = new ArrayList<>();
                params.add(new Param("uid", Utils.getUid()));
                params.add(new Param("searchText", searchText));
                params.add(new Param("pageNo", pageNo));
                params.add(new Param("pageNum", 15));
                try {
                    NoHttpUtils.post(requestCode, "https://api.forum.example/post/conditionSearch", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError, requestCode);
                    CrashReport.postCatchedException(new Exception("msgType" + requestCode, e));
                }
                break;
        }
    }

    @Override
    public void loadCachedHotSearches(int requestCode) {
        switch (requestCode) {
            case 4:
                // Reads every row of the search table. Column 1 holds the subject, because
                // respSuccess case 2 inserts rows as (null, subject). An empty table gives no
                // callback.
                Cursor cursor = DBHelper.get("select * from " + Field.search.dbName, new String[]{});
                if (cursor.getCount() > 0) {
                    List<Search> list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        Search search = new Search(cursor.getString(1));
                        list.add(search);
                    }
                    if (list != null) {
                        Log.e(TAG, "获取的热搜缓存数据" + list.toString());
                        mAllPrenInter.notifySuccess(list, requestCode);
                    } else {
                        respFaile(ResponseCode.DecodeError, requestCode);
                    }
                }
                DBHelper.closeCursor(cursor);
                break;

        }
    }

    @Override
    public void loadHotSearches(int requestCode) {
        switch (requestCode) {
            // respSuccess case 2 replaces the search table that loadCachedHotSearches(4) reads.
            case 2:
                List<Param> params = new ArrayList<>();
                params.add(new Param("uid", Utils.getUid()));
                try {
                    NoHttpUtils.post(requestCode, "https://api.forum.example/post/hotSearchList", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError, requestCode);
                    CrashReport.postCatchedException(new Exception("msgType" + requestCode, e));
                }
                break;
        }
    }

    @Override
    public void loadHomeList(int pageNo, int msgtype) {
        switch (msgtype) {
            // pageNo is used as the page number.
            case 8:
            // 7 and 8 send the same request. They differ only in respSuccess, where 8 also writes
            // the cache file.
            case 7:
                List<Param> params = new ArrayList<>();
                params.add(new Param("uid", Utils.getUid()));
                params.add(new Param("pageNo", pageNo));
                params.add(new Param("pageNum", 15));
                try {
                    NoHttpUtils.post(msgtype, "https://api.forum.example/index/show", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError, msgtype);
                    CrashReport.postCatchedException(new Exception("msgType" + msgtype, e));
                }
                break;
        }
    }

    /**
     * Dispatches on the request code the load methods sent. Each case reads one JSON array,
     * reports a missing array or an unparsable list as a DecodeError, and otherwise notifies
     * mAllPrenInter.
     */
    @Override
    public void respSuccess(JSONObject d, int msgType) {
        JSONArray array = null;
        String validateCode = null;
        switch (msgType) {
            case 9:
            case 16:
                try {
                    array = d.getJSONArray("postArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                if (array == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {
                    List<Artical> list = gson.fromJson(array.toString(), new TypeToken<List<Artical>>() {
                    }.getType());
                    if (list == null) {
                        respFaile(ResponseCode.DecodeError, msgType);
                    } else {
                        mAllPrenInter.notifySuccess(list, msgType);
                    }
                }
                break;
            case 7:
            case 8:
                try {
                    // The home list comes from forumArray and is decoded as IndexType, not
                    // Artical.
                    array = d.getJSONArray("forumArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                if (array == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {
                    Log.e(TAG, "首页列表解析之后的数据为" + array.toString());
                    List<IndexType> list = gson.fromJson(array.toString(), new TypeToken<List<IndexType>>() {
                    }.getType());
                    if (list == null) {
                        respFaile(ResponseCode.DecodeError, msgType);
                    } else {
                        mAllPrenInter.notifySuccess(list, msgType);
                        // Only 8 writes the file that loadCachedHomeList(3) reads back; 7 only shows
                        // the list. The raw JSON is stored, so reading it back relies on the same
                        // IndexType mapping.
                        if (msgType == 8) {
                            final String array1 = array.toString();
                            if (!TextUtils.isEmpty(array1)) {
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtils.writeCacheData(Cache.HOME_LIST_PATH, array1.toString());
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case 2:
                try {
                    array = d.getJSONArray("hotSearchArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                if (array == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {
                    List<Search> list = gson.fromJson(array.toString(), new TypeToken<List<Search>>() {
                    }.getType());
                    if (list == null) {
                        respFaile(ResponseCode.DecodeError, msgType);
                    } else {
                        // The whole search table is cleared before the new subjects are inserted,
                        // so it holds only the latest list. Listeners are notified after the
                        // write.
                        DBHelper.insert("delete from " + Field.search.dbName, new String[]{});
                        for (Search s : list) {
                            DBHelper.insert("insert into " + Field.search.dbName + " values (null,?)", new String[]{s.getSubject()});
                        }
                        mAllPrenInter.notifySuccess(list, msgType);
                    }
                }
                break;
            case 1:
                Log.e(TAG, "获取banner列表" + d.toString());
                try {
                    // Both keys are required, so a reply without validateCode is reported as a
                    // DecodeError.
                    array = d.getJSONArray("postArray");
                    validateCode = d.getString("validateCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError, msgType);
                    break;
                }
                if (array == null) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {
                    List<Artical> homebanners = gson.fromJson(array.toString(), new TypeToken<List<Artical>>() {
                    }.getType());
                    if (homebanners == null) {
                        respFaile(ResponseCode.DecodeError, msgType);
                    } else {
                        for (int i = 0; i < homebanners.size(); i++) {
                            // The TYPE_homebanner tag lets loadCachedBanners(5) and the lookup
                            // below find these rows.
                            homebanners.get(i).setType(Field.articalList.TYPE_homebanner);
                        }
                        String checkCode = "";
                        // Loads the banners cached by an earlier reply. Their imageUrl fields hold
                        // local file paths, so the list is used both for the fallback reply and
                        // for deleting old files.
                        Cursor cursor = DBHelper.get("select * from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{Field.articalList.TYPE_homebanner + ""});
                        List<Artical> articals = new ArrayList<>();
                        if (!cursor.isClosed() && (cursor.getCount() > 0)) {
                            while (cursor.moveToNext()) {
                                articals.add(DBHelper.getArtical(cursor));
                            }
                        }
                        DBHelper.closeCursor(cursor);
                        // With fewer than three cached banners, the stored check code is cleared,
                        // so any non-empty validateCode counts as new. For example, with two
                        // cached rows and a validateCode equal to the stored one, the set is still
                        // downloaded again.
                        if (articals.size() < 3) {
                            SPUtils.put("juxiu_checkcode", "homebanner", "");
                        }
                        checkCode = (String) SPUtils.get("juxiu_checkcode", "homebanner", "");
                        // only replace the cached banners when the server reports a new check code
                        if (!TextUtils.isEmpty(validateCode) && (!validateCode.equals(checkCode))) {
                            // The new code is saved before the downloads start. onCancel and
                            // onDownloadError clear it again, so the next reply retries the
                            // download.
                            SPUtils.put("juxiu_checkcode", "homebanner", validateCode);
                            DBHelper.insert("delete from " + Field.articalList.dbName + " where " + Field.articalList.arti_type + " = ?", new String[]{Field.articalList.TYPE_homebanner + ""});
                            if (articals != null) {
                                for (Artical artical : articals) {
                                    // Removes the local image files of the banners being replaced.
                                    File file = new File(artical.getImageUrl());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            // Creates the banner directory once here, and downloadImage checks it
                            // again for each image.
                            File file = new File(Url.dirpath);
                            //判断文件目录是否存在
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String filedir = Url.dirpath;
                            // Before each banner is stored, its remote imageUrl is replaced with a
                            // path built from Url.dirpath and a random .png name. Its image is
                            // then downloaded there, with the loop index as the download id.
                            for (int i = 0; i < homebanners.size(); i++) {
                                String imageUrl = homebanners.get(i).getImageUrl();
                                UUID uuid = UUID.randomUUID();
                                String fileName = uuid + ".png";
                                String path = filedir + fileName;
                                homebanners.get(i).setImageUrl(path);
                                downloadImage(imageUrl, filedir, fileName, i);
                            }
                            homeBanners = homebanners;
                            // The count starts at the number of banners. The Handler decrements it
                            // once per ended download and notifies again when it reaches zero. For
                            // three banners, three messages bring it to 0. With an empty list it
                            // is 0 and no download runs, so only the notify below happens.
                            pendingBannerCount = homeBanners.size();
                            for (Artical artical : homebanners) {
                                DBHelper.insertArticalList(artical);
                            }
                            // Listeners get the banners at once, before the images have finished
                            // downloading, and again with code 1 from the Handler.
                            mAllPrenInter.notifySuccess(homeBanners, msgType);
                        } else {
                            // When the code is unchanged or empty, the cached banners are
                            // returned, and this list may be empty.
                            mAllPrenInter.notifySuccess(articals, msgType);
                        }

                    }
                }
                break;
        }
    }

    /**
     * Static and shared by all instances. It is decremented once per download that ends.
     */
    static int pendingBannerCount;

    /**
     * These fields hold the shared queue and the last request created by downloadImage, and each
     * call overwrites them.
     */
    DownloadQueue downloadTask;
    DownloadRequest downloadRequest;
    /**
     * Every end of a download, whether finished, cancelled or failed, posts exactly one message to
     * handler, so each download counts once.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onCancel(int what) {
            // A cancelled download clears the saved check code and still counts as ended.
            SPUtils.put("juxiu_checkcode", "homebanner", "");
            handler.sendEmptyMessage(what);
        }

        @Override
        public void onDownloadError(int what, Exception e) {
            SPUtils.put("juxiu_checkcode", "homebanner", "");
            handler.sendEmptyMessage(what);
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            // Hands off to the handler so the counter changes on the handler's thread. onCancel
            // and onDownloadError post a message as well.
            handler.sendEmptyMessage(what);
        }
    };

    /**
     * Messages serve only as counters, and msg.what, the banner index, is not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // deliver the banners once every image download has finished
            pendingBannerCount--;
            if (pendingBannerCount == 0) {
                // Delivers the same list that respSuccess already sent, under request code 1, so
                // listeners treat it as a banner reply.
                mAllPrenInter.notifySuccess(homeBanners, 1);
            }
        }
    };

    /**
     * Passes only the message text from ResponseContent to listeners, together with the request
     * code.
     */
    @Override
    public void respFaile(ResponseContent rspContent, int msgType) {
        mAllPrenInter.notifyFailure(rspContent.getRspMsg(), msgType);
    }

    /**
     * Queues an asynchronous download of imageUrl into filepath and fileName on NoHttp's shared
     * download queue. i is the what value that downloadListener receives back.
     */
    private void downloadImage(String imageUrl, String filepath, String fileName, int i) {
        //判断文件目录是否存在
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        downloadTask = NoHttp.getDownloadQueueInstance();
        downloadRequest = NoHttp.createDownloadRequest(imageUrl, filepath, fileName, true, true);
        downloadTask.add(i, downloadRequest, downloadListener);
    }
}
