package com.garmevan.hsluser.cropper;

/**
 * 裁剪框被触摸的部位: a corner, an edge or the centre.
 */
public enum CropWindowEdgeSelector {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
