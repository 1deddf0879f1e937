/*
 * Turns push-library callbacks into stored tokens and system notifications. onToken saves the
 * token and its type in the "pushtoken" preferences, and onReceiveMessage sends each payload to
 * one of two handlers by its type string. Both handlers parse the JSON into MsgBean, raise the
 * "pushnum" counter that MainActivity resets on resume, create a high-importance channel on
 * Android 8+, and post a notification whose tap reopens MainActivity. A payload with a gate id
 * becomes a fault notice made from the set name and warning list; without one, the plain message
 * text is shown.
 */
package com.telsafen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.elsatix.expeedpushlibrary.receiver.ExpeedPushReceiver;
import com.elsatix.expeedpushlibrary.utils.LogUtil;
import com.telsafen.utils.BadgeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PushReceiver extends ExpeedPushReceiver {
    public final static String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onToken(Context context, String token, String type) {
        // Each value is written through its own editor with commit, which writes synchronously, so
        // the token is stored before the type.
        LogUtil.d(TAG, "token: " + token + " type :" + type);
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("pushtoken", context.MODE_PRIVATE);
        sp.edit().putString("token", token).commit();
        sp.edit().putString("type", type).commit();
    }

    @Override
    public void onReceiveMessage(Context context, String payload, String type) {
        LogUtil.d(TAG, "payload: " + payload);
        // equals is called on type, so a null type throws here. "1" goes to the handler that also
        // sets the launcher badge, "2" is dropped, and any other value takes the generic path.
        if(type.equals("1")){
            onReceiveMsgHUAWEI(context,payload);
        }else if(type.equals("2")){
            // type "2" is ignored

        }else{
            onReceiveMsgOther(context,payload);
        }
    }

    /**
     * The counter is incremented and committed before the payload is parsed, so a payload that
     * fails to parse has still raised pushnum.
     */
    private void onReceiveMsgOther(Context context, String payload) {
        SharedPreferences sp = context.getSharedPreferences("pushtoken", context.MODE_PRIVATE);
        int pushnum = sp.getInt("pushnum", 0) + 1;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pushnum", pushnum);
        editor.commit();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one whose id already exists updates it instead
        // of adding another, so repeating this for every message still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("通知", "通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Gson maps the JSON fields onto MsgBean. A null payload gives a null bean, and the getter
        // on the next line then throws.
        MsgBean msgBean = new Gson().fromJson(payload,MsgBean.class);
        LogUtil.d("tag","消息推送 "+payload);
        String gateid = msgBean.getGate_Id();
        // The intent matches the launcher's own. With RESET_TASK_IF_NEEDED, a tap brings an
        // existing task forward instead of stacking a new activity, and NEW_TASK is needed because
        // a receiver context is not an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and an identical intent are used for every message, so all notifications
        // share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = null;
        // A null gate id selects the plain message notification; any non-null id selects the fault
        // notice.
        if (gateid == null ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the notification must name the channel created above, or the system
                // does not show it.
                builder = new NotificationCompat.Builder(context, "通知")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker("通知")
                        .setContentTitle("通知")
                        .setContentText(msgBean.getMessage())
                        .setContentIntent(pendingIntent)
                        .setChannelId("通知")
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                // The id is a random int from 0 to 9999, so messages usually stack as separate
                // notifications; when two draws are equal, the later one replaces the earlier.
                notificationManager.notify((int) (Math.random() * 10000), builder.build());

            } else {
                // Below API 26 there are no channels, so a null channel id is passed and the
                // priority alone sets how prominent the notification is.
                builder = new NotificationCompat.Builder(context, null)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker("通知")
                        .setContentTitle("通知")
                        .setContentText(msgBean.getMessage())
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                notificationManager.notify((int) (Math.random() * 10000), builder.build());
            }
        }else{
            // Warnings are joined with no separator by string concatenation of each element, so a
            // list ["A","B"] gives "AB" and an empty list gives no reason text.
            ArrayList warnList = msgBean.getWarn_Msg();
            String warnmsg = "";
            for(int i = 0 ; i < warnList.size() ; i++){
                Object msg = warnList.get(i);
                warnmsg+=msg;
            }
            // Only this API 26+ fault branch attaches pushnum through setNumber, for launchers
            // that read the count from the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, "通知")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker(msgBean.getSet_Name()+"故障通知")
                        .setContentTitle(msgBean.getSet_Name()+"故障通知")
                        .setContentText(msgBean.getSet_Name()+"故障通知。 故障原因： "+warnmsg)
                        .setContentIntent(pendingIntent)
                        .setChannelId("通知")
                        .setPriority(Notification.PRIORITY_MAX)
                        .setNumber(pushnum)
                        .setAutoCancel(true);
                notificationManager.notify((int) (Math.random() * 10000), builder.build());

            } else {
                // The pre-API 26 fault notice carries the same text but no number.
                builder = new NotificationCompat.Builder(context, null)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker(msgBean.getSet_Name()+"故障通知")
                        .setContentTitle(msgBean.getSet_Name()+"故障通知")
                        .setContentText(msgBean.getSet_Name()+"故障通知。 故障原因： "+warnmsg)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                notificationManager.notify((int) (Math.random() * 10000), builder.build());
            }
        }
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties class by reflection.
     * get is static, so the Class object passed as the receiver is ignored.
     */
    private void onReceiveMsgHUAWEI(Context context, String payload) {
        MsgBean msgBean = new Gson().fromJson(payload,MsgBean.class);
        String gateid = msgBean.getGate_Id();
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            // A value that is not an integer throws NumberFormatException and is caught below. In
            // that case nothing is counted or posted.
            int emui = Integer.parseInt((String) m.invoke(c, "ro.build.hw_emui_api_level"));
            // Only levels below 13 go on. At 13 or above the method returns without counting,
            // badging or notifying.
            if (emui < 13) {
                SharedPreferences sp = context.getSharedPreferences("pushtoken", context.MODE_PRIVATE);
                int pushnum = sp.getInt("pushnum", 0) + 1;
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("pushnum", pushnum);
                editor.commit();
                // The badge gets the new count: a stored 2 becomes 3 and the badge shows 3, until
                // MainActivity sets both back to 0.
                BadgeUtil.setHuaweiBadge(pushnum, context);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("通知", "通知", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                NotificationCompat.Builder builder = null;
                // The same gate-id split as in the generic handler, building the same plain or
                // fault notifications.
                if (gateid == null ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder = new NotificationCompat.Builder(context, "通知")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setTicker("通知")
                                .setContentTitle("通知")
                                .setContentText(msgBean.getMessage())
                                .setContentIntent(pendingIntent)
                                .setChannelId("通知")
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true);
                        notificationManager.notify((int) (Math.random() * 10000), builder.build());

                    } else {
                        builder = new NotificationCompat.Builder(context, null)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setTicker("通知")
                                .setContentTitle("通知")
                                .setContentText(msgBean.getMessage())
                                .setContentIntent(pendingIntent)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true);
                        notificationManager.notify((int) (Math.random() * 10000), builder.build());
                    }
                }else{
                    // Joined the same way as in the generic handler: elements concatenated with no
                    // separator.
                    String warnmsg = "";
                    ArrayList warnList = msgBean.getWarn_Msg();
                    for(int i = 0 ; i < warnList.size() ; i++){
                        Object msg = warnList.get(i);
                        warnmsg+=msg;
                    }
                    // Unlike the generic handler's fault notice, this one sets no number, because
                    // the count was already sent to the badge above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder = new NotificationCompat.Builder(context, "通知")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setTicker(msgBean.getSet_Name()+"故障通知")
                                .setContentTitle(msgBean.getSet_Name()+"故障通知")
                                .setContentText(msgBean.getSet_Name()+"故障通知。 故障原因： "+warnmsg)
                                .setContentIntent(pendingIntent)
                                .setChannelId("通知")
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true);
                        notificationManager.notify((int) (Math.random() * 10000), builder.build());

                    } else {
                        builder = new NotificationCompat.Builder(context, null)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setTicker(msgBean.getSet_Name()+"故障通知")
                                .setContentTitle(msgBean.getSet_Name()+"故障通知")
                                .setContentText(msgBean.getSet_Name()+"故障通知。 故障原因： "+warnmsg)
                                .setContentIntent(pendingIntent)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true);
                        notificationManager.notify((int) (Math.random() * 10000), builder.build());
                    }
                }
            }
        }catch (Exception e){
            // Any Exception from reflection, parsing or posting is only printed, so this handler
            // does not throw one back to the push library.
            e.printStackTrace();
        }
    }
}
