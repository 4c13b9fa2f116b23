/*
 * Main screen hosting five bottom tabs whose fragments share one container and are switched by
 * hide and show. onCreate sets up push, views, the home fragment and the tab listener, then starts
 * a permission chain and may open phone binding. onResume binds the audio player service once it
 * is running. The back key drives a two-press exit, unless the bound audio service reports it is
 * still open, in which case the task is sent to the background. Other components can pick a tab
 * through onCodeText or a new intent carrying a TAB extra.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.oblarel.NewCloudApp.callback.CodeTextListener;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.jiuwei58099.fragment.DiscoverFragment;
import com.oblarel.NewCloudApp.jiuwei58099.index.HomeFragment;
import com.oblarel.NewCloudApp.jiuwei58099.invest.InvestFragment;
import com.oblarel.NewCloudApp.jiuwei58099.personal.MyFragment;
import com.oblarel.NewCloudApp.jiuwei58099.question.QuestionTabFragment;
import com.oblarel.NewCloudApp.jiuwei58099.set.BindPhoneActivity;
import com.oblarel.NewCloudApp.service.AudioPlayerService;
import com.oblarel.NewCloudApp.service.PushIntentService;
import com.oblarel.NewCloudApp.service.PushService;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.FontUtils;
import com.oblarel.NewCloudApp.utils.PhoneMsgUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * 用于显示主页面,包括首页、问答、发现、投资、我的几个tab子页
 */
public class MainActivity extends AppCompatActivity implements ResultListener,CodeTextListener{

    private static final String TAG = "MainActivity";
    /**
     * Its checked-change listener is the single path by which tab buttons switch fragments, so
     * calling setChecked on any button below switches too.
     */
    RadioGroup menu_group;// 底部菜单
    RadioButton bottom_rb_home;
    RadioButton bottom_rb_question;
    RadioButton bottom_rb_invest;
    RadioButton bottom_rb_found;
    RadioButton bottom_rb_mine;

    /**
     * Set in onServiceConnected; audioService is what onKeyDown consults, and it stays null until
     * the binding connects.
     */
    private AudioPlayerService.PlayerBinder audioBinder;//用于bind音频播放service的连接
    private AudioPlayerService audioService = null;
    /**
     * Non-null once a bind was attempted; bindAudioService uses this to bind at most once per
     * activity instance.
     */
    private ServiceConnection audioConnection = null;

    // 声明底部菜单中的所有fragment
    private QuestionTabFragment questionFragment;// 问答
    private DiscoverFragment discoverFragment;// 发现
    private HomeFragment homeFragment;// 首页
    private InvestFragment investFragment;// 投资
    private MyFragment myFragment;// 我的
    /**
     * The transaction is shared by switchTab and hideFragments, so hideFragments must run after a
     * transaction has been begun.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private FavoriteActions presenter;

    /**
     * Tags under which each tab's fragment is added, letting findFragmentByTag recover it after
     * the first add.
     */
    private final static String TAB_HOME = "home";
    private final static String TAB_QUESTION = "question";
    private final static String TAB_DISCOVER = "discover";
    private final static String TAB_INVEST = "invest";
    private final static String TAB_MY = "my";

    private TextView statusBarView;

    /**
     * Controls whether the activity can really exit.
     */
    boolean exitPending = false;

    /**
     * 绑定playerService
     */
    private void bindAudioService() {
        // Skips binding unless Utils.isWorked returns true for the player service, and also when a
        // connection already exists, so repeated onResume calls do not stack bindings.
        if (!Utils.isWorked(this, "com.oblarel.NewCloudApp.service.AudioPlayerService") || audioConnection != null) {
            return;
        }
        //bind service
        Intent audio = new Intent(this, AudioPlayerService.class);
        audioConnection = null;
        //创建一个service的链接对象
        audioConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioBinder = (AudioPlayerService.PlayerBinder) service;
                audioService = audioBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //服务断开时结束服务
                Intent audio = new Intent(MainActivity.this, AudioPlayerService.class);
                // Stops the player service when the connection drops; audioService keeps its last
                // value.
                stopService(audio);
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; the fields above are filled only in the
        // asynchronous callback.
        bindService(audio, audioConnection, Context.BIND_AUTO_CREATE);
    }

    //初始化底部菜单的监听事件
    private void setupTabListener() {
        menu_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires for user taps and for programmatic setChecked calls alike.
                switchTab(checkedId);
            }

        });
    }


    /**
     * Hides every added tab fragment and then shows or adds the selected one, all in one
     * transaction. Example: the first pick of the question tab hides home, finds no fragment
     * tagged "question", creates one and adds it; a later pick finds it by tag and shows it
     * because it is hidden. An unknown id only hides.
     */
    private void switchTab(int checkedId) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments();
        switch (checkedId) {
            case R.id.bottom_rb_home:
                // Looking up by tag, instead of trusting the field, picks up a fragment the
                // manager already holds.
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAB_HOME);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    if (!homeFragment.isAdded()) {
                        fragmentTransaction.add(R.id.main_fl_body, homeFragment, TAB_HOME);
                    }
                } else {
                    if (homeFragment.isHidden()) {
                        fragmentTransaction.show(homeFragment);
                    }
                }
                break;

            case R.id.bottom_rb_question:
                questionFragment = (QuestionTabFragment) fragmentManager.findFragmentByTag(TAB_QUESTION);
                if (questionFragment == null) {
                    questionFragment = new QuestionTabFragment();
                    if (!questionFragment.isAdded()) {
                        fragmentTransaction.add(R.id.main_fl_body, questionFragment, TAB_QUESTION);
                    }
                } else {
                    if (questionFragment.isHidden()) {
                        fragmentTransaction.show(questionFragment);
                    }
                }
                break;
            case R.id.bottom_rb_invest:
                investFragment = (InvestFragment) fragmentManager
                        .findFragmentByTag(TAB_INVEST);
                if (investFragment == null) {
                    investFragment = new InvestFragment();
                    if (!investFragment.isAdded()) {
                        fragmentTransaction.add(R.id.main_fl_body,
                                investFragment, TAB_INVEST);
                    }
                } else {
                    if (investFragment.isHidden()) {
                        fragmentTransaction.show(investFragment);
                    }
                }
                break;
            case R.id.bottom_rb_mine:
                myFragment = (MyFragment) fragmentManager.findFragmentByTag(TAB_MY);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    if (!myFragment.isAdded()) {
                        fragmentTransaction.add(R.id.main_fl_body, myFragment,TAB_MY);
                    }
                } else {
                    if (myFragment.isHidden()) {
                        fragmentTransaction.show(myFragment);
                    }
                }
                break;
            case R.id.bottom_rb_found:
                discoverFragment = (DiscoverFragment) fragmentManager.findFragmentByTag(TAB_DISCOVER);
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                    if (!discoverFragment.isAdded()) {
                        fragmentTransaction.add(R.id.main_fl_body, discoverFragment, TAB_DISCOVER);
                    }
                } else {
                    if (discoverFragment.isHidden()) {
                        fragmentTransaction.show(discoverFragment);
                    }
                }
                break;
            default:
                break;
        }
        // A single commit applies the hides and the show or add together.
        fragmentTransaction.commit();
    }

    //隐藏所有的fragment
    private void hideFragments() {
        // Works from the fields, so a fragment counts here once switchTab or initFragments has
        // stored it; the isAdded check skips one created but never attached.
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentTransaction.hide(homeFragment);
        }
        if (questionFragment != null && questionFragment.isAdded()) {
            fragmentTransaction.hide(questionFragment);
        }
        if (investFragment != null && investFragment.isAdded()) {
            fragmentTransaction.hide(investFragment);
        }
        if (myFragment != null && myFragment.isAdded()) {
            fragmentTransaction.hide(myFragment);
        }
        if(discoverFragment != null && discoverFragment.isAdded()){
            fragmentTransaction.hide(discoverFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Spacer height matches the status bar, as returned by Utils.getStatusHeight.
        statusBarView = (TextView) findViewById(R.id.main_ll_view);
        statusBarView.setHeight(Utils.getStatusHeight(MainActivity.this));
        PhoneMsgUtils.getPhoneMsg(4);
        // 注册个推
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        // Like the initialize call above, registration uses the application context, which
        // outlives this activity.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);

        // The dispatcher is used once, for checkIndexImage with this activity as listener, and the
        // field is then cleared.
        presenter = new FavoriteDispatcher(this);//实例化presenter
        // Order matters: menu_group must be found before setupTabListener attaches to it.
        initViews();//初始化view
        initFragments(savedInstanceState);//初始化fragment
        setupTabListener();//底部监听事件
        // Starts the chain READ_PHONE_STATE then WRITE_EXTERNAL_STORAGE, continued in
        // onRequestPermissionsResult.
        requestPhoneStatePermission();//请求android6.0后的权限
        presenter.checkIndexImage(133);
        presenter = null;

        // The stored flag defaults to "0"; only the value "1" opens the phone binding screen on
        // launch.
        String identy = (String) SPUtils.get("juxiu_checkcode", "identity", "0");
        if (identy.equals("1")) {
            startActivity(new Intent(this, BindPhoneActivity.class));
        }

    }

    private void initViews() {
        menu_group = (RadioGroup) this.findViewById(R.id.bottom_rg_menu);
        bottom_rb_home = (RadioButton) this.findViewById(R.id.bottom_rb_home);
        bottom_rb_question = (RadioButton) this.findViewById(R.id.bottom_rb_question);
        bottom_rb_invest = (RadioButton) this.findViewById(R.id.bottom_rb_invest);
        bottom_rb_found = (RadioButton) this.findViewById(R.id.bottom_rb_found);
        bottom_rb_mine = (RadioButton) this.findViewById(R.id.bottom_rb_mine);
        bottom_rb_question.setTypeface(FontUtils.getSerifFonts());//设置字体
        bottom_rb_invest.setTypeface(FontUtils.getSerifFonts());
        bottom_rb_found.setTypeface(FontUtils.getSerifFonts());
        bottom_rb_home.setTypeface(FontUtils.getSerifFonts());
        bottom_rb_mine.setTypeface(FontUtils.getSerifFonts());
    }

    /**
     * Adds the home fragment as the initial tab. After recreation the manager may already hold it
     * under the home tag, in which case it is reused and not added again.
     */
    private void initFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAB_HOME);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (!homeFragment.isAdded()) {
            fragmentTransaction.add(R.id.main_fl_body, homeFragment, TAB_HOME);
            fragmentTransaction.commit();
        }
    }

    /**
     * Back key outcome: with no bound player, or one whose isClosed is true, handleExit decides;
     * otherwise the task moves to the background and the key is consumed. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (audioService == null) {
                return handleExit();
            } else {
                if (audioService.isClosed()) {
                    return handleExit();
                } else {
                    moveTaskToBack(true);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared push payload buffer and closes all databases before the activity is
        // torn down.
        PushIntentService.payloadBuffer.delete(0, PushIntentService.payloadBuffer.length());
        DBHelper.closeAllDB();
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object object, int code) {

    }

    @Override
    public void onFaile(Object object, int code) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume; bindAudioService returns early after the first bind, and a player
        // service started later is picked up on a later resume.
        bindAudioService();
        MobclickAgent.onResume(this);//友盟统计
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, which handleNewIntentTab reads.
        setIntent(intent);
        handleNewIntentTab();
    }

    /**
     * 根据intent中的TAB切换到首页
     */
    private void handleNewIntentTab() {
        // Only a TAB extra equal to "home" has an effect; a missing or different value leaves the
        // current tab.
        Intent intent = super.getIntent();

        if (intent.getStringExtra("TAB") != null) {

            if (intent.getStringExtra("TAB").equals(TAB_HOME)) {
                switchTab(R.id.bottom_rb_home);
                bottom_rb_home.setChecked(true);
            }
        }
    }

    @Override
    public void onCodeText(int code, String str) {
        // Checking a button fires the group listener, which performs the switch: 357 selects the
        // question tab, 356 the invest tab, and other codes are ignored.
        switch (code) {
            case 357:
                bottom_rb_question.setChecked(true);
                break;
            case 356:
                bottom_rb_invest.setChecked(true);
                break;
        }
    }

    /**
     * Two-press exit. The first press shows a toast, sets exitPending and returns false, and a
     * handler clears the flag 2000 ms later. A second press inside that window sends the user to
     * the home screen, finishes the activity and ends the process. Example: presses at 0 ms and
     * 1500 ms exit; presses at 0 ms and 2500 ms only show the toast twice.
     */
    private boolean handleExit() {
        if (exitPending) {
            // Launching the home screen is wrapped so that a failure there still lets the activity
            // finish and the process end.
            try {
                // back into home screen
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } catch (Exception e) {
            }
            // exit this activity
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());

            return true;
        } else {
            Utils.showToast(null, "再点击一次退出示例论坛");
            exitPending = true;
            Handler exitHandler = new Handler();
            exitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000L);

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the phone-state request, and storage is requested next whatever its
        // result. Code 2 results need no follow-up.
        switch (requestCode) {
            case 1://读写手机状态权限
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                }
                requestStoragePermission();
                break;
            default:
                break;
        }
    }

    /**
     * 请求获取设备码权限
     */
    private void requestPhoneStatePermission() {
        // Below API 23 permissions are granted at install time, so nothing is requested. When
        // phone state is already granted, the chain skips straight to storage.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else
                requestStoragePermission();
        }
    }

    /**
     * 请求读写文件权限
     */
    private void requestStoragePermission() {
        // Request code 2 ends the chain; its result falls to the default branch.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }
}
