/*
 * Sends user feedback text to a FeedbackModelImpl held as SimpleListener. sendFeedback is the only
 * action, and its result returns to the listener.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.FollowActions;
import com.oblarel.NewCloudApp.model.FeedbackModelImpl;
import com.oblarel.NewCloudApp.callback2.SimpleListener;

public class SearchPresenter extends BaseHandler implements FollowActions {

    private SimpleListener searchModel;

    public SearchPresenter(ResultListener listener) {
        super(listener);
        // The model gets this presenter so it can report the outcome of sending.
        searchModel = new FeedbackModelImpl(this);
    }


    @Override
    public void sendFeedback(String content, int requestCode) {
        searchModel.sendFeedback(content, requestCode);
    }

}
