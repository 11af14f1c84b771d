/*
 * Declares one callback that switches keyboard watching on or off.
 */
package com.garmevan.hsluser.callback2;

/**
 * 标记接口
 */
public interface Marker {
    void watchKeyboard(boolean enable);
}
