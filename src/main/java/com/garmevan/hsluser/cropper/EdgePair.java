/*
 * Groups up to two Edge constants that one drag moves together; updateCoordinates passes the touch
 * point and view bounds to each non-null edge, first then second.
 */
package com.garmevan.hsluser.cropper;

import android.graphics.RectF;

//两边关系
class EdgePair {
    private Edge first;
    private Edge second;

    EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }

    void updateCoordinates(float touchX,
                           float touchY,
                           RectF viewBounds) {
        if (first != null)
            first.updateCoordinate(touchX, touchY, viewBounds);
        if (second != null)
            second.updateCoordinate(touchX, touchY, viewBounds);
    }
}
