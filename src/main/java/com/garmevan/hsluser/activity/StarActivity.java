/*
 * Shows a screen titled 我的收藏 with four tabs (case, worker, product, photo) above a ViewPager of
 * four matching fragments and a sliding indicator under the tabs. Tab taps and swipes both end in
 * selectTab, which moves the pager and restyles the tabs, while onPageScrolled shifts the
 * indicator by the scroll position times one quarter of the screen width. Tapping the title bar
 * closes the screen, and resume and pause report the page to Umeng analytics as myFavoritesView.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HomeFragmentPagerAdapter2;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.StarCaseFragment;
import com.garmevan.hsluser.fragment.StarPhotoFragment;
import com.garmevan.hsluser.fragment.StarProductFragment;
import com.garmevan.hsluser.fragment.StarWorkerFragment;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StarActivity extends BaseActivity {

    private ImageView backButton;

    private RelativeLayout titleBar;
    private TextView titleText;
    private TextView caseTab;
    private TextView workerTab;
    private TextView productTab;
    private TextView photoTab;
    private View indicator;

    /**
     * Width of one tab slot, a quarter of the screen; both the indicator margin and its scroll
     * offset are derived from it.
     */
    private int indicatorWidth;
    private ViewPager viewPager;

    private StarProductFragment productFragment = new StarProductFragment();
    private StarWorkerFragment workerFragment = new StarWorkerFragment();
    private StarCaseFragment caseFragment = new StarCaseFragment();
    private StarPhotoFragment photoFragment = new StarPhotoFragment();
    /**
     * Pager pages in tab order: indices 0 to 3 must line up with the tab cases in the click
     * listener and in selectTab.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star;
    }

    @Override
    protected void initViews() {
        View viewDivider= (View) findView(R.id.id_title_divider);
        backButton = (ImageView) findView(R.id.id_back_iv);
        titleBar= (RelativeLayout) findView(R.id.id_title_bar);
        titleText= (TextView) findView(R.id.id_title_tv);

        caseTab = (TextView) findView(R.id.id_case_tv);
        workerTab = (TextView) findView(R.id.id_worker_tv);
        productTab = (TextView) findView(R.id.id_product_tv);
        photoTab = (TextView) findView(R.id.id_photo_tv);
        indicator = (View) findView(R.id.id_indicator);
        viewPager = (ViewPager) findView(R.id.id_viewpager);

        // The title divider is hidden on this screen.
        viewDivider.setVisibility(View.GONE);
        // Page 0 is shown first, so the case tab starts bold.
        ViewUtils.setBold(caseTab);
        backButton.setImageResource(R.drawable.ic_back);
        titleText.setText("我的收藏");
        initIndicator();
    }

    @Override
    protected void initData() {
        // The list must be filled before the adapter is created from it.
        initFragments();
        HomeFragmentPagerAdapter2 adapter = new HomeFragmentPagerAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The whole title bar acts as back and finishes the activity.
        titleBar.setOnClickListener(tabClickListener);
        caseTab.setOnClickListener(tabClickListener);
        workerTab.setOnClickListener(tabClickListener);
        productTab.setOnClickListener(tabClickListener);
        photoTab.setOnClickListener(tabClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 指示器随页面滚动平移
            float tranX = (position+ positionOffset) * indicatorWidth;
            // Example: indicatorWidth 270 px, halfway from page 1 to page 2 gives (1 + 0.5) * 270
            // = 405 px, so the indicator follows the swipe continuously.
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicator,tranX);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // ignore
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab styles in step when the page changes by swipe.
            selectTab(position);
        }
    };



    /**
     * 返回区域和顶部标签的点击事件
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_title_bar:
                    finish();
                    break;
                case R.id.id_case_tv:
                    selectTab(0);
                    break;
                case R.id.id_worker_tv:
                    selectTab(1);
                    break;
                case R.id.id_product_tv:
                    selectTab(2);
                    break;
                case R.id.id_photo_tv:
                    selectTab(3);
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * Moves the pager, then resets all four tabs to grey and normal weight before highlighting
     * index i; a repeated call for the same index, as from onPageSelected after a tap, leaves the
     * same state, and an index outside 0 to 3 leaves every tab plain.
     */
    private void selectTab(int i) {
        viewPager.setCurrentItem(i);

        // 1.所有的TextView恢复默认颜色并取消加粗
        caseTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_9B9B9B));
        workerTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_9B9B9B));
        productTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_9B9B9B));
        photoTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_9B9B9B));
        ViewUtils.setNotBold(caseTab, workerTab, productTab,photoTab);

        // 2.对应的TextView高亮
        switch (i){
            case 0:
                ViewUtils.setBold(caseTab);
                caseTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_232323));
                break;
            case 1:
                ViewUtils.setBold(workerTab);
                workerTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_232323));
                break;
            case 2:
                ViewUtils.setBold(productTab);
                productTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_232323));
                break;
            case 3:
                ViewUtils.setBold(photoTab);
                photoTab.setTextColor(StarActivity.this.getResources().getColor(R.color.color_232323));
                break;
        }
    }


    private void initIndicator() {
        // Example: a 1080 px screen at 3x density gives a 270 px slot; 28 dp is 84 px, so the
        // margin is (270 - 84) / 2 = 93 px, centring a 28 dp span under the first tab, and
        // shifting by whole slots keeps it centred under the others.
        indicatorWidth = ViewUtils.getScreenWidth() / 4;
        int marginLeft = (indicatorWidth - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams endViewLayoutParams = (LinearLayout.LayoutParams) indicator
                .getLayoutParams();
        endViewLayoutParams.leftMargin = marginLeft;
        // The margin was changed on the params object in place, so a layout pass is requested to
        // apply it.
        indicator.requestLayout();
    }

    private void initFragments() {
        // Clearing first keeps a repeated call from adding the fragments twice.
        fragments.clear();
        fragments.add(caseFragment);
        fragments.add(workerFragment);
        fragments.add(productFragment);
        fragments.add(photoFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initListeners.
        if (viewPager != null) {
            // 删除OnPageChangeListener
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the myFavoritesView page and session timing, mirroring the start calls in onResume.
        MobclickAgent.onPageEnd("myFavoritesView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("myFavoritesView");
        MobclickAgent.onResume(this);
    }
}
