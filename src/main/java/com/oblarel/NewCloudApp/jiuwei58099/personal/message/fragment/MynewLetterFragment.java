/*
 * Lists the user's letter messages in a paged RecyclerView with pull-to-refresh and load-more on
 * scroll, and opens a different screen for each tapped message depending on its type. Requests go
 * through a ShopPresenter via getData with codes 39 (first load), 40 (refresh) and 41 (next page).
 * onSuccess and onFaile switch on the same numbers as status to decide whether the list is
 * replaced, appended to or rolled back. currentPage, lastVisibleItem and isLoading are shared
 * between the scroll listener and those callbacks, so that only one load-more is in flight at a
 * time.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.message.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.MyMessageAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.dispatch.ShopPresenter;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.MyMessage;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.message.SysMessageActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionDetailActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面的 私信Fragment
 */
public class MynewLetterFragment extends BaseFragment {

    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;
    LinearLayoutManager mManager;
    MyMessageAdapter mListAdapter;
    List<MyMessage> mMessageList;
    View mView;
    LikeActions mPrentInter;
    private static final String TAG = "MynewLetterFragment---";
    /**
     * Compared with MyMessage.getType() in the item click handler. A message whose type matches
     * none of the three constants opens nothing.
     */
    private static final String TYPE_TRADE = "商品";
    private static final String TYPE_POST = "帖子";
    private static final String TYPE_QUESTION = "问答";
    /**
     * Number of the last requested page: reset to 1 on refresh, raised by one for each load-more,
     * and lowered again when that load-more fails.
     */
    int currentPage = 1;
    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops to decide whether to load more.
     */
    int lastVisibleItem = 0;
    /**
     * Set only by the load-more path and cleared in both callbacks, so it blocks a second
     * next-page request while one is pending; refresh never sets it.
     */
    boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_mynews_letter, null);
        mPrentInter = new ShopPresenter(this);

        findView();
        initData();
        // Runs after initData because onSuccess drops the result while mMessageList or
        // mListAdapter is null.
        getData(1, 39);
        setAdapter();
        setListener();
        return mView;
    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mManager);
        mRecyclerViewList.setAdapter(mListAdapter);
    }

    private void setListener() {
        mListAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // Reads the message at the tapped position; a null entry is ignored.
                MyMessage myMessage = mMessageList.get(position);
                if (myMessage != null) {
                    Intent intent = null;
                    // Trade messages lose their unread mark locally and open the web screen only
                    // when they carry a URL. Without a URL, the tap only clears the mark.
                    if (TYPE_TRADE.equals(myMessage.getType())) {
                        if (myMessage.getIsNew().equals("1")) {
                            mMessageList.get(position).setIsNew("0");
                            mListAdapter.notifyDataSetChanged();
                        }
                        if (myMessage.getHttpUrl() != null) {
                            intent = new Intent(getActivity(), SysMessageActivity.class);
                            intent.putExtra("url", myMessage.getHttpUrl());
                        }
                    } else if (TYPE_POST.equals(myMessage.getType())) {
                        Artical artical = new Artical();
                        //消息跳转到详情 帖子
                        String url = "";
                        // The suffix appended to httpUrl depends on the read state. With httpUrl
                        // "X" and nid 5, an unread message gives "X&newNotify=0&nid=5" and is
                        // marked read, a read message gives "X&newNotify=1&nid=5", and any other
                        // isNew value adds nothing.
                        if (myMessage.getIsNew().equals("1")) {
                            //未读 指定nid
                            url = "&newNotify=0" + "&nid=" + myMessage.getNid();

                            //刷新 点击的条目 将其改为已读
                            mMessageList.get(position).setIsNew("0");
                            mListAdapter.notifyDataSetChanged();
                        } else if (myMessage.getIsNew().equals("0")) {
                            //已读 指定nid
                            url = "&newNotify=1" + "&nid=" + myMessage.getNid();
                        }

                        artical.setPostHttpUrl(myMessage.getHttpUrl() + url);
                        artical.setContent(myMessage.getContent());
                        artical.setReplies(myMessage.getReplies());
                        artical.setFavoriteFlag(myMessage.getFavoriteFlag());
                        artical.setTid(myMessage.getArticleId());
                        artical.setFavoriteNum(myMessage.getFavoriteNum());

                        artical.setShareDetailUrl(myMessage.getShareDetailUrl());
                        //跳转文章详情
                        intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("artical", artical);
                    } else if (TYPE_QUESTION.equals(myMessage.getType())) {
                        // Question messages build a QAnswer and leave through start2, passing the
                        // message type. The early return skips the shared startActivity below, and
                        // their unread mark is not cleared.
                        QAnswer qAnswer = new QAnswer();
                        qAnswer.setFavoriteFlag(myMessage.getFavoriteFlag());
                        qAnswer.setCollectNum(myMessage.getFavoriteNum());
                        qAnswer.setQuestionId(myMessage.getArticleId());
                        qAnswer.setDetailUrl(myMessage.getHttpUrl());
                        qAnswer.setContent(myMessage.getContent());
                        QuestionDetailActivity.start2(getContext(), myMessage.getType(), qAnswer);
                        return;
                    }
                    // intent stays null for unmatched types and for trade messages without a URL,
                    // so nothing is started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Goes on only while the spinner is showing. It resets to page 1 and uses code 40,
                // which makes onSuccess replace the whole list.
                if (!mRefreshLayout.isRefreshing()) {
                    return;
                }
                currentPage = 1;
                getData(currentPage, 40);
            }
        });
        mRecyclerViewList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops with the last visible row within two of the end.
                // With 20 items, lastVisibleItem 18 gives 18 + 2 >= 20 and triggers a load, while
                // 17 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mListAdapter.getItemCount()) {
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;
                    // The page is advanced before the request, so onFaile's rollback for code 41
                    // returns to the last page that loaded.
                    currentPage = currentPage + 1;
                    getData(currentPage, 41);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getData(int page, int code) {
        // Showing the dialog does not return early; the request below is issued anyway.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
        }
        // The second argument is 1 here, whereas the notice fragment passes 0.
        mPrentInter.loadMessages(page, 1, code);
    }

    private void initData() {
        mMessageList = new ArrayList<>();
        // Created before setListener runs, because setListener registers the item click listener
        // on this adapter.
        mListAdapter = new MyMessageAdapter(getContext(), mMessageList);
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mynews_letter_refresh);
        // The spinner colour is parsed from a string resource, so that string must be a colour
        // Color.parseColor accepts, or this line throws.
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) mView.findViewById(R.id.mynews_letter_list);
    }

    @Override
    public void onSuccess(Object object, int status) {
        super.onSuccess(object, status);
        // The spinner and the loading flag are cleared before the null checks, so even a dropped
        // or null result ends the refresh or load-more.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // A null result leaves the current list unchanged.
        if (mMessageList == null || mListAdapter == null || object == null) {
            return;
        }
        // Statuses 39 and 40 replace the list with the returned page, 41 appends the next page,
        // and any other status is ignored.
        switch (status) {
            case 39:
            case 40:
                mMessageList.clear();
                mMessageList.addAll((List<MyMessage>) object);
                mListAdapter.notifyDataSetChanged();
                break;
            case 41:
                mMessageList.addAll((List<MyMessage>) object);
                mListAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onFaile(Object object, int status) {
        super.onFaile(object, status);
        // Every failure resets the indicator and flag, and a failed load-more steps the page back.
        // Failures other than ResponseContent also show the object's text.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // For example, a failed request for page 3 puts currentPage back to 2, so the next scroll
        // to the end asks for page 3 again.
        if (status == 41) {
            currentPage = currentPage - 1;
        }
        if (object instanceof ResponseContent) {
        } else {

            Utils.showToast(null, String.valueOf(object));
        }
    }
}
