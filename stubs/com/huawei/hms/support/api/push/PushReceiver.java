// Stand-in for Huawei HMS's PushReceiver (the HMS SDK is not served here): the app's receiver for the HMS
// broadcasts, each handed to its callback: a token with its bundle, a pass-through message, a notification
// event and the push connection state.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (intent.getAction()) {
            case ACTION_REGISTRATION:
                onToken(context, intent.getStringExtra("device_token"), extras);
                break;
            case ACTION_RECEIVE:
                onPushMsg(context, intent.getByteArrayExtra("msg"), extras);
                break;
            case ACTION_CLICK:
                onEvent(context, Event.valueOf(intent.getStringExtra("event")), extras);
                break;
            case ACTION_PUSH_STATE:
                onPushState(context, intent.getBooleanExtra("push_state", false));
                break;
            default:
                break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
