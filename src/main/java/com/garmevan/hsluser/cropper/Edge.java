package com.garmevan.hsluser.cropper;

import android.graphics.RectF;

/**
 * 裁剪框的四条边. Each edge keeps one coordinate (x for LEFT and RIGHT, y for TOP and BOTTOM),
 * shared by everything that moves the crop window.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * Smallest width or height, in pixels, that dragging an edge leaves the crop window.
     */
    private static final float MIN_CROP_LENGTH = 40;

    private float coordinate;

    void initCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    float getCoordinate() {
        return coordinate;
    }

    void offset(float distance) {
        coordinate += distance;
    }

    boolean isOutsideMargin(RectF bounds) {
        switch (this) {
            case LEFT:
                return coordinate < bounds.left;
            case TOP:
                return coordinate < bounds.top;
            case RIGHT:
                return coordinate > bounds.right;
            default:
                return coordinate > bounds.bottom;
        }
    }

    /**
     * Moves the edge to the touch point, kept inside bounds and MIN_CROP_LENGTH away from the
     * opposite edge.
     */
    void updateCoordinate(float x, float y, RectF bounds) {
        switch (this) {
            case LEFT:
                coordinate = Math.max(bounds.left, Math.min(x, RIGHT.coordinate - MIN_CROP_LENGTH));
                break;
            case TOP:
                coordinate = Math.max(bounds.top, Math.min(y, BOTTOM.coordinate - MIN_CROP_LENGTH));
                break;
            case RIGHT:
                coordinate = Math.min(bounds.right, Math.max(x, LEFT.coordinate + MIN_CROP_LENGTH));
                break;
            default:
                coordinate = Math.min(bounds.bottom, Math.max(y, TOP.coordinate + MIN_CROP_LENGTH));
                break;
        }
    }
}
