// Stand-in for OPPO's push PushManager (the OPPO push SDK is not served here): push is supported only on a
// phone with OPPO's push service app installed; register makes a registration id and hands it to the
// callback's onRegister.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

import standin.VendorApps;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String MCS_PACKAGE = "com.coloros.mcs";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return VendorApps.isInstalled(context, MCS_PACKAGE);
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(0, VendorApps.newToken());
    }
}
