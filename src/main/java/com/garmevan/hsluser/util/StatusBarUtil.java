/*
 * Switches the status bar between dark and light icons. On API 23 and above, setLightStatusBar
 * toggles SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in the decor's visibility flags. On API 21 and 22 it
 * instead tries two reflection paths on vendor-specific window members, each returning false and
 * changing nothing when the hidden class or fields it looks up are missing.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * <b>设置状态栏黑色字体图标</b>
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @param activity   目标Activity
     */
    public static void setLightStatusBar(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only when the window draws the system bar
        // backgrounds, which this flag requests.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Starting from the current flags keeps the other visibility bits; below API 23 the value
        // is written back unchanged.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both paths are tried; each swallows its own failure and their results are ignored.
            setMiuiStatusBarDarkMode(activity, dark);
            setMeizuStatusBarDarkMode(window, dark);
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Loads a LayoutParams class by name, reads its static EXTRA_FLAG_STATUS_BAR_DARK_MODE value
     * and calls setExtraFlags(value, mask) on the window: dark passes the flag as both value and
     * mask to set it, and light passes 0 with the flag as mask to clear only that bit. Returns
     * true once that call succeeds.
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
                }
                result = true;
                
                try {
                    // Reached with API 23 or above only by direct callers, since setLightStatusBar
                    // calls this method below API 23; it replaces all visibility flags, and a
                    // failure here leaves result true.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(darkmode) {
                            activity.getWindow().getDecorView().
                                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }else {
                            activity.getWindow().getDecorView().
                                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }

                } catch (Exception e) {

                }

            } catch (Exception e) {

            }

        }
        return result;
    }

    /**
     * Reads the hidden static bit MEIZU_FLAG_DARK_STATUS_BAR_ICON and the instance field
     * meizuFlags from the window's LayoutParams, sets or clears that bit, and returns true once
     * the params are written back.
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The target is null because the field is static; for example, with bit 4 and
                // meizuFlags 1, dark gives 5 and light gives 1.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to lp take effect only once it is set back on the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
