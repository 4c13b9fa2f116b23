/*
 * Loads trade goods lists from a TradeModelImpl held as PairListener, and can also read a food
 * list straight from a cache file. The network state, requestCode and goodsType together decide
 * whether the model's cache loader, its network loader or the local file read runs. The file read
 * and one model cache call run on ThreadPoolUtils, so their results may arrive on a worker thread.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ScoreActions;
import com.oblarel.NewCloudApp.javabean.juxiu.Cache;
import com.oblarel.NewCloudApp.jiuwei58099.holder.javabean.TradeFood;
import com.oblarel.NewCloudApp.model.TradeModelImpl;
import com.oblarel.NewCloudApp.callback2.PairListener;
import com.oblarel.NewCloudApp.utils.FileUtils;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.List;

public class HolderFoodPresenter extends BaseHandler implements ScoreActions {

    /**
     * Not used by any shown code.
     */
    private static final String TAG = "HolderDeliciousPrenI---";

    PairListener holderFoodModel;


    public HolderFoodPresenter(ResultListener listener) {
        super(listener);
        holderFoodModel = new TradeModelImpl(this);
    }

    @Override
    public void loadTradeList(final int goodsType, final int requestCode) {
        if (Utils.isLinkNet()) {
            // Online with 80, the model's cache load runs on a pool thread under 80. Only
            // goodsType 2 also requests the network list under 81; any other goodsType with 80
            // gets the cache only.
            if (requestCode == 80) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        holderFoodModel.loadCachedTradeList(goodsType, requestCode);
                    }
                });
                if (goodsType == 2) {
                    holderFoodModel.loadTypeTradeList(goodsType, 81);
                }
            } else if (requestCode == 83) {
                //缓存
                loadFoodListFromCache(requestCode);
            } else {
                //网络
                holderFoodModel.loadTypeTradeList(goodsType, requestCode);
            }
        } else {
            // Offline, goodsType 1 falls back to the cache, keeping requestCode as the result type. Any
            // other goodsType reports loadCachedTradeList with 80.
            if (goodsType == 1) {
                //缓存
                loadFoodListFromCache(requestCode);
            } else {
                //网络异常
                holderFoodModel.loadCachedTradeList(goodsType, 80);
            }
        }
    }

    /**
     * 从缓存文件读取列表数据
     */
    private void loadFoodListFromCache(final int requestCode) {
        // The file read and parse run on a pool thread, and listener.onSuccess is called from that
        // thread. When Gson returns null, for example for empty text, no callback is made.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String json = FileUtils
                        .readCacheData(Cache.TRADE_FOODLIST_PATH);

                Gson gson = new Gson();
                List<TradeFood> list = gson.fromJson(json.toString(),
                        new TypeToken<List<TradeFood>>() {
                        }.getType());
                if (list != null) {
                    listener.onSuccess(list, requestCode);
                }
            }
        });
    }


}
