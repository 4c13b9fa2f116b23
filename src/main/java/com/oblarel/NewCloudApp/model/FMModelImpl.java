/*
 * Loads FM station lists, details, favourites and rewards by posting to the fm endpoints, and
 * mirrors list results into the local FmList table. Each request method acts only for its own
 * msgType codes and routes the reply through the inherited responseListener into respSuccess,
 * which switches on the same code. A 369 or 370 list reply replaces the whole table, and
 * loadCachedFmList under 371 reads that table back without any network call, so it shows only what
 * the last such reply stored.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.OrderListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMModelImpl extends BaseModelInter implements OrderListener{
	private static final String TAG = "FMModelImpl---";
	public FMModelImpl(BaseHandler handler) {
		super(handler);
	}
	@Override
	public void loadFmList(int pageNo,final int msgType,String forumId) {
//		pageNo 代表的是页数 也就是第几页，好让后台那边截取数据，
//		msgType 是状态判断，下载啊还是 上啊什么的。。。。
//		forumId 当然是根据第几个电台判断了。
		if (msgType==368
				||msgType==369
				||msgType==370) {
			Log.e(TAG, "到了");
			List<Param> list=new ArrayList<Param>();
			//uid登录者的id
			list.add(new Param("uid",Utils.getUid()));
			list.add(new Param("pageNo",pageNo));
			list.add(new Param("pageNum",15));
			// The parameter named forumId is sent as forumId. The user id comes from Utils.getUid()
			// instead.
			list.add(new Param("forumId",forumId));
			Log.e(TAG, "到了"+list.toString());
			
			try {
				NoHttpUtils.post(msgType, "https://app.example/fm/list", responseListener, list);
				Log.e(TAG, "到了1"+list.toString());
			} catch (Exception e) {
				Log.e(TAG, "到了2"+list.toString());
				e.printStackTrace();
				respFaile(ResponseCode.InternetError, msgType);
				CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
			}
			
		}
		
	}
	@Override
	public void loadCachedFmList(int pageNo,final int msgType) {
//		这个接口下的 刷新和显示的 是同一个接口内的东西。
		if (msgType==371) {
			//为更多电台写的更多电台标签 在首页里 然后再去读取sqlite的值。 
			//这里我们不写接口下载数据了。 只是读取本地数据而已。
			if (DBHelper.getFmList()!=null) {
				List<FM> fmList = DBHelper.getFmList();
				mAllPrenInter.notifySuccess(fmList, msgType);
			}
		}
	}
	@Override
	public void loadFmDetail(String fmId, final int msgType) {
		if (msgType==376) {
			List<Param> list=new ArrayList<Param>();
			list.add(new Param("fmId",fmId));
			// Unlike the other requests here, uid is optional: it is left out when Utils.getUid()
			// is null, so a detail request can go out with no uid.
			if (Utils.getUid()!=null) {
				list.add(new Param("uid",Utils.getUid()));
			}
			try {
				NoHttpUtils.post(msgType, "https://app.example/fm/fmDetail", responseListener, list);
			} catch (Exception e) {
				e.printStackTrace();
				respFaile(ResponseCode.InternetError, msgType);
				CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
			}
		}
	}
	@Override
	public void favoriteFm(String id,String desc, final int msgType) {
		// favoriteFm and rewardFm send the same fmId and uid pair; they differ only in the third
		// parameter and endpoint, and respSuccess answers 377 with null and 378 with the raw
		// response.
		if (msgType==377) {
			List<Param> list=new ArrayList<Param>();
			//Id 代表的是电台的id
			list.add(new Param("fmId",id));
			list.add(new Param("uid",Utils.getUid()));
			// The desc argument is sent as desc here, but as amount in rewardFm.
			list.add(new Param("desc",desc));
			try {
				NoHttpUtils.post(msgType, "https://app.example/fm/fmFavorite", responseListener, list);
			} catch (Exception e) {
				e.printStackTrace();
				respFaile(ResponseCode.InternetError, msgType);
				CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
			}
		}
	}
	@Override
	public void rewardFm(String id,String amount, final int msgType) {
		if (msgType==378) {
			List<Param> list=new ArrayList<Param>();
			//Id 代表的是电台的id
			list.add(new Param("fmId",id));
			list.add(new Param("uid",Utils.getUid()));
			list.add(new Param("amount",amount));
			try {
				NoHttpUtils.post(msgType, "https://app.example/fm/fmReward", responseListener, list);
			} catch (Exception e) {
				e.printStackTrace();
				respFaile(ResponseCode.InternetError, msgType);
				CrashReport.postCatchedException(new Exception("msgType"+msgType,e));
			}
		}
	}
	@Override
	public void respSuccess(JSONObject resp, final int msgType) {
		switch (msgType) {
			case 368:
			case 369:
			case 370:
				Log.e(TAG, resp.toString());
				JSONArray array=null;
				try {
					// A missing fmArray throws here; the exception is only printed, leaving array
					// null so the check below reports DecodeError.
					array=resp.getJSONArray("fmArray");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (array==null) {
					respFaile(ResponseCode.DecodeError, msgType); 
					return;
				}
				List<FM> fmList = gson.fromJson(array.toString(), new TypeToken<List<FM>>(){}.getType());
				// The list is handed to the listener before the table is rewritten, so display
				// does not wait on the database.
				mAllPrenInter.notifySuccess(fmList, msgType);
				if (msgType==370||msgType==369) {
					
					//先清空一次，再插入一次。
					DBHelper.insert("delete from " + Field.FmList.dbName, new String[]{});
					for(FM items:fmList){
						DBHelper.insertFmList(items);
					}
				
				}
				break;
			case 376:
				// The whole response object, not a nested field, is mapped onto a single FM.
				FM fm=gson.fromJson(resp+"", FM.class);
				mAllPrenInter.notifySuccess(fm, msgType);
				break;	
				//点击收藏
			case 377:
				//随便传过去一个空值
				mAllPrenInter.notifySuccess(null, msgType);
				break;
				//点击赏金
			case 378:
				//直接把resp返回去
				mAllPrenInter.notifySuccess(resp, msgType);
				break;
			default:
				break;
			}
	}
}
