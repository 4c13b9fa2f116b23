// Stand-in for Getui push com.igexin.sdk.GTIntentService. With no push service here, a message is handed over
// by starting the service with EXTRA_PAYLOAD (String or byte[]; optional EXTRA_TASK_ID, EXTRA_MESSAGE_ID) or
// EXTRA_CLIENT_ID; as with Getui, the callbacks run on a worker thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GTIntentService extends Service {

    public static final String EXTRA_PAYLOAD = "gt_payload";
    public static final String EXTRA_TASK_ID = "gt_taskid";
    public static final String EXTRA_MESSAGE_ID = "gt_messageid";
    public static final String EXTRA_CLIENT_ID = "gt_clientid";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final Context context = this;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on every start command and passes this process's pid, where Getui reports
                // its push service's pid; onReceiveOnlineState and onReceiveCommandResult are
                // never called here, so no set-tag or feedback results arrive.
                onReceiveServicePid(context, Process.myPid());
                if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
                    onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
                }
                if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
                    Object payload = intent.getExtras().get(EXTRA_PAYLOAD);
                    GTTransmitMessage msg = new GTTransmitMessage();
                    msg.setAppid(getPackageName());
                    msg.setPkgName(getPackageName());
                    msg.setClientId(PushManager.getInstance().getClientid(context));
                    msg.setTaskId(intent.getStringExtra(EXTRA_TASK_ID));
                    msg.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
                    msg.setPayload(payload instanceof byte[] ? (byte[]) payload
                            : payload == null ? null : String.valueOf(payload).getBytes(Charset.forName("UTF-8")));
                    onReceiveMessageData(context, msg);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
