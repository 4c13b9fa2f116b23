package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.QanswerModelImpl;
import com.oblarel.NewCloudApp.callback2.ReplyListener;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * Forwards cache actions to a QanswerModelImpl. The model is built with this dispatcher, so its
 * results reach the listener through notifySuccess and notifyFailure.
 */
public class ActionDispatcher extends BaseHandler implements CacheActions {

    private ReplyListener cacheHandler;

    public ActionDispatcher(ResultListener listener) {
        super(listener);
        cacheHandler = new QanswerModelImpl(this);
    }


    /**
     * Every code other than 338 goes straight to the model with its value unchanged.
     */
    @Override
    public void loadCache(final int fid, final String tid, final int cache) {

        if(cache==338){
            //动作码338时先按337加载，再在线程池中按原动作码请求
            cacheHandler.onSuccess(fid,tid,337);
            // This is queued only after the 337 load call has returned. The 338 refresh then runs
            // on a ThreadPoolUtils thread rather than the caller's thread.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    cacheHandler.onFailure(fid,tid,cache);
                }
            });
        }else{
            cacheHandler.onSuccess(fid,tid,cache);
        }
    }

    @Override
    public void loadItemByName(String module, int action) {
        cacheHandler.onMessage(module,action);
    }

    @Override
    public void loadPagesText(String fid, String tid, int cache) {
        cacheHandler.onDetail(fid,tid,cache);
    }

    @Override
    public void submitCache(String repto, String room, String text, String photos, int action) {
        cacheHandler.onFullDetail(repto,room,text,photos,action);
    }

    @Override
    public void updateCache(String uid, String repto, int action) {
        cacheHandler.onFailureDetail(uid,repto,action);
    }

    @Override
    public void removeCache(String uid, int action) {
        cacheHandler.onFailureMessage(uid,action);
    }

    @Override
    public void reportCache(String rid, String message, int action) {
        // The current user's id from Utils.getUid() and the fixed string "15" are always added.
        // Callers supply only rid, message and action.
        cacheHandler.onFailureFullDetail(Utils.getUid(),rid,message,"15",action);
    }

    @Override
    public void refreshCache(String uid, String fid, int action) {
        cacheHandler.onCancel(uid,fid,action);
    }
}
