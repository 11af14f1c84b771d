/*
 * Activity that shows only the activity_shop_car_new layout; its view, data and listener setup
 * steps do nothing.
 */
package com.garmevan.hsluser.activity;

import com.garmevan.hsluser.R;

public class ShopCarNewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car_new;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
