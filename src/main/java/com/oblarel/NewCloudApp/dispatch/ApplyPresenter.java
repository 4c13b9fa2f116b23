package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.PostActions;
import com.oblarel.NewCloudApp.model.AccountPresenter;
import com.oblarel.NewCloudApp.callback2.ProfileListener;

/**
 * Each post action goes to one ApplyModelImpl method, with arguments in the same order and no
 * network check.
 */
public class ApplyPresenter extends BaseHandler implements PostActions {

    ProfileListener applyModel;

    public ApplyPresenter(ResultListener listener) {
        super(listener);
        applyModel = new AccountPresenter(this);
    }

    @Override
    public void postFull(String src, String apply, String up, String down, String fail, String error, int success) {
        applyModel.onSuccessAll(src, apply, up, down, fail, error, success);
    }

    @Override
    public void postWithTitle(String index, String add, String del, int task) {
        applyModel.onSuccessFull(index, add, del, task);
    }

    @Override
    public void postText(String error, String add, int del) {
        applyModel.onFailure(error, add, del);
    }

    @Override
    public void editPost(String support, String error, int article) {
        applyModel.onCancel(support, error, article);
    }

    @Override
    public void editPostWithTitle(String img, String name, String page, int src) {
        applyModel.onFailureDetail(img, name, page, src);
    }

}
