/*
 * Dispatches home banners, the home list, post search and hot searches to a HomeModelImpl held as
 * ActionListener. Fixed codes select a cached load followed by a network load under a different
 * code, and the network state decides whether network calls are made at all. The model reports
 * back through this presenter.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.SignActions;
import com.oblarel.NewCloudApp.model.HomeModelImpl;
import com.oblarel.NewCloudApp.callback2.ActionListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class HomePresenter extends BaseHandler implements SignActions {

    /**
     * Not used by any shown code.
     */
    private static final String TAG = "HomePrenImpl----";
    ActionListener homeModel;

    public HomePresenter(ResultListener listener) {
        super(listener);
        homeModel = new HomeModelImpl(this);
    }


    @Override
    public void loadBanners(int requestCode) {
        if (Utils.isLinkNet()) {
            // Online with 5, the cached banners come under 5 and fresh ones under 1. Offline, any
            // requestCode gets only the cached banners under 5.
            if (requestCode == 5) {
                homeModel.loadCachedBanners(5);
                homeModel.loadBanners(1);
            } else {
                homeModel.loadBanners(requestCode);
            }
        } else {
            homeModel.loadCachedBanners(5);
        }

    }

    @Override
    public void loadHomeList(int pageNo, int requestCode) {
        // 3 reads the cached list under 3 and loads fresh data under 8, even offline.
        if (requestCode == 3) {
            homeModel.loadCachedHomeList(pageNo, 3);
            homeModel.loadHomeList(pageNo, 8);
        } else {
            homeModel.loadHomeList(pageNo, requestCode);
        }
    }

    @Override
    public void searchPosts(String searchText, int pageNo, int requestCode) {
        // Offline, a search sends nothing and produces no failure callback.
        if (Utils.isLinkNet()) {
            homeModel.searchPosts(searchText, pageNo, requestCode);
        }
    }

    @Override
    public void loadHotSearches(int requestCode) {
        // Online, the calls are always loadCachedHotSearches(4) and then loadHotSearches(2), whatever requestCode is.
        // Offline, nothing is called.
        if (Utils.isLinkNet()) {
            homeModel.loadCachedHotSearches(4);
            homeModel.loadHotSearches(2);
        }
    }


}
