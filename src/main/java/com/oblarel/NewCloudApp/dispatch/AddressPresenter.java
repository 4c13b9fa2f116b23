/*
 * Holds one MomentModelImpl, created with this presenter so the model can report back, and exposes
 * moment listing, publishing, replies, likes, upload-token loading and deletion. Results reach the
 * ResultListener given to the constructor through BaseHandler.
 */
package com.oblarel.NewCloudApp.dispatch;

import android.text.TextUtils;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.PayActions;
import com.oblarel.NewCloudApp.model.MomentModelImpl;
import com.oblarel.NewCloudApp.callback2.DataListener;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * Forwards moment actions unchanged to MomentModelImpl. Only deleteMoment adds a check.
 */
public class AddressPresenter extends BaseHandler implements PayActions {


    /**
     * Declared as DataListener, so only that interface's methods are reachable here.
     */
    private DataListener addressModel;

    public AddressPresenter(ResultListener listener) {
        super(listener);
        addressModel = new MomentModelImpl(this);
    }


    @Override
    public void loadMomentList(int pageNo, int requestCode) {
        addressModel.loadMomentList(pageNo,requestCode);
    }

    @Override
    public void publishMoment(String content, String imgUrl, String imgSize, int requestCode) {
        addressModel.publishMoment(content, imgUrl, imgSize, requestCode);
    }

    @Override
    public void replyToMoment(String content, String fgId, String type, String replyId, int requestCode) {
        addressModel.replyToMoment(content, fgId, type, replyId, requestCode);
    }

    @Override
    public void toggleMomentLike(String fgId, int requestCode) {
        addressModel.toggleMomentLike(fgId, requestCode);
    }

    /**
     * Only requestCode is needed to ask for the upload token; the model decides what to request.
     */
    @Override
    public void loadOssToken(int requestCode) {
        addressModel.loadOssToken(requestCode);
    }

    @Override
    public void loadMomentReplies(String fgId, int pageNo, int requestCode) {
        addressModel.loadMomentReplies(fgId, pageNo, requestCode);
    }

    @Override
    public void deleteMoment(String fgId, int requestCode) {
        // The uid is read at call time. TextUtils.isEmpty treats null and "" alike, so either case
        // fails at once with the given requestCode and nothing reaches the model.
        String uid = Utils.getUid();
        if (TextUtils.isEmpty(uid)) {
            listener.onFaile("删除失败", requestCode);
        } else {
            addressModel.deleteMoment(uid, fgId, requestCode);
        }
    }


}
