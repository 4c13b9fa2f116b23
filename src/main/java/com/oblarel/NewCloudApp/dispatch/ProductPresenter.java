/*
 * Dispatches holder lists (notices, investment, connections, articles) and the collected list to a
 * HolderModelImpl held as IntListener. The four post lists share loadPostList and
 * loadCachedPostList and differ only in their code pair. fid passes through to choose the forum,
 * while the code tells the caller which list and which source a result came from.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.model.HolderModelImpl;
import com.oblarel.NewCloudApp.callback2.IntListener;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * All actions share one pattern. Online, a fixed code gives loadCached* with it, then load* with
 * code+1 (96→97, 108→109, 105→106, 99→100, 102→103). Other codes go to load* unchanged.
 * Offline always calls loadCached* with the fixed code, whatever was passed.
 */
public class ProductPresenter extends BaseHandler implements TaskActions {


    /**
     * Built with this presenter as its callback, so both cache and network results return through
     * BaseHandler.
     */
    IntListener productModel;


    public ProductPresenter(ResultListener listener) {
        super(listener);
        productModel = new HolderModelImpl(this);
    }

    @Override
    public void loadNoticeList(final int pageNo, int requestCode, int fid) {
        if (Utils.isLinkNet()) {
            // For example, online with 96 the cache comes under 96 and page pageNo is fetched
            // under 97. Online with 40 there is only a network load under 40. Offline with 40
            // there is only a cache load under 96.
            if (requestCode == 96) {
                productModel.loadCachedPostList(pageNo, requestCode, fid);
                productModel.loadPostList(pageNo, 97, fid);
            } else {
                //原网络请求
                productModel.loadPostList(pageNo, requestCode, fid);
            }
        } else {
            //网络异常
            productModel.loadCachedPostList(pageNo, 96, fid);
        }
    }

    @Override
    public void loadInvestList(final int pageNo, int requestCode, int fid) {
        if (Utils.isLinkNet()) {
            if (requestCode == 108) {
                productModel.loadCachedPostList(pageNo, requestCode, fid);
                productModel.loadPostList(pageNo, 109, fid);
            } else {
                //原网络请求
                productModel.loadPostList(pageNo, requestCode, fid);
            }
        } else {
            //网络异常
            productModel.loadCachedPostList(pageNo, 108, fid);
        }
    }

    @Override
    public void loadConnectList(final int pageNo, int requestCode, int fid) {
        if (Utils.isLinkNet()) {
            if (requestCode == 105) {
                productModel.loadCachedPostList(pageNo, requestCode, fid);
                productModel.loadPostList(pageNo, 106, fid);
            } else {
                //原网络请求
                productModel.loadPostList(pageNo, requestCode, fid);
            }
        } else {
            //网络异常
            productModel.loadCachedPostList(pageNo, 105, fid);
        }
    }

    @Override
    public void loadArticleList(final int pageNo, int requestCode, int fid) {
        if (Utils.isLinkNet()) {
            if (requestCode == 99) {
                productModel.loadCachedPostList(pageNo, requestCode, fid);
                productModel.loadPostList(pageNo, 100, fid);
            } else {
                //原网络请求
                productModel.loadPostList(pageNo, requestCode, fid);
            }
        } else {
            //网络异常
            productModel.loadCachedPostList(pageNo, 99, fid);
        }
    }

    /**
     * The collected list uses separate model methods and takes no fid.
     */
    @Override
    public void loadCollectFragmentList(int pageNo, int requestCode) {
        if (Utils.isLinkNet()) {
            if (requestCode == 102) {
                productModel.loadCachedCollectFragmentList(pageNo, requestCode);
                productModel.loadCollectFragmentList(pageNo, 103);
            } else {
                //原网络请求
                productModel.loadCollectFragmentList(pageNo, requestCode);
            }
        } else {
            //网络异常
            productModel.loadCachedCollectFragmentList(pageNo, 102);
        }
    }

}
