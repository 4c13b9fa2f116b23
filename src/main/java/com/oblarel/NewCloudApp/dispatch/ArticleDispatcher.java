/*
 * One-method dispatcher: the only request it serves goes to a model created once per dispatcher.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.MessageActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.RewardModelImpl;

/**
 * Passes requestRewardAmount unchanged to a RewardModelImpl, which reports back through this dispatcher's
 * listener.
 */
public class ArticleDispatcher extends BaseHandler implements MessageActions {

    /**
     * Package-private and typed as the concrete RewardModelImpl; it is created once in the
     * constructor and never reassigned here.
     */
    RewardModelImpl articleHandler;

    public ArticleDispatcher(ResultListener listener) {
        super(listener);
        articleHandler = new RewardModelImpl(this);
    }


    @Override
    public void requestRewardAmount(String uid, String type, int requestCode) {
        articleHandler.requestRewardAmount(uid,type,requestCode);
    }
}
