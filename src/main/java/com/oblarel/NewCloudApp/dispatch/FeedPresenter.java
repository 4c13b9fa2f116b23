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
    public void commentWithText(int message, int trade, String text) {

        // 370 always gives onResult with 371 and then onResultMessage, even offline. Otherwise
        // offline gives only onResult(371), and online gives only onResultMessage.
        if (trade == 370) {
            feedModel.onResult(message, 371);
            feedModel.onResultMessage(message, trade, text);
        } else if (!Utils.isLinkNet()) {
            feedModel.onResult(message, 371);
        } else {
            feedModel.onResultMessage(message, trade, text);
        }
    }

    @Override
    public void commentById(int src, int what) {
        feedModel.onResult(src, what);
    }

    @Override
    public void commentByName(String view, int orList) {
        feedModel.onMessage(view, orList);
    }

    @Override
    public void commentText(String views, String pop, int error) {
        feedModel.onDetail(views, pop, error);
    }

    @Override
    public void deleteComment(String views, String pop, int view) {
        feedModel.onError(views, pop, view);
    }

}
