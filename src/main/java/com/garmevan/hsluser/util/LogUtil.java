/*
 * Logging helpers; only logLong writes anything, splitting long text into pieces logged at info
 * level under the fixed tag TAG.
 */
package com.garmevan.hsluser.util;

import android.util.Log;

public class LogUtil {
    public static void logDebug(String tag, String info) {
    }

    public static void logInfo(String tag, String info) {
    }

    public static void logWarning(String tag, String info) {
    }

    public static void logError(String tag, String info) {
    }

    /**
     * Logs the first n characters and then handles the rest. It recurses while more than n
     * characters remain and otherwise logs the remainder, so 2500 characters with n = 1000 come
     * out as 1000, 1000 and 500.
     */
    public static void logLong(String content, int n) {
        if (content.length() > n) {
            Log.i("TAG", "" +content.substring(0, n));//截取前n个字符
            String subString = content.substring(n, content.length());
            if (content.length()-n > n) {
                logLong(subString, n);
            } else {
                Log.i("TAG", "" +subString);//显示剩余字符
            }
        } else {
            Log.i("TAG", "" +content);
        }
    }
}
