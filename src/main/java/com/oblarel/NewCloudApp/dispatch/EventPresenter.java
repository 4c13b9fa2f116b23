/*
 * Uses two models built with this presenter: a DiscoverModelImpl as CountListener for the discover
 * list, and a UtilsModelImpl as MessageListener for permission checks. Both report back to the
 * listener through BaseHandler.
 */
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

    public EventPresenter(ResultListener listener) {
        super(listener);
        // Two separate models share this presenter as their callback, so results from both arrive
        // through the same listener.
        eventModel = new DiscoverModelImpl(this);
        taskModel = new UtilsModelImpl(this);
    }

    @Override
    public void loadDiscoverList(int pageNo, int requestCode) {
        // 384 gives loadDiscoverList with 385, then loadCachedDiscoverList with the original 384. Other requestCodes reach
        // loadDiscoverList unchanged.
        if (requestCode == 384) {
            eventModel.loadDiscoverList(pageNo, 385);
            eventModel.loadCachedDiscoverList(requestCode);
        } else {
            eventModel.loadDiscoverList(pageNo, requestCode);
        }
    }

    @Override
    public void validatePermission(String tid, String fid, int requestCode) {
        // The permission check goes to the second model with tid and fid unchanged.
        taskModel.validatePermission(tid, fid, requestCode);
    }

}
