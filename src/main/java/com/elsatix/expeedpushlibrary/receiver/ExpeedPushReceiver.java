package com.elsatix.expeedpushlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver for the library's two broadcasts. It routes a token registration to onToken and a
 * delivered push message to onReceiveMessage, passing the channel type code with each.
 */
public abstract class ExpeedPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.elsatix.expeedpush_REGISTERTOKEN")){
                onToken(context,intent.getStringExtra("com.elsatix.expeedpush_token"),intent.getStringExtra("com.elsatix.expeedpush_TYPE"));
            }
            if(intent.getAction().equals("com.elsatix.expeedpush_REGISTERPAYLOAD")){
                // For payload broadcasts, the message body travels under the token extra key. The
                // token parameter of onReceiveMessage therefore holds the message content.
                onReceiveMessage(context,intent.getStringExtra("com.elsatix.expeedpush_token"),intent.getStringExtra("com.elsatix.expeedpush_TYPE"));
            }
    }

    public abstract void onToken(Context context,final String token,final String type);
    public abstract void onReceiveMessage(Context context,final String token,final String type);
}
