/*
 * Static getters and setters over one private preferences file named "recommend", opened once at
 * class load through App.mContext, so that context must be set before this class is first touched.
 * Each put commits synchronously on the calling thread, and each getter supplies a fixed default
 * for missing keys.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmevan.hsluser.application.App;

/**
 * 保存值
 */
public class PreferenceUtil {

    /**
     * If App.mContext is null at this point, class initialisation throws and the class cannot be
     * used.
     */
    private static SharedPreferences preferences = App.mContext.getSharedPreferences("recommend", Context.MODE_PRIVATE);

    public static String getString(String key) {
        SharedPreferences share = preferences;
        return share.getString(key, "");
    }

    public static void putInt(String key, int value) {
        SharedPreferences share = preferences;
        SharedPreferences.Editor ed = share.edit();//取得Editor对象
        ed.putInt(key, value);
        // commit() blocks until the write finishes; its success flag is discarded.
        ed.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences share = preferences;
        SharedPreferences.Editor ed = share.edit();//取得Editor对象
        ed.putString(key, value);
        ed.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences share = preferences;
        SharedPreferences.Editor ed = share.edit();//取得Editor对象
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static int getInt(String key) {
        SharedPreferences share = preferences;
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value;
        // getIntWithDefault takes another default.
        return share.getInt(key, -1);
    }

    public static int getIntWithDefault(String key, int defaultValue) {
        SharedPreferences share = preferences;
        return share.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        SharedPreferences share = preferences;
        return share.getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(String key) {
        SharedPreferences share = preferences;
        return share.getBoolean(key, true);
    }
}
