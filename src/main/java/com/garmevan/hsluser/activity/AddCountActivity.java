/*
 * Hosts a two-page ViewPager in which each tab adds an account a different way: index 0 is
 * cardFragment and index 1 is alipayFragment. Tapping a tab text switches the page. An indicator
 * view slides under the tabs in step with pager scrolling. Its starting margin and its per-page
 * step, indicatorOffset, are computed in initIndicator each time the window focus changes, because
 * the screen width is read then.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseFragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.BindAlipayFragment;
import com.garmevan.hsluser.fragment.BindCreditCardFragment;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加账户
 */
public class AddCountActivity extends BaseActivity {
    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private TextView cardTab;
    private TextView alipayTab;
    private View indicator;
    private ViewPager viewPager;
    /**
     * The page order in this list sets the indices that switchPage uses.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private BindCreditCardFragment cardFragment = new BindCreditCardFragment();
    private BindAlipayFragment alipayFragment = new BindAlipayFragment();
    /**
     * Pixels the indicator moves per page. Set in initIndicator; it is 0 until the window first
     * gains focus.
     */
    private int indicatorOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_count;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_iv);
        titleText = (TextView) findView(R.id.id_top_title_tv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        rightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        cardTab = (TextView) findView(R.id.id_card_tv);
        alipayTab = (TextView) findView(R.id.id_alipay_tv);
        indicator = (View) findView(R.id.id_indicator);
        viewPager = (ViewPager) findView(R.id.id_bind_viewpager);

        titleText.setText("添加账户");
        backIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        initFragments();
        BaseFragmentPagerAdapter mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), activity, fragments);
        viewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(tabClickListener);
        rightLayout.setOnClickListener(tabClickListener);
        cardTab.setOnClickListener(tabClickListener);
        alipayTab.setOnClickListener(tabClickListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus gain or loss, and each run recomputes the same position from
        // the screen width.
        super.onWindowFocusChanged(hasFocus);
        //定位页卡指示器
        initIndicator();
    }

    private void initIndicator() {
        // For example, on a 1080px-wide screen at 3x density, 80dp is 240px, so the step is (1080
        // - 480) / 2 = 300. The margin is then 240 + (300 - 84) / 2 = 348, which centres the 28dp
        // indicator in the first 300px slot after the 80dp inset.
        indicatorOffset = (ViewUtils.getScreenWidth() - ViewUtils.dpToPx(80) * 2) / 2;
        int margin_x = ViewUtils.dpToPx(80) + (indicatorOffset - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.leftMargin = margin_x;
        indicator.requestLayout();
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Clearing before adding keeps exactly two pages, even if this method runs again.
        fragments.clear();
        fragments.add(cardFragment);
        fragments.add(alipayFragment);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_card_tv:
                    switchPage(0);
                    break;
                case R.id.id_alipay_tv:
                    switchPage(1);
                    break;
            }
        }
    };

    /**
     * The pager's scroll to the new page fires onPageScrolled, which is what moves the indicator.
     */
    private void switchPage(int index) {
        viewPager.setCurrentItem(index);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The translation is the page position times the step. For example, with a step of
            // 300, halfway from page 0 to page 1 gives 0.5 × 300 = 150px, and settling on page 1
            // gives 300px.
            float transOffset = indicatorOffset * (position + positionOffset);
            ViewHelper.setTranslationX(indicator, transOffset);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
