/*
 * Draws a bitmap with a gray drop shadow on top of what the circular image parent draws. initView
 * switches the view to a software layer, under which the paint's shadow layer applies to bitmap
 * drawing, and loads a default bitmap from resources. onDraw reapplies the shadow and draws the
 * bitmap into a fixed square, and setBitMap swaps the bitmap and requests a redraw.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

public class ShadowLayerView extends CircularImageView {
    private Paint paint = new Paint();
    private int shadowRadius = 50;
    private int shadowDx = 10;
    private int shadowDy = 10;
    private Bitmap bitmap;

    public ShadowLayerView(Context context) {
        super(context);
        initView(context, null);
    }


    public ShadowLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShadowLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.GREEN);
        paint.setTextSize(25);
        paint.setShadowLayer(1, 10, 10, Color.GRAY);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_header);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each draw sets the shadow to radius 50, offset 10 px right and down, replacing the one
        // set in initView.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.GRAY);
        // The bitmap is scaled into a fixed 70 dp square at the top-left corner, whatever the view
        // size.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, ViewUtils.dpToPx(70), ViewUtils.dpToPx(70)), paint);
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitmap = bitMap;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
