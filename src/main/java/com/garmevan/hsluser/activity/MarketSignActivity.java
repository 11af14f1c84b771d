/*
 * Shows the user's mall orders in four swipeable tabs, each backed by its own fragment, under a
 * fixed title bar. Titles and fragments are added in matching order and handed together to
 * FragmentTitleAdapter. The TabLayout is bound to the ViewPager so tapping a tab or swiping
 * switches pages. A "from" extra equal to "pay_error" opens the second tab with a message. String
 * events on EventBus show or hide a shared no-data layout, and Umeng analytics times the page
 * between onResume and onPause.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentTitleAdapter;
import com.garmevan.hsluser.fragment.MarketSignAllFragment;
import com.garmevan.hsluser.fragment.MarketSignToEvaluateFragment;
import com.garmevan.hsluser.fragment.MarketSignToPayFragment;
import com.garmevan.hsluser.fragment.MarketSignToReceiveFragment;
import com.garmevan.hsluser.fragment.MarketSignToSendFragment;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarketSignActivity extends BaseActivity {

    private ImageView backButton;

    private RelativeLayout titleBar;

    private TextView titleText;

    private LinearLayout noDataLayout;

    private ImageView noDataImage;

    private TextView noDataText;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private List<String> titles = new ArrayList<>();
    /**
     * Both lists are filled in initData in matching order and passed together to
     * FragmentTitleAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Each fragment is created once per activity instance and added to fragments in initData.
     */
    private MarketSignAllFragment allFragment = new MarketSignAllFragment();
    private MarketSignToPayFragment toPayFragment = new MarketSignToPayFragment();
    private MarketSignToSendFragment toSendFragment = new MarketSignToSendFragment();
    private MarketSignToReceiveFragment toReceiveFragment = new MarketSignToReceiveFragment();
    private MarketSignToEvaluateFragment toEvaluateFragment = new MarketSignToEvaluateFragment();

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_top_left_iv:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_sign;
    }

    @Override
    protected void initViews() {
        // This is registered here and unregistered in onDestroy, so onEventMainThread receives
        // String events only in between.
        EventBus.getDefault().register(this);
        backButton = (ImageView) findView(R.id.id_top_left_iv);
        titleBar = (RelativeLayout) findView(R.id.id_title_bar);
        titleText = (TextView) findView(R.id.id_title_tv);
        noDataLayout = (LinearLayout) findView(R.id.id_no_data_layout);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_text_1);
        tabLayout = (TabLayout) findView(R.id.id_tab_layout);
        viewPager = (ViewPager) findView(R.id.id_market_vp);

        backButton.setImageResource(R.drawable.ic_back);
        titleText.setText("商城订单");

        backButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void initData() {
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        fragments.add(allFragment);

        fragments.add(toPayFragment);
        fragments.add(toSendFragment);
        fragments.add(toReceiveFragment);
        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Binding after setAdapter lets the TabLayout build its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        String from = getIntent().getStringExtra("from");
        // "pay_error" selects index 1, the page holding toPayFragment, which is the second entry
        // in fragments.
        if ("pay_error".equals(from)) {
            showMessage("支付失败,请重新支付!");
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String from) {
        // Only these two strings change the layout. Any other String posted on EventBus leaves it
        // unchanged.
        if ("no_sign_list".equals(from)) { //  没有数据
            noDataLayout.setVisibility(View.VISIBLE);
        } else if ("sign_list".equals(from)) { // 有数据
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This ends the page timer started in onResume, using the same name so the two calls pair
        // up.
        MobclickAgent.onPageEnd("mallOrderListView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onPageStart("mallOrderListView");
        MobclickAgent.onResume(this);
    }
}
