/*
 * A four-cell box for typing an image check code, drawn by the view itself instead of the EditText
 * text. Each constructor calls initPaints, which removes background and padding, limits input with
 * a length filter and prepares the border paint, text paint and baseline. onTextChanged keeps the
 * latest text for onDraw, which draws the framed cells and then one dot per character, or the
 * characters themselves after setShowText(true). A listener set through setOnInputComplete
 * receives the code once all cells are filled.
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
 * 图片验证码输入框
 */

public class PictureCheckNumView extends EditText {
    /**
     * Text snapshot read by onDraw; empty until the first change, so the cells start blank.
     */
    private CharSequence text = "";

    private Paint borderPaint;
    private TextPaint textPaint = new TextPaint();

    private int strokeWidth = ViewUtils.dpToPx(1);

    /**
     * Cell count for this box; the filter, the border width, the divider loop and the measured
     * width all follow it.
     */
    private int maxLength = 4;
    private int cellSize = ViewUtils.dpToPx(45);
    private int circleRadius = ViewUtils.dpToPx(5);

    private boolean showText = false;

    public PictureCheckNumView(Context context) {
        super(context);
        initPaints();
    }

    public PictureCheckNumView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }



    private int textSize = ViewUtils.dpToPx(15);
    private float textBaseline;


    private void initPaints() {
        setBackground(null);
        setPadding(0, 0, 0, 0);
        // Input longer than maxLength is blocked, so the completion callback sees exactly four
        // characters.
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

        // Centers text vertically: with cellSize 90 and metrics top -30, bottom 8, (90 - 38) / 2 =
        // 26 and the baseline is 90 - 26 - 8 = 56.
        textBaseline = cellSize - (cellSize - textHeight) / 2.0f - fontMetrics.bottom;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border pass needs STROKE each time because the fill pass below leaves the shared
        // paint in FILL.
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawColor(getContext().getResources().getColor(R.color.color_white));
        // The outer frame spans maxLength cells and is inset by half the stroke to stay within the
        // view.
        canvas.drawRect(strokeWidth / 2, strokeWidth / 2,
                cellSize * maxLength - strokeWidth / 2, cellSize - strokeWidth / 2, borderPaint);
        for (int i = 1; i < maxLength; i++) {
            canvas.drawLine(cellSize * i, 1, cellSize * i, cellSize - 1, borderPaint);
        }
        //绘制圆点
        borderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < text.length(); i++) {
            if (showText) {
                String cell = text.subSequence(i, i + 1).toString();
                // Characters are drawn centered in their cells; the paint's CENTER alignment makes
                // x the cell middle.
                canvas.drawText(cell, cellSize * i + cellSize / 2, textBaseline, textPaint);
            } else {
                // Dots are centered in each cell with a fixed 5 dp radius, drawn with the border
                // paint in FILL style.
                canvas.drawCircle(cellSize / 2 + i * cellSize, cellSize / 2, circleRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size of maxLength cells by one cell, whatever the layout asks for.
        setMeasuredDimension(maxLength * cellSize, cellSize);
    }


    @Override
    protected void onTextChanged(CharSequence text, final int start, final int i1, final int count) {
        super.onTextChanged(text, start, i1, count);

        this.text = text;
        // Reported on each change at full length and only when a listener exists; shorter text
        // reports nothing.
        if (text.length() >= maxLength && inputCompleteListener != null) {
            inputCompleteListener.onInputComplete(this.text.toString());
        }

    }

    private PictureCheckNumView.PictureCheckInputListener inputCompleteListener;

    public interface PictureCheckInputListener {
        void onInputComplete(String result);
    }

    public void setOnInputComplete(PictureCheckNumView.PictureCheckInputListener listener) {
        this.inputCompleteListener = listener;
    }

    public void setShowText(boolean show) {
        showText = show;
        invalidate();
    }
}
