// Stand-in for vivo's PushClient (the vivo push SDK is not served here): turning push on succeeds (state 0)
// only once initialized on a phone with vivo's push service app installed, and then a registration id is
// made (once, kept in the app's preferences) for getRegId.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import standin.VendorApps;

public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;
    private static final String PUSH_SERVICE_PACKAGE = "com.vivo.pushservice";
    private static final PushClient INSTANCE = new PushClient();
    private Context mContext;
    private boolean mInitialized;

    public static synchronized PushClient getInstance(Context context) {
        INSTANCE.mContext = context.getApplicationContext();
        return INSTANCE;
    }

    public void initialize() {
        mInitialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!mInitialized || !VendorApps.isInstalled(mContext, PUSH_SERVICE_PACKAGE)) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
            return;
        }
        if (getRegId() == null) {
            preferences().edit().putString("reg_id", VendorApps.newToken()).commit();
        }
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return preferences().getString("reg_id", null);
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }
}
