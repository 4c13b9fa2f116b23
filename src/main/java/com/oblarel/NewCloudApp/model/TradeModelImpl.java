/*
 * Fetches goods trade lists by type, shows them, and keeps local copies keyed by a server
 * validateCode. loadTypeTradeList posts uid, an empty validateCode and the goods type for msgType
 * 81 or 84. respSuccess then compares the returned code with the one saved in SPUtils, and when a
 * non-empty code matches it reports null instead of data. For 81 a new list replaces rows in the
 * trade table, which loadCachedTradeList reads back under 80 or 83; for 84 the food list goes to a
 * cache file. The new code is saved last in each case.
 */
package com.oblarel.NewCloudApp.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.PairListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.javabean.juxiu.Cache;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.jiuwei58099.holder.javabean.TradeFood;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeModelImpl extends BaseModelInter implements PairListener{

	public TradeModelImpl(BaseHandler handler) {
		super(handler);
	}

	/**
	 * 按商品类型请求交易列表
	 */
	@Override
	public void loadTypeTradeList(int id,final int msgType) {
		if(msgType==81||msgType==84){
			List<Param> list=new ArrayList<Param>();
			String uid = Utils.getUid();
			list.add(new Param("uid",uid));
			list.add(new Param("validateCode",""));
			list.add(new Param("goodsType",""+id));
			try {
				NoHttpUtils.post(msgType, "https://app.example/trade/typeTradeList", responseListener, list);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure of the post itself is reported as DecodeError, not InternetError,
				// and is not sent to the crash reporter.
				respFaile(ResponseCode.DecodeError, msgType);
			}
		}
	}
	@Override
	public void loadCachedTradeList(int id,final int msgType) {
		//从数据库读取缓存的交易列表
		if(msgType==80 || msgType==83){
			String sql = "select * from "+Field.trade.dbName+" where "+Field.trade.trade_goodsType+" = ?";
			// The id is bound as the ? argument, so rows are filtered by goods type; for example
			// id 1 reads only rows whose goodsType column is "1".
			Cursor cursor = DBHelper.get(sql, new String[]{id+""});
			// An empty result closes the cursor and makes no callback.
			if(cursor.getCount()<=0){
				cursor.close();
			}else{
				List<Trade> trades = new ArrayList<Trade>();
				while(cursor.moveToNext()){
					Trade trade = new Trade();
					trade.setGoodsNo(cursor.getString(1));
					trade.setGoodsName(cursor.getString(2));
					trade.setPrice(cursor.getString(3));
					trade.setGoodsClassify(cursor.getString(4));
					trade.setGoodsType(cursor.getString(5));
					trade.setNeedLogistics(cursor.getString(6));
					trade.setImgUrl(cursor.getString(7));
					trade.setViews(cursor.getString(8));
					trade.setFavTimes(cursor.getString(9));
					trade.setShareTimes(cursor.getString(10));
					trades.add(trade);
				}
				cursor.close();
				if(trades!=null){
					mAllPrenInter.notifySuccess(trades, msgType);
				}else{
					respFaile(ResponseCode.DecodeError, msgType);
				}
			}
			
		}
	}
	@Override
	public void respSuccess(JSONObject resp, final int msgType) {
		switch (msgType) {
		case 81:
			JSONArray array = null;
			String code = null;
			try {
				JSONArray typeArray = resp.optJSONArray("typeArray");
				// Only the first entry of typeArray is read; its tradeArray holds the trades.
				array = typeArray.getJSONObject(0).optJSONArray("tradeArray");
				code = (String) resp.get("validateCode");
			} catch (JSONException e) {
				e.printStackTrace();
				respFaile(ResponseCode.DecodeError, msgType);
				return;
			}
			String localCode = (String) SPUtils.get("juxiu_checkcode", "tradebook", "");
			// A non-empty code equal to the saved one means the list has not changed since the
			// last save: the listener gets null and the database is left alone. An empty code
			// falls through to the array check and a full refresh.
			if(!TextUtils.isEmpty(code)){
				if(code.equals(localCode)){
					//无数据交给prennetr
					mAllPrenInter.notifySuccess( null, msgType);
					break;
				}
			}
			if (array==null) {
				respFaile(ResponseCode.DecodeError, msgType); 
				return;
			}
			List<Trade> tradeList = gson.fromJson(array.toString(), new TypeToken<List<Trade>>(){}.getType());
			if (tradeList==null) {
				respFaile(ResponseCode.DecodeError, msgType); 
				return;
			}
			mAllPrenInter.notifySuccess(tradeList, msgType);
			//清空数据库
			String sql = "delete from "+Field.trade.dbName+" where "+Field.trade.trade_goodsType+" = ?";
			// Inside case 81 msgType is 81, so the delete runs with goodsType "2".
			if(msgType==84){
				DBHelper.insert(sql, new String[]{"1"});
			}else{
				DBHelper.insert(sql, new String[]{"2"});
			}
			//保存进本地
			for(Trade trade : tradeList){
				// The leading null lets SQLite assign the first column. The ten values fill
				// columns 1 to 10 as read back in loadCachedTradeList.
				sql = "insert into "+Field.trade.dbName+" values(null,?,?,?,?,?,?,?,?,?,?)";
				DBHelper.insert(sql, new String[]{trade.getGoodsNo(),trade.getGoodsName(),trade.getPrice()
						,trade.getGoodsClassify(),trade.getGoodsType(),trade.getNeedLogistics(),trade.getImgUrl()
						,trade.getViews(),trade.getFavTimes(),trade.getShareTimes()});
			}
			//保存验证码
			SPUtils.put("juxiu_checkcode", "tradebook", code);
			break;
		case 84:
			List<Trade> tradeList1 = new ArrayList<Trade>();
			JSONArray array1 = null;
			String code1 = null;
			try {
				// Here typeArray itself is the list, parsed as TradeFood rather than taking a
				// nested tradeArray.
				array1 = resp.optJSONArray("typeArray");
				code1 = (String) resp.get("validateCode");
			} catch (Exception e) {
				e.printStackTrace();
				respFaile(ResponseCode.DecodeError, msgType);
				return;
			}
			String localCode1 = (String) SPUtils.get("juxiu_checkcode", "tradefood", "");
			if(!TextUtils.isEmpty(code1)){
				if(code1.equals(localCode1)){
					//无数据交给prennetr
					mAllPrenInter.notifySuccess( null, msgType);
					break;
				}
			}
			if (array1==null) {
				respFaile(ResponseCode.DecodeError, msgType); 
				return;
			}
			List<TradeFood> tradeFoodList = gson.fromJson(array1.toString(), new TypeToken<List<TradeFood>>(){}.getType());
			if (tradeFoodList==null) {
				respFaile(ResponseCode.DecodeError, msgType); 
				return;
			}
			mAllPrenInter.notifySuccess(tradeFoodList, msgType);
			//将读取到的数据写到缓存文件中
			final String json = array1.toString();
			// The file write runs in a Runnable on the thread pool, while the code below is saved
			// right away, so the code can be stored before the file write completes.
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					FileUtils.writeCacheData(Cache.TRADE_FOODLIST_PATH, json.toString());
				}
			});
			//保存验证码
			SPUtils.put("juxiu_checkcode", "tradefood", code1);
			break;
		default:
			break;
		}
	}
}
