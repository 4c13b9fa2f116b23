/*
 * An Android Service that passes each lifecycle callback to the single GTServiceManager instance,
 * so the SDK's work runs inside this service.
 */
package com.oblarel.NewCloudApp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

/**
 * 个推的推送服务, 由 PushManager.initialize 启动, 所有生命周期交给 GTServiceManager 处理,
 * 需要在 AndroidManifest 中声明
 */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The value super returns is dropped; the start mode comes from the SDK's onStartCommand
        // instead.
        super.onStartCommand(intent, flags, startId);
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is handed wholly to the SDK, which supplies the IBinder.
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        // As in onCreate and onLowMemory, super runs before the SDK call.
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.getInstance().onLowMemory();
    }
}
