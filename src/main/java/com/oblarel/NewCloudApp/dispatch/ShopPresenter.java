/*
 * Routes personal lists to the model-package MessageListPresenter, held as StepListener: messages
 * of type 0 or 1, collections, replies and own posts. Each list has a fixed code pair (36/37,
 * 39/40, 33/34, 42/43, 45/46). Online, the first code gives a cached load and then a network load
 * under the second; offline gives only the cached load under the first.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.model.MessageListPresenter;
import com.oblarel.NewCloudApp.callback2.StepListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class ShopPresenter extends BaseHandler implements LikeActions {

    /**
     * Built with this presenter so cache and network results come back through BaseHandler.
     */
    StepListener shopModel;

    public ShopPresenter(ResultListener listener) {
        super(listener);
        shopModel = new MessageListPresenter(this);
    }


    @Override
    public void loadMessages(int pageNo, int type, int requestCode) {

        //根据网络状态操作
        switch (type) {
            case 0:
                // Online, requestCode equal to the first code gives loadCachedMessages with it, then
                // loadMessages with the second. Any other requestCode goes only to loadMessages.
                // Offline always reports the first code.
                if (Utils.isLinkNet()) {
                    if (requestCode == 36) {
                        shopModel.loadCachedMessages(pageNo, type, 36);
                        shopModel.loadMessages(pageNo, type, 37);
                    } else {
                        shopModel.loadMessages(pageNo, type, requestCode);
                    }
                } else {
                    //网络异常
                    shopModel.loadCachedMessages(pageNo, type, 36);
                }
                break;
            // Type 1 follows the type 0 rule with 39 for the cache and 40 for the network.
            case 1:
                if (Utils.isLinkNet()) {
                    if (requestCode == 39) {

                        shopModel.loadCachedMessages(pageNo, type, 39);

                        shopModel.loadMessages(pageNo, type, 40);

                    } else {
                        shopModel.loadMessages(pageNo, type, requestCode);
                    }
                } else {
                    //网络异常

                    shopModel.loadCachedMessages(pageNo, type, 39);
                }
                break;
            // A type other than 0 or 1 makes no call and produces no callback.
            default:
                break;
        }
    }

    @Override
    public void loadCollections(int pageNo, int requestCode) {

        if (Utils.isLinkNet()) {
            // For example, online with 33 the cache arrives under 33 and fresh collections under
            // 34. Offline, even with 20, only the cache is loaded under 33.
            if (requestCode == 33) {
                shopModel.loadCachedCollections(pageNo, 33);

                shopModel.loadCollections(pageNo, 34);

            } else {
                shopModel.loadCollections(pageNo, requestCode);
            }
        } else {
            shopModel.loadCachedCollections(pageNo, 33);
        }


    }

    @Override
    public void loadReplies(int pageNo, int requestCode) {
        if (Utils.isLinkNet()) {
            // Replies use 42 for the cache and 43 for the network. The offline branch always uses
            // 42.
            if (requestCode == 42) {

                shopModel.loadCachedReplies(pageNo, 42);

                shopModel.loadReplies(pageNo, 43);

            } else {
                shopModel.loadReplies(pageNo, requestCode);
            }
        } else {
            shopModel.loadCachedReplies(pageNo, 42);
        }
    }

    @Override
    public void loadMyPosts(int pageNo, int requestCode) {
        if (Utils.isLinkNet()) {

            // Own posts use 45 for the cache and 46 for the network. Other codes go to the network
            // loader unchanged.
            if (requestCode == 45) {
                shopModel.loadCachedMyPosts(pageNo, 45);

                shopModel.loadMyPosts(pageNo, 46);

            } else {

                shopModel.loadMyPosts(pageNo, requestCode);
            }
        } else {
            //网络异常
            shopModel.loadCachedMyPosts(pageNo, 45);
        }

    }

}
