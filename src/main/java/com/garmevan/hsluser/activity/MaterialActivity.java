/*
 * Shows four material lists for one order, one MaterialFragment per trade, in a ViewPager under
 * four tab labels. Each fragment gets the order id from the "intentionOrderId" extra and its own
 * linkId through arguments built in createFragments. A bar under the labels follows the pager.
 * updateIndicator sizes each slot to a quarter of the screen and centres the bar in the first
 * slot, and onPageScrolled shifts it by whole and partial slot widths. Tapping a label calls
 * selectTab, which moves the pager and restyles the labels, and tapping the title bar closes the
 * screen.
 */
package com.garmevan.hsluser.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MainPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.MaterialFragment;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends BaseActivity {

    private RelativeLayout titleBar;

    private ImageView backButton;

    private TextView titleText;

    private ViewPager viewPager;

    private View indicator;

    private TextView plumberTab;

    private TextView carpentryTab;

    private TextView painterTab;

    private TextView cleanerTab;

    /**
     * This is the width of one tab slot in pixels, a quarter of the screen. It is set in
     * updateIndicator, which initViews calls before any scroll callback uses it.
     */
    private int indicatorWidth;

    /**
     * This is -1 when the intent has no "intentionOrderId" extra, and that value is still passed
     * to every fragment.
     */
    private int orderId;
    private List<BaseFragment> fragments = new ArrayList<>();
    private MaterialFragment plumberFragment = new MaterialFragment();
    private MaterialFragment carpentryFragment = new MaterialFragment();
    private MaterialFragment painterFragment = new MaterialFragment();
    private MaterialFragment cleanerFragment = new MaterialFragment();

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The whole title bar closes the activity, not only the back icon.
                case R.id.id_title_bar:
                    finish();
                    break;

                case R.id.id_plumber:
                    selectTab(0);
                    break;

                case R.id.id_carpentry:
                    selectTab(1);
                    break;

                case R.id.id_painter:
                    selectTab(2);
                    break;

                case R.id.id_cleaner:
                    selectTab(3);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: with indicatorWidth 270, being halfway from page 1 to page 2 gives 270 *
            // 1.5 = 405 px, measured from the bar's starting margin.
            float currentOffset = indicatorWidth * (position + positionOffset);
            ViewHelper.setTranslationX(indicator, currentOffset);
        }

        @Override
        public void onPageSelected(int state) {

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_material;
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findView(R.id.id_title_bar);
        backButton = (ImageView) findView(R.id.id_top_left_iv);
        titleText = (TextView) findView(R.id.id_title_tv);
        viewPager = (ViewPager) findView(R.id.id_material_viewpager);
        indicator = (View) findView(R.id.id_indicator);

        plumberTab = (TextView) findView(R.id.id_plumber);
        carpentryTab = (TextView) findView(R.id.id_carpentry);
        painterTab = (TextView) findView(R.id.id_painter);
        cleanerTab = (TextView) findView(R.id.id_cleaner);
        // The first label starts bold to match page 0, which the pager shows on open.
        ViewUtils.setBold(new TextView[]{plumberTab});

        titleText.setText("材料清单");
        backButton.setImageResource(R.drawable.ic_back);

        // This must run before any page scroll, so that indicatorWidth is non-zero when
        // onPageScrolled multiplies by it.
        updateIndicator();
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra("intentionOrderId", -1);
        createFragments();
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(tabClickListener);
        plumberTab.setOnClickListener(tabClickListener);
        carpentryTab.setOnClickListener(tabClickListener);
        painterTab.setOnClickListener(tabClickListener);
        cleanerTab.setOnClickListener(tabClickListener);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    private void createFragments() {
        // The list is cleared first so a repeat call does not add the fragments twice. The same
        // four instances receive fresh arguments each time.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();

        // 水管工
        Bundle plumberBundle = new Bundle();
        // Page order is the order of the adds below, which matches selectTab's indexes 0 to 3 and
        // the order of the label fields.
        plumberBundle.putInt("linkId", 83);
        plumberBundle.putInt("intentionOrderId", orderId);

        // 木工
        Bundle carpentryBundle = new Bundle();
        carpentryBundle.putInt("linkId", 84);
        carpentryBundle.putInt("intentionOrderId", orderId);

        // 油漆工
        Bundle painterBundle = new Bundle();
        painterBundle.putInt("linkId", 85);
        painterBundle.putInt("intentionOrderId", orderId);


        // 保洁师
        Bundle cleanerBundle = new Bundle();
        cleanerBundle.putInt("linkId", 86);
        cleanerBundle.putInt("intentionOrderId", orderId);

        // Arguments are set before initData hands the fragments to MainPagerAdapter.
        plumberFragment.setArguments(plumberBundle);
        carpentryFragment.setArguments(carpentryBundle);
        painterFragment.setArguments(painterBundle);
        cleanerFragment.setArguments(cleanerBundle);

        fragments.add(plumberFragment);
        fragments.add(carpentryFragment);
        fragments.add(painterFragment);
        fragments.add(cleanerFragment);
    }

    private void selectTab(int index) {
        viewPager.setCurrentItem(index);
        // All four labels are reset to normal weight and grey first, then only the chosen one is
        // made bold and dark. An index outside 0 to 3 leaves all four grey.
        ViewUtils.setNotBold(plumberTab, carpentryTab, painterTab, cleanerTab);
        plumberTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        carpentryTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        painterTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        cleanerTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        switch (index) {
            case 0:
                ViewUtils.setBold(new TextView[]{plumberTab});
                plumberTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;

            case 1:
                ViewUtils.setBold(new TextView[]{carpentryTab});
                carpentryTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;

            case 2:
                ViewUtils.setBold(new TextView[]{painterTab});
                painterTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;

            case 3:
                ViewUtils.setBold(new TextView[]{cleanerTab});
                cleanerTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;
        }
    }

    private void updateIndicator() {
        int screenWidth = ViewUtils.getScreenWidth();
        indicatorWidth = screenWidth / 4;
        // This centres a 28dp bar inside one slot. Example: a 1080 px screen at density 3 gives a
        // 270 px slot and an 84 px bar, so the left margin is (270 - 84) / 2 = 93 px.
        int indicatorMargin = (indicatorWidth - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.leftMargin = indicatorMargin;
        // The margin was changed on the existing params object, so a new layout pass is requested
        // to apply it.
        indicator.requestLayout();
    }
}
