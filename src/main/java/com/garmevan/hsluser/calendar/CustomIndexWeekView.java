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

/**
 * Week-row counterpart of CustomIndexMonthView. It draws the same scheme dots and day text, but
 * adds no vertical row offset.
 */
public class CustomIndexWeekView extends RangeWeekView {

    /**
     * Unlike in the month view, no text size, antialiasing or bold is set on this paint; only its
     * colour changes per day.
     */
    private Paint schemePaint = new Paint();

    public CustomIndexWeekView(Context context) {
        super(context);
    }

    private int gradientLeft(int cx) {
        return cx - a(3);
    }

    /**
     * As in the month view, top lies below the centre and bottom above it, so the gradient runs
     * from lower-left to upper-right.
     */
    private int gradientTop(int cy) {
        return cy + a(3);
    }

    private int gradientRight(int cx) {
        return cx + a(3);
    }

    private int gradientBottom(int cy) {
        return cy - a(3);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        boolean b = calendar.isSchemeBg();
        Map<Integer, Integer> mapRes = DataSource.getColorResMap();

        // 颜色值为6时使用的渐变色
        int[] colors = new int[]{0xFF299AFE, 0xFFFF76EF, 0xFFFFD7FA};
        float[] positions = new float[]{0, 0.5f, 1};
        // Only code 6 gets the gradient. Every other code, 1 included, is a plain dot in its
        // mapped resource colour.
        if (b) {
            int[] color = calendar.getSchemeColorArray();
            try {
                // Dots sit at y_2 - a(3): a single dot is centred, two sit at ±a(5), and three at
                // -a(10), 0 and +a(10). Arrays of other lengths draw nothing.
                switch (color.length) {
                    case 1:
                        if (color[0] == 6) {
                            o.setShader(new LinearGradient(gradientLeft(x + z / 2), gradientTop(y_2 - a(3)),
                                    gradientRight(x + z / 2), gradientBottom(y_2 - a(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + z / 2, y_2 - a(3), a(3), o);
                        } else {
                            // Clearing the shader is required because o keeps the gradient from an
                            // earlier code-6 dot, which would override setColor.
                            o.setShader(null);
                            // A code with no entry in mapRes, or a null colour array, throws here.
                            // The catch below logs it, and the later dots of that day are not
                            // drawn.
                            o.setColor(getResources().getColor(mapRes.get(color[0])));
                            canvas.drawCircle(x + z / 2, y_2 - a(3), a(3), o);
                        }
                        break;
                    case 2:
                        if (color[0] == 6) {
                            o.setShader(new LinearGradient(gradientLeft(x + z / 2 - a(5)), gradientTop(y_2 - a(3)),
                                    gradientRight(x + z / 2 - a(5)), gradientBottom(y_2 - a(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + z / 2 - a(5), y_2 - a(3), a(3), o);
                        } else {
                            o.setShader(null);
                            o.setColor(getResources().getColor(mapRes.get(color[0])));
                            canvas.drawCircle(x + z / 2 - a(5), y_2 - a(3), a(3), o);
                        }

                        if (color[1] == 6) {
                            o.setShader(new LinearGradient(gradientLeft(x + z / 2 + a(5)), gradientTop(y_2 - a(3)),
                                    gradientRight(x + z / 2 + a(5)), gradientBottom(y_2 - a(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + z / 2 + a(5), y_2 - a(3), a(3), o);
                        } else {
                            o.setShader(null);
                            o.setColor(getResources().getColor(mapRes.get(color[1])));
                            canvas.drawCircle(x + z / 2 + a(5), y_2 - a(3), a(3), o);
                        }
                        break;
                    case 3:
                        if (color[0] == 6) {
                            o.setShader(new LinearGradient(gradientLeft(x + z / 2 - a(10)), gradientTop(y_2 - a(3)),
                                    gradientRight(x + z / 2 - a(10)), gradientBottom(y_2 - a(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + z / 2 - a(10), y_2 - a(3), a(3), o);
                        } else {
                            o.setShader(null);
                            o.setColor(getResources().getColor(mapRes.get(color[0])));
                            canvas.drawCircle(x + z / 2 - a(10), y_2 - a(3), a(3), o);
                        }

                        if (color[1] == 6) {
                            o.setShader(new LinearGradient(gradientLeft(x + z / 2), gradientTop(y_2 - a(3)),
                                    gradientRight(x + z / 2), gradientBottom(y_2 - a(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + z / 2, y_2 - a(3), a(3), o);
                        } else {
                            o.setShader(null);
                            o.setColor(getResources().getColor(mapRes.get(color[1])));
                            canvas.drawCircle(x + z / 2, y_2 - a(3), a(3), o);
                        }

                        if (color[2] == 6) {
                            o.setShader(new LinearGradient(gradientLeft(x + z / 2 + a(10)), gradientTop(y_2 - a(3)),
                                    gradientRight(x + z / 2 + a(10)), gradientBottom(y_2 - a(3)), colors, positions,
                                    Shader.TileMode.CLAMP));
                            canvas.drawCircle(x + z / 2 + a(10), y_2 - a(3), a(3), o);
                        } else {
                            o.setShader(null);
                            o.setColor(getResources().getColor(mapRes.get(color[2])));
                            canvas.drawCircle(x + z / 2 + a(10), y_2 - a(3), a(3), o);
                        }
                    default:
                        break;
                }
            } catch (Exception ignored) {
                LogUtil.logInfo("-=-=-==-","==暂无该工人==");
            }

        }
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedPre,
                        boolean isSelectedNext) {
        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Unlike the month view, neither baselineY nor cy adds a y offset; x is the only per-cell
        // position.
        float baselineY = A;
        int cx = x + z / 2;
        int cy = y_2 / 2;
        textOffsetX = z / 3 + ViewUtils.dpToPx(5);
        textOffsetY = y_2 / 3 + ViewUtils.dpToPx(5);
        if (calendar.isCurrentDay()) {
            s.setColor(getResources().getColor(R.color.color_white));
            canvas.drawCircle(cx, cy, outerRadius, u);
        }
        if (hasScheme) {
            String scheme = calendar.getScheme();
            // Marker text is white on the current day and green otherwise, placed textOffsetY from
            // the top near the right edge.
            if ("始".equals(scheme) || "终".equals(scheme)) {
                schemePaint.setColor(calendar.isCurrentDay() ? Color.WHITE : 0xFF1ACE9B);
                canvas.drawText(scheme, x + z - textOffsetX, textOffsetY, schemePaint);
            }

            String text = String.valueOf(calendar.getDay());
            float baselineX = cx;
            // s is used on the current day and j outside the month. q and i differ only for
            // current-month days with and without a scheme.
            canvas.drawText(text, baselineX, baselineY, calendar.isCurrentDay() ? s :
                    calendar.isCurrentMonth() ? q : j);
        } else {
            String text = String.valueOf(calendar.getDay());
            float baselineX = cx;
            canvas.drawText(text, baselineX, baselineY, calendar.isCurrentDay() ? s :
                    calendar.isCurrentMonth() ? i : j);
        }
    }

    private int radius;
    private int outerRadius;
    private int textOffsetX;
    private int textOffsetY;

    @Override
    protected void d() {
        // Integer division first: min(z, y_2) = 52 gives 10 × 2 = 20. Unlike the month view, no
        // dpToPx(2) is added.
        radius = (Math.min(z, y_2) / 5 * 2);
        // With STROKE set here, every dot drawn with o in this view, gradient or plain, comes out
        // as an outline rather than a filled circle.
        o.setStyle(Paint.Style.STROKE);
    }
}
