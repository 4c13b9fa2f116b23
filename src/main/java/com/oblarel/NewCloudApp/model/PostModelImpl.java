/*
 * Requests one fixed page of posts and parses the postArray reply into Artical objects.
 * requestPostList always asks for page 1 with 10 items, type 0 and an empty fid; the reply arrives
 * through the inherited responseListener at respSuccess, which notifies the listener and writes
 * the raw array to Cache.GOODS_BANNER_PATH from a Runnable given to ThreadPoolUtils.
 */
package com.oblarel.NewCloudApp.model;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Artical;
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
import org.json.JSONObject;

public class PostModelImpl extends BaseModelInter{

	public PostModelImpl(BaseHandler handler) {
		super(handler);
	}
	
	@Override
	public void respSuccess(JSONObject resp, int msgType) {
		final JSONArray postArray;
		
		List<Artical> mPostArray = null;
	    // A null response gives no callback at all.
	    if (resp != null) {
	        try {
	        	// optJSONArray returns null when postArray is absent; the toString call below then
	        	// throws, and the catch turns that into notifyFailure.
	        	postArray = resp.optJSONArray("postArray");
	        	mPostArray = gson.fromJson(postArray.toString(), new TypeToken<List<Artical>>() {
	        	}.getType());
	          
	            if (mPostArray != null) {
	            	
	            	mAllPrenInter.notifySuccess(mPostArray,msgType);
	            	
	            	// postArray is final so the Runnable can write the same array that was just
	            	// parsed.
	            	ThreadPoolUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							FileUtils.writeCacheData(Cache.GOODS_BANNER_PATH, postArray.toString());
						}
					});
	            } else {
	            
	                // This branch runs only when Gson produced null, so the failure carries null.
	                mAllPrenInter.notifyFailure(mPostArray,msgType);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            
	            mAllPrenInter.notifyFailure(mPostArray,msgType);
	        }
	    }
	
	}
	
	public void requestPostList( final int msgType) {
		List<Param> list=new ArrayList<Param>();
		list.add(new Param("uid", Utils.getUid()));
		list.add(new Param("type", 0));
		list.add(new Param("fid", ""));
		list.add(new Param("pageNo", "1"));
		list.add(new Param("pageNum", "10"));
		
		try {
			NoHttpUtils.post(msgType, "https://app.example/post/postList", responseListener, list);
		} catch (Exception e) {
			e.printStackTrace();
			respFaile(ResponseCode.InternetError, msgType);
			CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
		}
	}

}
