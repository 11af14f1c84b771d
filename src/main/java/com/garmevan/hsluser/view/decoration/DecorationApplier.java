/*
 * An ItemTouchHelper built from a SwipeItemCallback; attachTo attaches it to a RecyclerView so
 * that callback drives the row swipes.
 */
package com.garmevan.hsluser.view.decoration;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 把侧滑的ItemTouchHelper装到RecyclerView上
 */
public class DecorationApplier extends ItemTouchHelper {

    public DecorationApplier(SwipeItemCallback callback) {
        super(callback);
    }

    public void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
