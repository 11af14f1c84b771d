package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure (common 9.5.6 is served, but its classes fail bytecode
 * verification under Robolectric, and its statistics server can't be had). A plain stand-in:
 * nothing is collected or sent.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
