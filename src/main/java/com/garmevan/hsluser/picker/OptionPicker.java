/*
 * A single-wheel picker over a fixed string array. The wheel opens at selectedIndex, which
 * WheelView clamps, and submit reports the chosen index and text.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;

import java.util.Arrays;

/**
 * 单列选项选择框
 */
public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onPick(int position, String value);
    }

    private final String[] options;
    private int selectedIndex;
    private OnOptionPickListener listener;
    private WheelView wheel;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public void setCycleDisable(boolean disable) {
        // Inverts the flag, so passing true turns wrapping off. newWheel copies the value when the
        // wheel is made, so the call only matters before show.
        setCyclic(!disable);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels() {
        wheel = newWheel(Arrays.asList(options), selectedIndex, null);
    }

    @Override
    protected void onSubmit() {
        // An empty array yields no callback, since getSelectedItem would read index 0 of an empty
        // list.
        if (listener != null && options.length > 0) {
            listener.onPick(wheel.getSelectedIndex(), wheel.getSelectedItem());
        }
    }
}
