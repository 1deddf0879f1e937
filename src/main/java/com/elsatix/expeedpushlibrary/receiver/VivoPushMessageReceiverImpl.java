/*
 * Handles vivo push callbacks. A notification click is only logged with its message id and skip
 * content. A new registration id is rebroadcast to the host app under the library's token action,
 * tagged with the vivo type code.
 */
package com.elsatix.expeedpushlibrary.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elsatix.expeedpushlibrary.utils.Params;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo推送回调：通知点击日志与 regId 注册广播
 */
public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
	public final static String TAG = VivoPushMessageReceiverImpl.class.getSimpleName();


	@Override
	public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
		String customContentString = msg.getSkipContent();
		String msg2 = "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContentString;
		Log.d(TAG, msg2);

	}

	@Override
	public void onReceiveRegId(Context context, String regId) {
		String msg = "onReceiveRegId regId = " + regId;
		Intent intent = new Intent();
		intent.setAction(Params.EXPEED_PUSH_ACTION_TOKEN);
		intent.putExtra(Params.EXPEED_PUSH_TOKEN,regId);
		intent.putExtra(Params.EXPEED_PUSH_ACTION_RECEIVE_TYPE,Params.EXPEED_PUSH_TYPE_VIVO);
		// The permission is the package name plus the suffix, e.g. "com.example.app" gives
		// "com.example.app.permission.EXPEEDPUSH_RECEIVE", so only receivers holding it get the
		// token.
		context.sendBroadcast(intent,context.getPackageName()+Params.EXPEED_PUSH_PERMISSION);
		Log.d(TAG, msg);

	}
}
