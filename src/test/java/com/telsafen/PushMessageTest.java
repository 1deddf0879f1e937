package com.telsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.coloros.mcssdk.mode.AppMessage;
import com.elsatix.expeedpushlibrary.receiver.GetuiIntentService;
import com.elsatix.expeedpushlibrary.receiver.HuaweiPushRevicer;
import com.elsatix.expeedpushlibrary.receiver.OppoPushMessageService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * A fault notice with a gate, a set name and two warning strings, which the fault test expects
     * to read "E1 E2" in the notification text.
     */
    private static final String FAULT = "{\"Gate_Id\":\"g1\",\"Set_Name\":\"Boiler\",\"Warn_Msg\":[\"E1 \",\"E2\"]}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The Huawei launcher's badge provider, as a phone with that launcher has it. */
    public static class HuaweiLauncher extends ContentProvider {
        /**
         * Every change_badge bundle, in call order, so tests can read the number and class sent.
         */
        final List<Bundle> badges = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Calls for any other method are ignored.
            if ("change_badge".equals(method)) {
                badges.add(extras);
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private HuaweiLauncher huaweiLauncher() {
        HuaweiLauncher launcher = new HuaweiLauncher();
        // Registers under the authority BadgeUtil calls, so the badge call reaches this instance
        // instead of failing and only being logged.
        ShadowContentResolver.registerProviderInternal("com.huawei.android.launcher.settings", launcher);
        return launcher;
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    /**
     * -1 means the key was never written.
     */
    private int pushnum() {
        return app.getSharedPreferences("pushtoken", Context.MODE_PRIVATE).getInt("pushnum", -1);
    }

    /**
     * Hands the payload straight to the Getui service as a transmit message, then runs the main
     * looper so that posted work finishes before the asserts.
     */
    private void getuiDelivers(String payload) {
        new GetuiIntentService().onReceiveMessageData(app, new GTTransmitMessage("appid", "task", "msg",
                app.getPackageName(), "cid", payload.getBytes(StandardCharsets.UTF_8)));
        JsSide.idle();
    }

    /**
     * Broadcasts the Huawei receive action with the payload bytes; idle delivers it to the
     * registered receiver.
     */
    private void huaweiDelivers(String payload) {
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg", payload.getBytes(StandardCharsets.UTF_8)));
        JsSide.idle();
    }

    @Test
    public void getuiMessageBecomesNotification() {
        // A plain Message payload gives the title 通知, the message as text, and a count of 1.
        getuiDelivers("{\"Message\":\"door open\"}");
        Notification notification = notifications().get(0);
        assertEquals("通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("door open", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, pushnum());
    }

    @Test
    public void faultNoticeFromOppoCountsPushnum() {
        // One Getui message followed by an OPPO fault brings the count to 2, so both channels
        // share the count.
        getuiDelivers("{\"Message\":\"first\"}");
        Robolectric.setupService(OppoPushMessageService.class).processMessage(app, new AppMessage(FAULT));
        JsSide.idle();
        assertEquals(2, notifications().size());
        // The fault notification is picked by its title, so the list order isn't relied on.
        Notification fault = notifications().stream()
                .filter(n -> !"通知".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals("Boiler故障通知", fault.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boiler故障通知。 故障原因： E1 E2", fault.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, pushnum());
    }

    @Test
    public void huaweiMessagesOnlyBelowEmui13WithBadgeAndType2Ignored() {
        HuaweiLauncher launcher = huaweiLauncher();
        // At API level 13 the fault gives no notification.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "13");
        huaweiDelivers(FAULT);
        assertEquals(0, notifications().size());

        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "12");
        huaweiDelivers(FAULT);
        huaweiDelivers("{\"Message\":\"plain\"}");
        assertEquals(2, notifications().size());
        // Index 1 holding 2 means the badge numbers ran 1 then 2 across the two level-12
        // deliveries, so the level-13 one set no badge and wasn't counted.
        assertEquals(2, launcher.badges.get(1).getInt("badgenumber"));
        assertEquals("com.telsafen.MainActivity", launcher.badges.get(1).getString("class"));

        // A payload broadcast with TYPE 2 is ignored: the count of notifications stays 2.
        app.sendBroadcast(new Intent("com.elsatix.expeedpush_REGISTERPAYLOAD")
                .putExtra("com.elsatix.expeedpush_token", FAULT).putExtra("com.elsatix.expeedpush_TYPE", "2"));
        JsSide.idle();
        assertEquals(2, notifications().size());
    }

    @Test
    public void resumeClearsNotificationsPushnumAndEmuiBadge() {
        HuaweiLauncher launcher = huaweiLauncher();
        getuiDelivers(FAULT);
        // EMUI is set after the delivery, and the new JsSide relaunches MainActivity, whose resume
        // must clear the notification, zero pushnum and send badge 0.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        new JsSide();
        assertEquals(0, notifications().size());
        assertEquals(0, pushnum());
        assertEquals(0, launcher.badges.get(0).getInt("badgenumber"));

        // With EMUI off and MIUI on, the relaunch still clears notifications; the badge isn't
        // checked here.
        ShadowSystemProperties.override("ro.build.version.emui", "");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        getuiDelivers(FAULT);
        new JsSide();
        assertEquals(0, notifications().size());
    }

    @Test
    public void huaweiEventsAndStateReachCallbacks() {
        List<String> logs = new ArrayList<>();
        HuaweiPushRevicer.IPushCallback callback = intent -> logs.add(intent.getStringExtra("log"));
        HuaweiPushRevicer.registerPushCallback(callback);
        // The click below names notify id 77, and the asserts expect that notification gone.
        notificationManager.notify(77, new Notification());
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").putExtra("event", "NOTIFICATION_OPENED")
                .putExtra("pushNotifyId", 77).putExtra("pushMsg", "hi"));
        // The push-state broadcast must give the callback's second log line.
        app.sendBroadcast(new Intent("com.huawei.intent.action.PUSH_STATE").putExtra("push_state", true));
        JsSide.idle();
        HuaweiPushRevicer.unRegisterPushCallback(callback);
        assertEquals(0, notifications().size());
        assertEquals("Received event,notifyId:77 msg:hi", logs.get(0));
        assertEquals("The Push connection status is:true", logs.get(1));
    }

    @Test
    public void vivoClickIsLoggedAndGetuiCommandResultsAreRead() {
        // A vivo click with a message id and skip content must be logged under
        // VivoPushMessageReceiverImpl with both values.
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("msg_id", 7L).putExtra("skip_content", "x"));
        JsSide.idle();
        assertTrue(ShadowLog.getLogsForTag("VivoPushMessageReceiverImpl").get(0).msg.contains("通知点击 msgId 7 ;customContent=x"));

        GetuiIntentService getui = new GetuiIntentService();
        getui.onReceiveCommandResult(app, new SetTagCmdMessage("1", "0"));
        getui.onReceiveCommandResult(app, new BindAliasCmdMessage("2", "0"));
        getui.onReceiveCommandResult(app, new UnBindAliasCmdMessage("3", "0"));
        getui.onReceiveCommandResult(app, new FeedbackCmdMessage("appid", "task", "90001", "ok", 1L, "cid"));
        // The feedback result's action id 90001 must appear in the fifth Getui log entry.
        assertTrue(ShadowLog.getLogsForTag("Getui").get(4).msg.contains("actionid = 90001"));
    }
}
