package com.garmevan.hsluser.callback;

/**
 * A picture list's taps: delete and open by list position, and the add button.
 */
public interface SelectionListener {
    public void onDelete(int position);
    public void onImageClick(int position);
    public void onAddClick();
}
