/*
 * Dispatches forum post lists and forum category lists to a CommModelImpl held as StatusListener.
 * Certain request codes split one call into a cache read plus a network load, and loadForumList
 * uses the network state to pick between loading and reporting failure. The model is created with
 * this presenter, so it reports back through BaseHandler.
 */
package com.oblarel.NewCloudApp.dispatch;

import android.os.Handler;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ListActions;
import com.oblarel.NewCloudApp.model.CommModelImpl;
import com.oblarel.NewCloudApp.callback2.StatusListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class CommPresenter extends BaseHandler implements ListActions {
    private static final String TAG = "CommPrenImpl---";

    /**
     * Created in the constructor with this presenter as its callback.
     */
    StatusListener commModel;

    public CommPresenter(ResultListener resultListener) {
        super(resultListener);
        commModel = new CommModelImpl(this);
    }

    @Override
    public void loadForumPosts(String fid, int pageNo, int requestCode) {
        // Code 50 asks for cached posts under 50 and then fresh posts under 48, so the caller can
        // tell cached from fresh by the code. Online or offline makes no difference here.
        if (requestCode == 50) {
            commModel.loadCachedForumPosts(fid, pageNo, 50);
            commModel.loadForumPosts(fid, pageNo, 48);
        } else {
            // Any other code is passed through once, with no cache read.
            commModel.loadForumPosts(fid, pageNo, requestCode);
        }
    }


    /**
     * 列表信息
     *
     * @param requestCode  根据网络状态请求不同的 message
     */
    @Override
    public void loadForumList(final int requestCode, final String type) {
        // Online, 52 and 54 give onFailure with that value, then loadForumList with 51 or 53. Offline,
        // onFailure is posted one second later on the calling thread's Looper, so the caller needs
        // one.
        if (Utils.isLinkNet()) {
            if (requestCode == 52) {
                commModel.onFailure(requestCode, type);
                commModel.loadForumList(51, type);

            } else if (requestCode == 54) {
                commModel.onFailure(requestCode, type);
                commModel.loadForumList(53, type);
            } else {
                // 网络正常
                commModel.loadForumList(requestCode, type);
            }
        } else {
            // 网络异常
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commModel.onFailure(requestCode, type);
                }
            }, 1000);
        }
    }


}
