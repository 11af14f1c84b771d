/*
 * Shows a single-column option picker over the given strings with the app's fixed styling,
 * starting on the first item and reporting the choice to listener.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;

import com.garmevan.hsluser.picker.OptionPicker;
import com.garmevan.hsluser.picker.WheelView;

public class PickerUtil {

    public static void showPicker(Activity activity, String[] data, final OptionPicker.OnOptionPickListener listener) {
        final OptionPicker picker = new OptionPicker(activity, data);
        // Cycling is off, so the wheel stops at the first and last items instead of wrapping
        // around.
        picker.setCycleDisable(true);
        picker.setDividerRatio(0.0f);
        picker.setShadowColor(-1, 40);
        picker.setSelectedIndex(0);
        picker.setCanceledOnTouchOutside(true);
        picker.setSubmitText("完成");
        picker.setSubmitTextSize(14);
        picker.setSubmitTextColor(0xFF1ACE9B);
        picker.setCancelTextSize(14);
        picker.setCancelTextColor(0xFFC2C2C2);
        picker.setTextColor(0xFF1ACE9B, 0xFFC2C2C2);
        picker.setTextSize(16);
        picker.setOffset(3);
        // The height is given as 250 dp and converted to pixels for the current display.
        picker.setHeight(ViewUtils.dpToPx(250));
        picker.setLineSpaceMultiplier(3.2f);
        picker.setTopBackgroundColor(0xFFF9FAFD);
        picker.setTopHeight(0x2a);
        picker.setTopLineColor(0);
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setColor(0xFFDEDEDE);
        dividerConfig.setAlpha(0x8c);
        dividerConfig.setRatio(0.125f);
        picker.setDividerConfig(dividerConfig);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }
}
