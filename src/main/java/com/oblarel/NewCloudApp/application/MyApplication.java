/*
 * Sets up shared resources once when the process starts and exposes them through static fields and
 * getters. onCreate loads three font weights, gets the notification service and registers the
 * WeChat API. It then sets share and analytics keys and initializes image loading, networking and
 * crash and upgrade reporting. On a first run it records the install in the local database, stores
 * a preference flag and opens the first-install screen. A video proxy cache server is built on
 * first request and kept on the instance.
 */
package com.oblarel.NewCloudApp.application;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.yolanda.nohttp.NoHttp;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.jiuwei58099.FirstInstallActivity;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

/*
    1、程序全局配置类
    2、程序启动时。用来初始化参数。注意生命周期   基本上就是程序进程存在时存在
 */
public class MyApplication extends MultiDexApplication implements ResultListener  {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static  final String TAG="MyApplication---";

    public static boolean appReady =  false;
    public static IWXAPI wxApi;
    public static NotificationManager notificationManager;
    /**
     * Assigned in onCreate; getInstance, getAppContext and getRequestManager all read it, so they
     * need onCreate to have run first.
     */
    private static MyApplication instance;
    /**
     * Each font stays null until onCreate loads it once from assets, after which all views can
     * share the same Typeface.
     */
    public static Typeface typefaceLight=null;
    public static Typeface typefaceRegular=null;
    public static Typeface typefaceBold = null;
    public String userId;
    private HttpProxyCacheServer requestManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"sampleclub APP start!!!");


        typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/HYQiHei-50S.otf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/HYQiHei-55S.otf");
        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/HYQiHei-65S.otf");

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Assigned before the library setup and first-install check, so the static getters work
        // from here on.
        instance = this;
        appReady =  false;
        initWxApi();

        PlatformConfig.setSinaWeibo(getResources().getString(R.string.sina_APPKEY), getResources().getString(R.string.sina_APPSECRET));
        PlatformConfig.setQQZone(getResources().getString(R.string.qq_APPKEY), getResources().getString(R.string.qq_APPSECRET));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        Fresco.initialize(this);

        NoHttp.initialize(this);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Upgrade dialogs may appear only on MainActivity.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.initDelay = 1000;// 初始化延迟1秒

        // 首次安装记录 使用DB 查看
        boolean isFirstInstall = (boolean) SPUtils.get("juxiu_user", "firstinstall",false);
        // The flag defaults to false, so a fresh install writes the record, stores true and opens
        // the first-install screen; later starts skip this block.
        if(!isFirstInstall)
        {
            saveFirstInstallRecord();
            SPUtils.put("juxiu_user", "firstinstall", true);
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, FirstInstallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

       // Runs on every start, after the first-install branch, using the current user id and the
       // same preference name as above.
       SPUtils.remove(Utils.getUid(), "juxiu_user");
    }

    public  static Context  getAppContext(){
        return  getInstance().getApplicationContext();
    }

    private void initWxApi() {
        // Kept in a static field so any screen can reach the registered API.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static MyApplication getInstance() {
        return instance;
    }

	//记录安装
	private void saveFirstInstallRecord(){
        // Inserts one row with a null first column and "1" as its value into the table named by
        // Field.useless.dbName.
        DBHelper.insert("insert into " + Field.useless.dbName + " values(null,?)",   new String[]{"1"});
    }

    /**
     * Creates the proxy server on the application instance the first time and returns that same
     * object on later calls; it is always built from the application itself.
     */
    public static HttpProxyCacheServer getRequestManager(Context context){
        HttpProxyCacheServer manager;
        if(instance.requestManager == null){
            instance.requestManager =  instance.createRequestManager();
            manager = instance.requestManager;
        }else{
            manager = instance.requestManager;
        }
        return manager;
    }

    private  HttpProxyCacheServer  createRequestManager(){
        return new HttpProxyCacheServer(this);
    }

    @Override
    public void onSuccess(Object result, int taskid) {

    }

    @Override
    public void onFaile(Object result, int taskid) {

    }
}
