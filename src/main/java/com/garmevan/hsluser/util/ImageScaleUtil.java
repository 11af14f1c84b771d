/*
 * Computes a zoom factor that fits a local image file to the screen width.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.WindowManager;

public class ImageScaleUtil {

    /**
     * Returns 0 when the path is empty or the file cannot be decoded into a bitmap; otherwise it
     * returns a width ratio.
     */
    public static float calculateScale(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return 0.0f;
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap == null) return 0.0f;
        WindowManager wm = activity.getWindowManager();
        int seletedWidth = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int seletedHeigth = wm.getDefaultDisplay().getHeight(); //屏幕高度
        int width = bitmap.getWidth();//实际宽度
        int height = bitmap.getHeight();//实际高度
        float scale = (float) 1.0;
        // Every branch yields screen width over image width. On a 1080x1920 screen, a 2160x3000
        // image gives 0.5 and a 540x800 image gives 2.0. An image exactly as wide as the screen
        // and no taller matches no branch and keeps 1.0. So does a narrower image whose height
        // equals the screen height.
        if (width > seletedWidth && height > seletedHeigth) {//图片宽高都大于屏幕宽高
            scale = seletedWidth * 1.0f / width;
        } else if (width < seletedWidth && height < seletedHeigth) {//小图
            scale = seletedWidth * 1.0f / width;
        } else if (width <= seletedWidth && height > seletedHeigth) {//图片宽度不大于屏幕宽度，高度大于屏幕高度
            scale = seletedWidth * 1.0f / width;
        } else if (width > seletedWidth && height <= seletedHeigth) {//图片高度不大于屏幕高度，宽度大于屏幕宽度
            scale = seletedWidth * 1.0f / width;
        }
        return scale;
    }
}
