/*
 * Routes account requests to an AccountModel that was built with this presenter: account info,
 * payout account binding, withdrawal and paged transaction details. Results then go to the
 * ResultListener held by BaseHandler. loadAccountInfo and notifySuccess share the uid saved under
 * "user_asset". The first clears the on-disk account cache when the current uid differs from it,
 * and the second writes it back after a 528 result, so the cache stays tied to the last user whose
 * account loaded. loadAccountDetails can deliver a cached list from a pool thread in addition to
 * the network request, so one call may produce two results.
 */
package com.oblarel.NewCloudApp.dispatch;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ReplyActions;
import com.oblarel.NewCloudApp.javabean.juxiu.Cache;
import com.oblarel.NewCloudApp.jiuwei58099.personal.javabean.Account;
import com.oblarel.NewCloudApp.jiuwei58099.personal.javabean.AccountDetail;
import com.oblarel.NewCloudApp.jiuwei58099.personal.model.AccountModel;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter extends BaseHandler implements ReplyActions {

    /**
     * A field initialiser runs after super(listener) returns, so the model gets a presenter whose
     * listener is already set.
     */
    AccountModel accountModel = new AccountModel(this);

    public AccountPresenter(ResultListener listener) {
        super(listener);
    }

    @Override
    public void loadAccountInfo(final int requestCode) {
        String uid = Utils.getUid();
        // The saved uid defaults to "", so a first run and a switched user both clear the cache
        // directory. The deletion runs on the thread pool and is not awaited before the request
        // below is sent.
        if (!uid.equals((String) SPUtils.get("user_asset", "uid", ""))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.doDeleteDir(new File(Cache.ACCOUNT));
                }
            });
        }
        // With an empty uid no request is made and no callback is produced.
        if (!TextUtils.isEmpty(uid)) {
            accountModel.getAccountInfo(requestCode);
        }
    }

    @Override
    public void bindAlipayAccount(String zfbAccount, int requestCode) {
        accountModel.bindAccount(zfbAccount,requestCode);
    }

    @Override
    public void submitWithdrawal(String zfbAccount, String amount, int requestCode) {
        accountModel.depositMoney(zfbAccount, amount, requestCode);
    }

    @Override
    public void loadAccountDetails(String uid, int page, final int type, Boolean useCache) {

        // The cached read happens on a pool thread and calls the listener from there with type as
        // the code. The network request below is still sent, so cached and fresh results can
        // arrive in either order. Only 531 and 533 have cache paths; any other type parses "" and
        // delivers null.
        if (useCache) {
            // 缓存数据获取
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {

                    String json = "";
                    if (type == 531) {
                        json = FileUtils.readCacheData(Cache.ACCOUNT_DETAIL_PATH);
                    } else if (type == 533) {
                        json = FileUtils.readCacheData(Cache.JNB_DETAIL_PATH);
                    }
                    Object data = parseTradeList(json);

                    listener.onSuccess(data, type);
                }
            });
        }
        // 531 and 532 use the detailList endpoint. Every other type, including 533, uses
        // jnbDetailList.
        if (type == 531
                || type == 532) {
            accountModel.getAccountDetail(uid,page,"https://app.service.example/cashAccount/detailList",type);
        } else {
            accountModel.getAccountDetail(uid,page,"https://app.service.example/cashAccount/jnbDetailList",type);
        }
    }

    /**
     * 解析缓存中的交易明细列表
     */
    private Object parseTradeList(String json) {
        // Returns null for empty input, for a missing "tradeArray", or for a JSONException, which
        // is printed. Otherwise Gson maps the array to AccountDetail objects.
        try {
            if (!TextUtils.isEmpty(json)) {

                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("tradeArray");
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds AccountDetail instances rather than generic maps.
                        List<AccountDetail> list = gson
                                .fromJson(
                                        jsonArray.toString(),
                                        new TypeToken<List<AccountDetail>>() {
                                        }.getType());

                        return list;
                    }
                }
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void notifySuccess(Object data, int type) {
        // Only 528 is examined. Every other type falls through to listener.onSuccess unchanged.
        switch (type) {
            case 528: //提现账户
                Account mAccount = (Account) data;
                if (mAccount != null) {
                    if (type == 528) {

                        String uid = Utils.getUid();

                        // A null payout account or amount is stored as "", so these two puts never
                        // write null.
                        String zfbAccount ="";
                        if (mAccount.getZfbAccount() != null){
                            zfbAccount =  mAccount.getZfbAccount() ;
                        }
                        String amount = "";
                        if (mAccount.getAmount() != null){
                            amount = mAccount.getAmount() ;
                        }

                        // Nothing is saved without a uid. The saved uid is what loadAccountInfo compares
                        // against.
                        if (!TextUtils.isEmpty(uid)) {
                            //保存用户中心数据
                            SPUtils.put("user_asset", "uid", uid);
                            SPUtils.put("user_asset", "zfbAccount", zfbAccount);
                            SPUtils.put("user_asset", "amount", amount);
                        }

                    }
                    // After saving, break leads to the listener call below with the same Account
                    // object.
                    break;
                }
                // 账户为空时不回调
                return;
            default:
                break;
        }
        listener.onSuccess(data,type);
    }

}
