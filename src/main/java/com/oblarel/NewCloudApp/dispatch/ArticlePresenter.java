package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.ArticleActions;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.model.ArticalModelImpl;
import com.oblarel.NewCloudApp.callback2.ArticalListener;

/**
 * Forwards each article action to one ArticalModelImpl method, with arguments in the same order
 * and no checks.
 */
public class ArticlePresenter extends BaseHandler implements ArticleActions {

    ArticalListener articleModel;

    public ArticlePresenter(ResultListener listener) {
        super(listener);
        articleModel = new ArticalModelImpl(this);
    }

    @Override
    public void showArticleText(String url, String uid, int success) {
        articleModel.onDetail(url, uid, success);
    }

    @Override
    public void hideArticleText(String uid, String msg, int hide) {
        articleModel.onError(uid, msg, hide);
    }

    @Override
    public void showArticleById(String uid, int show) {
        articleModel.onMessage(uid, show);

    }

    @Override
    public void showArtical(Artical article, int hide) {
        articleModel.onSuccess(article, hide);
    }

    @Override
    public void hideArtical(Artical article, int success) {
        articleModel.onFailure(article, success);
    }

    @Override
    public void showArticleFull(String url, String token, String title, String success, int uid) {
        articleModel.onFullDetail(url, token, title, success, uid);
    }
}
