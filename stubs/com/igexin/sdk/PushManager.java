// Stand-in for Getui's PushManager (the Getui SDK is not served here): initialize starts the push service;
// once the app's intent service is registered, the client id (made once, kept in the app's preferences)
// goes to that service's onReceiveClientId, Getui's own path.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import standin.VendorApps;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> mServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        mServiceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        if (mServiceClass == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = sp.getString("clientid", null);
        if (clientId == null) {
            clientId = VendorApps.newToken();
            sp.edit().putString("clientid", clientId).commit();
        }
        try {
            intentServiceClass.getDeclaredConstructor().newInstance().onReceiveClientId(context, clientId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return mServiceClass != null && taskId != null && messageId != null;
    }
}
