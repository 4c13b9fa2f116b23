package com.oblarel.NewCloudApp.dispatch;

import android.os.Handler;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ListActions;
import com.oblarel.NewCloudApp.model.CommModelImpl;
import com.oblarel.NewCloudApp.callback2.StatusListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class CommPresenter extends BaseHandler implements ListActions {
    private static final String TAG = "CommPrenImpl---";

    StatusListener commModel;

    public CommPresenter(ResultListener resultListener) {
        super(resultListener);
        commModel = new CommModelImpl(this);
    }

    @Override
    public void listByName(String byte_convert_string, int length, int string) {
        if (string == 50) {
            commModel.onFailureRange(byte_convert_string, length, 50);
            commModel.onSuccessRange(byte_convert_string, length, 48);
        } else {
            commModel.onSuccessRange(byte_convert_string, length, string);
        }
    }


    /**
     * 列表信息
     *
     * @param page  根据网络状态请求不同的 message
     */
    @Override
    public void listById(final int page, final String token) {
        // Online, 52 and 54 give onFailure with that value, then onSuccess with 51 or 53. Offline,
        // onFailure is posted one second later on the calling thread's Looper, so the caller needs
        // one.
        if (Utils.isLinkNet()) {
            if (page == 52) {
                commModel.onFailure(page, token);
                commModel.onSuccess(51, token);

            } else if (page == 54) {
                commModel.onFailure(page, token);
                commModel.onSuccess(53, token);
            } else {
                // 网络正常
                commModel.onSuccess(page, token);
            }
        } else {
            // 网络异常
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commModel.onFailure(page, token);
                }
            }, 1000);
        }
    }


}
