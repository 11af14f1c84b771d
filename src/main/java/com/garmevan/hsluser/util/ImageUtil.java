/*
 * Decodes, compresses and stores bitmaps as JPEG files, either in the app's cache folder or in a
 * fixed folder under external storage, and broadcasts a media-scan intent for each new file.
 * saveDrawableToCache chains getDrawableById, drawableToBitmap, a bitmap copy and
 * saveBitmapToCache, while saveImageToAppDir reads a content Uri through decodeUri before writing.
 * Each writer recycles the bitmap it compresses, so a bitmap passed to saveBitmapToCache or
 * saveBitmapToDir cannot be drawn afterwards.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Set once at class load: the external storage root when its state is mounted, otherwise a
     * fixed fallback path; later changes in storage state do not update it.
     */
    private static final String storageDir = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";

    /**
     * Target folder shared by saveImageToAppDir and saveBitmapToDir; the path string returned by
     * saveImageToAppDir is built from it as well.
     */
    private static final String hslDir = storageDir + "/good/hsl";

    /**
     * 加载本地图片
     */
    private static final Bitmap decodeUri(Context mcontext, Uri selectedImage, int inSampleSize) {
        // Decodes in one pass with no bounds probe; a sample size of 2 halves each side, so a
        // 4000x3000 image becomes 2000x1500, and RGB_565 keeps 2 bytes per pixel, about 6 MB.
        // Returns null when decoding fails or the Uri cannot be opened.
        Bitmap bitmapSampled = null;
        int size = inSampleSize;//图片的缩放比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inSampleSize = size;
        try {
            InputStream is = mcontext.getContentResolver().openInputStream(selectedImage);
            try {
                bitmapSampled = BitmapFactory.decodeStream(is, null, options);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (bitmapSampled != null) {
                Log.e("-=-=size-=-", size + "-=-=");
                return bitmapSampled;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmapSampled;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Null in gives null out; a drawable that is not a BitmapDrawable throws
        // ClassCastException at the cast.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    public static Drawable getDrawableById(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static File saveBitmapToCache(Bitmap mBitmap, String bitName, Context context) throws IOException {

        String cacheDirPath = getCacheDirPath(context);
        File imgDir = new File(cacheDirPath);
        if (!imgDir.exists())
            imgDir.mkdir();
        File fileIcon = new File(imgDir, bitName);
        if (!fileIcon.exists())
            fileIcon.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(fileIcon));
        // Always JPEG at quality 80, whatever extension bitName carries; saveDrawableToCache
        // passes a .png name, but the bytes are still JPEG.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        /***begin 重要 刷新相册**/
        mBitmap.recycle();
        // The bitmap is recycled only after its bytes were flushed and the stream closed, so the
        // write is complete; the broadcast asks the media scanner to index the file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(fileIcon));
        context.sendBroadcast(intent);
        /*****end 重要 刷新相册**/
        return fileIcon;
    }

    /**
     * Chooses the external cache when storage is mounted or not removable, else the internal
     * cache; getExternalCacheDir can return null, and that or any other exception is swallowed,
     * leaving "".
     */
    public static String getCacheDirPath(Context context) {
        String path = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                path = context.getExternalCacheDir().getPath();
            } else {
                path = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String saveDrawableToCache(Context context, int resId, String fileName) {
        Drawable drawable = getDrawableById(context, resId);
        Bitmap bitmap = drawableToBitmap(drawable);
        try {
            // Copying to an immutable ARGB_8888 bitmap means the recycle inside saveBitmapToCache
            // frees the copy, not the drawable's own bitmap. On IOException the method returns "".
            File file = saveBitmapToCache(bitmap.copy(Bitmap.Config.ARGB_8888, false), fileName, context);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String saveImageToAppDir(Uri imageUri, String imageName, Context context) throws IOException {
        File imgDir = new File(hslDir);
        if (!imgDir.exists())
            imgDir.mkdirs();
        File fileIcon = new File(hslDir, imageName);
        if (!fileIcon.exists())
            fileIcon.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(fileIcon));
        Bitmap mBitmap;
        try {
            mBitmap = decodeUri(context, imageUri, 2);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            // Closing in finally releases the file even when decoding or compressing throws; the
            // exception still reaches the caller.
            bos.close();
        }
                /***begin 重要 刷新相册**/
        mBitmap.recycle();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(fileIcon));
        context.sendBroadcast(intent);
                /***end 重要 刷新相册**/
        return hslDir + "/" + imageName;
    }

    /**
     * Same write, recycle and scan sequence as saveBitmapToCache, but the target folder is hslDir.
     */
    public static File saveBitmapToDir(Bitmap mBitmap, String bitName, Context context) throws IOException {
        File imgDir = new File(hslDir);
        // mkdirs creates any missing parent folders, as in saveImageToAppDir.
        if (!imgDir.exists())
            imgDir.mkdirs();
        File fileIcon = new File(imgDir, bitName);
        if (!fileIcon.exists())
            fileIcon.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(fileIcon));
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        /***begin 重要 刷新相册**/
        mBitmap.recycle();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(fileIcon));
        context.sendBroadcast(intent);
        /*****end 重要 刷新相册**/
        return fileIcon;
    }
}
