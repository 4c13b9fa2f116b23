/*
 * Receives Getui push callbacks, which arrive on a worker thread, and turns transmitted payloads
 * into system notifications. onReceiveMessageData acknowledges the message, decodes the payload
 * and passes it as a Message to PushHandler, which parses it as JSON into a Push and posts a
 * notification. buildNotification and buildContentIntent read the push and pushJson fields the
 * handler sets just before, so they depend on that order. The client id also goes to the handler,
 * under a message type it does not act on.
 */
package com.oblarel.NewCloudApp.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.Push;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.ShowPushActivity;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 */
public class PushIntentService extends GTIntentService {

    /**
     * Static and shared by all instances; it numbers repeated copies of the fixed test text,
     * giving suffixes -0, -1 and so on.
     */
    private static int testMessageCount = 0;

    public PushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\n" + "cid = " + cid);
        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            if (data.equals("收到一条透传测试消息")) {
                data = data + "-" + testMessageCount;
                testMessageCount++;
            }
            sendPayloadMessage(data, 0);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
        // Type 1 falls to the default branch of PushHandler, so the client id is only logged.
        sendPayloadMessage(clientId, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        int action = cmdMessage.getAction();

        // Each known action code is cast to its matching message subclass; other codes are
        // ignored.
        if (action == 10009) {
            handleSetTag((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedback((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleFeedback(FeedbackCmdMessage feedback) {
        feedback.getAppid();
        feedback.getTaskId();
        feedback.getActionId();
        feedback.getResult();
        feedback.getTimeStamp();
        feedback.getClientId();
    }

    private void handleSetTag(SetTagCmdMessage setTag) {
        setTag.getSn();
        Integer.valueOf(setTag.getCode());
    }

    /**
     * Static, so every instance shares it; it is cleared before each append and therefore holds
     * only the latest payload.
     */
    public static StringBuilder payloadBuffer = new StringBuilder();
    PendingIntent contentIntent;
    JSONObject pushJson;

    public class PushHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (payloadBuffer.length() > 0) {
                        payloadBuffer.delete(0, payloadBuffer.length());
                    }
                    payloadBuffer.append((String) msg.obj);
                    String str = String.valueOf(payloadBuffer);
                    try {
                        // A payload that does not parse (such as Getui's plain-text test message) posts no notification.
                        pushJson = new JSONObject(str);
                        // pushJson is kept in a field because buildContentIntent reads extParams
                        // from it.
                        push = new Gson().fromJson(pushJson.toString(), Push.class);
                        // The id comes from Utils.getPushIndex(), and buildNotification reads the
                        // push assigned just above.
                        MyApplication.notificationManager.notify(Utils.getPushIndex(), buildNotification());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created during construction, so it binds to the constructing thread's looper and
     * handleMessage runs there instead of on the SDK callback thread.
     */
    PushHandler handler = new PushHandler();

    private void sendPayloadMessage(String payload, int type) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = payload;
        sendToHandler(msg);

    }

    private void sendToHandler(Message msg) {
        handler.sendMessage(msg);
    }

    private Push push;

    private Notification buildNotification() {
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.push)
                .setTicker(push.getBody())
                .setContentTitle(push.getTitle())
                .setContentText(push.getBody())
                .setContentIntent(buildContentIntent())
                .build();
        // DEFAULT_ALL uses the default sound, vibration and lights; FLAG_AUTO_CANCEL removes the
        // notification when tapped.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * This returns null for a missing or unrecognized operation type, or for a post push without
     * extParams, and the notification then has no tap action.
     */
    private PendingIntent buildContentIntent() {
        PendingIntent contentIntent = null;
        if (push != null && push.getOperationType() != null) {
            if (push.getOperationType().equals("APP_OPEN_URL")) {
                Intent intent = new Intent(this, ShowPushActivity.class);
                intent.putExtra("url", push.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code comes from the current time cast to int, so each push gets its
                // own PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite an
                // earlier notification's extras.
                contentIntent = android.app.PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (push.getOperationType().equals("APP_OPEN_INDEX")) {
                contentIntent = android.app.PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                        new Intent(this, MainActivity.class).putExtra("TAB", "home")
                        , PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (push.getOperationType().equals("APP_OPEN_POST")) {
                Artical artical = null;
                try {
                    // A missing or malformed extParams is printed and leaves artical null.
                    artical = new Gson().fromJson(pushJson.getJSONObject("extParams").toString(), Artical.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (artical == null) {
                    return null;
                }
                artical.setPostHttpUrl(push.getUrl());
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("artical", artical);
                intent.putExtra("recreate", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent = android.app.PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        return contentIntent;
    }


}
