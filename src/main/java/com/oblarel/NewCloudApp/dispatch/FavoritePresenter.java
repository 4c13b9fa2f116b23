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
    public void searchByName(String search, int search_count) {

        switch (search_count) {

            // 546 gets onCancel and, only when online, onSuccessMessage with 544.
            case 546:

                favoriteModel.onCancel(search_count);

                if (Utils.isLinkNet()) {
                    favoriteModel.onSuccessMessage(search, 544);
                }
                break;
            default:

                favoriteModel.onSuccessMessage(search, search_count);

                break;
        }

    }

    @Override
    public void searchText(String search_over_view, String count, int search_count) {

        // 547 and 548 pass through. 552 reports onFailure and, online, onSuccessDetail with 547.
        // Other values produce no call.
        switch (search_count) {
            case 547:

                favoriteModel.onSuccessDetail(search_over_view, count, search_count);

                break;
            case 548:

                favoriteModel.onSuccessDetail(search_over_view, count, search_count);
                break;

            case 552:

                favoriteModel.onFailure(search_count);

                if (Utils.isLinkNet()) {
                    favoriteModel.onSuccessDetail(search_over_view, count, 547);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void clearSearch(String s, int sign) {
        // 549 and 550 go to onFailureMessage. 551 reports onSuccess and, online, onFailureMessage
        // with 549. Other values are ignored.
        switch (sign) {
            case 549:

                favoriteModel.onFailureMessage(s, sign);

                break;
            case 550:

                favoriteModel.onFailureMessage(s, sign);

                break;
            case 551:

                favoriteModel.onSuccess(sign);
                if (Utils.isLinkNet()) {
                    favoriteModel.onFailureMessage(s, 549);
                }
                break;
            default:
                break;
        }

    }
}
