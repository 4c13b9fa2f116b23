package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.VoteActions;
import com.oblarel.NewCloudApp.model.DiscoverModelImpl;
import com.oblarel.NewCloudApp.model.UtilsModelImpl;
import com.oblarel.NewCloudApp.callback2.CountListener;
import com.oblarel.NewCloudApp.callback2.MessageListener;

public class EventPresenter extends BaseHandler implements VoteActions {

    private CountListener eventModel;

    private MessageListener taskModel;

    /**
     * Two models each take this presenter as their callback.
     */
    public EventPresenter(ResultListener listener) {
        super(listener);
        eventModel = new DiscoverModelImpl(this);
        taskModel = new UtilsModelImpl(this);
    }

    @Override
    public void voteById(int message, int count) {
        // 384 gives onCount with 385, then onSuccess with the original 384. Other counts reach
        // onCount unchanged.
        if (count == 384) {
            eventModel.onCount(message, 385);
            eventModel.onSuccess(count);
        } else {
            eventModel.onCount(message, count);
        }
    }

    @Override
    public void voteText(String name, String text, int type) {
        taskModel.onDetail(name, text, type);
    }

}
