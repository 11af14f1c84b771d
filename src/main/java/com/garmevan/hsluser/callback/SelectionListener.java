package com.garmevan.hsluser.callback;

/**
 * Callbacks keyed by list position, plus a request to show a GPS dialog.
 */
public interface SelectionListener {
    public void onSelect(int position);
    public void onRemove(int position);
    public void showGpsDialog();
}
