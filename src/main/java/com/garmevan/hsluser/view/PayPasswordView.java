/*
 * A six-cell payment password box that draws its own borders, dots or characters instead of the
 * EditText text. initPaints runs from both constructors: it clears background and padding, caps
 * input length with a filter, and precomputes paints and a centered text baseline. onTextChanged
 * stores the current text for onDraw and, once the length reaches the maximum, hands the whole
 * string to the registered listener. setShowText switches the cells between masking dots and plain
 * characters and redraws.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

/**
 * 支付密码组件
 */

public class PayPasswordView extends EditText {
    /**
     * Copy of the current text read by onDraw; it starts empty, so no cell is filled before the
     * first change.
     */
    private CharSequence text = "";

    private Paint borderPaint;
    private TextPaint textPaint = new TextPaint();

    private int strokeWidth = ViewUtils.dpToPx(1);

    /**
     * Cell count, shared by the length filter, the divider loop and the measured width.
     */
    private int maxLength = 6;
    private int cellSize = ViewUtils.dpToPx(45);
    private int circleRadius = ViewUtils.dpToPx(5);

    private boolean showText = false;

    public PayPasswordView(Context context) {
        super(context);
        initPaints();
    }

    public PayPasswordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }



    private int textSize = ViewUtils.dpToPx(15);
    private float textBaseline;


    private void initPaints() {
        setBackground(null);
        setPadding(0, 0, 0, 0);
        // The filter stops input past maxLength characters, so completion is reported at exactly
        // that length.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(getContext().getResources().getColor(R.color.color_7F7F7F));

        textPaint.setAntiAlias(true);
        textPaint.setColor(getContext().getResources().getColor(R.color.color_666666));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Baseline that centers a glyph vertically in a cell: cellSize 90, top -30, bottom 8 give
        // a height of 38 and 90 - 26 - 8 = 56.
        textBaseline = cellSize - (cellSize - textHeight) / 2.0f - fontMetrics.bottom;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The style is reset on every draw because the dot pass below switches this same paint to
        // FILL.
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawColor(getContext().getResources().getColor(R.color.color_white));
        // Half-stroke insets keep the outer border inside the view bounds.
        canvas.drawRect(strokeWidth / 2, strokeWidth / 2,
                cellSize * 6 - strokeWidth / 2, cellSize - strokeWidth / 2, borderPaint);
        for (int i = 1; i < maxLength; i++) {
            // Dividers sit at each multiple of cellSize, giving maxLength - 1 inner lines.
            canvas.drawLine(cellSize * i, 1, cellSize * i, cellSize - 1, borderPaint);
        }
        //绘制圆点
        borderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < text.length(); i++) {
            if (showText) {
                String cell = text.subSequence(i, i + 1).toString();
                // Each character is centered horizontally in its own cell and placed on the
                // precomputed baseline.
                canvas.drawText(cell, cellSize * i + cellSize / 2, textBaseline, textPaint);
            } else {
                canvas.drawCircle(cellSize / 2 + i * cellSize, cellSize / 2, circleRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always one row of cells; the parent's measure specs are ignored.
        setMeasuredDimension(maxLength * cellSize, cellSize);
    }


    @Override
    protected void onTextChanged(CharSequence text, final int start, final int i1, final int count) {
        super.onTextChanged(text, start, i1, count);

        this.text = text;
        // This fires on every change while the text is at full length, and only when a listener is
        // set.
        if (text.length() >= maxLength && inputCompleteListener != null) {
            inputCompleteListener.onInputComplete(this.text.toString());
        }

    }

    private PayPasswordView.PayPasswordInputListener inputCompleteListener;

    public interface PayPasswordInputListener {
        void onInputComplete(String result);
    }

    public void setOnInputComplete(PayPasswordInputListener listener) {
        this.inputCompleteListener = listener;
    }

    public void setShowText(boolean show) {
        showText = show;
        invalidate();
    }
}
