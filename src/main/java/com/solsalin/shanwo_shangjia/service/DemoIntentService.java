/*
 * Receives callbacks from the push SDK and turns each pass-through payload into a local
 * notification. onCreate prepares the NotificationManager and, on Android O and later, the "getui"
 * channel; onReceiveMessageData relies on both. It parses the payload as JSON and posts a
 * notification with its title and body that opens MainTabActivity on its second tab. The client id
 * is rebroadcast in-process under GET_CLIENT_ID, and the other callbacks only log.
 */
package com.solsalin.shanwo_shangjia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.Random;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class DemoIntentService extends GTIntentService {
    /**
     * Receivers registered with LocalBroadcastManager must filter on this action and read the id
     * from the "client_id" extra.
     */
    public static final String GET_CLIENT_ID = "get_client_id";
    /**
     * Starts at a random int and is bumped once per message to serve as the PendingIntent request
     * code. At Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE, which still works as a
     * request code.
     */
    private int notificationID;
    private NotificationManager notifyManager;

    public DemoIntentService() {
        notificationID = new Random().nextInt();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lookup happens here rather than in the constructor because the service has a usable
        // context by the time onCreate runs.
        notifyManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Channel id "getui" must match the id given to the builder below; on API 26+ a
        // notification posted to a channel that does not exist is not shown.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("getui", "推送渠道", NotificationManager.IMPORTANCE_DEFAULT);
            notifyManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("GTIntentService", "onReceiveMessageData   "+msg.toString());

        byte[] payload = msg.getPayload();

        // A message without a payload posts nothing.
        if (payload == null) {
            return;
        }

        // Decoded with the platform default charset.
        String data = new String(payload);

        Log.e("内容",data);

        JSONObject bean;
        // Malformed JSON shows a toast and drops the message. Missing "title" or "body" keys
        // become empty strings through optString.
        try {
            bean=new JSONObject(data);
        } catch (Exception e) {
            Utils.showToast("消息解析异常", Toast.LENGTH_SHORT);
            return;
        }

        // A distinct request code per message keeps each notification's PendingIntent separate, so
        // a later extra cannot overwrite an earlier one.
        notificationID++;
        //点击通知打开主页的第二个标签
        Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
        intent.putExtra("index",1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // setFlags replaces the flag added just above, so NEW_TASK is repeated here. CLEAR_TOP
        // with SINGLE_TOP brings an existing MainTabActivity to the front and delivers the intent
        // to it, with "index" 1, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), notificationID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder=new NotificationCompat.Builder(getApplicationContext(),"getui");
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setLights(0x00FF00, 3000, 3000)
                .setContentIntent(contentIntent)
                .setContentTitle(bean.optString("title"))
                .setContentText(bean.optString("body"));
        // The id is the current time truncated to int, so successive messages normally appear as
        // separate entries rather than replacing one another.
        notifyManager.notify((int) System.currentTimeMillis(), builder.build());

        Log.d("GTIntentService", "---------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Broadcasts the client id under the action GET_CLIENT_ID with the extra "client_id" within
        // the app alone, so no other app can receive or forge it.
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
        Intent it = new Intent(GET_CLIENT_ID);
        it.putExtra("client_id", clientid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState");

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult");
    }



    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e("GTIntentService", "onNotificationMessageArrived");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.e("GTIntentService", "onNotificationMessageClicked    "+msg.toString());

    }
}
