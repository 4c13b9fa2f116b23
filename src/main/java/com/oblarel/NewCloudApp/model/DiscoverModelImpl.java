/*
 * Fetches the discover forum list from the server and keeps a file copy of it for offline display.
 * loadDiscoverList posts uid, page number and a fixed page size of 15 for msgType 385 or 386. The
 * reply comes back through the inherited responseListener into respSuccess, which parses
 * forumArray into IndexType objects and hands them to mAllPrenInter. Only a 385 reply is written
 * to Cache.DISCOVER_LIST_PATH, which loadCachedDiscoverList reads back under msgType 384.
 */
package com.oblarel.NewCloudApp.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.CountListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.javabean.juxiu.Cache;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverModelImpl extends BaseModelInter implements CountListener{
	private static final String TAG = "DiscoverModelImpl---";
	
	public DiscoverModelImpl(BaseHandler handler) {
		super(handler);
	}

	@Override
	public void loadDiscoverList(int pageNo, final int msgType) {
		// Any other msgType is ignored without a callback, so callers must pass 385 or 386.
		if (msgType==385||msgType==386) {
			List<Param> list=new ArrayList<Param>();
			list.add(new Param("uid",Utils.getUid()));
			list.add(new Param("pageNo",pageNo));
			list.add(new Param("pageNum",15));
			try {
				NoHttpUtils.post(msgType, "https://app.example/found/showFound", responseListener, list);
			} catch (Exception e) {
				e.printStackTrace();
				// A post that throws is reported through respFaile as InternetError and also
				// logged to the crash reporter with the msgType in its message.
				respFaile(ResponseCode.InternetError, msgType);
				CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
			}
		}
	}

	@Override
	public void loadCachedDiscoverList(final int msgType) {
		if (msgType==384) {
			// The file read and JSON parse run inside a Runnable given to ThreadPoolUtils, so
			// notifySuccess is called from that Runnable rather than from the caller.
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					//读取缓存数据
					String contentCache = FileUtils.readCacheData(Cache.DISCOVER_LIST_PATH);
					// An empty or missing cache gives no callback at all, neither success nor
					// failure.
					if(TextUtils.isEmpty(contentCache)){
						//没有读取到数据
					}else{
						//读取到了数据
						List<IndexType> indexTypeList = gson.fromJson(contentCache.toString(),new TypeToken<List<IndexType>>(){}.getType());
						if(indexTypeList!=null){
							mAllPrenInter.notifySuccess(indexTypeList, msgType);
						}
					}
				}

			});
		}

	}
	@Override
	public void respSuccess(JSONObject resp, int msgType) {
		switch (msgType) {
		case 385:
        case 386:
        	JSONArray forumArray = null;
			try {
				forumArray = resp.getJSONArray("forumArray");
			} catch (JSONException e) {
				e.printStackTrace();
				respFaile(ResponseCode.DecodeError, msgType);
				return;
			}
			// getJSONArray throws rather than return null, so the catch above has already
			// reported a missing or null forumArray. The return stops before anything is parsed.
			if (forumArray==null) {
				respFaile(ResponseCode.DecodeError, msgType); 
				return;
			}
			Log.e(TAG, "发现列表解析之后的数据为"+forumArray.toString());
			List<IndexType> indexTypeList = gson.fromJson(forumArray.toString(), new TypeToken<List<IndexType>>(){}.getType());
			if (indexTypeList==null) {
				respFaile(ResponseCode.DecodeError, msgType); 
				return;
			}
			mAllPrenInter.notifySuccess(indexTypeList, msgType);
			// Only msgType 385 refreshes the cache; a 386 reply is shown but leaves the stored
			// list as it was.
			if(msgType==385){
				final String json = forumArray.toString();
				if(!TextUtils.isEmpty(json)){
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							//写入缓存
							FileUtils.writeCacheData(Cache.DISCOVER_LIST_PATH, json.toString());
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}

}
