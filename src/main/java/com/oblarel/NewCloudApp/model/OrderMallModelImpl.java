/*
 * Builds form parameter lists from an OrderClient, posts them to three mall order endpoints, and
 * turns the replies into objects for mAllPrenInter. Each request method acts only on one message
 * type (288 create, 289 pay, 290 create and pay) and passes that same value to NoHttpUtils.post.
 * respSuccess then switches on the value it receives to decide how to decode the reply. The
 * response listener, gson, respFaile and mAllPrenInter are inherited from BaseModelInter, so both
 * replies and failures go back through that shared channel.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.OrderClientListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.LocationUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils.Param;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城的订单
 */
public class OrderMallModelImpl extends BaseModelInter implements OrderClientListener {
    private static final String TAG = "OrderMallModelImpl---";

    /**
     * The handler is only passed to BaseModelInter; this class keeps no state of its own besides
     * TAG.
     */
    public OrderMallModelImpl(BaseHandler mHandler) {
        super(mHandler);
    }

    @Override
    public void createOrder(int msgType, OrderClient mOrder) {

        // Only 288 is handled here. Any other msgType falls through the switch without posting or
        // calling respFaile, so the caller gets no reply at all.
        switch (msgType) {
            case 288: // 创建订单
                List<Param> doSubmitParams = new ArrayList<>();
                // Location comes from the order object in this request, whereas createOrderAndPay
                // reads it from LocationUtils at call time.
                doSubmitParams.add(new Param("location", mOrder.getLocation()));
                doSubmitParams.add(new Param("orderNo", mOrder.getOrderNo()));
                doSubmitParams.add(new Param("buyerId", mOrder.getBuyerId()));
                doSubmitParams.add(new Param("transType", mOrder.getTransType()));
                // The key sent here is totalAmout, while createOrderAndPay sends the same getter's
                // value under totalAmount, so each key must be kept as written when parameters are
                // copied between methods.
                doSubmitParams.add(new Param("totalAmout", mOrder.getTotalAmout()));
                doSubmitParams.add(new Param("goodsName", mOrder.getGoodsName()));
                doSubmitParams.add(new Param("goodsNo", mOrder.getGoodsNo()));
                doSubmitParams.add(new Param("goodsNum", mOrder.getGoodsNum()));
                doSubmitParams.add(new Param("price", mOrder.getPrice()));
                doSubmitParams.add(new Param("reserved1",mOrder.getReserved1()));
                doSubmitParams.add(new Param("receiveInfoId",mOrder.getReceiveInfoId()));

                // Only exceptions thrown synchronously by post are caught here. In that case the
                // caller is told InternetError for this msgType, and the exception is wrapped with
                // the msgType in its message before it goes to the Bugly crash report, so the
                // report shows which request failed.
                try {
                    NoHttpUtils.post(msgType, "https://app.mall.example/order/createOrder",
                            responseListener, doSubmitParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType:"+msgType,e));
                }
                break;
        }

    }

    @Override
    public void confirmPay(int msgType, OrderClient mOrder) {
        // As in createOrder, only 289 posts anything; other values return silently.
        switch (msgType) {
            case 289: // 支付订单

                List<Param> params = new ArrayList<>();
                params.add(new Param("orderNo", mOrder.getOrderNo()));
                params.add(new Param("buyerId", mOrder.getBuyerId()));
                params.add(new Param("transType", mOrder.getTransType()));
                params.add(new Param("payChannel", mOrder.getPayChannel()));
                params.add(new Param("payBank", mOrder.getPayBank()));
                params.add(new Param("reserved1",mOrder.getReceiveInfoId()));
                try {
                    NoHttpUtils.post(msgType, "https://app.mall.example/order/confirmPay", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType:"+msgType,e));
                }
                break;
        }

    }

    @Override
    public void createOrderAndPay(int msgType, OrderClient mOrder) {
        switch (msgType) {
            case 290: // 创建订单并支付
                // Logs the whole order at error level before the parameters are built, so the log
                // shows the input even if building or posting fails.
                Log.e(TAG,"确认并支付的订单信息"+mOrder.toString());
                List params = new ArrayList();
                // getLocal is read when the request is built, so the location sent is the device's
                // current one rather than a value stored on the order.
                params.add(new Param("location", LocationUtils.getLocal()));
                params.add(new Param("orderNo", mOrder.getOrderNo()));
                params.add(new Param("buyerId", mOrder.getBuyerId()));
                params.add(new Param("transType", mOrder.getTransType()));
                params.add(new Param("totalAmount", mOrder.getTotalAmout()));
                params.add(new Param("payChannel", mOrder.getPayChannel()));
                params.add(new Param("payBank", mOrder.getPayBank()));
                params.add(new Param("goodsName", mOrder.getGoodsName()));
                params.add(new Param("goodsNo", mOrder.getGoodsNo()));
                params.add(new Param("goodsNum", mOrder.getGoodsNum()));
                // type is sent only by this request; the other two order calls leave it out.
                params.add(new Param("type", mOrder.getType()));
                params.add(new Param("price", mOrder.getPrice()));
                params.add(new Param("reserved1", mOrder.getReserved1()));
                Log.e(TAG,"params为"+params.toString());
                try {
                    NoHttpUtils.post(msgType, "https://app.mall.example/order/createOrderAndPay", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs the exception text in addition to the stack trace before reporting the
                    // failure, so the cause appears under TAG in the log.
                    Log.e(TAG,"trycatch"+e.toString());
                    respFaile(ResponseCode.InternetError,msgType);
                    CrashReport.postCatchedException(new Exception("msgType:"+msgType,e));
                }
                break;
        }

    }

    @Override
    public void respSuccess(JSONObject mObject, int msgType) {
        Log.e(TAG,"返回的订单信息"+mObject);
        switch (msgType) {
            case 288:
                if (mObject != null) {
                    // For 288 the raw JSONObject is handed on undecoded, so the receiver must read
                    // its fields itself.
                    mAllPrenInter.notifySuccess(mObject,msgType);
                } else {
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
            case 289:
                if (mObject != null) {
                    // Gson maps the reply text into OrderService, then tranData is set separately
                    // from the nested JSON object. If tranData is absent, getJSONObject throws,
                    // the exception is only printed, and notifySuccess still runs with whatever
                    // Gson produced for that field.
                    OrderService mService = gson.fromJson(String.valueOf(mObject), OrderService.class);
                    try {
                        mService.setTranData(mObject.getJSONObject("tranData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAllPrenInter.notifySuccess(mService,msgType);
                } else {
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;

            case 290:
                if (mObject != null) {
                    // Decoded exactly as for 289, including the tranData step and its fallback
                    // when the key is missing.
                    OrderService mService = gson.fromJson(String.valueOf(mObject), OrderService.class);
                    try {
                        mService.setTranData(mObject.getJSONObject("tranData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAllPrenInter.notifySuccess(mService,msgType);
                } else {
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

}
