/*
 * Draws a horizontal strip of text items, each written vertically one character per row, with the
 * selected item centred in a larger paint and the other items placed one slot width apart to
 * either side. A drag shifts the strip by scrollOffset and steps selectedPosition once the drag
 * passes a threshold. A short tap on either side steps the selection toward the tapped slot.
 * onDraw, onTouchEvent and the public setters share selectedPosition, scrollOffset and the slot
 * width derived from visibleCount, and each change of selection reports the new index to the
 * OnItemChangeListener.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.TintTypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滑动选择控件
 */
public class HorizontalselectedView extends View {

    // 滑动距离小于该值时视为点击
    private static final float gap = 8;
    // 视图宽度
    private int viewWidth;
    // 视图高度
    private int viewHeight;
    // 每个item的宽度
    private int itemWidth;
    // 可见item的数量
    private int visibleCount = 5;
    // 滑动距离
    private float scrollOffset;
    // 两侧文字的画笔
    private TextPaint sidePaint;
    // 中间选中的画笔
    private Paint centerPaint;
    // 消息红点的画笔
    private Paint circlePaint;
    // 数据源
    private List<String> items = new ArrayList<>();
    // 判断是否需要计算宽度和高度等
    private boolean needsMeasure = true;
    // 选择项的位置
    private int selectedPosition;
    // 选中了文字的字体大小
    private float centerTextSize = ViewUtils.dpToPx(14);
    // 红点的颜色
    private int circleColor = getResources().getColor(R.color.color_E30920);
    // 两侧文字的字体大小
    private float sideTextSize = ViewUtils.dpToPx(12);
    // 中间文字的颜色和两侧文字颜色
    private int centerColor, sideColor;
    // 选中项改变的监听
    private OnItemChangeListener listener;
    // 文字的边界
    private Rect textBounds = new Rect();
    // 相邻两项文字的平均宽度
    private int neighborWidth = 0;
    // 第一项文字的高度
    private int textHeight = 0;
    // 重要消息位置
    private int circlePosition = -1;
    // 点下时的位置
    private float downX;
    // 本次按下后是否已经切换过选中项
    private boolean switched;
    /**
     * Set first thing in the constructor, before readAttributes, which reads its default colours
     * through this reference.
     */
    private Context context;

    /**
     * Both shorter constructors delegate through to the three-argument one, so every instance runs
     * the same setup.
     */
    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
        // Being clickable makes View's own onTouchEvent return true, and the touch handler here
        // returns that result, so the view keeps receiving MOVE and UP events after DOWN.
        setClickable(true);
        // Attributes are read before the paints are built because initPaints copies the colours
        // into them; with the calls swapped both text paints would get colour 0.
        readAttributes(attrs);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The side paint takes sideTextSize and sideColor, the centre paint the larger
        // centerTextSize and centerColor, and the dot paint circleColor; sizes come from the field
        // initialisers, colours from the attributes.
        sidePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setTextSize(sideTextSize);
        sidePaint.setColor(sideColor);
        centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerColor);
        centerPaint.setTextSize(centerTextSize);
        circlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
    }

    /**
     * 读取资源文件属性
     *
     * @param attrs attrs
     */
    private void readAttributes(AttributeSet attrs) {
        // The styled array is recycled right after the three reads; visibleCount from here sets
        // the slot width computed in onDraw.
        TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.HorizontalselectedView);
        // Missing values fall back to 5, black and dark gray.
        visibleCount = styledAttributes.getInteger(R.styleable.HorizontalselectedView_hsvItemCount, 5);
        centerColor = styledAttributes.getColor(R.styleable.HorizontalselectedView_hsvSelectedColor, context.getResources().getColor(android.R.color.black));
        sideColor = styledAttributes.getColor(R.styleable.HorizontalselectedView_hsvSideColor, context.getResources().getColor(android.R.color.darker_gray));
        styledAttributes.recycle();
    }

    /**
     * 获取选中位置的字段
     *
     * @return str
     */
    public String getSelectedString() {
        // Returns null instead of throwing when the selection is outside the list, which also
        // covers no data.
        if (selectedPosition < 0 || selectedPosition > items.size() - 1) {
            return null;
        }
        return items.get(selectedPosition);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces onDraw to recompute the cached width, height and slot width on the next frame,
        // since they are only read while this flag is set.
        needsMeasure = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 只在需要时计算宽度和高度
        if (needsMeasure) {
            // needsMeasure is set back to true when the size or the visible count changes. For
            // example, width 500 with 5 visible items gives itemWidth 100.
            viewWidth = getWidth();
            viewHeight = getHeight();
            itemWidth = viewWidth / visibleCount;
            needsMeasure = false;
        }
        // Nothing is drawn while the list is empty or the selection lies outside it, for example
        // after setData with a shorter list.
        if (selectedPosition < 0 || selectedPosition > items.size() - 1) {
            return;
        }
        // 绘制中间的选中文本
        String centerText = items.get(selectedPosition);
        // 每个字符占用的高度
        float itemTextHeight = (float) (viewHeight - 10) / centerText.length();
        for (int i = 0; i < centerText.length(); i++) {
            // 获取单个字符
            String str = centerText.substring(i, i + 1);
            centerPaint.getTextBounds(str, 0, str.length(), textBounds);
            int strWidth = textBounds.width();
            int strHeight = textBounds.height();
            float y = itemTextHeight * i + itemTextHeight / 2 + ViewUtils.dpToPx(13) - strHeight / 2f;
            // Each character is centred on its own bounds width and moved by the current drag
            // offset; the int divisions truncate, so odd widths shift it by up to a pixel.
            float x = (viewWidth / 2) - (strWidth / 2) + scrollOffset;
            canvas.drawText(str, x, y, centerPaint);
        }
        for (int i = 0; i < items.size(); i++) {
            // 选中项不在两端时计算相邻两项的平均宽度
            if (selectedPosition > 0 && selectedPosition < items.size() - 1) {
                sidePaint.getTextBounds(items.get(selectedPosition - 1), 0, items.get(selectedPosition - 1).length(), textBounds);
                int leftTextWidth = textBounds.width();
                sidePaint.getTextBounds(items.get(selectedPosition + 1), 0, items.get(selectedPosition + 1).length(), textBounds);
                int rightTextWidth = textBounds.width();
                neighborWidth = (leftTextWidth + rightTextWidth) / 2;
            }
            // The field textHeight takes the side-paint bounds height of the first item and is
            // used below to align every side character vertically.
            if (0 == i) {
                sidePaint.getTextBounds(items.get(0), 0, items.get(0).length(), textBounds);
                textHeight = textBounds.height();
            }
            // 被选中的位置已在上面单独绘制
            if (i != selectedPosition) {
                String str = items.get(i);
                // 每个字符占用的高度
                float textHeight = (float) (viewHeight - 20) / str.length();
                for (int j = 0; j < str.length(); j++) {
                    // 获取单个字符
                    String str2 = str.substring(j, j + 1);
                    float y = (textHeight * j) + (textHeight / 2) + ViewUtils.dpToPx(18) - (this.textHeight / 2f);
                    // x is the item's distance from the selection in slots plus half the view
                    // width: with itemWidth 100, width 500 and selection 2, item 0 starts at -200
                    // + 250 = 50 and item 4 at 450. This is the character's left edge, not its
                    // centre.
                    float x = itemWidth * (i - selectedPosition) + getWidth() / 2 + scrollOffset;
                    canvas.drawText(str2, x, y, sidePaint);
                }
            }
            // 在重要消息位置绘制红点
            if ((circlePosition == i) && circlePosition != selectedPosition) {
                canvas.drawCircle(itemWidth * (i - selectedPosition) + itemWidth / 5 + getWidth() / 2 + scrollOffset, ViewUtils.dpToPx(10), ViewUtils.dpToPx(3), circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("action", "onTouchEvent: " + event.getAction());
        switch (event.getAction()) {
            // 按下时
            case MotionEvent.ACTION_DOWN:
                // switched is cleared on each DOWN. MOVE sets it when a drag changes the
                // selection, so UP does not also treat the gesture as a tap.
                downX = event.getX();
                switched = false;
                break;
            // 手指抬起时
            case MotionEvent.ACTION_UP:
                // 滑动距离小于gap时视为点击，按点击位置移动选中项
                if (!switched && Math.abs(scrollOffset) < gap) {
                    // item的宽度
                    float itemWidth = viewWidth / (float) visibleCount;
                    // item半宽
                    float halfItemWidth = itemWidth / 2;
                    // 中间部分的左边距离
                    float left = (viewWidth / 2f) - halfItemWidth;
                    // 中间部分的右边距离
                    float right = (viewWidth / 2f) + halfItemWidth;
                    // 按下位置对item宽度取余
                    float temp = downX % itemWidth;
                    // 如果手指按下的部分小于左侧的位置，向右移动几个Item
                    if (downX < left) {
                        // A tap slot is viewWidth / visibleCount wide here. For width 500 and 5
                        // visible items the center band is 200..300. A tap at x 50 gives (200 - 50) / 100 = 1 plus 1 for
                        // the remainder, so 2 steps back; a tap at x 150 gives 0 + 1 = 1 step.
                        int offset = (int) ((left - downX) / itemWidth);
                        // 有余数时多移动一个Item
                        if (temp > 0) {
                            offset += 1;
                        }
                        // Each step goes through setAnRightOffset, which stops at item 0 and
                        // notifies the listener once for each step actually taken.
                        for (int i = 0; i < offset; i++) {
                            setAnRightOffset();
                        }
                    } else if (downX > right) { // 如果手指按下的地方大于右侧的位置划过几个Item
                        // This mirrors the left side: with width 500 and 5 slots, right is 300, so
                        // a tap at 350 gives 0 + 1 = 1 step forward and a tap at 450 gives 1 + 1 =
                        // 2; setAnLeftOffset stops at the last item.
                        int offset = (int) ((downX - right) / itemWidth);
                        if (temp > 0) {
                            offset += 1;
                        }
                        for (int i = 0; i < offset; i++) {
                            setAnLeftOffset();
                        }
                    }
                }
                // 重置状态
                scrollOffset = 0;
                // UP always clears the drag offset, so a partial drag that switched nothing
                // springs back to the centred layout.
                invalidate();
                break;
            // 滑动时
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // 计算滑动距离
                // 如果选中了最左边或者最右边，就缩放手指滑动的距离后，并且将其作为Offset
                if (selectedPosition == 0 || selectedPosition == items.size() - 1) {
                    // At either end the strip follows the finger at two thirds of the distance: a
                    // 60 px drag shifts it by 40.
                    scrollOffset = (float) ((moveX - downX) / 1.5);
                } else {
                    scrollOffset = moveX - downX;
                }
                // 如果向右滑动
                if (moveX > downX) {
                    // 移动距离超过一个Item，就切换选中项
                    if (moveX - downX >= itemWidth) {
                        // 已经到了最左侧时只重绘
                        if (selectedPosition > 0) {// 防止越界
                            // The offset restarts at zero and downX moves to the current finger
                            // position, so a further switch needs another full slot of travel from
                            // here.
                            scrollOffset = 0;
                            selectedPosition--;
                            downX = moveX;
                            switched = true;
                            // interface callback
                            if (listener != null) {
                                listener.onItemChange(selectedPosition);
                            }
                            invalidate();
                        } else {
                            invalidate();
                        }
                    } else { // 否则只按偏移量重绘
                        invalidate();
                    }
                } else {
                    // A leftward drag switches after half a slot (integer half of itemWidth),
                    // while a rightward drag needs a full slot; with itemWidth 100 that is 50 px
                    // against 100 px.
                    if (downX - moveX >= itemWidth / 2) {
                        if (selectedPosition < items.size() - 1) {
                            scrollOffset = 0;
                            selectedPosition++;
                            downX = moveX;
                            switched = true;
                            // interface callback
                            if (listener != null) {
                                listener.onItemChange(selectedPosition);
                            }
                            invalidate();
                        } else {
                            invalidate();
                        }
                    } else {
                        invalidate();
                    }
                }
                break;
        }
        // Returns View's own result, which is true here because the view was made clickable.
        return super.onTouchEvent(event);
    }

    /**
     * 选中项向后移动一位
     */
    public void setAnLeftOffset() {
        // Moves forward one item and notifies the listener; at the last item, or with an empty
        // list, nothing changes and no callback fires.
        if (selectedPosition < items.size() - 1) {
            selectedPosition++;
            invalidate();
            // interface callback
            if (listener != null) {
                listener.onItemChange(selectedPosition);
            }
        }
    }

    /**
     * 选中项向前移动一位
     */
    public void setAnRightOffset() {
        // Moves back one item and notifies the listener; at item 0 nothing changes and no callback
        // fires.
        if (selectedPosition > 0) {
            selectedPosition--;
            invalidate();
            // interface callback
            if (listener != null) {
                listener.onItemChange(selectedPosition);
            }
        }
    }

    /**
     * 设置重要消息的位置
     *
     * @param position 重要消息的位置
     */
    public void setCirclePosition(int position) {
        // No redraw is requested, so the dot appears or moves on the next invalidate; -1, the
        // initial value, shows no dot.
        circlePosition = position;
    }

    /**
     * set the data source
     *
     * @param data list
     */
    public void setData(List<String> data) {
        // Keeps the caller's list object itself and does not reset selectedPosition; if the
        // selection lies beyond the new list, onDraw draws nothing.
        this.items = data;
        invalidate();
    }

    /**
     * interface listener
     *
     * @param listener on
     */
    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义用户想要的View个数
     *
     * @param size 自定义用户想要的View个数
     */
    public void setSeeSize(int size) {
        // Zero or negative sizes are ignored, which keeps the division by visibleCount in onDraw
        // away from zero; a valid size also forces the slot width to be recomputed.
        if (size > 0) {
            this.visibleCount = size;
            needsMeasure = true;
            invalidate();
        }
    }

    /**
     * Called after each single step of the selection, whether from a drag, a tap or either offset
     * method, with the new index.
     */
    public interface OnItemChangeListener {
        /**
         * current position
         *
         * @param position position
         */
        void onItemChange(int position);
    }
}
