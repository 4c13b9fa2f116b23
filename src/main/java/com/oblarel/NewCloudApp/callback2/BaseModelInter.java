/*
 * Base for models whose NoHttp string requests end in a success or failure callback.
 * responseListener gets the raw result. A non-200 status or a transport failure goes straight to
 * respFaile. Otherwise checkSignature splits the body with getResult, decrypts a key from the
 * ciphertext field, Base64-decodes the payload and compares its HMAC with the received signature.
 * A matching payload is parsed in success as a ResponseContent: accepted codes reach respSuccess,
 * which subclasses override, and every other outcome ends in respFaile, which forwards to the
 * BaseHandler when one was given.
 */
package com.oblarel.NewCloudApp.callback2;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.RspResult;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.EncDec.EncDecUtil;
import com.oblarel.NewCloudApp.utils.EncDec.HmacHanlder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModelInter {

    protected Gson gson = new Gson();
    private static final String TAG = "AllModelInter---";

    /**
     * Stays null with the no-argument constructor, and respFaile then drops every failure without
     * notice.
     */
    protected BaseHandler mAllPrenInter;

    protected BaseModelInter() {
        super();
    }

    protected BaseModelInter(BaseHandler allPrenInter) {
        super();
        this.mAllPrenInter = allPrenInter;
    }


    /**
     * One listener shared by all requests; the int what from each callback is passed unchanged
     * down to respSuccess or respFaile, so a subclass can tell its requests apart.
     */
    protected com.yolanda.nohttp.rest.OnResponseListener<String> responseListener = new com.yolanda.nohttp.rest.OnResponseListener<String>() {
        // Reported for every onFailed, whatever the actual exception or status.
        ResponseContent timeOutError = ResponseCode.TimeOutError;

        @Override
        public void onStart(int what) {}

        @Override
        public void onSucceed(int what, com.yolanda.nohttp.rest.Response<String> response) {
            //请求成功,进行页面响应码验证
            if (response.getHeaders().getResponseCode() != 200) {
                Log.e(TAG, what + "返回码不是200" + response.toString());
                respFaile(ResponseCode.AddressError, what);//地址错误
            } else {//地址正确,进行报文验签
                checkSignature(response.get(), what);
            }
        }


        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onFailed(int what, com.yolanda.nohttp.rest.Response<String> response) {
            Log.e(TAG, "===========================网络请求失败========================");
            Log.e(TAG, "what:" + what);
            Log.e(TAG, "getHeaders:" + response.getHeaders().getResponseCode());
            Log.e(TAG, "getHeaders:getResponseCode" + response.getHeaders().getResponseCode());
            Log.e(TAG, "body:" + response.get());
            Log.e(TAG, "body:" + response.get());
            Log.e(TAG, "getException:" + response.getException());
            Log.e(TAG, "getNetworkMillis:" + response.getNetworkMillis());
            Log.e(TAG, "===========================网络请求失败========================");
            // Any transport failure is mapped to the timeout error, whatever its cause.
            respFaile(timeOutError, what);
        }
    };

    /**
     * 成功时调用，实现该方法实现数据回调
     *
     * @param what 回调点
     */
    protected void respSuccess(JSONObject jsonResult, int what) {

    }


    /**
     * 失败时调用
     */
    protected void respFaile(ResponseContent rspContent, int what) {
        // Nothing is reported when no handler is set or rspContent is null.
        if (mAllPrenInter != null && rspContent != null) {
            // Code 0350 is handed over as the whole ResponseContent; any other code reaches the
            // handler only as its message text.
            if ("0350".equals(rspContent.getRspCode())) {
                mAllPrenInter.notifyFailure(rspContent, what);
            } else {
                mAllPrenInter.notifyFailure(rspContent.getRspMsg(), what);
            }
        }
    }

    /**
     * 网络请求成功的验签方法
     */
    private void checkSignature(String result, int what) {
        // getResult yields null unless the body splits into exactly five &-separated fields, and
        // that case is reported as a signature error.
        RspResult rspResult = getResult(result);

        if (rspResult == null) {
            respFaile(ResponseCode.SignCheckError, what);
            Log.e(TAG, what + "解析数据失败");
            return;
        }

        //对对称密钥的密文进行解密
        String key = EncDecUtil.dec("YOUR_PRIVATE_KEY", rspResult.getCiphertext());

        String str_temp = "";
        // The tranData field is URL-decoded as UTF-8 first and then Base64-decoded; the resulting
        // text is both what gets signed and what success parses.
        try {
           str_temp = new String(Base64.decode(URLDecoder.decode(rspResult.getTranData(), "UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, what + "生成验签数据失败");
            respFaile(ResponseCode.SignCheckError, what);
            CrashReport.postCatchedException(new Exception("解析返回结果出现不支持的编码格式异常",e));
            return;
        }catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(TAG, what + "生成验签数据失败");
            respFaile(ResponseCode.SignCheckError, what);
            CrashReport.postCatchedException(new Exception("解析返回结果出现空指针异常",e));
            return;
        }
        String tmpStr = "";//生成验签数据
        // The HMAC is computed over the decoded payload text, not the raw tranData field, keyed
        // with the key decrypted above; any exception here counts as a signature error.
        try {
            HmacHanlder hmacHandler = new HmacHanlder(key);
            tmpStr = hmacHandler.encrypt(str_temp);
        } catch (Exception e) {
            Log.e(TAG, "生成验签数据失败");
            e.printStackTrace();
            respFaile(ResponseCode.SignCheckError, what);
            CrashReport.postCatchedException(new Exception("解析本地签名数据出现异常",e));
            return;
        }
        // Plain string equality: only an exact, case-sensitive match with the received signature
        // lets the payload go on to success.
        if (!tmpStr.equals(rspResult.getSignature())) {
            Log.e(TAG, what + "验证签名数据失败" + str_temp);
            respFaile(ResponseCode.SignCheckError, what);
        } else {
            success(str_temp,what);
        }
    }

    /**
     * 解析返回的数据
     */
    private RspResult getResult(String result) {
        String[] str_array;
        // split("&") drops trailing empty strings, so "a=1&b=2&c=3&d=4&" yields four parts and
        // getResult returns null; an extra & inside any value also breaks the count of five.
        str_array = result.split("&");

        RspResult rspResult = null;
        // Fields are taken by position, not by name, in the order appId, version, tranData,
        // signature, ciphertext. Each value is the text after the first "=", so "d=x=y" gives
        // "x=y", and a part with no "=" keeps its whole text because indexOf returns -1.
        if (str_array.length == 5) {
            rspResult = new RspResult();
            rspResult
                    .setAppId((str_array[0].substring(str_array[0].indexOf("=") + 1)));
            rspResult
                    .setVersion((str_array[1].substring(str_array[1].indexOf("=") + 1)));
            rspResult
                    .setTranData((str_array[2].substring(str_array[2].indexOf("=") + 1)));
            rspResult
                    .setSignature((str_array[3].substring(str_array[3].indexOf("=") + 1)));
            rspResult
                    .setCiphertext((str_array[4].substring(str_array[4].indexOf("=") + 1)));
        }
        return rspResult;
    }
    /**
     * Parses the verified payload as a ResponseContent; a JSONException is reported as a decode
     * error.
     */
    private void success(String result, int what){
        Log.e(TAG, result.toString());
        ResponseContent rspContent;
        try {//进行解析
            rspContent = new ResponseContent(result);//将返回结果进行解析，
        } catch (JSONException e) {//解析异常
            e.printStackTrace();
            Log.e(TAG, "解析异常");
            respFaile(ResponseCode.DecodeError, what);
            return;
        }
        if (rspContent == null) {
            Log.e(TAG, "解析异常");
            respFaile(ResponseCode.DecodeError, what);
        } else {
            // Codes 0001 and 0134 both count as success and deliver the parsed JSON result; any
            // other code goes to respFaile with the full content, so the 0350 rule there applies.
            if (rspContent.getRspCode().equals("0001") || rspContent.getRspCode().equals("0134")) {
                respSuccess(rspContent.getJSONObjectResult(), what);
            } else {
                respFaile(rspContent, what);
            }
        }
    }

}
