/*
 * Draws each day cell of a week row in a range calendar: up to three small dots along the bottom
 * edge, a circle behind today's number, a start or end marker near the top-right corner, and the
 * day number. A dot with code 6 is painted with a three-stop diagonal gradient, and any other code
 * is turned into a colour resource through DataSource's colour map. onPreviewHook sets the
 * today-circle radius and the dot paint's stroke style, so both keep their defaults until it has
 * run.
 */
package com.garmevan.hsluser.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeWeekView;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.Map;

public class CustomIndexWeekView extends RangeWeekView {

    /**
     * Paint for the start and end marker text; onDrawText sets only its colour, so its size and
     * other attributes keep the Paint defaults.
     */
    private Paint schemePaint = new Paint();

    public CustomIndexWeekView(Context context) {
        super(context);
    }

    private int gradientStartX(int cx) {
        return cx - dpToPx(3);
    }

    /**
     * As in the month view, the start lies below the centre and the end above it, so the gradient
     * runs from lower-left to upper-right.
     */
    private int gradientStartY(int cy) {
        return cy + dpToPx(3);
    }

    /**
     * Together with the start, this spans the dot's full width: cx = 300 and dpToPx(3) = 9 give
     * 291 to 309.
     */
    private int gradientEndX(int cx) {
        return cx + dpToPx(3);
    }

    private int gradientEndY(int cy) {
        return cy - dpToPx(3);
    }

    /**
     * Dots are drawn only when the calendar reports a scheme background, and the hasScheme
     * argument is not consulted. Each dot picks its own fill, so a three-dot day can mix gradient
     * and resource colours.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        boolean b = calendar.isSchemeBg();
        // Maps a dot code to a colour resource id; it is read only for codes other than 6, so code
        // 6 needs no entry.
        Map<Integer, Integer> mapRes = DataSource.getColorResMap();

        // 颜色值为6时使用的渐变色
        int[] colors = new int[]{0xFF299AFE, 0xFFFF76EF, 0xFFFFD7FA};
        // Stops at 0, 0.5 and 1 put the middle colour at the dot centre, because the gradient axis
        // runs corner to corner through the centre of the dot's box.
        float[] positions = new float[]{0, 0.5f, 1};
        if (b) {
            int[] color = calendar.getSchemeColorArray();
            // A null colour array, or a code missing from the map, throws inside this block; dots
            // already drawn for the day stay, and the rest are skipped.
            try {
                // Dots sit at mItemHeight - dpToPx(3): a single dot is centred, two sit at ±dpToPx(5), and three at
                // -dpToPx(10), 0 and +dpToPx(10). Arrays of other lengths draw nothing.
                switch (color.length) {
                    case 1:
                        if (color[0] == 6) {
                            // The shader is rebuilt for every gradient dot because its coordinates
                            // are absolute canvas positions, so a shader made for another dot's
                            // centre would shade this dot with the wrong part of the gradient.
                            mSchemePaint.setShader(new LinearGradient(gradientStartX(x + mItemWidth / 2), gradientStartY(mItemHeight - dpToPx(3)),
                                    gradientEndX(x + mItemWidth / 2), gradientEndY(mItemHeight - dpToPx(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        } else {
                            // Clearing the shader is required because mSchemePaint keeps the gradient from an
                            // earlier code-6 dot, which would override setColor.
                            mSchemePaint.setShader(null);
                            // mapRes.get returns an Integer, so a code with no entry gives null,
                            // and unboxing it for getColor throws into the catch below.
                            mSchemePaint.setColor(getResources().getColor(mapRes.get(color[0])));
                            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        }
                        break;
                    // With x = 240, mItemWidth = 120 and dpToPx(5) = 15, the two centres are 285
                    // and 315.
                    case 2:
                        if (color[0] == 6) {
                            mSchemePaint.setShader(new LinearGradient(gradientStartX(x + mItemWidth / 2 - dpToPx(5)), gradientStartY(mItemHeight - dpToPx(3)),
                                    gradientEndX(x + mItemWidth / 2 - dpToPx(5)), gradientEndY(mItemHeight - dpToPx(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + mItemWidth / 2 - dpToPx(5), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        } else {
                            mSchemePaint.setShader(null);
                            mSchemePaint.setColor(getResources().getColor(mapRes.get(color[0])));
                            canvas.drawCircle(x + mItemWidth / 2 - dpToPx(5), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        }

                        // The second dot chooses its shader again from scratch, because the first
                        // dot may have left either a gradient or no shader on the shared paint.
                        if (color[1] == 6) {
                            mSchemePaint.setShader(new LinearGradient(gradientStartX(x + mItemWidth / 2 + dpToPx(5)), gradientStartY(mItemHeight - dpToPx(3)),
                                    gradientEndX(x + mItemWidth / 2 + dpToPx(5)), gradientEndY(mItemHeight - dpToPx(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + mItemWidth / 2 + dpToPx(5), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        } else {
                            mSchemePaint.setShader(null);
                            mSchemePaint.setColor(getResources().getColor(mapRes.get(color[1])));
                            canvas.drawCircle(x + mItemWidth / 2 + dpToPx(5), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        }
                        break;
                    // With x = 240, mItemWidth = 120 and dpToPx(10) = 30, the three centres are
                    // 270, 300 and 330.
                    case 3:
                        if (color[0] == 6) {
                            mSchemePaint.setShader(new LinearGradient(gradientStartX(x + mItemWidth / 2 - dpToPx(10)), gradientStartY(mItemHeight - dpToPx(3)),
                                    gradientEndX(x + mItemWidth / 2 - dpToPx(10)), gradientEndY(mItemHeight - dpToPx(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + mItemWidth / 2 - dpToPx(10), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        } else {
                            mSchemePaint.setShader(null);
                            mSchemePaint.setColor(getResources().getColor(mapRes.get(color[0])));
                            canvas.drawCircle(x + mItemWidth / 2 - dpToPx(10), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        }

                        if (color[1] == 6) {
                            mSchemePaint.setShader(new LinearGradient(gradientStartX(x + mItemWidth / 2), gradientStartY(mItemHeight - dpToPx(3)),
                                    gradientEndX(x + mItemWidth / 2), gradientEndY(mItemHeight - dpToPx(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        } else {
                            mSchemePaint.setShader(null);
                            mSchemePaint.setColor(getResources().getColor(mapRes.get(color[1])));
                            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        }

                        if (color[2] == 6) {
                            mSchemePaint.setShader(new LinearGradient(gradientStartX(x + mItemWidth / 2 + dpToPx(10)), gradientStartY(mItemHeight - dpToPx(3)),
                                    gradientEndX(x + mItemWidth / 2 + dpToPx(10)), gradientEndY(mItemHeight - dpToPx(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + mItemWidth / 2 + dpToPx(10), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        } else {
                            mSchemePaint.setShader(null);
                            mSchemePaint.setColor(getResources().getColor(mapRes.get(color[2])));
                            canvas.drawCircle(x + mItemWidth / 2 + dpToPx(10), mItemHeight - dpToPx(3), dpToPx(3), mSchemePaint);
                        }
                    // Case 3 has no break and falls into this default, which only breaks, so the
                    // result is the same.
                    default:
                        break;
                }
            } catch (Exception ignored) {
                LogUtil.logInfo("-=-=-==-","==暂无该工人==");
            }

        }
    }

    /**
     * Nothing is drawn for selection, and the range flags isSelectedPre and isSelectedNext are
     * ignored.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedPre,
                        boolean isSelectedNext) {
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is used with no row offset, which matches the top-relative coordinates
        // used for the dots.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Offsets from the cell's right and top edges. For mItemWidth = mItemHeight = 120 and
        // dpToPx(5) = 15, both are 40 + 15 = 55, so the marker starts at x + 65 with its baseline
        // at 55.
        textOffsetX = mItemWidth / 3 + ViewUtils.dpToPx(5);
        textOffsetY = mItemHeight / 3 + ViewUtils.dpToPx(5);
        if (calendar.isCurrentDay()) {
            // mCurDayTextPaint draws only current-day numbers, so leaving it white affects no
            // other cell.
            mCurDayTextPaint.setColor(getResources().getColor(R.color.color_white));
            // outerRadius is 0 until onPreviewHook has run, and then no visible circle appears.
            canvas.drawCircle(cx, cy, outerRadius, mSelectedPaint);
        }
        if (hasScheme) {
            String scheme = calendar.getScheme();
            // Only the schemes 始 and 终 get corner text; any other scheme shows just the number,
            // drawn in mSchemeTextPaint.
            if ("始".equals(scheme) || "终".equals(scheme)) {
                schemePaint.setColor(calendar.isCurrentDay() ? Color.WHITE : 0xFF1ACE9B);
                canvas.drawText(scheme, x + mItemWidth - textOffsetX, textOffsetY, schemePaint);
            }

            String text = String.valueOf(calendar.getDay());
            float baselineX = cx;
            // mCurDayTextPaint is used on the current day and mOtherMonthTextPaint outside the month. mSchemeTextPaint and mCurMonthTextPaint differ only for
            // current-month days with and without a scheme.
            canvas.drawText(text, baselineX, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            String text = String.valueOf(calendar.getDay());
            float baselineX = cx;
            canvas.drawText(text, baselineX, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    private int radius;
    private int outerRadius;
    private int textOffsetX;
    private int textOffsetY;

    /**
     * The radius is two fifths of the smaller cell side, so the circle's diameter stays within it:
     * for 120 × 100 cells, 100 / 5 × 2 = 40.
     */
    @Override
    protected void onPreviewHook() {
        // Integer division first: min(mItemWidth, mItemHeight) = 52 gives 10 × 2 = 20. Unlike the month view, no
        // dpToPx(2) is added.
        radius = (Math.min(mItemWidth, mItemHeight) / 5 * 2);
        outerRadius = radius;
        // With STROKE set here, every dot drawn with mSchemePaint in this view, gradient or plain, comes out
        // as an outline rather than a filled circle.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }
}
