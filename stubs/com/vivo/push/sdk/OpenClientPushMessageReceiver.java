// Stand-in for vivo's OpenClientPushMessageReceiver (the vivo push SDK is not served here): the app's
// receiver of vivo push, handing a registration id or a notification click to its callback.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
        } else {
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getLongExtra("msg_id", 0),
                    intent.getStringExtra("skip_content")));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
