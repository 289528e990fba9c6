/*
 * Thin wrapper over android.util.Log with a default tag. The debug and info methods write nothing
 * unless BuildConfig.LOG_DEBUG is true.
 */
package com.vellavo.follow.util;

import com.vellavo.follow.BuildConfig;

/**
 * 日志工具，调试日志受BuildConfig.LOG_DEBUG控制
 */
public class Log {
    private static final String TAG = "follow";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG)
            android.util.Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG)
            android.util.Log.i(tag, msg);
    }

    /**
     * Error logging ignores the build flag and always uses the default tag.
     */
    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
