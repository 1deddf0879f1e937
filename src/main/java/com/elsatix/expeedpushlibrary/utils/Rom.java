/*
 * Tells which vendor ROM the phone runs by checking whether that vendor's system property has a
 * non-empty value.
 */
package com.elsatix.expeedpushlibrary.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机的ROM：每种ROM有它自己的系统属性
 */
public class Rom {
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    /**
     * Reads the property through reflection on the hidden android.os.SystemProperties.get. Any
     * failure is logged and gives null, which TextUtils.isEmpty treats as empty, so that check
     * answers false.
     */
    private static String getProp(String name) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            return (String) m.invoke(c, name);
        } catch (Exception e) {
            LogUtil.e("read system property " + name + " failed", e);
            return null;
        }
    }
}
