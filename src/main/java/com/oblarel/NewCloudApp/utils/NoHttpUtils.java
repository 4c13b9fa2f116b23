/*
 * Sends signed, encoded HTTPS POST requests through one shared NoHttp request queue. post adds
 * common fields to the caller's params and serializes them to JSON. The JSON goes out Base64- and
 * URL-encoded as tranData, with an HMAC signature over it. The signature key is a fresh
 * six-character random string, sent encrypted as ciphertext. Responses reach the listener tagged
 * with the caller's what code.
 */
package com.oblarel.NewCloudApp.utils;

import android.util.Log;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.utils.EncDec.Base64;
import com.oblarel.NewCloudApp.utils.EncDec.EncDecUtil;
import com.oblarel.NewCloudApp.utils.EncDec.HmacHanlder;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

public class NoHttpUtils {
    private static final String TAG = "NoHttpUtils---";
    private String mobileType = "android";
    /**
     * The instance is built when the class initializes, so its constructor has created mQueue
     * before any static method uses it.
     */
    private static NoHttpUtils mNoHttpUtils = new NoHttpUtils();
    private static RequestQueue mQueue;

    public final static int DEFAULE_SIZE = 5;

    private NoHttpUtils() {
        mQueue = NoHttp.newRequestQueue(DEFAULE_SIZE);
    }

    private static NoHttpUtils getInstance() {
        return mNoHttpUtils;
    }

    /**
     * The value is sent as String.valueOf(value), so a null value becomes the text "null".
     */
    public static class Param {
        String key;
        Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "key='" + key + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    /**
     * Throws and reports to the crash reporter when no SSL context is available; URL encoding can
     * also throw.
     */
    public static void post(int what, String url, OnResponseListener<String> listener, List<Param> params) throws Exception {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        SSLContext mSSLContext;
        mSSLContext = SSLContextUtils.getSSLContextWithout();
        if (mSSLContext == null) {
            Exception exception = new Exception("https请求的证书为空", new NullPointerException());
            CrashReport.postCatchedException(exception);
            throw exception;
        }
        request.setSSLSocketFactory(mSSLContext.getSocketFactory());
        request.setHostnameVerifier(SSLContextUtils.sHostnameVerifier);

        Map<String, String> map = new HashMap<>();
        // Appends to the caller's list, which must therefore be mutable. Passing the same list
        // again appends these fields a second time.
        if (params != null) {
            //加上公共参数
            params.add(new Param("flowNo", Utils.getSerilNum()));//流水号
            params.add(new Param("timestamp", DateUtils.getTimeStamp()));//时间戳
            params.add(new Param("mobileNo", PhoneMsgUtils.getPhoneMsg(4)));//手机设备号
            params.add(new Param("mobileType", PhoneMsgUtils.getPhoneMsg(2).replaceAll("\\s", "")));//手机型号 去除空格
        }
        if (params != null)
            for (Param param : params) {
                // With a HashMap, later entries overwrite earlier ones, so the common fields
                // override any caller entry with the same key. A null list sends "{}".
                map.put(param.getKey(), String.valueOf(param.getValue()));
            }

        Log.e(TAG, "请求参数" + params);

        Gson gson = new Gson();
        // HashMap order is unspecified, so this exact string must be the one both encoded and
        // signed.
        String text = gson.toJson(map);
        // 生成随机数
        String r = getRandom();
        // base64转码
        String result = Base64.encode(text.getBytes());
        // URL编码（UTF-8）
        String mu = URLEncoder.encode(result, "UTF-8");
        // 加密数字签名
        HmacHanlder hmacHanlder = new HmacHanlder(r);
        // The signature covers the raw JSON, not the encoded tranData.
        String signature = hmacHanlder.encrypt(text);
        // 加密随机数
        String ciphertext = EncDecUtil.enc("YOUR_ENC_KEY", r);
        //将参数添加到请求体中
        request.add("appId", "android_3");
        request.add("version", "APP2.0");
        request.add("tranData", mu);
        request.add("signature", signature);
        request.add("ciphertext", ciphertext);
        // Both the connect and read timeouts are 60 seconds.
        request.setConnectTimeout(60 * 1000);
        request.setReadTimeout(60 * 1000);

        getInstance();
        //将请求加入队列，结果通过回调通知
        mQueue.add(what, request, listener);

    }

    /**
     * 取消所有网络请求
     */
    public static void cancelAllRequest() {
        getInstance();
        // Cancels every request on the shared queue, including ones from other callers.
        mQueue.cancelAll();
    }

    /**
     * 随机秘钥
     *
     * @return
     */
    private static String getRandom() {
        // Holds the 62 ASCII codes: 10 digits, then 26 uppercase and 26 lowercase letters. j ends
        // at 62, filling the array exactly.
        int[] srcArr = new int[62];
        int j = 0;
        for (int i = 48; i <= 57; i++) {// 数字0-9的ASCII
            srcArr[j] = i;
            j++;
        }
        for (int i = 65; i <= 90; i++) {// 大写字母A-Z的ASCII
            srcArr[j] = i;
            j++;
        }
        for (int i = 97; i <= 122; i++) {// 小写字母a-z的ASCII
            srcArr[j] = i;
            j++;
        }
        Random rand = new SecureRandom();
        String str = "";
        // Each of the six characters is drawn uniformly from 62, giving 62^6 ≈ 5.7e10 possible
        // keys.
        for (int i = 0; i < 6; i++) {
            int tmp = srcArr[rand.nextInt(62)];
            str += (char) tmp;

        }
        return str;
    }
}
