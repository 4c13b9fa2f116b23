package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.UtilsModelImpl;
import com.oblarel.NewCloudApp.callback2.MessageListener;

/**
 * Every method passes its arguments to a UtilsModelImpl unchanged and in the same order. Unlike
 * ForumDispatcher, no network check is made here.
 */
public class FavoriteDispatcher extends BaseHandler implements FavoriteActions {

    MessageListener favoriteHandler;

    public FavoriteDispatcher(ResultListener listener) {
        super(listener);
        favoriteHandler = new UtilsModelImpl(this);
    }

    @Override
    public void addFavoriteById(int id) {
        favoriteHandler.loadUserInfo(id);
    }

    @Override
    public void sendFavorite(int sync, String closeTime, String text, int id) {
        favoriteHandler.sendReward(sync,closeTime,text,id);
    }

    @Override
    public void updateFavoriteById(int id, int favorite, int update) {
        favoriteHandler.loadReplyList(id,favorite,update);
    }

    @Override
    public void removeFavoriteById(int id) {
        favoriteHandler.checkIndexImage(id);
    }

    @Override
    public void checkFavorite(String uid, int checkId) {
        favoriteHandler.postToUrl(uid,checkId);
    }

    @Override
    public void cancelFavorite(String cache, int action) {
        favoriteHandler.downloadImage(cache,action);
    }

    @Override
    public void loadFavorites(String tid, String fid, int action) {
        favoriteHandler.changeIdentity(tid,fid,action);
    }
}
