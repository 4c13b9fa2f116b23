/*
 * Plays one FM item from a list handed in by the caller and shows its cover, title, progress and
 * collect count, with controls for previous, next, pause, seek, collect and reward. The item at
 * the "position" extra is taken as an FM or converted from an ArticalInfo, then the activity
 * starts and binds AudioPlayerService and hands it the position, item and list. The service
 * reports progress, preparation and completion through an IntPairListener, and a one-second
 * Runnable keeps the seek bar moving while audio plays. Collect, detail and reward requests go
 * through a FeedPresenter and return to onSuccess or onFaile keyed by request code, while EventBus
 * events switch the displayed item when the service changes tracks.
 */
package com.oblarel.NewCloudApp.jiuwei58099.fm.show;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.callback.IntPairListener;
import com.oblarel.NewCloudApp.dispatch.api.CommentActions;
import com.oblarel.NewCloudApp.dispatch.FeedPresenter;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.service.AudioPlayerService;
import com.oblarel.NewCloudApp.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fm播放页面（包含头部标题，音乐信息，播放控制，介绍等）
 */

public class FMPlayerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FMPlayerActivity----";
    /**
     * Items are either FM or ArticalInfo objects; both kinds are accepted by onCreate and by
     * onMessageEvent.
     */
    private List<Serializable> fmList = new ArrayList<>();
    private int position = 0;
    private FM fm = new FM();
    private AudioPlayerService playerService;
    private AudioPlayerService.PlayerBinder playerBinder;
    private ServiceConnection serviceConnection = null;
    /**
     * Holds the result of bindService, so unbindService is only called for a binding that
     * succeeded; stopAndFinish clears it so onDestroy does not unbind a second time.
     */
    private Boolean bound = false;
    /**
     * Posts and removes progressUpdater on the main thread; it adds no message handling of its
     * own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Last playing time read from the service, compared against duration to decide whether
     * progressUpdater keeps rescheduling itself.
     */
    private int progress = 0;
    private int duration;

    private ImageView btnBack, btnCollect, btnPrevious, btnPlayPause, btnNext;
    private TextView tvTitle, tvLabel, tvDuration, tvTime,tvCollectNum;
    private TextView tvRewardCancel,tvRewardConfirm,tvRewardContent;
    private SimpleDraweeView imgCover;
    private SeekBar seekBar;
    private LinearLayout layoutArticle,layoutReward;
    private FM favoriteFm;
    private CommentActions requester;
    private View articleView,popupView;

    private PopupWindow rewardPopup;
    private int rewardAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_player);
        articleView = getWindow().getDecorView();
        requester = new FeedPresenter(this);
        //得到fm和fm集合
        position = super.getIntent().getIntExtra("position", 0);
        fmList = (List<Serializable>) super.getIntent().getSerializableExtra("fmList");
        Log.e(TAG,"传入的FMlist为："+fmList.toString());

        // Entries that are not FM are cast to ArticalInfo and converted with transFormBean, so the
        // rest of the activity only deals with FM; recordUrl is kept to check the service cache
        // once connected.
        if(fmList.get(position) instanceof FM){
            fm = (FM)fmList.get(position);
            Log.e(TAG,fm.toString());
            recordUrl = fm.getRecordUrl();
        }else{
            //传进来的对象不是FM类型时先转换
            ArticalInfo articalInfo = (ArticalInfo) fmList.get(position);
            fm = fm.transFormBean(articalInfo);
            recordUrl = fm.getRecordUrl();
        }

        // The isRegistered guard avoids EventBus rejecting a second registration of the same
        // subscriber.
        if(!EventBus.getDefault().isRegistered(FMPlayerActivity.this)){
            EventBus.getDefault().register(FMPlayerActivity.this);
        }
        // Order matters: views must exist before initServiceConnection fills them, and
        // serviceConnection must be built before bindPlayerService passes it to bindService.
        initViews();
        initServiceConnection();
        bindPlayerService();
        setListeners();
    }

    /**
     * 启动并绑定播放Service
     */
    private void bindPlayerService() {
        Intent intent = new Intent(FMPlayerActivity.this, AudioPlayerService.class);
        // Starting the service as well as binding keeps it running after this activity unbinds;
        // startService is skipped when Utils.isWorked reports the service already running.
        if (!Utils.isWorked(FMPlayerActivity.this, "com.oblarel.NewCloudApp.service.AudioPlayerService")) {
            startService(intent);
        }
        bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void initViews() {
        btnPrevious = (ImageView) findViewById(R.id.id_img_previous);
        btnNext = (ImageView) findViewById(R.id.id_img_next);
        btnPlayPause = (ImageView) findViewById(R.id.id_img_playorpause);
        seekBar = (SeekBar) findViewById(R.id.id_seekbar);
        imgCover = (SimpleDraweeView) findViewById(R.id.id_img_cover);
        tvDuration = (TextView) findViewById(R.id.id_text_timenum);
        tvTime = (TextView) findViewById(R.id.id_text_time);
        btnPrevious = (ImageView) findViewById(R.id.id_img_previous);
        btnNext = (ImageView) findViewById(R.id.id_img_next);
        btnBack = (ImageView) findViewById(R.id.id_btn_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        tvLabel = (TextView) findViewById(R.id.id_tv_label);
        layoutArticle = (LinearLayout) findViewById(R.id.id_layout_article_fm);
        btnCollect = (ImageView) findViewById(R.id.id_img_collect_fm);
        layoutReward = (LinearLayout) findViewById(R.id.fmplay_layout_reward);
        tvCollectNum = (TextView)findViewById(R.id.collect_num);

        popupView = LayoutInflater.from(FMPlayerActivity.this).inflate(R.layout.popup_award,null);
        tvRewardContent = (TextView)popupView.findViewById(R.id.detail_reward_tv_content);
        tvRewardCancel = (TextView) popupView.findViewById(R.id.detail_reward_tv_cancel);
        tvRewardConfirm = (TextView) popupView.findViewById(R.id.detail_reward_tv_confirm);
        // The reward popup fills the window; focusable plus outside touchable lets a touch outside
        // its content or the back key dismiss it.
        rewardPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rewardPopup.setFocusable(true);
        rewardPopup.setTouchable(true);
        rewardPopup.setOutsideTouchable(true);
    }

    private void setListeners() {
        btnPlayPause.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        layoutArticle.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        layoutReward.setOnClickListener(this);

        tvRewardCancel.setOnClickListener(this);
        tvRewardConfirm.setOnClickListener(this);

        SeekBar.OnSeekBarChangeListener seekListener = new SeekListener();
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    private void initServiceConnection() {
        // Requests the collect details before the service connects, so the collect icon and count
        // can update independently of playback.
        refreshFavorite();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                playerBinder = (AudioPlayerService.PlayerBinder) service;
                playerService = playerBinder.getService();

                // Hands the list and starting position to the service; the first callback reports
                // progress, preparation and completion by code, the second reports buffering.
                playerBinder.startPlayback(position,fm,fmList,new IntPairListener() {
                        //播放状态变化的回调
                        @Override
                        public void onIndexChanged(int value, int code) {
                            // Each code branch updates a different part of the UI, and every
                            // callback ends with updatePlayButton so the icon and progress loop
                            // follow the player state.
                            switch (code){
                                //进度发生变化
                                case 372:
                                    seekBar.setProgress(value);
                                    tvTime.setText(Utils.formatTime(value));
                                    break;
                                //准备阶段
                                case 374:
                                    //得到音频总时长
                                    duration = value;
                                    tvDuration.setText(Utils.formatTime(duration));
                                    // The seek bar maximum is set to the reported duration, so
                                    // progress values from the service and from seeking share one
                                    // scale.
                                    seekBar.setMax(duration);
                                    // Starts the one-second progress loop once the total length is
                                    // known; before this duration can be zero and the loop would
                                    // stop at once.
                                    startProgressUpdates();
                                    break;
                                //播放结束
                                case 375:
                                    // When playback ends the service is stopped, unbound and the
                                    // activity closes.
                                    stopAndFinish();
                                    break;
                                default:
                                    break;
                            }
                            updatePlayButton();
                        }
                    },    new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            // Converts the buffered percent into seek bar units; with a max of
                            // 250000 and 40 percent this gives 2500 * 40 = 100000.
                            seekBar.setSecondaryProgress(seekBar.getMax() / 100 * percent);
                        }
                    });

                //将之前的缓存展示出来
                if(playerBinder.isCached(recordUrl)){
                    seekBar.setSecondaryProgress(seekBar.getMax());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Fills the header from the item chosen in onCreate without waiting for the service.
        if (fm != null) {
            imgCover.setImageURI(fm.getImgUrl());
            tvTitle.setText(fm.getSubject());
            tvLabel.setText(fm.getType());
        }
    }

    /**
     * 更新收藏数
     */
    private void refreshFavorite(){
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                // Resets the collect icon to its default look; updateCollectInfo switches it to
                // the pressed look only when the fetched item is marked as favorite.
                btnCollect.setImageResource(R.drawable.icon_like_fm);
                // Request code 376 routes the fetched detail to the matching case in onSuccess.
                requester.loadFmDetail(fm.getFmId(),376);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_back:
                finish();
                break;
            case R.id.id_img_previous:
                playPrevious();
                break;
            case R.id.id_img_playorpause:
                // Both the service and its player must exist before the play state can be read or
                // changed.
                if(playerService != null){
                    if(playerService.player != null){
                        if (isPlaying()) {
                            pausePlayback();
                            playerService.player.setAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
                        } else {
                            startPlayback();
                            playerService.player.setAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
                        }
                        updatePlayButton();
                    }
                }
                break;
            case R.id.id_img_next:
                playNext();
                break;
            case R.id.id_layout_article_fm:
                Intent i2 = new Intent(FMPlayerActivity.this,FMArticleActivity.class);
                i2.putExtra("fm",fm);
                startActivity(i2);
                break;
            case R.id.id_img_collect_fm:
                // Collecting needs a logged-in user with a non-empty uid; otherwise the login
                // screen opens instead.
                if (!Utils.isLogin() || Utils.getUid().equals("")) {
                    startActivity(new Intent(FMPlayerActivity.this, LoginActivity.class));
                }else{
                    // showPopView is paired with missPopView, which onSuccess and
                    // non-ResponseContent failures in onFaile call.
                    showPopView();
                    // After a successful collect, case 377 in onSuccess refetches the details to
                    // refresh icon and count.
                    requester.favoriteFm(fm.getFmId(),null,377);
                }
                break;
            case R.id.fmplay_layout_reward:
                if (!Utils.isLogin() || Utils.getUid().equals("")) {
                    startActivity(new Intent(FMPlayerActivity.this, LoginActivity.class));
                }else{
                    //随机产生一到十块的打赏
                    rewardAmount = new Random().nextInt(10) + 1;
                    tvRewardContent.setText("这"+rewardAmount+"元当做小费打赏给你了");

                    rewardPopup.showAtLocation(articleView, Gravity.CENTER, 0, 0);
                }

                break;
            case R.id.detail_reward_tv_cancel:
                rewardPopup.dismiss();
                break;
            case R.id.detail_reward_tv_confirm:
                showPopView();
                // The amount is sent as a string; request code 378 leads onSuccess to build the
                // payment order.
                requester.rewardFm(fm.getFmId(),rewardAmount+"",378);
                break;
        }
    }

    public void updatePlayButton() {
        if(playerService != null){
            if(playerService.player != null){
                // Any pending update is removed first so that at most one progress loop is queued,
                // then a new one is posted only while playing.
                handler.removeCallbacks(progressUpdater);
                if (playerService.player.isPlaying()) {
                    btnPlayPause.setImageResource(R.drawable.icon_pause_fm);
                    handler.post(progressUpdater);
                } else {
                    btnPlayPause.setImageResource(R.drawable.icon_play_fm);
                    handler.removeCallbacks(progressUpdater);
                }
            }
        }
    }

    private void stopAndFinish() {
        if(playerService != null){
            // Only runs once the service has connected; otherwise the activity stays open.
            playerService.player.stop();
            if (bound) {
                unbindService(serviceConnection);
            }
            bound = false;
            finish();
        }
    }

    @Subscribe
    public void onMessageEvent(Event event) {
        switch (event.type) {
            //接收切换的Fm对象
            case 389:
                FM f;
                FM articleBean = new FM();
                if(event.message instanceof FM){
                    f = (FM)event.message;
                }else{
                    ArticalInfo articalInfo = (ArticalInfo)event.message;
                    f = articleBean.transFormBean(articalInfo);
                }

                Log.e(TAG,"playeractivity收到的fm"+f.toString());
                // TextUtils.equals treats two null ids as equal, so an item without an id does not
                // replace one that also lacks it.
                if(!TextUtils.equals(f.getFmId(), fm.getFmId())){
                    fm = f;

                    imgCover.setImageURI(fm.getImgUrl());
                    tvTitle.setText(fm.getSubject());
                    tvLabel.setText(fm.getType());
                    // Progress and duration restart at zero for the new item until the service
                    // reports its preparation.
                    progress = 0;
                    duration = 0;
                    seekBar.setProgress(0);

                    // Refetches collect state and count for the newly shown item.
                    refreshFavorite();
                }
                break;
        }
    }

    private void playFm(FM f) {
        if(playerService != null){
            playerService.playFm(f);
        }
    }

    private void pausePlayback() {
        if(playerService != null){
            playerService.pausePlay();
        }
    }

    private void startPlayback() {
        if(playerService != null){
            playerService.resumePlay();
        }
    }

    private void startProgressUpdates() {
        handler.post(progressUpdater);
    }

    /**
     * Reads the playing time and reschedules itself every 1000 ms while progress is not past
     * duration; with duration 0 and progress 1500 it stops after one run.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            progress = playerService.getPlayingTime();
            if (progress <= duration) {
                seekBar.setProgress(progress);
                tvTime.setText(Utils.formatTime(progress));
                // 1秒后再更新
                handler.postDelayed(progressUpdater, 1000);
            }
        }
    };

    private void playNext() {
        if(playerService != null){
            playerService.playNext();
        }
    }

    String recordUrl;
    private void playPrevious() {
        if(playerService != null){
            playerService.playPrevious();
        }
    }

    private void doNothing() {

    }

    private void seekTo(int progress) {
        if(playerService != null){
            playerService.seekTo(progress);
        }
    }

    private boolean isPlaying() {
        if(playerService != null){
            return playerService.player.isPlaying();
        }
        return false;
    }

    /**
     * 处理移动SeekBar的事件
     */
    public class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for both user drags and progress set by code, so the time label always matches
            // the bar.
            tvTime.setText(Utils.formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking happens once, when the finger is lifted, rather than on every drag step.
            seekTo(seekBar.getProgress());
            progress = seekBar.getProgress();
        }
    }

    /**
     * 更新收藏的信息
     * @param f 请求得到的fm
     */
    private void updateCollectInfo(FM f){
        if(f != null){
            // Only the value "1" marks the item as favorite; any other value leaves the default
            // icon set by refreshFavorite.
            if("1".equals(favoriteFm.getIsFavorite())){
                btnCollect.setImageResource(R.drawable.icon_collect_pressed_fm);
            }
            tvCollectNum.setText(f.getCollectNum());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the progress loop keeps it from running after the views are gone.
        handler.removeCallbacks(progressUpdater);
        if (bound) {
            unbindService(serviceConnection);
        }
        // Cleared after unbinding; stopAndFinish may already have unbound and reset bound.
        serviceConnection = null;

        if(EventBus.getDefault().isRegistered(FMPlayerActivity.this)){
            EventBus.getDefault().unregister(FMPlayerActivity.this);
        }
    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        // Every successful response dismisses the popup shown by showPopView before dispatching by
        // request code.
        missPopView();
        switch (requestCode){
            case 376:
                Log.e(TAG,"请求网络后得到的"+object.toString());
                favoriteFm = (FM)object;
                updateCollectInfo(favoriteFm);
                break;
            case 377:
                refreshFavorite();
                break;
            case 378:
                // The reward popup is closed before moving to the payment screen.
                if(rewardPopup.isShowing()){
                    rewardPopup.dismiss();
                }
                JSONObject obj = (JSONObject)object;
                OrderClient order = new OrderClient();
                // If any key is missing the exception is only printed, and the order is still sent
                // with whatever fields were set before it.
                try {
                    order.setGoodsNo(obj.getString("fmId"));
                    order.setTotalAmout(obj.getString("amount"));
                    order.setSupportPayChannelManner(obj.getString("supportPayChannelManner"));
                    order.setGoodsName(fm.getSubject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                order.setTitle("音频打赏");
                Intent intent  = new Intent(FMPlayerActivity.this,ConfirmCreatePayActivity.class);
                intent.putExtra("orderClient",order);
                // ConfirmCreatePayActivity receives the order under "orderClient" and the reward
                // type under "type".
                intent.putExtra("type","FM_REWARD");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFaile(Object err, int requestCode) {
        super.onFaile(err, requestCode);
        // ResponseContent errors are left to the base class; other errors dismiss the popup, and
        // only a failed collect (377) shows a toast.
        if(!(err instanceof ResponseContent)){
            missPopView();
            switch (requestCode){
                case 377:
                       Utils.showToast(FMPlayerActivity.this,err.toString());
                break;
            }
        }
    }
}
