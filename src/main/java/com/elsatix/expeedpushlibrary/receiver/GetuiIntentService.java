/*
 * Receives Getui SDK callbacks and turns the client id and each pass-through message into the
 * library's permission-guarded broadcasts with channel type 100. ExpeedPush.startGetuiPush
 * registers this class, so these callbacks run only after Getui has been chosen or fallen back to.
 * Command results are dispatched by action code to small handlers that read the result fields;
 * only the feedback handler logs them. The notification-arrival and click callbacks do nothing.
 */
package com.elsatix.expeedpushlibrary.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.elsatix.expeedpushlibrary.utils.LogUtil;

public class GetuiIntentService extends GTIntentService {
    private final static String TAG = "Getui";
    private static int cnt = 0;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context,GTTransmitMessage msg) {
        String appid = msg.getAppid();

        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,
                90001);
        // The receipt for this message is sent just above, before the payload is checked, so even
        // a message with a null payload is acknowledged. Success or failure of the receipt is only
        // logged.
        Log.d(TAG,"call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG,"onReceiveMessageData -> appid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + msg.getPkgName()
                +"\ncid = "+msg.getClientId());
        // A null payload only logs an error, and no broadcast is sent for that message.
        if (payload == null) {
            Log.e(TAG,"receiver payload = null");
        }
        else {
            // Decodes the bytes with the platform default charset, whereas HuaweiPushRevicer
            // decodes UTF-8 explicitly.
            String data = new String(payload);
            parseMessageData(context, data);
            Log.d(TAG,"receiver payload = " + data);
            Intent intent = new Intent();
            intent.setAction("com.elsatix.expeedpush_REGISTERPAYLOAD");
            // Puts the body under the token extra key with action REGISTERPAYLOAD, which is where
            // ExpeedPushReceiver.onReceiveMessage reads it.
            intent.putExtra("com.elsatix.expeedpush_token", data);
            intent.putExtra("com.elsatix.expeedpush_TYPE", "100");
            LogUtil.d("getui receive:" + data);
            String permission = context.getPackageName()+".permission.EXPEEDPUSH_RECEIVE";
            LogUtil.d("push permission:" +permission);
            context.sendBroadcast(intent,permission);
            sendMessage(data,0);
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context,String clientid) {
        // The client id serves as this channel's token. Each time it arrives, it is rebroadcast
        // with action REGISTERTOKEN and type 100, so subscribers may see it more than once.
        Log.e(TAG,"onReceiveClientId -> clientid = " + clientid);
        Intent intent = new Intent();
        intent.setAction("com.elsatix.expeedpush_REGISTERTOKEN");
        intent.putExtra("com.elsatix.expeedpush_token", clientid);
        LogUtil.d("getui token:" + clientid);
        intent.putExtra("com.elsatix.expeedpush_TYPE", "100");
        context.sendBroadcast(intent,context.getPackageName()+".permission.EXPEEDPUSH_RECEIVE");//注册成功，发送通知，已有注册在监听
    }

    @Override
    public void onReceiveOnlineState(Context context,boolean online) {
        Log.d(TAG,"onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context,GTCmdMessage cmdMessage) {
        Log.d(TAG,"onReceiveCommandResult -> " + cmdMessage);

        // The action code selects both the handler and the cast to its message subtype. Codes
        // other than the four listed are only logged by the line above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        }
        else if (action == 10010) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        }
        else if (action == 10011) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        }
        else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
    }

    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();
    }

    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();
    }

    /**
     * Collects the feedback result fields into one debug log line.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMessage) {
        String appid = feedbackCmdMessage.getAppid();
        String taskid = feedbackCmdMessage.getTaskId();
        String actionid = feedbackCmdMessage.getActionId();
        String result = feedbackCmdMessage.getResult();
        long timestamp = feedbackCmdMessage.getTimeStamp();
        String cid = feedbackCmdMessage.getClientId();


        Log.d(TAG,"onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    @Override
    public void onNotificationMessageArrived(Context context,GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context,GTNotificationMessage gtNotificationMessage) {

    }

    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
    }

    private void parseMessageData(Context context,String data){
    }

}
