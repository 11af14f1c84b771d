/*
 * Shows wallet detail lists as tabs over a ViewPager. initData builds a title list and a fragment
 * list in parallel, hands both to FragmentTitleAdapter, and links the TabLayout to the pager, so
 * the tabs follow the pages. The activity registers on the default EventBus in initData and
 * unregisters in onDestroy. In between, it receives String events in its subscriber method.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentTitleAdapter;
import com.garmevan.hsluser.fragment.CashWalletDetailActivity;
import com.garmevan.hsluser.fragment.OperationWalletDetailFragment;
import com.garmevan.hsluser.fragment.SignWalletDetailFragment;
import com.garmevan.hsluser.fragment.WalletDetailFragment;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WalletDetailActivity extends BaseActivity {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout backLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Title i labels fragment i, so the two lists must keep the same length and order.
     */
    private List<String> tabTitles = new ArrayList<>();//tab 标题
    private List<Fragment> fragments = new ArrayList<>();// fragment 页面

    /**
     * These fragments are created when the activity object is constructed, and the instances added
     * in initData are the ones the adapter shows.
     */
    private WalletDetailFragment walletDetailFragment =new WalletDetailFragment();
    private SignWalletDetailFragment signFragment =new SignWalletDetailFragment();
    private CashWalletDetailActivity cashFragment =new CashWalletDetailActivity();
    private OperationWalletDetailFragment operationFragment =new OperationWalletDetailFragment();

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_layout:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_back_iv);
        titleText = findView(R.id.id_title_text);
        backLayout = findView(R.id.id_back_layout);

        backImage = findView(R.id.id_back_iv);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.id_title_text);

        tabLayout = findView(R.id.id_tab_layout);
        viewPager = findView(R.id.id_market_vp);

        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("明细");


    }

    @Override
    protected void initData() {
        // Registration here is paired with the unregister call in onDestroy. Both must stay
        // paired, so the activity is not left registered after it is destroyed.
        EventBus.getDefault().register(this);
        // add tab title
        tabTitles.add("全部");
        tabTitles.add("收入");
        tabTitles.add("支出");
        // add tab fragment
        fragments.add(walletDetailFragment);
        fragments.add(signFragment);
        fragments.add(cashFragment);

        // The fragments are handed to the pager adapter together with the activity's support
        // FragmentManager.
        FragmentTitleAdapter pagerAdapter = new FragmentTitleAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the pager's adapter, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus calls this method on whatever thread posted the event.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        // Compares the message with the two strings "wallet_show" and "wallet_hide".
        if ("wallet_show".equals(msg)) {

        }
        if("wallet_hide".equals(msg)){

        }
    }
}
