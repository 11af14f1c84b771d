package com.garmevan.hsluser.util;

import android.content.Context;

/**
 * Conversions between dp, sp and px, rounded to the nearest pixel.
 */
public class DimenUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
