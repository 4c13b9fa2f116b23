// Stand-in for Getui push com.igexin.sdk.PushManager: no push service; keeps the registered intent service and
// a client id made on first use; deliver stands for a message arriving from the push server and hands it to the
// registered intent service, as Getui does.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        Log.d("PushManager", "initialize " + userServiceClass.getName());
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
    }

    /** A pass-through message from the push server: the registered intent service gets it (stand-in only). */
    public void deliver(Context context, String payload, String taskId, String messageId) {
        if (intentService == null) return;
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_TASK_ID, taskId).putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId));
    }


    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.d("PushManager", "feedback " + taskid + "/" + messageid + " " + actionid);
        return true;
    }
}
