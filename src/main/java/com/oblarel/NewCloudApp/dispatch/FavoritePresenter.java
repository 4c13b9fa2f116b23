/*
 * Loads invest forum lists, forum content lists and crowd-funding lists from an InvestModelImpl
 * held as ValueListener. Each method has one cache-first code (546, 552, 551). That code reads the
 * cache under itself and, when online, also loads fresh data under a second code (544, 547, 549),
 * so the caller tells the sources apart by code.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.SearchActions;
import com.oblarel.NewCloudApp.model.InvestModelImpl;
import com.oblarel.NewCloudApp.callback2.ValueListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class FavoritePresenter extends BaseHandler implements SearchActions {

    private ValueListener favoriteModel;


    public FavoritePresenter(ResultListener listener) {
        super(listener);
        favoriteModel = new InvestModelImpl(this);
    }

    @Override
    public void loadInvestForumList(String pageNo, int requestCode) {

        switch (requestCode) {

            // 546 gets loadCachedInvestForumList and, only when online, loadInvestForumList with 544.
            case 546:

                favoriteModel.loadCachedInvestForumList(requestCode);

                // For example, 546 offline yields only the cached list under 546. Online, the page
                // pageNo is also requested under 544.
                if (Utils.isLinkNet()) {
                    favoriteModel.loadInvestForumList(pageNo, 544);
                }
                break;
            // Any code other than 546 goes to the network loader unchanged, whatever the network
            // state.
            default:

                favoriteModel.loadInvestForumList(pageNo, requestCode);

                break;
        }

    }

    @Override
    public void loadForumContentList(String forumId, String pageNo, int requestCode) {

        // 547 and 548 pass through. 552 reports loadCachedForumContentList and, online, loadForumContentList with 547.
        // Other values produce no call.
        switch (requestCode) {
            case 547:

                // 547 and 548 make the same call and differ only in the code the result carries.
                favoriteModel.loadForumContentList(forumId, pageNo, requestCode);

                break;
            case 548:

                favoriteModel.loadForumContentList(forumId, pageNo, requestCode);
                break;

            case 552:

                favoriteModel.loadCachedForumContentList(requestCode);

                if (Utils.isLinkNet()) {
                    favoriteModel.loadForumContentList(forumId, pageNo, 547);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void loadCrowdFundingList(String pageNo, int requestCode) {
        // 549 and 550 go to loadCrowdFundingList. 551 reports loadCachedCrowdFundingList and, online, loadCrowdFundingList
        // with 549. Other values are ignored.
        switch (requestCode) {
            case 549:

                // 549 and 550 are passed through unchanged, with no network check.
                favoriteModel.loadCrowdFundingList(pageNo, requestCode);

                break;
            case 550:

                favoriteModel.loadCrowdFundingList(pageNo, requestCode);

                break;
            case 551:

                favoriteModel.loadCachedCrowdFundingList(requestCode);
                if (Utils.isLinkNet()) {
                    favoriteModel.loadCrowdFundingList(pageNo, 549);
                }
                break;
            default:
                break;
        }

    }
}
