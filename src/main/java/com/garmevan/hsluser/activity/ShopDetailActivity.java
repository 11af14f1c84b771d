/*
 * Activity that shows only the activity_shop_detail layout; its view, data and listener setup
 * steps do nothing.
 */
package com.garmevan.hsluser.activity;

import com.garmevan.hsluser.R;

public class ShopDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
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
