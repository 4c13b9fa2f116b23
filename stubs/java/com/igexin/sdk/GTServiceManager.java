// Stand-in for Getui push com.igexin.sdk.GTServiceManager, to which the app's push service hands its lifecycle;
// there is no push connection here, so it only logs.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
        Log.d("GTServiceManager", "onCreate " + context.getClass().getName());
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        Log.d("GTServiceManager", "onDestroy");
    }

    public void onLowMemory() {
    }
}
