/*
 * Holds the callback type that CasePicker calls with the four selected wheel indexes.
 */
package com.garmevan.hsluser.picker;

/**
 * 户型选择框的回调
 */
public interface CasePickerListener {

    interface OnOptionsSelectedListener {
        void onOptionsSelected(int room, int lounge, int bathroom, int balcony);
    }
}
