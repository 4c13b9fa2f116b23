package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.LinkActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.AccountModelImpl;
import com.oblarel.NewCloudApp.model.UserModelImpl;
import com.oblarel.NewCloudApp.callback2.PayListener;
import com.oblarel.NewCloudApp.callback2.TextListener;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * Link requests go to AccountModelImpl and text link requests go to UserModelImpl. Both models
 * report back through this dispatcher.
 */
public class ForumDispatcher extends BaseHandler implements LinkActions {

    PayListener forumHandler;
    TextListener signHandler;

    public ForumDispatcher(ResultListener listener) {
        super(listener);
        forumHandler = new AccountModelImpl(this);
        signHandler = new UserModelImpl(this);
    }

    @Override
    public void requestLink(String link, String extra, int action, int action1) {
        // When Utils.isLinkNet() is false the call is dropped. No model call is made, so the
        // listener gets neither success nor failure.
        if(Utils.isLinkNet())forumHandler.onSuccess(link,extra,action,action1);
    }

    @Override
    public void cancelLink(String link, String extra, int action, int action1) {
        if(Utils.isLinkNet())forumHandler.onFailure(link,extra,action,action1);
    }

    @Override
    public void submitLink(String context, String content, String extra, String page, int action) {
        // Unlike the other three methods, this one makes no network check.
        forumHandler.onSuccessDetail(context,content,extra,page,action);
    }

    @Override
    public void requestLinkWithText(String url, String content, String type,int action) {
        if(Utils.isLinkNet())signHandler.onFailure(url,content,type,action);
    }
}
