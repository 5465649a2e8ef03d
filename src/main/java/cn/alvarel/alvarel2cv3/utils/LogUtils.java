/*
 * Writes debug-level log lines under one fixed tag.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "alvarel2cv3";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
