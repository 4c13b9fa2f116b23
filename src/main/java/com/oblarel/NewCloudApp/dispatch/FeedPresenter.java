/*
 * Sends FM list, detail, favorite and reward requests to an FMModelImpl held as OrderListener.
 * loadFmList decides between cached and network loading from code 370 and the network state, and
 * cached results always carry code 371. loadCachedFmList lets callers read the cache directly with
 * their own code.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.CommentActions;
import com.oblarel.NewCloudApp.model.FMModelImpl;
import com.oblarel.NewCloudApp.callback2.OrderListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class FeedPresenter extends BaseHandler implements CommentActions {

    private OrderListener feedModel;

    public FeedPresenter(ResultListener listener) {
        super(listener);
        feedModel = new FMModelImpl(this);
    }

    @Override
    public void loadFmList(int pageNo, int requestCode, String forumId) {

        // 370 always gives loadCachedFmList with 371 and then loadFmList, even offline. Otherwise
        // offline gives only loadCachedFmList(371), and online gives only loadFmList.
        if (requestCode == 370) {
            // Cache results are reported under 371, not 370, so the caller sees the cached list as
            // 371 and the fresh one as 370.
            feedModel.loadCachedFmList(pageNo, 371);
            feedModel.loadFmList(pageNo, requestCode, forumId);
        } else if (!Utils.isLinkNet()) {
            feedModel.loadCachedFmList(pageNo, 371);
        } else {
            feedModel.loadFmList(pageNo, requestCode, forumId);
        }
    }

    @Override
    public void loadCachedFmList(int pageNo, int requestCode) {
        // Unlike loadFmList, this keeps the caller's requestCode for the cached result.
        feedModel.loadCachedFmList(pageNo, requestCode);
    }

    @Override
    public void loadFmDetail(String fmId, int requestCode) {
        feedModel.loadFmDetail(fmId, requestCode);
    }

    @Override
    public void favoriteFm(String fmId, String desc, int requestCode) {
        feedModel.favoriteFm(fmId, desc, requestCode);
    }

    @Override
    public void rewardFm(String fmId, String amount, int requestCode) {
        // amount is passed as a String, unchanged.
        feedModel.rewardFm(fmId, amount, requestCode);
    }

}
