// Stand-in for Xiaomi's push Logger (the Xiaomi push SDK is not served here): the SDK's log lines go to the
// logger that the app set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static volatile LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        }
    }
}
