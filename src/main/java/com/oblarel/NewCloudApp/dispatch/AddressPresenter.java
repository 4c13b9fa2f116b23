package com.oblarel.NewCloudApp.dispatch;

import android.text.TextUtils;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.PayActions;
import com.oblarel.NewCloudApp.model.MomentModelImpl;
import com.oblarel.NewCloudApp.callback2.DataListener;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * Forwards pay actions unchanged to MomentModelImpl. Only refundPay adds a check.
 */
public class AddressPresenter extends BaseHandler implements PayActions {


    private DataListener addressModel;

    public AddressPresenter(ResultListener listener) {
        super(listener);
        addressModel = new MomentModelImpl(this);
    }


    @Override
    public void payByPage(int src, int aid) {
        addressModel.onSuccessCode(src,aid);
    }

    @Override
    public void payWithText(String success, String pay, String payOK, int payFor) {
        addressModel.onFullDetail(success, pay, payOK, payFor);
    }

    @Override
    public void payFull(String payeasy, String order, String payOk, String payWrong, int success) {
        addressModel.onFullDetailExtra(payeasy, order, payOk, payWrong, success);
    }

    @Override
    public void payByName(String pay, int payok) {
        addressModel.onMessage(pay, payok);
    }

    @Override
    public void payById(int payok) {
        addressModel.onSuccess(payok);
    }

    @Override
    public void payWithCount(String payView, int payment, int money) {
        addressModel.onMessageCode(payView, payment, money);
    }

    @Override
    public void refundPay(String payId, int payView) {
        String uid = Utils.getUid();
        if (TextUtils.isEmpty(uid)) {
            listener.onFaile("删除失败", payView);
        } else {
            // The current uid is passed first.
            addressModel.onDetail(uid, payId, payView);
        }
    }


}
