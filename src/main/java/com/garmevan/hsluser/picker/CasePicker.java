/*
 * Four-column room-layout picker. Its wheels come from caller-supplied lists and open at positions
 * kept in a static array shared by every instance. Callers use the static show, which wraps the
 * lists and listener in a new picker. On submit the listener receives the four selected indexes,
 * not the texts.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;

import java.util.List;

/**
 * 户型选择框: 室、厅、卫、阳台四列
 */
public class CasePicker extends WheelPicker {

    // Where the four wheels open next time.
    private static int[] selection = new int[4];

    private final List<String>[] options;
    private final CasePickerListener.OnOptionsSelectedListener listener;
    private final WheelView[] wheels = new WheelView[4];

    private CasePicker(Activity activity, List<String>[] options, CasePickerListener.OnOptionsSelectedListener listener) {
        super(activity);
        this.options = options;
        this.listener = listener;
    }

    public static void setSelection(int room, int lounge, int bathroom, int balcony) {
        // Replaces the array instead of writing into it. Values outside a list's range are clamped
        // by WheelView.setItems when the wheels are built.
        selection = new int[]{room, lounge, bathroom, balcony};
    }

    @SuppressWarnings("unchecked")
    public static void show(Activity activity, List<String> rooms, List<String> lounges, List<String> bathrooms,
                            List<String> balconies, CasePickerListener.OnOptionsSelectedListener listener) {
        // The array order fixes the wheel order: room, lounge, bathroom, balcony. This matches
        // selection and the callback arguments.
        new CasePicker(activity, new List[]{rooms, lounges, bathrooms, balconies}, listener).show();
    }

    @Override
    protected void makeWheels() {
        for (int i = 0; i < 4; i++) {
            wheels[i] = newWheel(options[i], selection[i], null);
        }
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onOptionsSelected(wheels[0].getSelectedIndex(), wheels[1].getSelectedIndex(),
                    wheels[2].getSelectedIndex(), wheels[3].getSelectedIndex());
        }
    }
}
