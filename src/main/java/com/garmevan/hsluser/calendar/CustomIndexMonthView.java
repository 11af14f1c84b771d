package com.garmevan.hsluser.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.Map;

/**
 * 自定义月视图样式
 *
 */
public class CustomIndexMonthView extends MonthView {

    /**
     * Paint for the "始"/"终" marker text. Its size and style are fixed in the constructor, and its
     * colour is reset for each day.
     */
    private Paint schemePaint = new Paint();
    private int radius;

    public CustomIndexMonthView(Context context) {
        super(context);
        schemePaint.setTextSize(ViewUtils.dpToPx(8));
        schemePaint.setColor(Color.WHITE);
        //开启抗锯齿
        schemePaint.setAntiAlias(true);
        //开启粗体
        schemePaint.setFakeBoldText(true);
    }

    // 6：渐变圆点，1：左右两色半圆，其余：纯色圆点
    private void drawSchemeCircle(Canvas canvas, int color, int cx, int cy, int colorId) {
        // The gradient spans the dot's box from (cx - dpToPx(3), cy + dpToPx(3)) to (cx + dpToPx(3), cy - dpToPx(3)).
        // The start is below the centre, so it runs from lower-left to upper-right.
        if (color == 6) {
            int[] colors = new int[]{0xFF299AFE, 0xFFFF76EF, 0xFFFFD7FA};
            float[] positions = new float[]{0, 0.5f, 1};
            int gradientStartX = gradientStartX(cx);
            int gradientStartY = gradientStartY(cy);
            int gradientEndX = gradientEndX(cx);
            int gradientEndY = gradientEndY(cy);
            LinearGradient styleGradient = new LinearGradient(gradientStartX, gradientStartY,
                    gradientEndX, gradientEndY, colors, positions,
                    Shader.TileMode.CLAMP);
            mSchemePaint.setShader(styleGradient);
        } else if (color == 1) {
            RectF rectF = new RectF();
            // Both arcs share one square of side 2 × dpToPx(3). A start of 90 with sweep +180 fills the
            // left half in red, and a sweep of -180 fills the right half in blue.
            rectF.set(cx - dpToPx(3), cy - dpToPx(3), cx + dpToPx(3), cy + dpToPx(3));
            mSchemePaint.setShader(null);
            mSchemePaint.setColor(0xFFF0454C);
            canvas.drawArc(rectF, 90, 180, true, mSchemePaint);
            mSchemePaint.setColor(0xFF45ADFF);
            canvas.drawArc(rectF, 90, -180, true, mSchemePaint);
            // Returns early so the full circle below is not drawn over the two halves.
            return;
        } else {
            // The shader must be cleared here, because mSchemePaint can still hold the gradient from an
            // earlier code-6 dot, which would hide the resource colour.
            mSchemePaint.setShader(null);
            mSchemePaint.setColor(getResources().getColor(colorId));
        }
        canvas.drawCircle(cx, cy, dpToPx(3), mSchemePaint);
    }

    private int gradientStartX(int cx) {
        return cx - dpToPx(3);
    }

    private int gradientStartY(int cy) {
        return cy + dpToPx(3);
    }

    private int gradientEndX(int cx) {
        return cx + dpToPx(3);
    }

    private int gradientEndY(int cy) {
        return cy - dpToPx(3);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Dots are drawn only when the day's scheme is flagged as background; otherwise this pass
        // draws nothing.
        boolean b = calendar.isSchemeBg();
        Map<Integer, Integer> mapRes = DataSource.getColorResMap();
        if (b) {
            int[] color = calendar.getSchemeColorArray();
            try {
                // Dots sit at y + mItemHeight - dpToPx(3) around the cell centre. Two dots sit at ±dpToPx(5), and
                // three at -dpToPx(10), 0 and +dpToPx(10). Arrays of any other length draw nothing.
                switch (color.length) {
                    case 1:
                        // mapRes.get is unboxed to int before the call, so every code, 6 and 1
                        // included, needs a map entry. A missing entry throws, is caught below,
                        // and the remaining dots of that day are skipped.
                        drawSchemeCircle(canvas, color[0], x + mItemWidth / 2, y + mItemHeight - dpToPx(3), mapRes.get(color[0]));
                        break;
                    case 2:
                        drawSchemeCircle(canvas, color[0], x + mItemWidth / 2 - dpToPx(5), y + mItemHeight - dpToPx(3), mapRes.get(color[0]));
                        drawSchemeCircle(canvas, color[1], x + mItemWidth / 2 + dpToPx(5), y + mItemHeight - dpToPx(3), mapRes.get(color[1]));
                        break;
                    case 3:
                        drawSchemeCircle(canvas, color[0], x + mItemWidth / 2 - dpToPx(10), y + mItemHeight - dpToPx(3), mapRes.get(color[0]));
                        drawSchemeCircle(canvas, color[1], x + mItemWidth / 2, y + mItemHeight - dpToPx(3), mapRes.get(color[1]));
                        drawSchemeCircle(canvas, color[2], x + mItemWidth / 2 + dpToPx(10), y + mItemHeight - dpToPx(3), mapRes.get(color[2]));
                    default:
                        break;
                }
            } catch (Exception ignored) {
                LogUtil.logInfo("-=-=-==-","==暂无该工人==");
            }

        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float baselineY = mTextBaseLine + y;
        int cy = y + mItemHeight / 2;
        // Places the marker text near the cell's top-right corner. For mItemWidth = mItemHeight = 90 and dpToPx(5)
        // = 15, both offsets are 30 + 15 = 45.
        textOffsetX = mItemWidth / 3 + ViewUtils.dpToPx(5);
        textOffsetY = mItemHeight / 3 + ViewUtils.dpToPx(5);
        // On the current day, mSelectedPaint draws a circle behind the number, and mCurDayTextPaint is set to white for the
        // number drawn on it.
        if (calendar.isCurrentDay()) {
            mCurDayTextPaint.setColor(getResources().getColor(R.color.color_white));
            canvas.drawCircle(cx, cy, outerRadius, mSelectedPaint);
        }
        if (hasScheme) {
            String scheme = calendar.getScheme();
            if ("始".equals(scheme) || "终".equals(scheme)) {
                // Marker text is white over the current-day circle and green otherwise; other
                // scheme strings get no marker text.
                schemePaint.setColor(calendar.isCurrentDay() ? Color.WHITE : 0xFF1ACE9B);
                canvas.drawText(scheme, x + mItemWidth - textOffsetX, y + textOffsetY, schemePaint);
            }

            String text = String.valueOf(calendar.getDay());
            float baselineX = cx;
            // Days outside the current month use mOtherMonthTextPaint in both branches. Current-month days use mSchemeTextPaint with
            // a scheme and mCurMonthTextPaint without.
            canvas.drawText(text, baselineX, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            String text = String.valueOf(calendar.getDay());
            float baselineX = cx;
            canvas.drawText(text, baselineX, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    private int outerRadius;
    private int textOffsetX;
    private int textOffsetY;

    @Override
    protected void onPreviewHook() {
        // Integer division happens first: min(mItemWidth, mItemHeight) = 52 gives 52 / 5 = 10, times 2 is 20, plus
        // dpToPx(2).
        radius = (Math.min(mItemWidth, mItemHeight) / 5 * 2) + ViewUtils.dpToPx(2);
        // outerRadius sizes the current-day circle drawn in the text pass.
        outerRadius = radius + ViewUtils.dpToPx(3);
    }
}
