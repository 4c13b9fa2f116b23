/*
 * Sends trade-log and order-list requests to the mall server and decodes the replies for the
 * presenter listener inherited from BaseModelInter. Each request method acts only on its own
 * message tags (118 submit, 120 cancel, 121 and 122 trade-log pages, 123 confirm receipt, 124 to
 * 126 order search) and passes the tag to NoHttpUtils.post. respSuccess switches on that tag to
 * pick a decoder. Trade-log lists are mapped by Gson from tradeLogArray, while order lists are
 * built field by field from orderArray in parseOrderList. Exceptions thrown while posting are
 * reported as InternetError, and those thrown while reading a reply as DecodeError, both through
 * respFaile.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.OrderItemListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Order;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询各种类型的订单
 */
public class OrderModelImpl extends BaseModelInter implements OrderItemListener {
    private static final String TAG = "OrderModelImpl---";

    public OrderModelImpl(BaseHandler mHandler) {
        super(mHandler);
    }


    //提交订单
    @Override
    public void submitOrder(OrderClient order, int msgTag) {
        // Only tag 118 posts; any other tag returns without a request or a failure callback.
        switch (msgTag) {
            case 118:
                List<Param> doSubmitParams = new ArrayList<>();
                // The uid comes from Utils.getUid() here, while loadTradeLogList reads it through
                // SPUtils instead.
                doSubmitParams.add(new Param("uid", Utils.getUid()));
                doSubmitParams.add(new Param("goodsNo", order.getGoodsNo()));
                doSubmitParams.add(new Param("quality", order.getQuality()));
                doSubmitParams.add(new Param("message", order.getMessage()));
                doSubmitParams.add(new Param("receiveId", order.getReceiveInfoId()));
                try {
                    NoHttpUtils.post(msgTag, "https://app.mall.example/tradeLog/order",
                            responseListener, doSubmitParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgTag);
                    CrashReport.postCatchedException(new Exception("msgType"+msgTag,e));
                }
                break;
        }
    }
    //查询各类型订单

    @Override
    public void loadTradeLogList(int pageNo, int msgTag) {
        switch (msgTag) {
            // Both tags post an identical request, so the tag is the only thing that tells their
            // replies apart in respSuccess.
            case 121:
            case 122:
                // Reads uid from the juxiu_user store with an empty-string default. With no stored
                // uid, the request is still posted with an empty uid.
                String uid = (String) SPUtils.get("juxiu_user", "uid", "");
                List<Param> params = new ArrayList<>();
                params.add(new Param("uid", uid));
                params.add(new Param("pageNo", pageNo));
                // Page size is fixed at 15, and only pageNo comes from the caller. For example,
                // pageNo 2 asks for the second block of 15 entries.
                params.add(new Param("pageNum", 15));
                try {
                    NoHttpUtils.post(msgTag, "https://app.mall.example/tradeLog/orderList", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgTag);
                    CrashReport.postCatchedException(new Exception("msgType"+msgTag,e));
                }
                break;
        }
    }

    //取消订单
    @Override
    public void cancelOrder(String orderNo, int msgTag) {
        switch (msgTag) {
            case 120:
                List<Param> cancelParam = new ArrayList<>();
                cancelParam.add(new Param("uid", Utils.getUid()));
                // The caller's orderNo is sent under the key tradeLogId; confirmReceive does the
                // same.
                cancelParam.add(new Param("tradeLogId", orderNo));
                try {
                    NoHttpUtils.post(msgTag, "https://app.mall.example/tradeLog/cancelOrder", responseListener, cancelParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgTag);
                    CrashReport.postCatchedException(new Exception("msgType"+msgTag,e));
                }
                break;
        }
    }

    //确认收货
    @Override
    public void confirmReceive(String orderNo, int msgTag) {
        switch (msgTag) {
            case 123:
                List<Param> updateParam = new ArrayList<>();
                updateParam.add(new Param("uid", Utils.getUid()));
                updateParam.add(new Param("tradeLogId", orderNo));
                try {
                    NoHttpUtils.post(msgTag, "https://app.mall.example/tradeLog/confirmReceive",
                            responseListener, updateParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgTag);
                    CrashReport.postCatchedException(new Exception("msgType"+msgTag,e));
                }
                break;
        }
    }

    @Override
    public void loadOrderList(OrderClient order,int msgTag) {
        // All three tags build the same search request; the tag only travels through to
        // respSuccess, which decodes all three alike.
        switch (msgTag){
            case 126:
            case 125:
            case 124:
                List<Param> params = new ArrayList<>();
                params.add(new Param("uid",Utils.getUid()));
                // orderState is left out of the request entirely when it is null. The other
                // filters are added even when their values are null.
                if (order.getOrderState()!=null) {
                    params.add(new Param("orderState",order.getOrderState()));
                }
                params.add(new Param("orderNo",order.getOrderNo()));
                params.add(new Param("goodsInfo",order.getGoodsInfo()));
                params.add(new Param("orderBy",order.getOrderBy()));
                params.add(new Param("pageNo",order.getPageNo()));
                params.add(new Param("pageNum",15));
                try {
                    NoHttpUtils.post(msgTag, "https://app.mall.example/order/selectList",responseListener,params);
                } catch (Exception e){
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgTag);
                }
                break;
        }


    }


    @Override
    public void respSuccess(JSONObject mObject, int msgType) {
        // Shared by case 121 and cases 124 to 126, which each assign it before use.
        JSONArray mArray = null;
        switch (msgType) {
            case 118:
                // Case 118 does not read the reply body; success is reported with a fixed message.
                mAllPrenInter.notifySuccess("订单提交成功", msgType);
                break;

            case 121:
                List<Order> mOrderList = null;
                try {
                    // getJSONArray throws when tradeLogArray is missing or is not an array. The
                    // catch reports DecodeError and the break leaves the switch, so notifySuccess
                    // is not also called.
                    mArray = mObject.getJSONArray("tradeLogArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                    break;
                }
                if (mArray != null) {
                    // The anonymous TypeToken subclass keeps the List<Order> element type, so Gson
                    // builds Order objects instead of generic maps. An empty array yields an empty
                    // list, which is still reported as success.
                    mOrderList = gson.fromJson(mArray.toString(), new TypeToken<List<Order>>() {
                    }.getType());
                    if (mOrderList != null) {
                        mAllPrenInter.notifySuccess(mOrderList, msgType);
                    } else {
                        respFaile(ResponseCode.DecodeError,msgType);
                    }
                } else {
                    respFaile(ResponseCode.DecodeError,msgType);
                }

                break;
            case 120:
                // Cancel (120) and confirm receipt (123) ignore the reply body and report success
                // with an empty string.
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 123:
                mAllPrenInter.notifySuccess("", msgType);
                break;
            // Tag 122 is decoded exactly like 121, with the same array key and element type.
            case 122:
                JSONArray jsonArray = null;
                try {
                    jsonArray = mObject.getJSONArray("tradeLogArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                    break;
                }
                if (jsonArray!=null) {
                    List<Order> orderList = gson.fromJson(jsonArray.toString(),new TypeToken<List<Order>>(){}.getType());
                    if (orderList!=null) {
                        mAllPrenInter.notifySuccess(orderList,msgType);
                    } else {
                        respFaile(ResponseCode.DecodeError,msgType);
                    }
                } else {
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
            case 124:
            case 125:
            case 126:
                try {
                    // Order searches use the key orderArray rather than tradeLogArray, and a
                    // missing key is reported as DecodeError.
                    mArray = mObject.getJSONArray("orderArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                    break;
                }
                if (mArray == null) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    break;
                }
                // parseOrderList returns one entry per array element, even for elements that
                // failed to parse.
                List<OrderService> serviceList = parseOrderList(mArray);
                if (serviceList!=null) {
                    mAllPrenInter.notifySuccess(serviceList,msgType);
                } else {
                    respFaile(ResponseCode.DecodeError,msgType);
                }

                break;
        }

    }
    //解析查询到的订单列表
    private List<OrderService> parseOrderList(JSONArray mArray) {
        List<OrderService> mList = new ArrayList<>();
        for (int i = 0; i < mArray.length(); i++) {
            OrderService mItem = new OrderService();
            try {
                JSONObject mJSONObject = mArray.getJSONObject(i);
                // goodsImg and the delivery fields (an order without an address has none) are
                // optional, while every other field read below must be present.
                if (mJSONObject.has("goodsImg")) {
                    mItem.setGoodsImg(mJSONObject.getString("goodsImg"));
                }
                if (mJSONObject.has("receiveInfoId")) {
                    mItem.setReceiveInfoId(mJSONObject.getString("receiveInfoId"));
                }
                if (mJSONObject.has("receiveAddr")) {
                    mItem.setReceiveAddr(mJSONObject.getString("receiveAddr"));
                }
                if (mJSONObject.has("receiveMobile")) {
                    mItem.setReceiveMobile(mJSONObject.getString("receiveMobile"));
                }
                if (mJSONObject.has("sellerName")) {
                    mItem.setSellerName(mJSONObject.getString("sellerName"));
                }
                // Required fields are read in this order, and the first missing one throws and
                // skips the rest. For example, an element that lacks orderState keeps goodsInfo
                // through orderNo set, while orderTime, supportPayChannelManner, totalAmt and
                // tradeFlowNo stay unset.
                mItem.setGoodsInfo(mJSONObject.getString("goodsInfo"));
                mItem.setGoodsName(mJSONObject.getString("goodsName"));
                mItem.setGoodsNum(mJSONObject.getString("goodsNum"));
                mItem.setGoodsPrice(mJSONObject.getString("goodsPrice"));
                mItem.setOrderNo(mJSONObject.getString("orderNo"));
                mItem.setOrderState(mJSONObject.getString("orderState"));
                mItem.setOrderTime(mJSONObject.getString("orderTime"));
                mItem.setSupportPayChannelManner(mJSONObject.getString("supportPayChannelManner"));

                mItem.setTotalAmt(mJSONObject.getString("totalAmt"));
                mItem.setTradeFlowNo(mJSONObject.getString("tradeFlowNo"));

            } catch (JSONException e) {
                e.printStackTrace();
                // A failed element is only logged; the loop continues with the next index.
                Log.e(TAG, "解析订单列表出现错误" + e.getMessage());
            }
            // The item is added outside the try, so a partly filled OrderService still appears in
            // the list. For a three-element array whose second element lacks tradeFlowNo, the
            // result has three items and only the second has no tradeFlowNo.
            mList.add(mItem);
        }
        return mList;
    }
}
