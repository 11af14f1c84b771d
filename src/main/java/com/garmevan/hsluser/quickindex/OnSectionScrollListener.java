package com.garmevan.hsluser.quickindex;

/**
 * 索引条被拖动时的回调
 */
public interface OnSectionScrollListener {

    /**
     * @param yPercentage    手指在索引条上的位置, 0 到 1
     * @param currentSection 手指所在的段
     */
    void onScrollPositionChanged(float yPercentage, int currentSection);

    void onSectionChanged(int currentSection);
}
