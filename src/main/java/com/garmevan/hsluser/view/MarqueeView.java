/*
 * ViewFlipper that shows a list of text notices one TextView at a time, flipping between them with
 * slide animations loaded from resources. XML attributes read at construction fix the interval,
 * text style, gravity and an optional animation duration. rebuildViews turns the current notices
 * into child views, and a click on a child goes to OnItemClickListener with that notice's index.
 * setNotices only stores the list, so updateNotices, or setNotices followed by rebuildViews, is
 * needed before a change shows.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右移动的文本View
 */
public class MarqueeView extends ViewFlipper {
    private OnItemClickListener itemClickListener;
    private List<? extends CharSequence> notices;
    /**
     * True only when the XML sets an animation duration; otherwise the durations in the animation
     * resources are kept.
     */
    private boolean hasDuration = false;
    private int flipInterval = 2000;
    private int animDuration = 500;
    /**
     * In sp, because TextView.setTextSize(float) takes sp.
     */
    private int textSize = 14;
    private int textColor = 0xFFFFFFFF;
    private boolean singleLine = false;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private Context context;

    /**
     * Only this XML constructor is declared; attributes are read once here.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    /**
     * @param text     String
     * @param index    int
     * @return textView
     */
    private TextView createItemView(CharSequence text, int index) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine(singleLine);
        // The tag carries the notice index that getPosition reads back.
        textView.setTag(index);
        return textView;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Gives getNotices an empty list rather than null before any notices are set.
        if (notices == null) {
            notices = new ArrayList<>();
        }

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);

        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        hasDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension arrives in pixels and is converted to sp to match the unit setTextSize
            // uses.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = DimenUtil.pxToSp(this.context, textSize);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // 0 or a missing value keeps left alignment, 1 centres and 2 aligns right.
        switch (typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 1:
                gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case 0:
            default:
                break;
        }
        typedArray.recycle();
        setFlipInterval(flipInterval);
    }

    /**
     * 设置动画
     */
    private void setupAnimations() {
        clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (hasDuration) {
            anim.setDuration(animDuration);
        }
        setInAnimation(anim);

        anim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (hasDuration) {
            anim.setDuration(animDuration);
        }
        setOutAnimation(anim);
    }

    /**
     * @param notices Notices to be displayed
     */
    public void updateNotices(List<? extends CharSequence> notices) {
        setNotices(notices);
        rebuildViews();
    }

    public boolean rebuildViews() {
        boolean result = false;
        // A null or empty list returns false and leaves the current children and flipping
        // untouched.
        if (notices != null && notices.size() != 0) {
            result = true;
            removeAllViews();
            setupAnimations();

            for (int i = 0; i < notices.size(); i++) {
                final TextView itemView = createItemView(notices.get(i), i);
                // position is captured per item, so each click reports its own index.
                final int position = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, itemView);
                        }
                    }
                });
                addView(itemView);
            }
            // A single notice stays still; flipping only runs with two or more.
            if (notices.size() > 1) {
                startFlipping();
            } else {
                stopFlipping();
            }
        }
        return result;
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public int getPosition() {
        // Needs at least one child, so call it after a rebuild that returned true; with no
        // children getCurrentView returns null and this throws.
        return (Integer) getCurrentView().getTag();
    }

    /**
     * @param notices These notices to be displayed
     */
    public void setNotices(List<? extends CharSequence> notices) {
        // Stores the reference only; no views change until rebuildViews runs.
        this.notices = notices;
    }

    /**
     * @param onItemClickListener Interface definition for a callback to be invoked when a notice item is clicked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * @param position Callback method to be invoked when an notice item is clicked.
         * @param textView TextView
         */
        void onItemClick(int position, TextView textView);
    }
}
