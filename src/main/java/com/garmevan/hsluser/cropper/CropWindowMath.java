package com.garmevan.hsluser.cropper;

import android.graphics.PointF;

/**
 * 裁剪框边框选择
 */
public class CropWindowMath {
    //返回距离长度
    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static CropWindowEdgeSelector getEdgeSelector(
            final float x,
            final float y,
            final float left,
            final float top,
            final float right,
            final float bottom,
            final float targetRadius
    ) {

        CropWindowEdgeSelector closestEdge = null;
        float closestDistance = Float.POSITIVE_INFINITY;

        float distanceToTopLeft = distance(x, y, left, top);
        if (distanceToTopLeft < closestDistance) {
            closestDistance = distanceToTopLeft;
            closestEdge = CropWindowEdgeSelector.TOP_LEFT;
        }

        float distanceToTopRight = distance(x, y, right, top);
        if (distanceToTopRight < closestDistance) {
            closestDistance = distanceToTopRight;
            closestEdge = CropWindowEdgeSelector.TOP_RIGHT;
        }

        float distanceToBottomLeft = distance(x, y, left, bottom);
        if (distanceToBottomLeft < closestDistance) {
            closestDistance = distanceToBottomLeft;
            closestEdge = CropWindowEdgeSelector.BOTTOM_LEFT;
        }

        float distanceToBottomRight = distance(x, y, right, bottom);
        if (distanceToBottomRight < closestDistance) {
            closestDistance = distanceToBottomRight;
            closestEdge = CropWindowEdgeSelector.BOTTOM_RIGHT;
        }

        if (closestDistance <= targetRadius) {
            return closestEdge;
        }

        if (isInHorizontalEdge(x, y, left, right, top, targetRadius)) {
            return CropWindowEdgeSelector.TOP;
        } else if (isInHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            return CropWindowEdgeSelector.BOTTOM;
        } else if (isInVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            return CropWindowEdgeSelector.LEFT;
        } else if (isInVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            return CropWindowEdgeSelector.RIGHT;
        }

        if (isInsideRect(x, y, left, top, right, bottom)) {
            return CropWindowEdgeSelector.CENTER;
        }

        return null;
    }


    public static void getOffset(
            final CropWindowEdgeSelector edge,
            final float x,
            final float y,
            final float left,
            final float top,
            final float right,
            final float bottom,
            final PointF touchOffsetOutPoint
    ) {

        float touchOffsetX = 0;
        float touchOffsetY = 0;

        final CropWindowEdgeSelector selectedEdgePosition = edge;

        switch (selectedEdgePosition) {

            case TOP_LEFT:
                touchOffsetX = left - x;
                touchOffsetY = top - y;
                break;

            case TOP_RIGHT:
                touchOffsetX = right - x;
                touchOffsetY = top - y;
                break;

            case BOTTOM_LEFT:
                touchOffsetX = left - x;
                touchOffsetY = bottom - y;
                break;

            case BOTTOM_RIGHT:
                touchOffsetX = right - x;
                touchOffsetY = bottom - y;
                break;

            case LEFT:
                touchOffsetX = left - x;
                touchOffsetY = 0;
                break;

            case TOP:
                touchOffsetX = 0;
                touchOffsetY = top - y;
                break;

            case RIGHT:
                touchOffsetX = right - x;
                touchOffsetY = 0;
                break;

            case BOTTOM:
                touchOffsetX = 0;
                touchOffsetY = bottom - y;
                break;

            case CENTER:
                final float centerX = (right + left) / 2;
                final float centerY = (top + bottom) / 2;
                touchOffsetX = centerX - x;
                touchOffsetY = centerY - y;
                break;
        }

        touchOffsetOutPoint.x = touchOffsetX;
        touchOffsetOutPoint.y = touchOffsetY;
    }

    /**
     * Checks if the x and y position is within a radius distance of the specified horizontal edge.
     *
     * @param x            the x position to check if its within the horizontal edge's radius
     * @param y            the y position to check if its within the horizontal edge's radius
     * @param left         the left x-position of the edge
     * @param right        the right x-position of the edge
     * @param edgeY        the y-position of the edge
     * @param targetRadius the target radius from the edge, in pixels
     */
    private static boolean isInHorizontalEdge(final float x,
                                              final float y,
                                              final float left,
                                              final float right,
                                              final float edgeY,
                                              final float targetRadius) {

        return x > left && x < right && Math.abs(y - edgeY) <= targetRadius;
    }

    /**
     * Checks if the x and y position is within a radius distance of the specified vertical edge.
     *
     * @param x            the x position to check if its within the vertical edge's radius
     * @param y            the y position to check if its within the vertical edge's radius
     * @param edgeX        the x-position of the edge
     * @param top          the top y-position of the edge
     * @param bottom       the bottom y-position of the edge
     * @param targetRadius the target radius from the edge, in pixels
     */
    private static boolean isInVerticalEdge(final float x,
                                            final float y,
                                            final float edgeX,
                                            final float top,
                                            final float bottom,
                                            final float targetRadius) {

        return Math.abs(x - edgeX) <= targetRadius && y > top && y < bottom;
    }

    private static boolean isInsideRect(final float x,
                                        final float y,
                                        final float left,
                                        final float top,
                                        final float right,
                                        final float bottom) {

        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
