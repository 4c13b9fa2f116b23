/*
 * Sends account requests (account info, account binding, withdrawal submission, paged trade lists)
 * as POSTs through NoHttpUtils with responseListener, tagging each with the caller's message type,
 * and reports results to the BaseHandler given at construction. respSuccess switches on that
 * message type to parse the JSON into an Account, into a list of AccountDetail, or not at all,
 * before calling notifySuccess; respFaile turns a failure into a text message for notifyFailure.
 * For the first-load trade lists (531 and 533) the raw response is also written to a cache file on
 * a background thread after the presenter has been notified.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.juxiu.Cache;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.jiuwei58099.personal.javabean.Account;
import com.oblarel.NewCloudApp.jiuwei58099.personal.javabean.AccountDetail;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:账户相关请求（账户信息、绑定支付宝、提现、流水列表），结果回调给Presenter
 * *  流水列表首页数据缓存到文件当中
 */

public class AccountModel extends BaseModelInter {
    /**
     * Receives every success and failure of this model; respSuccess and respFaile dereference it
     * without a null check.
     */
    BaseHandler mAllPreInter;

    public AccountModel(BaseHandler presenterInter) {
        this.mAllPreInter = presenterInter;
    }

    public void getAccountInfo(int requestMsg) {
        List<NoHttpUtils.Param> params = new ArrayList<>();
        params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
        try {
            // Only exceptions thrown while posting reach the catch; the server's answer arrives
            // later through responseListener, keyed by requestMsg.
            NoHttpUtils.post(requestMsg, "https://app.clubserver.example/cashAccount/accountMsg", responseListener, params);
        } catch (Exception e) {
            e.printStackTrace();
            // The presenter gets an InternetError failure for the same requestMsg, and the
            // exception goes to CrashReport with the message type in its text so the failing
            // request can be told apart.
            respFaile(ResponseCode.InternetError, requestMsg);
            CrashReport.postCatchedException(new Exception("msgType" + requestMsg, e));
        }

    }

    public void bindAccount(String zfbAccount, int requestMsg) {
        List<NoHttpUtils.Param> params = new ArrayList<>();
        params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
        params.add(new NoHttpUtils.Param("zfbAccount", zfbAccount));
        try {
            NoHttpUtils.post(requestMsg, "https://app.clubserver.example/cashAccount/bindZFB", responseListener, params);
        } catch (Exception e) {
            e.printStackTrace();
            respFaile(ResponseCode.InternetError, requestMsg);
            CrashReport.postCatchedException(new Exception("msgType" + requestMsg, e));
        }
    }

    public void depositMoney(String acc, String tranNum, int requestMsg) {
        List<NoHttpUtils.Param> params = new ArrayList<>();
        params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
        params.add(new NoHttpUtils.Param("zfbAccount", acc));
        params.add(new NoHttpUtils.Param("amount", tranNum));
        try {
            NoHttpUtils.post(requestMsg, "https://app.clubserver.example/cashAccount/submitTakeAudit", responseListener, params);
        } catch (Exception e) {
            e.printStackTrace();
            respFaile(ResponseCode.InternetError, requestMsg);
            CrashReport.postCatchedException(new Exception("msgType" + requestMsg, e));
        }
    }

    /**
     * Serves both trade lists: the caller picks the endpoint through url and the message type
     * through requestMsg, which decides in respSuccess whether the page is cached.
     */
    public void getAccountDetail(String uid, int pageNo, String url, int requestMsg) {
        List<NoHttpUtils.Param> params = new ArrayList<>();
        params.add(new NoHttpUtils.Param("uid", uid));
        params.add(new NoHttpUtils.Param("pageNo", Integer.valueOf(pageNo)));
        // Page size is fixed at 15 entries; pageNo is the only paging input.
        params.add(new NoHttpUtils.Param("pageNum", Integer.valueOf(15)));
        try {
            NoHttpUtils.post(requestMsg, url, responseListener, params);
        } catch (Exception e) {
            e.printStackTrace();
            respFaile(ResponseCode.InternetError, requestMsg);
            CrashReport.postCatchedException(new Exception("msgType" + requestMsg, e));
        }

    }

    @Override
    public void respSuccess(final JSONObject jsonObjectResult, int msgType) {
        // Stays null when 528 arrives with a null result, so notifySuccess then receives null
        // instead of an Account.
        Account accountInfo = null;
        List<AccountDetail> accountDetailList = null;
        switch (msgType) {
            /*账户信息*/
            case 528: {
                if (jsonObjectResult != null)
                    accountInfo = new Gson().fromJson(jsonObjectResult.toString(), Account.class);
                mAllPreInter.notifySuccess(accountInfo, msgType);
                break;
            }
            /*账户流水列表：531首次加载（写缓存），532刷新*/
            case 531:
            case 532: {
                JSONArray array;
                // A null result or a response without a "tradeArray" array leaves the switch
                // without calling the presenter at all, so neither success nor failure is reported
                // for that request.
                if (jsonObjectResult == null) {
                    break;
                } else
                    array = jsonObjectResult.optJSONArray("tradeArray");
                if (array == null) {
                    break;
                }
                accountDetailList = gson.fromJson(array.toString(), new TypeToken<List<AccountDetail>>() {
                }.getType());
                mAllPreInter.notifySuccess(accountDetailList, msgType);
                // Only the first load (531) is cached; refreshes (532) skip the write. The whole
                // response object, not just the array, is written to ACCOUNT_DETAIL_PATH, and only
                // after the presenter has been notified.
                if (msgType == 531) {
                    // The write runs on the thread pool so file I/O stays off the calling thread;
                    // jsonObjectResult is final so the Runnable can capture it.
                    ThreadPoolUtils.execute(new Runnable() {
                        public void run() {
                            FileUtils.writeCacheData(Cache.ACCOUNT_DETAIL_PATH,
                                    jsonObjectResult.toString());
                        }
                    });
                }
                break;
            }
            /*绑定支付宝和提现直接把返回的数据交给Presenter*/
            case 529:
            case 530: {
                mAllPreInter.notifySuccess(jsonObjectResult, msgType);
                break;
            }
            /*JNB流水列表：533首次加载（写缓存），534刷新*/
            case 533:
            // Same parsing as 531/532; only the cache path differs, with 533 written to
            // JNB_DETAIL_PATH.
            case 534: {
                JSONArray array;
                if (jsonObjectResult == null) {
                    break;
                } else
                    array = jsonObjectResult.optJSONArray("tradeArray");
                if (array == null) {
                    break;
                }
                accountDetailList = gson.fromJson(array.toString(), new TypeToken<List<AccountDetail>>() {
                }.getType());
                mAllPreInter.notifySuccess(accountDetailList, msgType);
                if (msgType == 533) {
                    ThreadPoolUtils.execute(new Runnable() {
                        public void run() {
                            FileUtils.writeCacheData(Cache.JNB_DETAIL_PATH,
                                    jsonObjectResult.toString());
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void respFaile(ResponseContent rspContent, int requestMsg) {
        // TextUtils.isEmpty covers both a null and an empty message, so the presenter always gets
        // some text, falling back to the fixed string.
        String respMsg = !TextUtils.isEmpty(rspContent.getRspMsg()) ? rspContent.getRspMsg() : "请求异常";
        mAllPreInter.notifyFailure(respMsg, requestMsg);
    }

}
