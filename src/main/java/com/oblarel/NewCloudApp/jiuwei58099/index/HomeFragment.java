/*
 * Drives the home screen: it fills a date header, an auto-turning banner and a sectioned list, and
 * asks HomePresenter for banner and list data. Results come back through onSuccess and onFaile,
 * which post to the main thread and switch on a request number (1 or 5 for banners, 3 for the
 * initial list, 8 for refresh, 7 for the next page). The lists indexTypes and bannerArticles are
 * shared with the adapter and the banner and are only changed in place, so the views must be
 * notified after each change. Scrolling to the end, pulling to refresh, and tapping banners,
 * section rows or 'more' buttons either start further loads or open other screens.
 */
package com.oblarel.NewCloudApp.jiuwei58099.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.example.administrator.bannertest.ConvenientBanner;
import com.example.administrator.bannertest.holder.CBViewHolderCreator;
import com.example.administrator.bannertest.listener.OnItemClickListener;
import com.oblarel.NewCloudApp.adapter.IndexTypeAdapter;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.callback.CodeTextListener;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.HomePresenter;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.jiuwei58099.AdActivity;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.article.ArticleListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.FMListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMPlayerActivity;
import com.oblarel.NewCloudApp.jiuwei58099.invest.ContentActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionDetailActivity;
import com.oblarel.NewCloudApp.utils.DateUtils;
import com.oblarel.NewCloudApp.utils.FMUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NetworkImageHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc：首页Fragment
 */
public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment----";
    View rootView;

    /*UI*/
    private ImageButton searchButton;
    private TextView monthDayText;
    private TextView weekText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout topLayout;
    ConvenientBanner banner;
    RecyclerViewHeader header;
    LinearLayoutManager layoutManager;

    /*数据*/
    IndexTypeAdapter adapter;
    HomePresenter indexPresenter;
    FavoriteActions dataPresenter;
    /**
     * Holds the section data; the adapter is built over this exact list instance.
     */
    List<IndexType> indexTypes;

    /**
     * Static, so the current page is shared by every instance of this fragment. loadInitialData
     * and refresh reset it to 1, loadNextPage increments it before requesting, and a failed next
     * page decrements it again.
     */
    static int page = 1;    //加载页数
    /**
     * Adapter position of the last visible row, updated on every scroll event and compared with
     * indexTypes.size() once scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * Stops a second next-page request from starting while one is pending; the scroll listener
     * sets it, and a result, an empty result or a failure clears it.
     */
    private boolean loading = false;
    /**
     * Forum name that marks a banner article as a question; it is compared with equals, so the
     * case must match exactly.
     */
    private static final String QUESTION_FORUM = "QUESTION";
    /**
     * Host activity, set in onAttach; it receives code 356 for an investment 'more' click and 357
     * for a question 'more' click.
     */
    private CodeTextListener listener;
    /**
     * Bound to the main looper so presenter callbacks can update views whatever thread they arrive
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same list instance is given to the banner in initData, which is why onSuccess clears and
     * refills it instead of replacing it.
     */
    List<Artical> bannerArticles;

    @Override
    @Subscribe
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_home, null);
        // Registration is checked first because EventBus throws when an already registered
        // subscriber is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);  //注册到事务总线
        }

        // Views must be found before initData, which writes the date texts and configures the
        // banner. The adapter and layout manager must exist before loadInitialData marks the
        // adapter as loading, and before setupRecyclerView and bindListeners use them.
        initViews();
        initData(); //adapter一定要现在此创建初始化
        // Both presenters take this fragment so that their results return to onSuccess and
        // onFaile.
        indexPresenter = new HomePresenter(this);    //首页数据载入
        dataPresenter = new FavoriteDispatcher(this);
        loadInitialData();
        setupRecyclerView();
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //不再滑动且没有正在加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == indexTypes.size() && !loading) {
                    // Set before the request so that further idle events cannot queue duplicate
                    // pages.
                    loading = true;
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        //banner
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is checked against bannerArticles before use, because that list is
                // replaced whenever banner data arrives.
                if (Utils.isLegalPosi(position, bannerArticles)) {
                    Artical artical = bannerArticles.get(position);
                    if (artical != null) {
                        // Question articles are turned into a QAnswer carrying favorite state, id,
                        // url, subject and status, the same shape the list's question rows build
                        // further down.
                        if (QUESTION_FORUM.equals(artical.getForumName())) {
                            QAnswer qAnswer = new QAnswer();
                            qAnswer.setFavoriteFlag(artical.getFavoriteFlag());
                            qAnswer.setCollectNum(artical.getFavoriteNum());
                            qAnswer.setQuestionId(artical.getTid());
                            qAnswer.setDetailUrl(artical.getPostHttpUrl());
                            qAnswer.setContent(artical.getSubject());
                            qAnswer.setStatus(artical.getStatus());
                            QuestionDetailActivity.start2(getContext(), artical.getSubject(), qAnswer);
                        } else if (artical.getForumName().equals("INVEST")) {

                            // Investment content needs a logged-in user; without one the login
                            // screen opens instead.
                            if (!Utils.isLogin()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                String url = artical.getPostHttpUrl();
                                // In this branch the user is already logged in, so the url always
                                // gains "&uid=" followed by the uid.
                                url = Utils.isLogin() ? url + "&uid=" + Utils.getUid() : url;
                                ContentActivity.start(false, url, getActivity());
                            }
                        } else {
                            // Every other forum opens the generic detail screen, with the article
                            // passed as the "artical" extra.
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("artical", artical);
                            startActivity(intent);
                        }
                    }
                }

            }
        });
        //recyclerViewItemClick
        adapter.setItemClickListener(new ArticleSelectListener() {
            @Override
            public void onArticleSelected(View v, final int position, final String type, final String signid, List<ArticalInfo> fmList) {
                // Dispatch is on the id of the clicked view: the fm play button, the 'more'
                // button, or -1 for a content row inside a section.
                int viewId = v.getId();
                Log.e(TAG, "viewid:" + v.getId() + ";position：" + position + ";type：" + type);
                switch (viewId) {
                    // Starts the player with the whole list and the tapped position, then posts
                    // event 386 with the position as text and event 388 with the list.
                    case R.id.indexitem_fm_paly: {    //fm
                        Intent intent = new Intent(getActivity(), FMPlayerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("fmList", (Serializable) fmList);
                        Log.e(TAG, "音频列表是" + fmList.toString());
                        getActivity().startActivity(intent);
                        EventBus.getDefault().post(new Event(386, position + ""));
                        EventBus.getDefault().post(new Event(388, fmList));
                    }
                    break;
                    case R.id.index_item_more:  //更多
                        // For 'more', position indexes indexTypes; a null type does nothing, and
                        // an unknown type matches no case.
                        if (type != null) {
                            switch (type) {
                                case "fm":
                                    if (Utils.isLegalPosi(position, indexTypes)) {
                                        IndexType indexType = indexTypes.get(position);
                                        Intent intent = new Intent(getActivity(), FMListActivity.class);
                                        intent.putExtra("forumId", indexType.getForumId());
                                        getActivity().startActivity(intent);
                                    }
                                    break;
                                case "post":
                                    if (Utils.isLegalPosi(position, indexTypes)) {
                                        // signid must be a numeric string here, because
                                        // Integer.valueOf throws NumberFormatException otherwise.
                                        openArticleList(type, Integer.valueOf(signid), indexTypes.get(position).getName());
                                    }
                                    break;
                                case "investment":
                                    if (Utils.isLogin()) {
                                        if (Utils.isLegalPosi(position, indexTypes)) {
                                            // The host activity handles these codes; investment
                                            // requires login first, while questions do not.
                                            listener.onCodeText(356, indexTypes.get(position).getForumId());
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }
                                    break;
                                case "question":
                                    if (Utils.isLegalPosi(position, indexTypes)) {
                                        listener.onCodeText(357, indexTypes.get(position).getForumId());
                                    }
                                    break;
                            }
                        }
                        break;
                    case -1: {    //列表内容项，signid为所在板块的位置
                        // For content rows, signid is the section index and position indexes that
                        // section's articleArray; a non-numeric signid throws before any bounds
                        // check.
                        int typeIndex = Integer.parseInt(signid);
                        if (Utils.isLegalPosi(typeIndex, indexTypes)) {
                            IndexType indexType = indexTypes.get(typeIndex);
                            List<ArticalInfo> articleArray = indexType.getArticleArray();
                            switch (type) {
                                case "post": {
                                    if (Utils.isLegalPosi(position, articleArray)) {
                                        ArticalInfo artical1 = articleArray.get(position);
                                        // The ArticalInfo is copied into an Artical, with the
                                        // section type as forum name, so DetailActivity receives
                                        // the same extra it gets from banner clicks.
                                        final Artical artical = new Artical();
                                        artical.setPostHttpUrl(artical1.getDetailUrl());
                                        artical.setSubject(artical1.getSubject());
                                        artical.setForumName(indexType.getType());
                                        artical.setFavoriteFlag(artical1.getFavoriteFlag());
                                        artical.setTid(artical1.getArticleId());
                                        artical.setFavoriteNum(artical1.getFavoriteNum());
                                        artical.setReplies(artical1.getReplies());
                                        artical.setShareDetailUrl(artical1.getShareDetailUrl());
                                        Intent intent1 = new Intent(getActivity(), DetailActivity.class);
                                        intent1.putExtra("artical", artical);
                                        startActivity(intent1);
                                    }
                                }
                                break;
                                case "question": {
                                    //跳入问题详情页
                                    String articalSubject = "";
                                    String favoriteFlag = "0";
                                    String favoriteNum = null;
                                    String tid = "";
                                    ArticalInfo artical = fmList.get(position);
                                    if (artical != null) {
                                        articalSubject = artical.getSubject();
                                        tid = artical.getArticleId();
                                        favoriteFlag = artical.getFavoriteFlag();
                                        favoriteNum = artical.getFavoriteNum();
                                    }
                                    final QAnswer qAnswer = new QAnswer();
                                    qAnswer.setFavoriteFlag(favoriteFlag);
                                    qAnswer.setCollectNum(favoriteNum);
                                    qAnswer.setQuestionId(tid);
                                    if (artical != null) {
                                        qAnswer.setDetailUrl(artical.getDetailUrl());
                                        qAnswer.setContent(artical.getSubject());
                                        qAnswer.setStatus(artical.getQuestionStatus());
                                    }
                                    QuestionDetailActivity.start2(getContext(), articalSubject, qAnswer);
                                }
                                break;
                                case "investment":
                                    if (Utils.isLogin()) {
                                        // The ad url gets the same uid suffix as banner investment
                                        // items; login is already known here, so the suffix is
                                        // always added.
                                        ArticalInfo info = articleArray.get(position);
                                        Log.e(TAG, "onItemClickListener: 投资子模块数据" + info.toString());
                                        String adUrl = info.getAdUrl();
                                        adUrl = Utils.isLogin() ? adUrl + "&uid=" + Utils.getUid() : adUrl;
                                        ContentActivity.start(false, adUrl, getActivity());
                                    } else {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }
                                    break;
                                case "album":
                                    Utils.showToast(null,"正在开发，敬请期待！");
                                    break;
                                case "ad":{
                                    if (Utils.isLegalPosi(position,articleArray)) {
                                        ArticalInfo info = articleArray.get(position);
                                        AdActivity.start(getContext(),info.getSubject(),info.getAdUrl());
                                    }
                                }break;
                                case "fm": {
                                    // An invalid fm entry stops here with a toast; the break
                                    // leaves the fm case before the player is started.
                                    if (!FMUtils.checkFmItemAvail(fmList, position)) {
                                        Toast.makeText(getContext(), "音频文件无效", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    Intent fmIntent = new Intent(getActivity(), FMPlayerActivity.class);
                                    fmIntent.putExtra("position", position);
                                    fmIntent.putExtra("fmList", (Serializable) fmList);
                                    getActivity().startActivity(fmIntent);
                                    EventBus.getDefault().post(new Event(386, position + ""));
                                    EventBus.getDefault().post(new Event(388, fmList));
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        });
        //search
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                HomeFragment.this.startActivity(intent);
            }
        });
        //refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback only acts while the layout reports that it is refreshing.
                if (refreshLayout.isRefreshing()) {
                    refresh();
                }
            }
        });
    }

    private void initViews() {
        searchButton = (ImageButton) rootView.findViewById(R.id.index_ib_search);
        monthDayText = (TextView) rootView.findViewById(R.id.index_tv_monthday);
        weekText = (TextView) rootView.findViewById(R.id.index_tv_week);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.index_rv_mainlist);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.index_srl_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.textGreen));
        banner = (ConvenientBanner) rootView.findViewById(R.id.index_list_topbanner);
        header = (RecyclerViewHeader) rootView.findViewById(R.id.header);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.index_rl_top);
    }

    private void setupRecyclerView() {
        // The layout manager and adapter are set before the header is attached to the list.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        header.attachTo(recyclerView);
    }

    private void initData() {
        indexTypes = new ArrayList<>();
        bannerArticles = new ArrayList<>();
        // The adapter keeps a reference to indexTypes, so onSuccess fills that list in place.
        adapter = new IndexTypeAdapter(indexTypes, getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        monthDayText.setText(DateUtils.getMonthDay());
        weekText.setText(DateUtils.getWeek());
        // bannerArticles is empty at this point; pages appear once onSuccess fills it and notifies
        // the banner.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolder createHolder() {
                return new NetworkImageHolder();
            }
        }, bannerArticles).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicatorStyle(ConvenientBanner.PageIndicatorStyle.LINE)
                .setPageIndicator(new int[]{R.color.banner_indicator_chose, R.color.banner_indicator_unchose}, 8);
        // Pages turn automatically every 3000 milliseconds.
        banner.startTurning(3000L);
    }

    private void loadBanner(int siginid) {
        indexPresenter.loadBanners(siginid);
    }

    private void loadData(int category, int page_num) {
        // Puts the adapter into its loading state and redraws before the request, so that state
        // shows while the presenter works.
        adapter.setLoading(true);
        adapter.notifyDataSetChanged();
        // The numbers passed as page_num (3, 7 and 8) are the ones onSuccess handles as initial
        // load, next page and refresh.
        indexPresenter.loadHomeList(category, page_num);
    }

    private void loadInitialData() {
        // Resets paging, then asks for the list with 3 and the banners with 5, matching the
        // onSuccess cases for initial data and banners.
        page = 1;
        loadData(1, 3);
        loadBanner(5);
    }

    private void loadNextPage() {
        // Increments page first: from page 1 this passes 2 as the first argument and 7 as the
        // second, so case 7 appends the result.
        loadData(++page, 7);
    }

    private void refresh() {
        // Sets page back to 1 inside the call, then reloads with 8 and the banners with 1; case 8
        // in onSuccess replaces the sections rather than appending.
        loadData(page = 1, 8);
        loadBanner(1);
    }

    /*数据生成后*/
    @Override
    public void onSuccess(final Object result, final int type) {
        super.onSuccess(result, type);
        // Posted to the main looper because the callback may run off the UI thread; the refresh
        // spinner stops first for every request type.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (result != null) {
                    switch (type) {
                        case 1://置顶轮播
                        case 5://置顶轮播
                            // A banner result replaces bannerArticles in place, since the banner
                            // holds that list.
                            List<Artical> list = (List<Artical>) result;
                            bannerArticles.clear();
                            bannerArticles.addAll(list);
                            banner.notifyDataSetChanged();
                            break;
                        case 3://首页数据初始化
                        case 8://首页数据刷新
                            // Initial and refresh results replace every section, and the adapter
                            // leaves its loading state.
                            indexTypes.clear();
                            List<IndexType> lst = (List<IndexType>) result;
                            indexTypes.addAll(lst);
                            adapter.setLoading(false);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                            break;
                        case 7://下一页
                            // A next-page result appends sections and clears the loading guard, so
                            // the scroll listener may request again.
                            List<IndexType> moreTypes = (List<IndexType>) result;
                            indexTypes.addAll(moreTypes);
                            loading = false;
                            adapter.setLoading(false);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                } else if (adapter != null && adapter.isLoading()) {
                    loading = false;
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onFaile(final Object data, final int type) {
        super.onFaile(data, type);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null & refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                switch (type) {
                    case 1:
                    case 5:
                    case 3:
                    case 8:
                    case 7:
                        // Any failure of the five request types ends a pending load so the scroll
                        // listener can try again, and a failed next page (7) is asked for again.
                        // The message is shown only when data is non-null.
                        if (adapter != null && adapter.isLoading()) {
                            loading = false;
                            adapter.setLoading(false);
                            adapter.notifyDataSetChanged();
                        }
                        if (type == 7) {
                            page--;
                        }
                        if (data != null) {
                            Utils.showToast(null, data.toString());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CodeTextListener, otherwise attaching fails with
        // IllegalStateException; listener is therefore set whenever attach succeeds.
        if (context instanceof CodeTextListener) {
            listener = (CodeTextListener) context;
        } else {
            throw new IllegalStateException("Fragment所在的Activity必须实现Callbacks接口!");
        }
    }

    /**
     * 打开文章列表
     */
    public void openArticleList(String type, int fid, String forumName) {
        // Only "post" opens a screen. fid and name are passed as strings, so a null name arrives
        // as "null".
        switch (type) {
            case "post":
                Intent intent = new Intent(getContext(), ArticleListActivity.class);
                intent.putExtra("fid", fid + "");
                intent.putExtra("name", forumName + "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreateView, so the bus stops holding this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMessageEvent(Event event) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
