/*
 * Shows a bitmap that can be dragged with one finger and pinch-zoomed with two, and passes long
 * presses and taps to callbacks. onTouchEvent turns gestures into shared state (displayMode, drag
 * delta, scale, scaleFactor, focus point) and calls invalidate. onDraw then picks a routine by
 * displayMode: mode 1 fits the image 170 dp wide and centers it, modes 2 and 3 draw the zoomed
 * image clamped to the view edges, and mode 4 shifts it by the latest drag delta. Each routine
 * stores its offsets back so the next frame continues from the last one, and zoom stays between
 * the fit scale and four times it.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garmevan.hsluser.util.ViewUtils;

public class ProductImageView extends ImageView {
    private int viewWidth;//控件宽度
    private int viewHeight;//控件高度
    /**
     * 1 = initial fit, 2 = zooming in, 3 = zooming out, 4 = dragging; any other value draws the
     * bitmap with the last matrix.
     */
    private int displayMode = 1;//控件显示模式
    /**
     * Mode restored when a drag ends: 2 after zooming in, and 1 again once scale is back at
     * minScale.
     */
    private int restoreMode = 1;//完成操作后需要还原的显示模式

    private float focusX; // 缩放焦点x坐标
    private float focusY; // 缩放焦点y坐标

    private float drawnWidth;// 绘制时图片的实时宽度
    private float drawnHeight;// 绘制时图片的实时高度
    private float dragDeltaX;// 拖动时x轴的差值
    private float dragDeltaY;// 拖动时y轴的差值
    private float translateX;// 拖动后x轴距控件最左边的距离值
    private float translateY;// 拖动后y轴距控件最顶部的距离值
    private float scale; // 实时缩放比
    /**
     * Ratio from the latest pinch step; drawFitCenter uses it to move the image about the focus,
     * then resets it to 1.
     */
    private float scaleFactor;// 缩放因子
    /**
     * Set by drawInitialFit; pinch zoom is kept between this value and four times it.
     */
    private float minScale;// 最小缩放比
    private double lastPinchDistance; // 双指间前一次位置的距离


    private Matrix matrix = new Matrix();
    private Bitmap sourceBitmap;// 最终要绘制的图片对象

    private float lastTouchX = -1;//上次触摸的x轴坐标
    private float lastTouchY = -1;//上次触摸的y轴坐标

    private long lastDownTime;//上次按下屏幕的时间
    private int pointerCount = 1;//目前触摸屏幕的手指数量

    /**
     * Set when a long press or a two-finger touch has used the gesture, which stops the delayed
     * tap from firing.
     */
    private boolean pressHandled = false;
    /**
     * Checked on ACTION_UP before the tap task is posted; the task clears it.
     */
    private boolean pendingTap = false;


    private LongClickCallback longClickCallback;

    private View.OnLongClickListener longClickDelegate = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long presses are ignored during two-finger touches and while dragging; true is
            // returned either way, so the press is always consumed.
            if (pointerCount != 2 && longClickCallback != null && displayMode != 4) {
                pressHandled = true;
                longClickCallback.onLongClick(v);
            }
            return true;
        }
    };

    private ShortClickListener shortClickListener;

    public ProductImageView(Context context) {
        super(context);
    }

    public ProductImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取双指间距离
     *
     * @param event 触摸事件
     * @return 两指间距离
     */
    private double pointerDistance(MotionEvent event) {
        // Distance between the first two pointers, e.g. (0,0) and (30,40) give 50; callers must
        // have at least two pointers down.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }


    /**
     * 绘制双指缩放的图片
     *
     * @param canvas 画布对象
     */
    private void drawFitCenter(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        float left, top;

        matrix.reset();
        // Scale comes first and translation second, so left and top below are view pixels of the
        // scaled image.
        matrix.postScale(scale, scale);


        // drawnWidth and drawnHeight still hold the previous frame's size and decide below between
        // centering and clamping.
        float currentWidth = sourceBitmap.getWidth() * scale;
        float currentHeight = sourceBitmap.getHeight() * scale;

        // 宽度大于控件时需要控制位置的边界值
        if (this.drawnWidth < viewWidth) {
            // An image narrower than the view is centered: view 1080 and image 500 give left 290.
            left = (viewWidth - currentWidth) / 2;
        } else {
            // 控制左边不能超过控件左边缘
            left = translateX * scaleFactor + focusX * (1 - scaleFactor);
            // The offset above keeps the focus fixed on screen: translateX -100, focusX 500 and
            // scaleFactor 1.2 give -120 - 100 = -220; the clamps then keep the view covered.
            if (left > 0) {
                left = 0;
            }
            // 控制右边不能小于控件右边缘
            else if (viewWidth - left > currentWidth) {
                left = viewWidth - currentWidth;
            }
        }

        // 高度大于控件时需要控制位置的边界值
        if (this.drawnHeight < viewHeight) {
            // The vertical axis follows the same center-or-clamp rule, using focusY.
            top = (viewHeight - currentHeight) / 2;
        } else {
            // 控制顶部不能超过控件顶部
            top = translateY * scaleFactor + focusY * (1 - scaleFactor);
            if (top > 0) {
                top = 0;
            }
            // 控制底部不能小于控件底部
            else if (viewHeight - top > currentHeight) {
                top = viewHeight - currentHeight;
            }
        }
        matrix.postTranslate(left, top);
        // The clamped offset and size are stored so the next drag or pinch starts from what was
        // drawn.
        this.translateX = left;
        this.translateY = top;
        this.drawnWidth = currentWidth;
        this.drawnHeight = currentHeight;
        // With scaleFactor 1, a redraw without a new pinch step leaves the position where it is.
        this.scaleFactor = 1;
        canvas.drawBitmap(sourceBitmap, matrix, null);
    }

    /**
     * 绘制拖动图片
     *
     * @param canvas 画布对象
     */
    private void drawDragged(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        matrix.reset();
        // Drag deltas are relative to the previous move event, so they add to the stored offset;
        // this mode does no edge clamping.
        float left = translateX + dragDeltaX;
        float top = translateY + dragDeltaY;

        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        this.translateX = left;
        this.translateY = top;
        canvas.drawBitmap(sourceBitmap, matrix, null);
    }

    /**
     * 获取缩放焦点
     *
     * @param event 触摸事件
     */
    private void updateFocus(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);

        float x1 = event.getX(1);
        float y1 = event.getY(1);

        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
    }

    /**
     * 按初始缩放比居中绘制图片
     *
     * @param canvas 画布对象
     */
    private void drawInitialFit(Canvas canvas) {
        if (sourceBitmap != null) {
            matrix.reset();
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            // The fit scale makes the bitmap 170 dp wide: 510 px for 170 dp and a 1020 px bitmap
            // give 0.5.
            float initScale = ViewUtils.dpToPx(170) / (1.0f * bitmapWidth);
            matrix.postScale(initScale, initScale);
            float initLeft = (viewWidth - bitmapWidth * initScale) / 2;
            float initTop = (viewHeight - bitmapHeight * initScale) / 2;
            matrix.postTranslate(initLeft, initTop);
            translateX = initLeft;
            translateY = initTop;
            // Every mode-1 draw resets minScale and scale, so the zoom floor always comes from
            // this fit.
            minScale = initScale;
            scale = minScale;
            drawnWidth = bitmapWidth * minScale;
            drawnHeight = bitmapHeight * minScale;
            canvas.drawBitmap(sourceBitmap, matrix, null);
        }
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (displayMode) {
            case 1:
                drawInitialFit(canvas);
                // 继续执行 default 分支
            default:
                if (sourceBitmap != null) {
                    canvas.drawBitmap(sourceBitmap, matrix, null);
                }
                break;
            case 2:
            case 3:
                drawFitCenter(canvas);
                break;
            case 4:
                drawDragged(canvas);
                break;
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are refreshed only when the bounds change; the draw routines use them for
        // centering and clamping.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    /**
     * 处理拖动、双指缩放和点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At the fit scale the parent may intercept touches; once zoomed, it is asked not to, so
        // moves reach the image.
        if (minScale == scale) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if ((System.currentTimeMillis() - lastDownTime) > 300) {
                    lastDownTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount = event.getPointerCount();
                Log.e("=========", pointerCount + "----down----");
                if (event.getPointerCount() == 2) {
                    // The starting distance for the pinch ratio is captured only when exactly two
                    // fingers are down.
                    lastPinchDistance = pointerDistance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    // -1 means no earlier point, so the first move of a drag has a zero delta.
                    if (lastTouchX == -1 && lastTouchY == -1) {
                        lastTouchX = currentX;
                        lastTouchY = currentY;
                    }
                    // Any one-finger move switches to drag drawing, even at the fit scale.
                    displayMode = 4;
                    try {
                        dragDeltaX = currentX - lastTouchX;
                        dragDeltaY = currentY - lastTouchY;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    invalidate();
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                } else
                if (event.getPointerCount() == 2) {
                    updateFocus(event);
                    double currentDistance = pointerDistance(event);
                    if (currentDistance > lastPinchDistance) {
                        displayMode = 2; // 放大
                        restoreMode = 2;
                    } else {
                        displayMode = 3; // 缩小
                        displayMode = 3;
                    }
                    // The scale changes only while there is room in that direction; the ratio is
                    // current over previous distance, e.g. 300 px after 250 px gives 1.2.
                    if ((displayMode == 2 && scale < minScale * 4) // 放大
                            || (displayMode == 3 && scale > minScale)) { // 缩小
                        scaleFactor = (float) (currentDistance / lastPinchDistance);
                        scale *= scaleFactor;
                        // 控制缩放比例的边界值
                        if (scale > minScale * 4) {
                            scale = minScale * 4;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        invalidate();
                        // The base distance moves only when a step was applied, so at a limit the
                        // ratio keeps counting from the last applied distance.
                        lastPinchDistance = currentDistance;
                    }
                    // Back at the fit scale, a drag ends in mode 1, which redraws the centered
                    // fit.
                    if (scale == minScale) {
                        restoreMode = 1;
                    }

                }
                break;

            case MotionEvent.ACTION_CANCEL:
                lastTouchX = -1;
                lastTouchY = -1;
                pointerCount = 1;
                // A cancelled drag returns to the saved mode so the next draw uses the fit or zoom
                // routine.
                if (displayMode == 4) {
                    displayMode = restoreMode;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger being lifted, so 2 means one finger remains;
                // tracking resets so it starts a fresh drag.
                if (event.getPointerCount() == 2) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                    pointerCount = 1;
                }
                break;

            case MotionEvent.ACTION_UP: {
                if (!pendingTap) {
                    // The tap is reported 50 ms later so a long press or pinch flagged in this
                    // gesture can suppress it; getHandler needs the view attached.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!pressHandled && pointerCount != 2 && shortClickListener != null) {
                                shortClickListener.onShortClick();
                            }
                            pressHandled = false;
                            pendingTap = false;
                            // A drag ending in ACTION_UP returns to its saved mode here, after the
                            // delay.
                            if (displayMode == 4) {
                                displayMode = restoreMode;
                            }

                        }
                    }, 50);
                }
                lastTouchX = -1;
                lastTouchY = -1;
                pointerCount = 1;
            }
            break;

        }
        // pointerCount ends each event equal to the event's own count, overriding the resets
        // above.
        pointerCount = event.getPointerCount();
        Log.e("-=-=-=-=", pointerCount + "-------");
        // Two-finger events are consumed without reaching the superclass and mark the press
        // handled, so the delayed tap is skipped.
        if (pointerCount == 2) {
            pressHandled = true;

            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    public interface LongClickCallback {
        void onLongClick(View v);
    }

    public interface ShortClickListener {
        void onShortClick();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A new bitmap does not reset displayMode or scale; the next draw uses the current mode.
        this.sourceBitmap = bm;
        invalidate();
    }

    public void setOnLongClick(LongClickCallback callback) {
        // The internal delegate is installed so pointer count and mode filter long presses before
        // the callback sees them.
        this.setOnLongClickListener(longClickDelegate);
        this.longClickCallback = callback;
    }

    public void setOnShortClick(ShortClickListener listener) {
        this.shortClickListener = listener;
    }


}
