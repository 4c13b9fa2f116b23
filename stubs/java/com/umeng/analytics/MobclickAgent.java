// Stand-in for Umeng analytics com.umeng.analytics.MobclickAgent: page sessions are only logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum EScenarioType { E_UM_NORMAL, E_UM_GAME }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d("MobclickAgent", "scenario " + type);
    }

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
