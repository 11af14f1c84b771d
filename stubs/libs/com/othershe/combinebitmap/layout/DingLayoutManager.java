// Stand-in for CombineBitmap's layout.DingLayoutManager (not served by any registry): up to four
// images in a circle, split into halves and quarters (one whole, two halves, a half and two
// quarters, or four quarters), with a gap between the parts.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class DingLayoutManager implements ILayoutManager {
    @Override
    public Bitmap combineBitmap(int size, int gap, Bitmap[] bitmaps) {
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        int half = (size - gap) / 2;
        int n = Math.min(bitmaps.length, 4);
        for (int i = 0; i < n; i++) {
            // the left column holds the first image, or the first two when there are four
            boolean left = n == 4 ? i % 2 == 0 : i == 0;
            boolean whole = n <= 2 || (n == 3 && i == 0);
            int top = whole ? 0 : (n == 4 ? i / 2 : i - 1) * (half + gap);
            int x = n == 1 ? 0 : left ? 0 : half + gap;
            Rect dst = new Rect(x, top, n == 1 ? size : x + half, whole ? size : top + half);
            canvas.drawBitmap(bitmaps[i], centerSquare(bitmaps[i], dst), dst, null);
        }
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /** The middle part of the bitmap with the same shape as dst. */
    private static Rect centerSquare(Bitmap bitmap, Rect dst) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = Math.min(w / (float) dst.width(), h / (float) dst.height());
        int cw = (int) (dst.width() * scale), ch = (int) (dst.height() * scale);
        return new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
    }
}
