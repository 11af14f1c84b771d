package com.garmevan.hsluser.callback;

/**
 * The shop header's sort tabs: all, new, sales and price.
 */
public interface LifecycleListener {
    public void onAllTabClick();
    public void onNewTabClick();
    public void onSalesTabClick();
    public void onPriceTabClick();
}
