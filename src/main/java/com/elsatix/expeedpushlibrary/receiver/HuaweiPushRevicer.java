/*
 * Huawei push receiver that turns tokens and pass-through messages into the library's
 * permission-guarded broadcasts with channel type 1. It forwards notification events and
 * connection state as ACTION_UPDATEUI intents to callbacks held in a static list. The list and its
 * lock are static, so registrations are shared by every receiver instance. A registered
 * IPushCallback stays referenced until unRegisterPushCallback removes it.
 */
package com.elsatix.expeedpushlibrary.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.elsatix.expeedpushlibrary.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承PushReceiver实现华为推送
 * 自定义的receive
 */
public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";
    public static final String ACTION_TOKEN = "action.updateToken";// Token事件Action
    public static final String ACTION_UPDATEUI = "action.updateUI";  //下发通知消息的事件Action
    /**
     * Every add, remove and dispatch on this list happens under CALLBACK_LOCK.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();
    private static final Object CALLBACK_LOCK = new Object();
    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            // Duplicates are allowed: registering the same callback twice makes it run twice per
            // event, and one remove drops only its first entry.
            pushCallbacks.add(callback);
        }
    }
    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }

    public interface IPushCallback {
        public void onReceive(Intent intent);
    }

    private static void callBack(Intent intent){
        // Callbacks run while the lock is held, so registrations from other threads wait until
        // dispatch finishes. Null entries are skipped.
        synchronized (CALLBACK_LOCK){
            for(IPushCallback callback: pushCallbacks){
                if(null != callback){
                    callback.onReceive(intent);
                }
            }
        }
    }

    /**
     * 接收AIDL通道获取的token
     * @param context
     * @param token
     * @param bundle
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        String belId = bundle.getString("belongId");
        Intent intent = new Intent();
        intent.setAction("com.elsatix.expeedpush_REGISTERTOKEN");
        intent.putExtra("com.elsatix.expeedpush_token", token);
        LogUtil.d("huawei token:"+token);
        // Type 1 marks the Huawei channel; the token goes out as a REGISTERTOKEN broadcast for
        // ExpeedPushReceiver.onToken.
        intent.putExtra("com.elsatix.expeedpush_TYPE","1");
        context.sendBroadcast(intent,context.getPackageName()+".permission.EXPEEDPUSH_RECEIVE");//注册成功，发送通知，已有注册在监听
    }

    /**
     * 接收到华为push发送过来的透传消息
     * @param context
     * @param msg 华为push的消息，UTF-8
     * @param bundle
     * @return 是否不执行onReceive
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Any exception here, including a decoding failure, is caught below and only logged, so no
        // broadcast goes out for that message.
        try {
            //华为推送的消息为UTF-8
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction("com.elsatix.expeedpush_REGISTERPAYLOAD");
            intent.putExtra("com.elsatix.expeedpush_token", content);
            intent.putExtra("com.elsatix.expeedpush_TYPE","1");
            LogUtil.d("huawei receive:"+content);
            context.sendBroadcast(intent,context.getPackageName()+".permission.EXPEEDPUSH_RECEIVE");
        } catch (Exception e) {
            LogUtil.d("Receive push pass message, exception:"+e.getMessage() );
        }
        return false;
    }

    /**
     * 连接到华为push后调用
     * 通知栏消息的监听，如果想在点击和删除时发送消息到页面，可以在这里实现
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        int notifyId = 0;
        // Only opened and button-click events have their notification cancelled. When pushNotifyId
        // is absent, getInt returns the default 0 and nothing is cancelled.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String log = "Received event,notifyId:" + notifyId + " msg:" + extras.getString
                ("pushMsg");
        intent.putExtra("log",log);
        // Callbacks receive the event summary before the superclass handles the event.
        callBack(intent);
        super.onEvent(context, event, extras);
    }


    /**
     * 通道是否连接到华为push状态的回调
     * @param context
     * @param pushState true  已连接
     *                  false 未连接
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        String log = "The Push connection status is:" + pushState;
        intent.putExtra("log",log);
        // Connection state goes only to registered callbacks; no library broadcast is sent for it.
        callBack(intent);
    }
}
