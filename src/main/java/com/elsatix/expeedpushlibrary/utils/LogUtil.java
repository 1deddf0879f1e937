/*
 * Wraps android Log so that every call is gated by the isDebug constant, using the library tag
 * unless a tag is passed. dump writes the current logcat lines for that tag to a file under
 * external storage, creating the directory first.
 */
package com.elsatix.expeedpushlibrary.utils;

import android.os.Environment;
import android.util.Log;

import com.elsatix.expeedpushlibrary.ExpeedPush;

import java.io.File;
import java.io.IOException;

/**
 * [日志类]
 */
public class LogUtil {

    private static final boolean isDebug = true;
    private static final String TAG = ExpeedPush.TAG;
    /**
     * Resolved once, when the class loads: the external storage root plus the "elsatix" folder.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "elsatix";
    private static final String LOG_FILE = LOG_DIR + File.separator + "CrashLog";
    /**
     * -d dumps the current buffer and exits, -s TAG:V keeps only the library tag at verbose level
     * and silences all other tags, -f writes to LOG_FILE, and -v time adds timestamps.
     */
    private static final String PRINT_LOG_EXEC = "logcat -v time -f " + LOG_FILE + " -d -s " + TAG + ":V";

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (isDebug) {
            Log.e(TAG, msg, throwable);
        }
    }

    public static void wtf(String msg) {
        if (isDebug) {
            Log.wtf(TAG, msg);
        }
    }

    public static void d(String msg, Throwable throwable) {
        if (isDebug) {
            Log.d(TAG, msg, throwable);
        }
    }

    private static boolean checkLogDirectoryAndFiles() {
        File logDir = new File(LOG_DIR);
        // True if the directory already exists or mkdirs created it; on false, dump does nothing.
        return logDir.exists() || logDir.mkdirs();
    }

    public static void dump() {
        if (checkLogDirectoryAndFiles()) {
            try {
                // exec starts logcat and returns without waiting, so the file may still be filling
                // when dump returns.
                Runtime.getRuntime().exec(PRINT_LOG_EXEC);
            } catch (IOException e) {
                // A failure to start the process is only logged and is not rethrown to the caller.
                e("Can't print log with runtime", e);
            }
        }
    }
}
