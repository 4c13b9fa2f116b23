/*
 * Connects community post actions to an ArticalModelImpl: replying, favoriting and unfavoriting,
 * rating a reply, uploading an image and publishing. The model is created with this presenter, so
 * its outcomes come back to the ResultListener handed to the constructor.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.ArticleActions;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.model.ArticalModelImpl;
import com.oblarel.NewCloudApp.callback2.ArticalListener;

/**
 * Forwards each community post action to one ArticalModelImpl method, with arguments in the same order
 * and no checks.
 */
public class ArticlePresenter extends BaseHandler implements ArticleActions {

    /**
     * Typed as ArticalListener, so only that interface's calls are available.
     */
    ArticalListener articleModel;

    public ArticlePresenter(ResultListener listener) {
        super(listener);
        articleModel = new ArticalModelImpl(this);
    }

    @Override
    public void replyToPost(String tid, String comment, int requestCode) {
        articleModel.replyToPost(tid, comment, requestCode);
    }

    @Override
    public void favoritePost(String tid, String subject, int requestCode) {
        articleModel.favoritePost(tid, subject, requestCode);
    }

    @Override
    public void cancelFavoritePost(String tid, int requestCode) {
        articleModel.cancelFavoritePost(tid, requestCode);

    }

    /**
     * The whole Artical object is handed over; which of its fields the upload uses is up to the
     * model.
     */
    @Override
    public void uploadPostImage(Artical article, int requestCode) {
        articleModel.uploadPostImage(article, requestCode);
    }

    @Override
    public void publishPost(Artical article, int requestCode) {
        articleModel.publishPost(article, requestCode);
    }

    @Override
    public void rateReply(String opinion, String tid, String pid, String type, int requestCode) {
        // The order opinion, tid, pid, type matches the interface, so swapping two of these
        // Strings would not be caught at compile time.
        articleModel.rateReply(opinion, tid, pid, type, requestCode);
    }
}
