/*
 * Forwards user-info, reward, reply-list, image and identity requests to a UtilsModelImpl built
 * with this dispatcher. The model's results can then return through BaseHandler's notify methods
 * to the listener given here. Every method passes its arguments unchanged, with no network check.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.UtilsModelImpl;
import com.oblarel.NewCloudApp.callback2.MessageListener;

public class FavoriteDispatcher extends BaseHandler implements FavoriteActions {

    /**
     * Typed as the MessageListener interface; assigned once in the constructor and shared by all
     * seven request methods.
     */
    MessageListener favoriteHandler;

    public FavoriteDispatcher(ResultListener listener) {
        super(listener);
        favoriteHandler = new UtilsModelImpl(this);
    }

    @Override
    public void loadUserInfo(int requestCode) {
        favoriteHandler.loadUserInfo(requestCode);
    }

    @Override
    public void sendReward(int amount, String tid, String reason, int requestCode) {
        // amount is an int here, while money values elsewhere, such as submitQuestion's amount,
        // travel as strings.
        favoriteHandler.sendReward(amount,tid,reason,requestCode);
    }

    @Override
    public void loadReplyList(int pageNo, int tid, int requestCode) {
        favoriteHandler.loadReplyList(pageNo,tid,requestCode);
    }

    @Override
    public void checkIndexImage(int requestCode) {
        favoriteHandler.checkIndexImage(requestCode);
    }

    @Override
    public void postToUrl(String url, int requestCode) {
        favoriteHandler.postToUrl(url,requestCode);
    }

    @Override
    public void downloadImage(String imageUrl, int requestCode) {
        favoriteHandler.downloadImage(imageUrl,requestCode);
    }

    @Override
    public void changeIdentity(String realName, String idCard, int requestCode) {
        favoriteHandler.changeIdentity(realName,idCard,requestCode);
    }
}
