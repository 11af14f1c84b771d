/*
 * SmartRefreshLayout preset with half-rate dragging, a 300 ms rebound, auto load-more, a
 * SmartRefreshHeader and a ClassicsFooter, plus one method that ends either a refresh or a
 * load-more.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 下拉刷新和上拉加载
 */
public class LogoSmartRefreshLayout extends SmartRefreshLayout {

    /**
     * Each constructor ends in the three-argument one, so the preset is applied once per instance,
     * including when inflated from XML.
     */
    public LogoSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public LogoSmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    // 配置刷新参数、头部和尾部
    private void initLayout() {
        // Fixed settings applied to every instance. They match MySmartRefreshLayout.
        setDragRate(0.5f);
        setEnableHeaderTranslationContent(true);
        setReboundDuration(300);
        setEnableAutoLoadMore(true);
        setRefreshHeader(new SmartRefreshHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));
        setEnableLoadMoreWhenContentNotFull(false);
        setEnableOverScrollDrag(false);

    }

    /**
     * 结束刷新或者加载
     *
     * @param type        0 或 1
     * @param success     parameter
     * @param noMoreData  parameter
     */
    public void finishRefreshOrLoadMore(int type, boolean success, boolean noMoreData) {
        // 0 ends a refresh; 1 ends a load-more with no delay and passes noMoreData on; any other
        // type does nothing.
        if (type == 0) {
            finishRefresh(success);
        } else if (1 == type) {
            finishLoadMore(0, success, noMoreData);
        }
    }
}
