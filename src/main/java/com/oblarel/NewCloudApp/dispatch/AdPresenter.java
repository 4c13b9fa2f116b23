/*
 * Builds a PostModelImpl with this presenter as its callback, and forwards the requestPostList
 * action. preloadAd and rankByPage have empty bodies, so calling them has no effect.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.RankActions;
import com.oblarel.NewCloudApp.model.PostModelImpl;

/**
 * Sends post-list requests to PostModelImpl.
 */
public class AdPresenter extends BaseHandler implements RankActions {

    PostModelImpl adModel;

    public AdPresenter(ResultListener listener) {
        super(listener);
        // The model is created after super(listener), so any result it reports back finds the
        // listener already set.
        adModel = new PostModelImpl(this);
    }

    @Override
    public void requestPostList(int requestCode) {
        // requestCode is passed to requestPostList as given.
        adModel.requestPostList(requestCode);
    }

    public void preloadAd() {

    }

    @Override
    public void rankByPage(int token, int status) {

    }


}
