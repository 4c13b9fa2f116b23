/*
 * Paged FM list screen that loads pages of FM items through a FeedPresenter into the shared fmList
 * shown by FmListAdapter. Swipe-to-refresh reloads page 1, and scrolling to the bottom appends the
 * next page. Request codes decide how results are merged: 370 is the first load, 369 a refresh and
 * 368 a load-more page, and both onSuccess and onFaile branch on them. The refreshing and
 * loadingMore flags, together with pageIndex, stop new requests of a kind from starting while one
 * is pending. On resume the screen binds to AudioPlayerService if it is running, so it can
 * highlight the playing item and animate a now-playing button, and EventBus events keep that
 * highlight in step with the player screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.fm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblarel.NewCloudApp.adapter.FmListAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.FeedPresenter;
import com.oblarel.NewCloudApp.dispatch.api.CommentActions;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMPlayerActivity;
import com.oblarel.NewCloudApp.service.AudioPlayerService;
import com.oblarel.NewCloudApp.utils.FMUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * FM列表页
 */
public class FMListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FMListActivity---";
    private RecyclerView recyclerView;
    private FmListAdapter adapter;
    private List<FM> fmList = new ArrayList<>();
    /**
     * One-based number of the last requested page; a failed load-more rolls it back.
     */
    private int pageIndex = 1;
    /**
     * Stays "-1" when the intent carries no forumId extra, and is sent with every page request.
     */
    private String forumId = "-1";
    private CommentActions presenter;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last completely visible adapter position, updated on every scroll and compared with the list
     * size when scrolling stops.
     */
    private int lastVisibleItem = 0;
    private LinearLayoutManager layoutManager;
    private ImageView backButton;
    private ImageView playingIcon;
    private AudioPlayerService playerService = null;
    private ServiceConnection serviceConnection = null;
    private AudioPlayerService.PlayerBinder playerBinder;
    private AnimationDrawable playingAnimation;
    private int clickedPosition;
    public static void start(Context context) {
        Intent intent = new Intent(context, FMListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmlist);
        Intent intent = getIntent();
        if (intent != null) {
            forumId = (intent.getStringExtra("forumId") == null) ? "-1" : intent.getStringExtra("forumId");
        }
        // Registered before any data loads so that events posted by the player screen reach
        // onMessageEvent; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on every resume picks up a player service that started while this screen was
        // in the background.
        bindPlayerService();
        updatePlayingIcon();
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.textGreen));
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        backButton = (ImageView) findViewById(R.id.id_btn_back);
        playingIcon = (ImageView) findViewById(R.id.id_btn_playing);
    }

    private void initData() {
        presenter = new FeedPresenter(this);
        // The first page uses code 370, which clears the list before adding the results.
        requestPage(pageIndex, 370);
    }

    private void initAdapter() {
        adapter = new FmListAdapter(this, fmList, new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // Items that FMUtils reports as unusable only show a toast; otherwise the player
                // screen receives the whole list and the tapped position.
                if (!FMUtils.checkFmItemAvail(fmList, position)) {
                    Toast.makeText(getApplicationContext(), "音频文件无效", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FMListActivity.this, FMPlayerActivity.class);
                    clickedPosition = position ;
                    Log.e(TAG, "点击的postion" + clickedPosition);
                    intent.putExtra("position", clickedPosition);
                    intent.putExtra("fmList", (Serializable) fmList);
                    startActivity(intent);
                    //在列表点击播放，发送事件更新列表
                    EventBus.getDefault().post(new Event(386,""+position));
                    EventBus.getDefault().post(new Event(388,fmList));
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListener());
        recyclerView.addOnScrollListener(new ListScrollListener());
        playingIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 请求列表数据
     */
    private void requestPage(int pageIndex, int requestCode) {
        // The request is still sent after the dialog is shown, so its outcome still comes back
        // through onSuccess or onFaile, which clear loadingMore.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(FMListActivity.this).show();
        }
        // Set for every request code, so a first load or a refresh also blocks load-more until a
        // callback clears the flag.
        loadingMore = true;
        presenter.loadFmList(pageIndex, requestCode, forumId);
    }

    /**
     * 绑定播放服务
     */
    private void bindPlayerService() {
        // Binding happens only when Utils.isWorked reports the player service class as running.
        if (Utils.isWorked(this, "com.oblarel.NewCloudApp.service.AudioPlayerService")) {
            Intent bindIntent = new Intent(FMListActivity.this, AudioPlayerService.class);
            // Any earlier connection is unbound first, so repeated resumes do not stack up
            // bindings.
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
            serviceConnection = null;
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    playerBinder = (AudioPlayerService.PlayerBinder) service;
                    playerService = playerBinder.getService();
                    // The adapter highlights the service's current FM only while a player exists
                    // and is not closed.
                    if (playerService != null && playerService.player != null && !playerService.player.getIsClosed()) {
                        adapter.setSelectedFmId(playerService.getFmId());
                        adapter.notifyDataSetChanged();
                    }
                    updatePlayingIcon();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        }

    }

    //更新正在播放图标
    public void updatePlayingIcon(){
        // Every branch resets the image to fm_playing so its drawable can be cast to
        // AnimationDrawable; only the playing branch starts the animation and makes the button
        // visible and clickable.
        if(playerService == null){
            playingIcon.setImageResource(R.drawable.fm_playing);
            playingAnimation = (AnimationDrawable) playingIcon.getDrawable();
            playingAnimation.stop();
            playingIcon.setVisibility(View.INVISIBLE);
            playingIcon.setClickable(false);
        } else if (playerService.isPlaying()) {
            //正在播放 动画
            playingIcon.setImageResource(R.drawable.fm_playing);
            playingAnimation = (AnimationDrawable) playingIcon.getDrawable();
            playingAnimation.start();//开启动画
            playingIcon.setVisibility(View.VISIBLE);
            playingIcon.setClickable(true);
        }else {
            playingIcon.setImageResource(R.drawable.fm_playing);
            playingAnimation = (AnimationDrawable) playingIcon.getDrawable();
            playingAnimation.stop();
            playingIcon.setVisibility(View.INVISIBLE);
            playingIcon.setClickable(false);
        }
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        // The cases fall through. 369 stops the refresh spinner; 369, 370 and 371 clear the list;
        // all four then append the result. For example, a refresh that returns 10 items leaves
        // exactly those 10, while a load-more that returns 10 items after 20 leaves 30.
        List<FM> subList = null;
        Log.e(TAG, String.valueOf(result));
        switch (requestCode) {
            case 369:
                refreshLayout.setRefreshing(false);
            case 370:
            case 371:
                fmList.clear();
            case 368:
                subList = (List<FM>) result;
                // A null result adds nothing but still hides the loading footer and clears both
                // flags.
                if (subList != null) {
                    fmList.addAll(subList);
                }
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                refreshing = false;
                loadingMore = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFaile(Object result, int requestCode) {
        super.onFaile(result, requestCode);
        // Any failure, a ResponseContent one too, clears the loading state and gives back a
        // failed load-more page. The bind-phone prompt is left to the base class.
        loadingMore = false;
        // Undoes the pageIndex++ made by the scroll listener, so the next load-more asks for the
        // same page again.
        if (requestCode == 368) {
            pageIndex--;
        }
        switch (requestCode) {
            case 368:
                refreshing = false;
                loadingMore = false;
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                break;
            case 369:
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Ignored while a refresh is pending; a refresh restarts paging from page 1.
            if (!refreshing) {
                refreshing = true;
                pageIndex = 1;
                requestPage(pageIndex, 369);
            }
        }
    }

    private class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //如果列表滑到底，并且事件按离开，则加载更多
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) >= fmList.size() && !loadingMore) {
                // With 20 items, a last fully visible position of 19 gives 19 + 1 >= 20, so the
                // next page is requested; the loading footer is shown first.
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                loadingMore = true;
                pageIndex++;
                // A Handler on the calling thread's looper delays the request by 100 ms.
                // loadingMore is already set, so further idle events in that window do not queue a
                // second page.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestPage(pageIndex, 368);
                    }
                }, 100);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_back:
                finish();
                break;
            case R.id.id_btn_playing:

                Intent intent =new Intent(FMListActivity.this, FMPlayerActivity.class);
                // Opens the player with the service's own list and position, not this screen's
                // list.
                intent.putExtra("fmList", (Serializable) playerService.getFmList());
                intent.putExtra("position",playerService.getPosition());
                startActivity(intent);
                break;
             default:
                 break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only a connection this screen made, and unregisters from EventBus only if it is
        // registered.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        playingAnimation = null;
    }
    @Subscribe
    public void onMessageEvent(Event event) {
        // Event 387 clears the highlight with the id "-1" and refreshes the now-playing button;
        // event 389 carries an FM whose id becomes the highlighted item.
        switch (event.type) {
            case 387:
                adapter.setSelectedFmId("-1");
                adapter.notifyDataSetChanged();
                updatePlayingIcon();
                break;

            case 389:
                FM selectedFm = (FM) event.message;
                adapter.setSelectedFmId(selectedFm.getFmId());
                adapter.notifyDataSetChanged();
                break;
            default:
        }

    }
}
