/*
 * Oppo push service that lets the SDK base class handle each message kind. For app messages, it
 * also rebroadcasts the content as a REGISTERPAYLOAD broadcast with channel type 4, the code
 * ExpeedPush uses for Oppo tokens.
 */
package com.elsatix.expeedpushlibrary.receiver;

import android.content.Context;
import android.content.Intent;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.elsatix.expeedpushlibrary.utils.LogUtil;

public class OppoPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String content = appMessage.getContent();
        Intent i = new Intent();
        i.setAction("com.elsatix.expeedpush_REGISTERPAYLOAD");
        // Puts the content under the token extra key, where ExpeedPushReceiver.onReceiveMessage
        // reads it.
        i.putExtra("com.elsatix.expeedpush_token", content);
        i.putExtra("com.elsatix.expeedpush_TYPE", "4");
        LogUtil.d("oppo receive:" + content);
        context.sendBroadcast(i, context.getPackageName()+".permission.EXPEEDPUSH_RECEIVE");
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Hands this kind to the base class with the application context and, unlike app messages,
        // sends no broadcast.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        String content = sptDataMessage.getContent();
    }
}
