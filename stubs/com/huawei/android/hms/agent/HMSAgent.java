// Stand-in for Huawei's HMSAgent (the HMS SDK is not served here): connect succeeds only on a phone with
// the HMS service app installed; getToken makes a token and hands it back through the HMS registration
// broadcast to the app's PushReceiver.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import standin.VendorApps;

public final class HMSAgent {
    public static final int HMSAGENT_NO_INIT = -1000;
    public static final int SERVICE_MISSING = 1;
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static Application sApplication;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        sApplication = application;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (sApplication == null) {
            handler.onConnect(HMSAGENT_NO_INIT);
        } else {
            handler.onConnect(VendorApps.isInstalled(activity, HMS_PACKAGE) ? 0 : SERVICE_MISSING);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (sApplication == null) {
                handler.onResult(HMSAGENT_NO_INIT);
                return;
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            intent.setPackage(sApplication.getPackageName());
            intent.putExtra("device_token", VendorApps.newToken());
            sApplication.sendBroadcast(intent);
            handler.onResult(0);
        }
    }
}
