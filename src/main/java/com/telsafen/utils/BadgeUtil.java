/*
 * Sets the launcher icon's badge on Huawei launchers by calling the launcher provider's
 * change_badge method with the package, its launch activity class and the number.
 */
package com.telsafen.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elsatix.expeedpushlibrary.utils.LogUtil;

/**
 * 桌面角标
 */
public class BadgeUtil {
    private static final Uri HUAWEI_BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    /**
     * Sets the app icon's number through the Huawei launcher's badge provider; without that
     * launcher it only logs.
     */
    public static void setHuaweiBadge(int num, Context context) {
        try {
            // With no launch activity this is null and the next line throws, which the catch only
            // logs.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName launcher = launch.getComponent();
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcher.getClassName());
            extra.putInt("badgenumber", num);
            // Without that launcher the resolver finds no provider for this URI and throws, which
            // is also only logged.
            context.getContentResolver().call(HUAWEI_BADGE_URI, "change_badge", null, extra);
        } catch (Exception e) {
            LogUtil.e("set huawei badge failed", e);
        }
    }
}
