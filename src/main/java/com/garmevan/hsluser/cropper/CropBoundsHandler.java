/*
 * Drags the whole crop window so its center lands on the touch point, then pulls it back inside
 * viewBounds while keeping its width and height. The four Edge constants hold the window's
 * coordinates as shared state, so this reads and moves them directly.
 */
package com.garmevan.hsluser.cropper;

import android.graphics.RectF;

class CropBoundsHandler extends EdgePair {
    CropBoundsHandler() {
        // No edges are passed because the override below moves all four itself.
        super(null, null);
    }

    @Override
    void updateCoordinates(float touchX, float touchY, RectF viewBounds) {

        float dx = 0;
        float dy = 0;

        /**
         * 获取左，上，右，下边坐标
         *
         */
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        /**
         * 更新裁剪框中心点
         */
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        dx = touchX - centerX;
        dy = touchY - centerY;

        Edge.LEFT.offset(dx);
        Edge.TOP.offset(dy);
        Edge.RIGHT.offset(dx);
        Edge.BOTTOM.offset(dy);


        /**
         * 如果Edge.xx超出坐标系，则回归到最初位置
         */
        float oldX;
        // One side per axis is clamped, and its actual move is copied to the opposite edge: left
        // 100, right 300 and touchX 250 give 150 and 350; with viewBounds.right 320, RIGHT going
        // to 320 makes dx -30 and LEFT 120.
        if (Edge.LEFT.isOutsideMargin(viewBounds)) {
            oldX = Edge.LEFT.getCoordinate();
            Edge.LEFT.initCoordinate(viewBounds.left);
            dx = Edge.LEFT.getCoordinate() - (oldX);
            Edge.RIGHT.offset(dx);
        } else if (Edge.RIGHT.isOutsideMargin(viewBounds)) {
            oldX = Edge.RIGHT.getCoordinate();
            Edge.RIGHT.initCoordinate(viewBounds.right);
            dx = Edge.RIGHT.getCoordinate() - (oldX);
            Edge.LEFT.offset(dx);
        }

        float oldY;
        if (Edge.TOP.isOutsideMargin(viewBounds)) {
            oldY = Edge.TOP.getCoordinate();
            Edge.TOP.initCoordinate(viewBounds.top);
            dy = Edge.TOP.getCoordinate() - (oldY);
            Edge.BOTTOM.offset(dy);
        } else if (Edge.BOTTOM.isOutsideMargin(viewBounds)) {
            oldY = Edge.BOTTOM.getCoordinate();
            Edge.BOTTOM.initCoordinate(viewBounds.bottom);
            dy = Edge.BOTTOM.getCoordinate() - (oldY);
            Edge.TOP.offset(dy);
        }

    }

}
