package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.model.MessageListPresenter;
import com.oblarel.NewCloudApp.callback2.StepListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class ShopPresenter extends BaseHandler implements LikeActions {

    StepListener shopModel;

    public ShopPresenter(ResultListener listener) {
        super(listener);
        shopModel = new MessageListPresenter(this);
    }


    @Override
    public void likeWithPage(int sign, int like, int src) {

        //根据网络状态操作
        switch (like) {
            case 0:
                // Online, src equal to the first code gives onStepDetail with it, then
                // onStepDoneDetail with the second. Any other src goes only to onStepDoneDetail.
                // Offline always reports the first code.
                if (Utils.isLinkNet()) {
                    if (src == 36) {
                        shopModel.onStepDetail(sign, like, 36);
                        shopModel.onStepDoneDetail(sign, like, 37);
                    } else {
                        shopModel.onStepDoneDetail(sign, like, src);
                    }
                } else {
                    //网络异常
                    shopModel.onStepDetail(sign, like, 36);
                }
                break;
            case 1:
                if (Utils.isLinkNet()) {
                    if (src == 39) {

                        shopModel.onStepDetail(sign, like, 39);

                        shopModel.onStepDoneDetail(sign, like, 40);

                    } else {
                        shopModel.onStepDoneDetail(sign, like, src);
                    }
                } else {
                    //网络异常

                    shopModel.onStepDetail(sign, like, 39);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void likeById(int page, int cover) {

        if (Utils.isLinkNet()) {
            if (cover == 33) {
                shopModel.onStep(page, 33);

                shopModel.onStepDone(page, 34);

            } else {
                shopModel.onStepDone(page, cover);
            }
        } else {
            shopModel.onStep(page, 33);
        }


    }

    @Override
    public void unlikeById(int page, int start) {
        if (Utils.isLinkNet()) {
            if (start == 42) {

                shopModel.onStepStart(page, 42);

                shopModel.onStepPause(page, 43);

            } else {
                shopModel.onStepPause(page, start);
            }
        } else {
            shopModel.onStepStart(page, 42);
        }
    }

    @Override
    public void toggleLike(int start, int page) {
        if (Utils.isLinkNet()) {

            if (page == 45) {
                shopModel.onStepResume(start, 45);

                shopModel.onStepStop(start, 46);

            } else {

                shopModel.onStepStop(start, page);
            }
        } else {
            //网络异常
            shopModel.onStepResume(start, 45);
        }

    }

}
