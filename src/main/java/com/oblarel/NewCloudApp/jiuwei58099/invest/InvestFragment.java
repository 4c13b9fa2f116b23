/*
 * Shows a paged, pull-to-refresh list of InvestForum items and sends taps on open items to a
 * detail screen, or to a login popup when the user is logged out. onCreateView wires the views,
 * the adapter and a FavoritePresenter, then requests page 1 with code 546. A refresh (544) resets
 * page to 1 and replaces the list. A touch scroll that stops at the end of the list loads the next
 * page (545) and appends it. onSuccess and onFaile receive the request code, stop the refresh
 * spinner and the footer loading state, and a failed 545 request rolls page back so the same page
 * is asked for again.
 */
package com.oblarel.NewCloudApp.jiuwei58099.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.listener.OnItemClickListener;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.dispatch.FavoritePresenter;
import com.oblarel.NewCloudApp.dispatch.api.SearchActions;
import com.oblarel.NewCloudApp.javabean.InvestForum;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;
import com.oblarel.NewCloudApp.widget.ViewPopup;

import java.util.ArrayList;
import java.util.List;

public class InvestFragment extends BaseFragment {
    private static final String TAG = "InvestFragment---";

    // UI find
    View loginChoiceView;
    /**
     * Buttons inside loginChoiceView. They are found in findViews and given click listeners in
     * bindListeners.
     */
    TextView loginConfirmButton;
    TextView loginCancelButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<InvestForum> adapter;


    /**
     * onBindViewHolder and the click handler index this list directly. Updates go through clear or
     * addAll, followed by notifyDataSetChanged.
     */
    private List<InvestForum> forums;

    // 网络操作标识
    boolean isTouching = false;
    /**
     * Blocks a second page load while one is pending. It is set in loadNextPage and cleared by the
     * offline path of loadForums, by onSuccess and by onFaile.
     */
    boolean isLoadingMore = false;

    // 分页
    int page = 1;
    /**
     * Kept current by onScrolled, so the idle check in onScrollStateChanged compares against the
     * latest scroll position.
     */
    int lastVisiblePosition = 1;


    View rootView;

    /**
     * Built from loginChoiceView in findViews and toggled when a logged-out user taps an open
     * forum.
     */
    ViewPopup loginChoiceDialog;


    private SearchActions presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_invest, null);
        // Inflated with attachToRoot false, so the view can be handed to ViewPopup in findViews
        // instead of joining the fragment layout.
        loginChoiceView = LayoutInflater.from(getContext()).inflate(R.layout.action_chose_login, (ViewGroup) rootView, false);
        // Order matters: findViews needs rootView and loginChoiceView, and initList must create
        // adapter and layoutManager before setupRecyclerView and bindListeners use them.
        findViews();
        initList();
        presenter = new FavoritePresenter(this);
        requestInitialForums();
        setupRecyclerView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The list reloads from page 1 each time the fragment is shown again.
            refresh();
        }
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initList() {
        forums = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new CommonAdapter<InvestForum>(getActivity(), forums, R.layout.invest_list_item) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Footer rows, and positions that Utils.isLegalPosi rejects, get no data bound.
                if (!isFooterView(position) && Utils.isLegalPosi(position, forums)) {
                    // Only status OPENED shows the first label; every other status shows the
                    // second. The action layout is bound as the click target that onItemClick
                    // matches by id.
                    InvestForum forum = forums.get(position);
                    ((CommonViewHolder) holder)
                            .setText2(R.id.invest_listitem_tv_name, forum.getName())
                            .setText2(R.id.invest_listitem_tv_state, forum.getStatus().equals("OPENED") ? "点击进入" : "敬请期待")
                            .loadImageWithPlaceholder(R.id.invest_listitem_iv_bg, forum.getImgUrl(), 5)
                            .bindClickListener(R.id.invest_listitem_layout_action);

                }
            }

        };
        // Turns on the footer row that onBindViewHolder skips and that setLoadingStatus later
        // updates.
        adapter.isHasFooter(true);
    }

    private void bindListeners() {
        adapter.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isLegalPosi(position, forums)) {
                    switch (view.getId()) {
                        case R.id.invest_listitem_layout_action:
                            InvestForum forum = forums.get(position);
                            // A tap does nothing unless the forum is OPENED. A logged-out user
                            // gets the login popup instead of navigation.
                            if ("OPENED".equals(forum.getStatus())) {
                                if (!Utils.isLogin()) {
                                    loginChoiceDialog.toggle();
                                } else {
                                    Intent intent = null;

                                    // Only these two type values map to a screen. Any other type
                                    // leaves intent null, so the tap is ignored.
                                    if ("STOCK_CROWD_FUNDING".equals(forum.getType())) {
                                        intent = new Intent(getActivity(), HolderFundingActivity.class);
                                    } else if ("NET_MANAGE_MONEY".equals(forum.getType())) {
                                        intent = new Intent(getActivity(), InvestDetailActivity.class);
                                    }
                                    if (intent != null) {
                                        intent.putExtra("forumId", forums.get(position).getForumId());
                                        startActivity(intent);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }

                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshLayout.isRefreshing())
                    return;
                refresh();
            }
        });

        recyclerView.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores whatever the SwipeTouchListener base returns for this event, and that
                // value gates paging below. Returning false leaves the event to RecyclerView's own
                // scrolling.
                isTouching = super.onTouch(v, event);
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging starts when scrolling goes idle at the last adapter row. For example,
                // with getItemCount 11, a lastVisiblePosition of 10 gives tempPosi 11 >= 11 and
                // loads the next page, while 9 gives 10 and does nothing.
                int tempPosi = lastVisiblePosition + 1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (tempPosi >= adapter.getItemCount() && !isLoadingMore && isTouching)
                        loadNextPage();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });


        loginConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens login and closes the popup; cancel only closes it.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                loginChoiceDialog.dismiss();
            }
        });
        loginCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginChoiceDialog.dismiss();
            }
        });

    }

    /**
     * The page parameter shadows the field. When offline, no callback will arrive, so this method
     * undoes the pending UI state itself: it stops the spinner and clears the loading footer.
     */
    private void loadForums(int page, int requestCode) {
        if (!Utils.isLinkNet()) {
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            if (isLoadingMore) {
                isLoadingMore = false;
                adapter.setLoadingStatus(isLoadingMore);
            }
            // Rolls back the increment from loadNextPage, so the same page is requested on the
            // next attempt.
            if (requestCode == 545)
                this.page--;
            NoNetworkDialog.showNoNetworkDialog(getContext()).show();
        } else {
            presenter.loadInvestForumList(String.valueOf(page), requestCode);
        }
    }

    private void loadNextPage() {
        // page rises before the request and falls again if the request fails or the device is
        // offline. For example, page 1 becomes 2, the request fails, and page returns to 1.
        page++;
        isLoadingMore = true;
        adapter.setLoadingStatus(isLoadingMore);

        loadForums(page, 545);
    }

    // 加载首页的数据
    private void refresh() {
        // Resetting page here makes the next load-more request page 2 again.
        page = 1;
        loadForums(page, 544);
    }

    private void requestInitialForums() {
        // The initial load sends page "1" straight to the presenter, with no connectivity check
        // and no change to page.
        presenter.loadInvestForumList(String.valueOf(1), 546);
    }


    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.invest_srf_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.invest_rv_listview);


        // The popup must exist before bindListeners attaches the confirm and cancel actions that
        // dismiss it.
        loginChoiceDialog = new ViewPopup(getActivity(),loginChoiceView);
        loginConfirmButton = (TextView) loginChoiceView.findViewById(R.id.action_chose_login_confirm);
        loginCancelButton = (TextView) loginChoiceView.findViewById(R.id.action_chose_login_cancle);



    }

    @Override
    public void onSuccess(Object obj, int requestCode) {
        super.onSuccess(obj, requestCode);
        // Both loading states are reset on every success, whatever the code, before the result is
        // applied.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (isLoadingMore) {
            isLoadingMore = false;
            adapter.setLoadingStatus(isLoadingMore);
        }

        // A null result leaves the list as it was. Codes 544 and 546 replace the whole list and
        // 545 appends one page. The casts are unchecked, so the presenter must deliver
        // List<InvestForum> for these codes.
        if (obj != null) {
            switch (requestCode) {
                case 544:

                    forums.clear();
                    forums.addAll((List<InvestForum>) obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 545:
                    forums.addAll((List<InvestForum>) obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 546:
                    forums.clear();
                    forums.addAll((List<InvestForum>) obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    public void onFaile(Object obj, int requestCode) {
        super.onFaile(obj, requestCode);
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (isLoadingMore) {
            isLoadingMore = false;
            adapter.setLoadingStatus(isLoadingMore);
        }

        // Same rollback as the offline path: the page that failed is fetched again on the next
        // scroll to the end.
        if (requestCode == 545)
            page--;

        Utils.showToast(null, obj.toString());
    }
}
