// Stand-in for Xiaomi's MiPushClient (the Xiaomi push SDK is not served here): registration keeps the app id
// and key and makes a registration id, in the "mipush" preferences; clearing cancels the app's notifications.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

import standin.VendorApps;

public class MiPushClient {
    public static void registerPush(Context context, String appID, String appToken) {
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit()
                .putString("appId", appID)
                .putString("appToken", appToken)
                .putString("regId", VendorApps.newToken())
                .commit();
        Logger.log("registered " + context.getPackageName());
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Logger.log("notifications cleared");
    }
}
