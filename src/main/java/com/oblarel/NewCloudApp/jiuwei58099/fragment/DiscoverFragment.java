/*
 * Shows the discover home screen: a live clock, four shortcut icons, a search box and a
 * pull-to-refresh list of content sections that grows page by page. onCreateView finds the views,
 * starts the clock, builds the section list and adapter, asks for page 1, and only then attaches
 * the list and the listeners. Each data request goes through an EventPresenter with a request
 * code, and onSuccess and onFaile branch on that code after moving onto the handler's thread,
 * where they stop the spinners and replace or extend indexTypes. Adapter clicks are routed by view
 * id and section type to other screens, or passed to the host activity through CodeTextListener.
 */
package com.oblarel.NewCloudApp.jiuwei58099.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.oblarel.NewCloudApp.adapter.IndexTypeAdapter;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.callback.CodeTextListener;
import com.oblarel.NewCloudApp.dispatch.EventPresenter;
import com.oblarel.NewCloudApp.dispatch.api.VoteActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.AdActivity;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.article.ArticleListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.FMListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMPlayerActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.HolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.ConfirmHolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.SearchActivity;
import com.oblarel.NewCloudApp.jiuwei58099.invest.ContentActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionDetailActivity;
import com.oblarel.NewCloudApp.utils.DateUtils;
import com.oblarel.NewCloudApp.utils.FMUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.ViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverFragment extends BaseFragment {
    /**
     * What the clock handler's message means: "refresh the AM/PM and time labels and schedule the
     * next tick".
     */
    private static final int TIME_MSG = 1;
    private static String TAG = "DiscoverFragment---";
    View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IndexTypeAdapter adapter; //通用适配器
    /**
     * True while a load-more request is in flight. The scroll listener sets it and checks it so
     * that repeated idle events start only one request. onSuccess, onFaile and the offline path in
     * loadData clear it.
     */
    private boolean loading = false;
    /**
     * The adapter is given this same list instance, so changes made here followed by
     * notifyDataSetChanged() are what the list shows; it must never be replaced by a new list.
     */
    private List<IndexType> indexTypes; //数据集
    private LinearLayoutManager layoutManager;
    private VoteActions dataLoader; //数据拉取器
    private RecyclerViewHeader header;
    private PopupWindow popupWindow;
    private View popupView;
    private CodeTextListener callbacks;
    private TextView searchView;
    private TextView apmText, timeText;
    private ImageView elecIcon, fmIcon, holderIcon, qAnswerIcon;
    /**
     * Static, so the page counter is shared by every instance and outlives a recreated fragment.
     * onCreateView and refresh() put it back to 1.
     */
    private static int pageIndex = 1;
    /**
     * Written in onScrolled and read in onScrollStateChanged to decide whether the bottom of the
     * list has been reached.
     */
    private int lastVisiblePosition; //最后可见的位置
    private ViewPopup remindPayPopup; //单身提示
    private View remindView;
    private TextView remindTodoText, remindBuyText; //单身提示文本
    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that created the
     * fragment. It drives the clock and also carries the onSuccess and onFaile work onto that
     * thread.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TIME_MSG: {
                    apmText.setText(DateUtils.getAMOrPM());
                    timeText.setText(DateUtils.getLittleTime());
                    // Re-arms itself every 60,000 ms, so the labels update once a minute until
                    // onDestroy removes the pending message.
                    sendEmptyMessageDelayed(TIME_MSG, 1 * 60 * 1000);
                }
                break;
            }
        }
    };

    /**
     * Rejects any host that does not implement CodeTextListener by throwing IllegalStateException.
     * The stored callbacks are used later to forward the 356 and 357 actions.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof CodeTextListener)
            callbacks = (CodeTextListener)context;
        else
            throw new IllegalStateException("Fragment所在的Activity必须实现Callbacks接口!");
    }

    /**
     * The order of the steps matters. initViews must come first because initData writes to the
     * clock labels. initData must come before loadData and setListeners, which use the adapter and
     * list it creates. pageIndex is reset because it is static and may still hold a page from an
     * earlier instance.
     */
    @Subscribe
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_discover, null);
        dataLoader = new EventPresenter(this);
        initViews();
        initData();
        pageIndex = 1;
        loadData(pageIndex, 384);
        setupRecyclerView();
        setListeners();
        return rootView;
    }

    private void initViews() {
        searchView = (TextView) rootView.findViewById(R.id.fragment_discover_search);
        elecIcon = (ImageView) rootView.findViewById(R.id.fragment_discover_iv_elec);
        fmIcon = (ImageView) rootView.findViewById(R.id.fragment_discover_iv_fm);
        holderIcon = (ImageView) rootView.findViewById(R.id.fragment_discover_iv_holder);
        qAnswerIcon = (ImageView) rootView.findViewById(R.id.fragment_discover_iv_qanswer);
        apmText = (TextView) rootView.findViewById(R.id.fragment_discover_tv_apm);
        timeText = (TextView) rootView.findViewById(R.id.fragment_discover_tv_time);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_discover_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_discover_refresh);
        header = (RecyclerViewHeader) rootView.findViewById(R.id.fragment_discover_head);
        // Inflated against rootView without being attached, so its layout params resolve but it
        // stays outside the fragment layout; the ViewPopup shows it instead.
        remindView = LayoutInflater.from(getContext()).inflate(R.layout.notholder_remindpay, (ViewGroup)rootView, false);
        remindPayPopup = new ViewPopup(getActivity(), remindView);
        remindTodoText = (TextView)remindView.findViewById(R.id.noholder_remind_tv_todo);
        remindBuyText = (TextView)remindView.findViewById(R.id.noholder_remind_tv_buy);
    }

    private void setListeners() {
        // Both buttons in the reminder popup open a screen and then dismiss the popup. The popup
        // itself is shown only from the 387 branch of onFaile.
        remindTodoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ConfirmHolderActivity.class));
                remindPayPopup.dismiss();
            }
        });
        remindBuyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JoinClubActivity.class));
                remindPayPopup.dismiss();
            }
        });
        // What viewType means depends on the clicked view. For "more" it is the section index in
        // indexTypes. For the FM play button and an article click (id -1), titleMark holds the
        // section position and viewType is the article's index within that section.
        adapter.setItemClickListener(new ArticleSelectListener() {
            @Override
            public void onArticleSelected(View view, int viewType, String type, String titleMark, List<ArticalInfo> articleList) {
                switch(view.getId()) {
                    case R.id.indexitem_fm_paly:
                        // titleMark must be a numeric string here, or parseInt throws
                        // NumberFormatException. The event with code 388 carries the whole article
                        // array of that section, while the intent carries the articleList passed
                        // in by the adapter.
                        IndexType typeFrame = indexTypes.get(Integer.parseInt(titleMark));
                        Intent fmPlayIntent = new Intent(getActivity(), FMPlayerActivity.class); //跳转到播放界面
                        fmPlayIntent.putExtra("position", viewType);
                        fmPlayIntent.putExtra("fmList", (Serializable) articleList);
                        getActivity().startActivity(fmPlayIntent);
                        EventBus.getDefault().post(new Event(386, viewType + "")); //设置选中的播放位置和播放的音频文件
                        EventBus.getDefault().post(new Event(388, typeFrame.getArticleArray()));
                        break;

                    case R.id.index_item_more:
                        if (type != null) {
                            switch (type) {
                                // For this section type, titleMark is read as the forum id passed
                                // to openForum, and viewType picks the section whose name becomes
                                // the screen title.
                                case "post": //普通板块
                                    if (Utils.isLegalPosi(viewType, indexTypes)) {
                                        IndexType ift = indexTypes.get(viewType);
                                        openForum(type, Integer.valueOf(titleMark), ift.getName()); //打开对应的子版块
                                    }
                                    break;
                                case "question": //问答
                                    if (Utils.isLegalPosi(viewType, indexTypes)) //打开问答列表
                                        callbacks.onCodeText(357, indexTypes.get(viewType).getForumId());
                                    break;
                                case "fm": //FM，界面跳转
                                    if (Utils.isLegalPosi(viewType, indexTypes)) {
                                        IndexType ift = indexTypes.get(viewType);
                                        Intent intent = new Intent(getActivity(), FMListActivity.class);
                                        intent.putExtra("forumId", ift.getForumId());
                                        getActivity().startActivity(intent);
                                    }
                                    break;
                                case "investment": //投资
                                    if (Utils.isLogin()) {
                                        if (Utils.isLegalPosi(viewType, indexTypes))
                                            callbacks.onCodeText(356, indexTypes.get(viewType).getForumId());
                                    }else
                                        startActivity(new Intent(getActivity(), LoginActivity.class));

                                    break;
                            }
                        }
                        break;
                    case -1: //点击文章进入详情，这里应该根据对应的板块来分别进入不同的界面
                        // These defaults are what a question screen receives when the tapped item
                        // is null.
                        String favoriteFlag = "0";
                        String postHttpUrl = null;
                        String subject = "";
                        String artcialId = "";

                        int position = Integer.parseInt(titleMark); //所在板块的位置
                        if (Utils.isLegalPosi(position, indexTypes)) {
                            IndexType indexType = indexTypes.get(position);
                            List<ArticalInfo> articleArray = indexType.getArticleArray();

                            switch (type) {
                                case "question":
                                    // Unlike the other branches, this one reads from the adapter's
                                    // articleList and not from the section's articleArray, and it
                                    // checks no bounds before get(viewType).
                                    ArticalInfo artical = articleList.get(viewType);
                                    if (artical != null) {
                                        favoriteFlag = artical.getFavoriteFlag();
                                        // The favorite count is stored in postHttpUrl and becomes
                                        // the QAnswer collect number below.
                                        postHttpUrl = artical.getFavoriteNum();
                                        subject = artical.getSubject();
                                        artcialId = artical.getArticleId();
                                    }
                                    QAnswer qAnswer = new QAnswer();
                                    qAnswer.setFavoriteFlag(favoriteFlag);
                                    qAnswer.setCollectNum(postHttpUrl); //问答收藏数
                                    qAnswer.setQuestionId(artcialId);
                                    if (artical != null) {
                                        qAnswer.setDetailUrl(artical.getDetailUrl()); //链接
                                        qAnswer.setContent(artical.getSubject()); //内容
                                        qAnswer.setStatus(artical.getQuestionStatus());
                                    }
                                    QuestionDetailActivity.start2(getContext(), subject, qAnswer);
                                    break;

                                case "post":
                                    if (Utils.isLegalPosi(viewType, articleArray)) {
                                        ArticalInfo articalInfo = articleArray.get(viewType);
                                        Artical artical1 = new Artical();
                                        artical1.setPostHttpUrl(articalInfo.getDetailUrl());
                                        artical1.setSubject(articalInfo.getSubject());
                                        // The section's type string is used as the forum name on
                                        // the detail screen.
                                        artical1.setForumName(indexType.getType());
                                        artical1.setFavoriteFlag(articalInfo.getFavoriteFlag());
                                        artical1.setTid(articalInfo.getArticleId());
                                        artical1.setFavoriteNum(articalInfo.getFavoriteNum());
                                        artical1.setReplies(articalInfo.getReplies());
                                        artical1.setShareDetailUrl(articalInfo.getShareDetailUrl());
                                        Intent artIntent = new Intent(getActivity(), DetailActivity.class);
                                        artIntent.putExtra("artical", artical1);
                                        startActivity(artIntent);

                                    }
                                    break;
                                case "album":
                                    Utils.showToast(null, "正在开发，敬请期待！");
                                    break;
                                case "fm":
                                    // If the item fails the FMUtils check, only a toast is shown.
                                    // If it passes, the same player launch and events as the play
                                    // button follow, except that event 388 carries articleList.
                                    if (!FMUtils.checkFmItemAvail(articleList, viewType)) {
                                        Toast.makeText(getContext(), "音频文件无效", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Intent intent = new Intent(getActivity(), FMPlayerActivity.class); //跳转到播放界面
                                        intent.putExtra("position", viewType);
                                        intent.putExtra("fmList", (Serializable) articleList);
                                        getActivity().startActivity(intent);
                                        EventBus.getDefault().post(new Event(386, viewType + "")); //设置选中的播放位置和播放的音频
                                        EventBus.getDefault().post(new Event(388, articleList));
                                    }
                                    break;
                                case "investment":
                                    if (Utils.isLogin()) {
                                        ArticalInfo artical2 = articleArray.get(viewType);
                                        Log.e(TAG, "onItemClickListener: 投资子模块数据" + artical2.toString());
                                        String httpUrl = artical2.getAdUrl();
                                        // The user id is appended as an "&uid=" parameter, which
                                        // joins any query string already present in the ad URL.
                                        httpUrl = Utils.isLogin() ? httpUrl + "&uid=" + Utils.getUid(): httpUrl;
                                        ContentActivity.start(false, httpUrl, getActivity());
                                    } else
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    break;

                                case "ad":
                                    // Ads open in AdActivity, with the item subject as the title
                                    // and its ad URL as the page to load.
                                    if(Utils.isLegalPosi(viewType, articleArray)) {
                                        ArticalInfo info = articleArray.get(viewType);
                                        String adName = info.getSubject();
                                        String url = info.getAdUrl();
                                        AdActivity.start(getContext(), adName, url);
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        });
        elecIcon.setOnClickListener(new ShortcutClickListener());
        fmIcon.setOnClickListener(new ShortcutClickListener());
        holderIcon.setOnClickListener(new ShortcutClickListener());
        qAnswerIcon.setOnClickListener(new ShortcutClickListener());
        // onRefresh is invoked by the pull gesture, and the isRefreshing check limits refresh() to
        // a spinner that is actually showing. refresh() restarts from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                if(refreshLayout.isRefreshing()) {
                    refresh();
                }
            }
        });
        //滑动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) { //滑动状态改变
                super.onScrollStateChanged(recyclerView, newState);
                // Position indexTypes.size() is the one just past the last section, for example 5
                // when five sections are loaded. Reaching it while scrolling is idle, with no load
                // already running, starts the next page. Setting loading first blocks duplicate
                // triggers.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == indexTypes.size() && !loading){
                    loading = true;
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition returns an adapter position, so header or footer
                // rows that the adapter adds are counted as well.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Puts the adapter into its loading state before the request, then asks for the next page
        // with code 386. If that request fails, onFaile takes the page number back.
        adapter.setLoading(true);
        adapter.notifyDataSetChanged();
        pageIndex++;
        loadData(pageIndex, 386);
    }

    /**
     * 根据code请求数据
     * @param page 页码
     * @param code 请求数据的标识码
     */
    private void loadData(int page, int code) {
        // When there is no network, a pending load-more and a refresh spinner are reset so the
        // screen does not stay stuck. The request below is still sent either way.
        if (!Utils.isLinkNet()) {
            if (loading) {
                loading = false;
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }
        dataLoader.loadDiscoverList(page, code);
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Code 385 makes onSuccess clear indexTypes and fill it again, instead of appending as
        // code 386 does.
        pageIndex = 1;
        loadData(pageIndex, 385);
    }

    private void initData() {
        apmText.setText(DateUtils.getAMOrPM());
        timeText.setText(DateUtils.getLittleTime());
        // Starts the per-minute clock loop that handleMessage keeps alive. The first tick comes
        // one minute after the labels are set directly above.
        timeHandler.sendEmptyMessageDelayed(TIME_MSG, 1*60*1000);
        // The layout manager, list and adapter are created here rather than in initViews because
        // setupRecyclerView and setListeners need them to exist.
        layoutManager = new LinearLayoutManager(getContext());
        indexTypes = new ArrayList<>();
        adapter = new IndexTypeAdapter(indexTypes, getContext());
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Attaching the header after the layout manager and adapter are set lets it follow the
        // list's scrolling.
        header.attachTo(recyclerView);
    }

    @Override
    public void onSuccess(final Object data, final int code) {
        // All UI work is posted to timeHandler so that it runs on the thread that created the
        // fragment, whatever thread delivered the result.
        timeHandler.post(new Runnable() {
            @Override
            public void run() {
                //停止刷新
                if(refreshLayout !=  null && refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                // Both spinners are stopped before the data is examined, so an empty or unexpected
                // result still ends the loading state.
                if(adapter != null && adapter.isLoading()) { //停止加载更多
                    loading = false;
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }

                // A null result only shows a toast; indexTypes is left unchanged, and the 387
                // screen is not opened.
                if(data == null)
                    Utils.showToast(null, "获取数据集为空");
                else { //根据操作码，解析不同的数据
                    switch (code) {
                        case 384: //第一次拉取
                        case 385: //下拉刷新
                            // The data is cast without a check and is assumed to be a
                            // List<IndexType>. For example, a refresh returning 3 sections
                            // replaces the current list with exactly those 3.
                            List<IndexType> refreshList = (List<IndexType>) data;
                            indexTypes.clear();
                            indexTypes.addAll(refreshList);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                            break;

                        case 386:
                            // Appends without removing duplicates, so a page delivered twice shows
                            // its sections twice.
                            List<IndexType> moreList = (List<IndexType>)data;
                            indexTypes.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            break;

                        case 387:
                            // Code 387 is the request sent by openHolder, so a successful
                            // permission check opens HolderActivity.
                            HolderActivity.actionStart(getContext());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onFaile(final Object data, final int code) {
        // Runs before the post, so pageIndex is already corrected by the time the UI reacts. For
        // example, a failed request for page 3 leaves pageIndex at 2, and the next scroll to the
        // bottom asks for page 3 again.
        super.onFaile(data, code);
        // A failed load-more gives its page back, so the next one asks for it again.
        if (code == 386)
            pageIndex--;
        // Failures carrying a ResponseContent stop the spinners and clear the loading flag, but
        // show no toast or popup here.
        timeHandler.post(new Runnable() {
            @Override
            public void run() {
                //停止刷新
                if(refreshLayout !=  null && refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                if(adapter != null && adapter.isLoading()) { //停止加载更多
                    loading = false;
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }

                if(data instanceof ResponseContent)
                    return;

                // A failed 387 permission check toggles the reminder popup rather than showing a
                // toast. Every other failure shows data.toString() as a toast.
                switch (code) {
                    case 387:
                        remindPayPopup.toggle();
                        break;
                    default:
                        Utils.showToast(null, data.toString());
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending clock tick so the self-rescheduling loop stops and no longer touches
        // the labels after the fragment is destroyed.
        timeHandler.removeMessages(TIME_MSG);
    }

    /**
     * 打开子板块
     * @param type 模块类型
     * @param fid fourm id
     * @param name 模块名称
     */
    public void openForum(String type, int fid, String name) {
        // Only the "post" type opens a screen; any other type does nothing. The forum id and name
        // are passed as strings.
        switch (type) {
            case "post": //普通板块
                Intent intent = new Intent(getContext(), ArticleListActivity.class);
                intent.putExtra("fid", fid + "");
                intent.putExtra("name", name+ "");
                startActivity(intent);
                break;
        }
    }

    /**
     * 打开单身狗
     */
    private void openHolder() {
        // Logged-out users are sent to login. Otherwise a permission check is sent with code 387,
        // and its result is handled by the 387 branches of onSuccess and onFaile.
        if (!Utils.isLogin()) //未登录
            startActivity(new Intent(getContext(), LoginActivity.class));
        else {
            dataLoader.validatePermission("", "71", 387);
        }
    }

    /*===========================内部类===========================*/
    /**
     * 界面上快捷栏的点击事件监听器
     */
    class ShortcutClickListener implements  View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Each case accepts two view ids. setListeners attaches this listener only to the four
            // icons.
            switch (view.getId()) {
                case R.id.fragment_discover_fl_elec:
                // Opens the article list for forum id 108 with a fixed title.
                case R.id.fragment_discover_iv_elec: { //电商
                    Intent intent = new Intent(getContext(), ArticleListActivity.class);
                    intent.putExtra("fid", "108");
                    intent.putExtra("name", "杂货铺");
                    startActivity(intent);
                }
                    break;

                case R.id.fragment_discover_fl_qanswer:
                case R.id.fragment_discover_iv_qanswer: { //问答
                    ((MainActivity)getActivity()).onCodeText(357, "");
                }
                    break;

                case R.id.fragment_discover_fl_fm:
                case R.id.fragment_discover_iv_fm: { //FM
                    Intent intent = new Intent(getActivity(), FMListActivity.class);
                    // A forum id of "-1" is passed in place of a real section's id, unlike the
                    // section-level FM "more" action.
                    intent.putExtra("forumId", "-1");
                    startActivity(intent);
                }
                    break;

                case R.id.fragment_discover_fl_holder:
                case R.id.fragment_discover_iv_holder: { //单身狗
                    openHolder();
                }
                    break;
            }
        }
    }
}
