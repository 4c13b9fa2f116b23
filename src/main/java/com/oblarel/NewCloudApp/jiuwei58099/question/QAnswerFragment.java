/*
 * Shows a paged list of question-and-answer entries, with pull-to-refresh at the top and load-more
 * at the bottom. onCreateView builds the views and an ActionDispatcher, then asks for page 1 with
 * the reload action. Every request goes through loadPage, and results come back through onSuccess
 * or onFaile, which post to the main thread before touching views. The answers list is shared by
 * the adapter and both callbacks: a refresh or reload replaces its contents, while a page load
 * appends to it. The loading flag is set before a request and cleared by each outcome, so a second
 * bottom load cannot start while one is pending.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.oblarel.NewCloudApp.adapter.AnswerListAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ActionDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.AskQuestionActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionDetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionSearchActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class QAnswerFragment extends BaseFragment {

    /**
     * 消息id编号:
     * 加载分页:   336
     * 刷新第一页:  337
     * 重新加载：   338
     */

    private static final String TAG = "QAnswerFragment---";
    private View rootView;

    private LinearLayout searchLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AnswerListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ImageView editButton;

    private CacheActions answerLoader;

    /**
     * Number of the last page merged into answers. loadNextPage asks for pageIndex + 1, reload
     * resets it to 1, and only a successful 336 result moves it forward.
     */
    private int pageIndex = 1;
    private List<QAnswer> answers = new ArrayList<>();

    /**
     * Holds what the SwipeTouchListener returned for the latest touch on the list. A bottom load
     * starts only while this is true.
     */
    private boolean userTouched = false;
    private boolean loading = false;
    /**
     * Adapter index of the last visible row, refreshed on every scroll and compared with
     * answers.size() to detect the end of the list.
     */
    private int lastVisibleItem = 0;
    /**
     * Sent unchanged with every list request, together with the page number.
     */
    private String lastAnswerId = "-1";

    /**
     * Callback work is posted here so views and the adapter's list are only changed on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_qanswer, null);
        initViews();
        answerLoader = new ActionDispatcher(this);
        initAdapter();
        setupRecyclerView();
        bindListeners();

        // Marked busy before the first request, so the scroll listener cannot start a page load
        // until this one succeeds or fails.
        loading = true;
        loadPage(1, 338);
        return rootView;
    }

    private void initViews() {

        searchLayout = (LinearLayout) rootView.findViewById(R.id.fragment_question_layout_search);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_layout_srf);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.textGreen));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        editButton = (ImageView) rootView.findViewById(R.id.id_btn_editor);
    }

    private void initAdapter() {

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AnswerListAdapter(getActivity(), answers);
    }

    private void bindListeners() {

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QuestionSearchActivity.class));
            }
        });

        adapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {

                // Ignores clicks whose position isLegalPosi rejects for the current answers list.
                if(Utils.isLegalPosi(position, answers)) {

                    QAnswer answer = answers.get(position);
                    QuestionDetailActivity.start2(getContext(), "问题详情", answer);
                }
            }
        });

        recyclerView.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The listener's result is only recorded. Returning false leaves the touch to the
                // RecyclerView, so it still scrolls normally.
                userTouched = super.onTouch(v, event);
                return false;
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AskQuestionActivity.class);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListener());
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
    }

    private void setupRecyclerView() {

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets the counter before asking for page 1, so a later load-more continues from page 2.
     */
    private void reload(int action) {

        pageIndex = 1;
        loadPage(pageIndex, action);
    }

    private void loadNextPage(int action) {

        loadPage(pageIndex + 1, action);
    }

    private void loadPage(int pageNo, int action) {

        // When offline, the dialog is shown and both busy indicators are cleared so the UI does
        // not stay stuck. A 338 reload is still handed to the loader; 336 and 337 requests are
        // dropped.
        if(!Utils.isLinkNet()) {

            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();

            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if(loading) {
                this.loading = false;
                adapter.setLoading(false);
            }
            if(action == 338) {
                answerLoader.loadQuestionList(pageNo, lastAnswerId, action);
            }
        }
        else {
            answerLoader.loadQuestionList(pageNo, lastAnswerId, action);
        }
    }

    @Override
    public void onSuccess(final Object data, final int action) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if(loading) {
                    loading = false;
                    adapter.setLoading(false);
                }
                // A null result only shows a toast and leaves the current list as it is.
                if(data == null) {
                    Utils.showToast(null, "数据集为空");
                }
                else {
                    List<QAnswer> answerList = (List<QAnswer>) data;
                    switch (action) {
                        // Both 337 and 338 replace the list. It is cleared first so the new first
                        // page is not appended after old rows, then the avatar caches are
                        // processed, the page is added and the whole list is redrawn.
                        case 337:
                        case 338:
                            // 重新刷新数据
                            answers.clear();
                            refreshLayout.setRefreshing(false);
                            prefetchAvatars(answerList);
                            answers.addAll(answerList);
                            adapter.notifyDataSetChanged();
                            break;

                        case 336:
                            // 在底部分页加载
                            pageIndex++;
                            answers.addAll(answerList);
                            adapter.setLoading(loading = false);
                            break;
                    }
                }
            }
        });
    }

    /**
     * For each entry's author avatar URL: if Fresco already holds the decoded bitmap in memory,
     * nothing happens; otherwise the URL is removed from Fresco's disk cache, so the next display
     * fetches it again.
     */
    private void prefetchAvatars(List<QAnswer> answerList) {

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        {
            for (int index = 0; index < answerList.size(); ++index) {

                Uri uri = Uri.parse(answerList.get(index).getAuthorHeadUrl());
                if(imagePipeline.isInBitmapMemoryCache(uri))
                {
                }
                else {
                    imagePipeline.evictFromDiskCache(uri);
                }
            }
        }
    }

    @Override
    public void onFaile(Object data, final int action) {
        super.onFaile(data, action);

        final Object errorObj = data;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Error objects that are not ResponseContent are shown as toast text. In every
                // case the spinners are reset so the list can load again.
                if(!(errorObj instanceof ResponseContent)) {
                    Utils.showToast(null, errorObj.toString());
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (loading) {
                    loading = false;
                    adapter.setLoading(false);
                }
            }
        });
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {

            // Acts only while the spinner is showing, then reloads from page 1 with action 337.
            if(refreshLayout.isRefreshing()) {
                reload(337);
            }
        }
    };

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Starts a next-page load when scrolling stops with the last row in view, nothing
            // pending, and a recorded touch. For example, with 20 answers, last index 19 gives 19
            // + 1 >= 20. Setting loading blocks repeats until onSuccess or onFaile clears it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= answers.size() && !loading && userTouched) {
                adapter.setLoading(true);
                loading = true;
                loadNextPage(336);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };
}
