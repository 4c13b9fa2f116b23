package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.model.HolderModelImpl;
import com.oblarel.NewCloudApp.callback2.IntListener;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * All actions share one pattern. Online, a fixed code gives onFailure with it, then onSuccess with
 * code+1 (96→97, 108→109, 105→106, 99→100, 102→103). Other codes go to onSuccess unchanged.
 * Offline always reports onFailure with the fixed code, whatever was passed.
 */
public class ProductPresenter extends BaseHandler implements TaskActions {


    IntListener productModel;


    public ProductPresenter(ResultListener listener) {
        super(listener);
        productModel = new HolderModelImpl(this);
    }

    @Override
    public void taskWithPage(final int message, int reward, int page) {
        if (Utils.isLinkNet()) {
            if (reward == 96) {
                productModel.onFailureDetail(message, reward, page);
                productModel.onSuccessDetail(message, 97, page);
            } else {
                //原网络请求
                productModel.onSuccessDetail(message, reward, page);
            }
        } else {
            //网络异常
            productModel.onFailureDetail(message, 96, page);
        }
    }

    @Override
    public void finishTask(final int message, int reward, int page) {
        if (Utils.isLinkNet()) {
            if (reward == 108) {
                productModel.onFailureDetail(message, reward, page);
                productModel.onSuccessDetail(message, 109, page);
            } else {
                //原网络请求
                productModel.onSuccessDetail(message, reward, page);
            }
        } else {
            //网络异常
            productModel.onFailureDetail(message, 108, page);
        }
    }

    @Override
    public void skipTask(final int message, int orderNumber, int page) {
        if (Utils.isLinkNet()) {
            if (orderNumber == 105) {
                productModel.onFailureDetail(message, orderNumber, page);
                productModel.onSuccessDetail(message, 106, page);
            } else {
                //原网络请求
                productModel.onSuccessDetail(message, orderNumber, page);
            }
        } else {
            //网络异常
            productModel.onFailureDetail(message, 105, page);
        }
    }

    @Override
    public void resetTask(final int message, int resetTask, int page) {
        if (Utils.isLinkNet()) {
            if (resetTask == 99) {
                productModel.onFailureDetail(message, resetTask, page);
                productModel.onSuccessDetail(message, 100, page);
            } else {
                //原网络请求
                productModel.onSuccessDetail(message, resetTask, page);
            }
        } else {
            //网络异常
            productModel.onFailureDetail(message, 99, page);
        }
    }

    @Override
    public void taskById(int src, int page) {
        if (Utils.isLinkNet()) {
            if (page == 102) {
                productModel.onFailure(src, page);
                productModel.onSuccess(src, 103);
            } else {
                //原网络请求
                productModel.onSuccess(src, page);
            }
        } else {
            //网络异常
            productModel.onFailure(src, 102);
        }
    }

}
