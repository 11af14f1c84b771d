/*
 * Declares OnPickListener, an empty extension of OptionPicker's pick callback, so an
 * OnPickListener can be passed wherever an OnOptionPickListener is accepted.
 */
package com.garmevan.hsluser.picker;

/**
 * 选择框的回调
 */
public interface PickerListener {

    interface OnPickListener extends OptionPicker.OnOptionPickListener {
    }
}
