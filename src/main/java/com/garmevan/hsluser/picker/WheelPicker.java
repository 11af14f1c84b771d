/*
 * Base class for pickers that slide up from the bottom. It holds the styling settings, and show
 * builds a dialog with a top bar (cancel, title, submit), a thin line and a row of wheels.
 * Subclasses create their wheels in makeWheels through newWheel. newWheel copies the current
 * styling into each wheel and records it so show can lay the wheels out side by side at equal
 * width. Cancel only dismisses; submit dismisses and then calls onSubmit, where subclasses read
 * the selections.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的滚轮选择框: 顶栏有取消、标题和完成, 下面一列或几列滚轮, 点完成后回调
 */
public abstract class WheelPicker {

    protected final Activity activity;
    /**
     * newWheel appends to this list, and show clears it first so that showing again does not keep
     * wheels from the previous dialog.
     */
    private final List<WheelView> wheels = new ArrayList<>();
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    /**
     * Held in pixels; setTextSize converts from sp.
     */
    protected float textSize;
    private int selectedTextColor = 0xFF0288CE;
    private int normalTextColor = 0xFF999999;
    private int shadowColor = Color.TRANSPARENT;
    /**
     * Rows shown above and below the selected one, so 3 gives a wheel seven rows tall.
     */
    private int offset = 3;
    private float lineSpace = 2.5f;
    private boolean cycle = true;
    private String submitText = "完成";
    /**
     * Both button sizes are in sp, because TextView.setTextSize takes sp by default.
     */
    private int submitTextSize = 14;
    private int submitTextColor = 0xFF0288CE;
    private int cancelTextSize = 14;
    private int cancelTextColor = 0xFF0288CE;
    private int topBackgroundColor = Color.WHITE;
    /**
     * In dp; show multiplies it by the screen density.
     */
    private int topHeight = 40;
    private int topLineColor = 0xFFDDDDDD;
    /**
     * WRAP_CONTENT, which is negative, lets the dialog size itself to the wheels. A positive pixel
     * value fixes the dialog height, and the wheel row takes what is left.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private TextView titleView;
    private String titleText = "";

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        // A subclass override of setTextSize runs here, before the subclass constructor body.
        setTextSize(16);
    }

    /**
     * 用newWheel建出各列滚轮并填好数据
     */
    protected abstract void makeWheels();

    /**
     * 点了完成
     */
    protected abstract void onSubmit();

    /**
     * The start index is clamped by setItems. The listener fires after each drag or tap on this
     * wheel is released.
     */
    protected WheelView newWheel(List<String> items, int index, WheelView.OnItemSelectListener listener) {
        WheelView wheel = new WheelView(activity);
        wheel.textSize = textSize;
        wheel.lineSpace = lineSpace;
        wheel.offset = offset;
        wheel.selectedColor = selectedTextColor;
        wheel.normalColor = normalTextColor;
        wheel.shadowColor = shadowColor;
        wheel.cycle = cycle;
        // Every wheel shares one DividerConfig object, so setDividerRatio also changes existing
        // wheels. setDividerConfig swaps the object only for wheels made later.
        wheel.divider = dividerConfig;
        wheel.listener = listener;
        wheel.setItems(items, index);
        wheels.add(wheel);
        return wheel;
    }

    public void setCyclic(boolean cycle) {
        this.cycle = cycle;
    }

    public void setTextSize(int sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics());
    }

    public void setTextColor(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
    }

    public void setShadowColor(int color, int alpha) {
        // Keeps the RGB part of color and puts alpha in the top byte. For example, 0x112233 with
        // alpha 128 gives 0x80112233.
        shadowColor = (color & 0xFFFFFF) | (alpha << 24);
    }

    public void setDividerRatio(float ratio) {
        dividerConfig.setRatio(ratio);
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        dividerConfig = config;
    }

    /**
     * @param offset 选中行上下各显示几行
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * @param multiplier 行高是字高的几倍
     */
    public void setLineSpaceMultiplier(float multiplier) {
        lineSpace = multiplier;
    }

    public void setSubmitText(String text) {
        submitText = text;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    /**
     * @param dp 顶栏高度
     */
    public void setTopHeight(int dp) {
        topHeight = dp;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    /**
     * @param px 整个选择框的高度
     */
    public void setHeight(int px) {
        height = px;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    protected void setTitleText(String text) {
        titleText = text;
        // titleView exists only once show has run. Before that the text is only stored, and show
        // uses it when building the title.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    private TextView topText(String text, int sp, int color, float weight) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(40, 0, 40, 0);
        // A positive weight gets width 0 so the weight alone decides its share. The title takes
        // weight 1 and fills the middle, while cancel and submit wrap their text (-2) at full
        // height (-1).
        view.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : -2, -1, weight));
        return view;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancel = topText("取消", cancelTextSize, cancelTextColor, 0);
        // The title reuses the cancel text size and the unselected wheel text color.
        titleView = topText(titleText, cancelTextSize, normalTextColor, 1);
        TextView submit = topText(submitText, submitTextSize, submitTextColor, 0);
        top.addView(cancel);
        top.addView(titleView);
        top.addView(submit);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        LinearLayout row = new LinearLayout(activity);
        // Clearing must precede makeWheels, because newWheel appends to the list.
        wheels.clear();
        makeWheels();
        for (WheelView wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, -1, 1));
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, for example 40dp at density 3 gives 120px.
        root.addView(top, -1, (int) (topHeight * density));
        root.addView(line, -1, 1);
        // With wrap-content height the row wraps the wheels. With a fixed height it gets 0 plus
        // weight 1, filling the space under the top bar and line.
        root.addView(row, new LinearLayout.LayoutParams(-1, height < 0 ? -2 : 0, 1));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The wheels stay readable after dismiss because the picker still holds them, so
                // onSubmit can read the selections.
                onSubmit();
            }
        });
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Full width, with the height either wrap content or the pixel value from setHeight.
        window.setLayout(-1, height);
        dialog.show();
    }
}
