/*
 * Three-tab list screen that pairs tab index 0, 1 and 2 with doingFragment, toPayFragment and
 * completeFragment in a pager. A tab tap goes through selectTab, which greys and unbolds all three
 * labels, highlights the chosen one, posts a SignListTypeBean with the same index on EventBus, and
 * moves the pager. While the pager scrolls, an indicator view slides one third of the screen width
 * per page. Leaving the screen resets the static FitmentSignFragment.statusFilter, and resume and
 * pause report the page to MobclickAgent analytics.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HomeFragmentPagerAdapter;
import com.garmevan.hsluser.eventBean.SignListTypeBean;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.FitmentSignFragment;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.UnLoadingScrollViewPager;
import com.garmevan.hsluser.view.UnLoadingViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FitmentSignListActivity extends BaseActivity{

    private ImageView backIv;
    private TextView titleTv;
    private TextView doingTv,toPayTv,completeTv;
    private View titleDivider;
    private RelativeLayout backLayout;
    private UnLoadingScrollViewPager viewPager;
    private View indicator;
    /**
     * Width in pixels of one tab slot, one third of the screen width; it is also how far the
     * indicator moves per page.
     */
    private int indicatorWidth;
    private List<BaseFragment> fragments = new ArrayList<>();

    private FitmentSignFragment toPayFragment=new FitmentSignFragment();
    private FitmentSignFragment doingFragment=new FitmentSignFragment();
    private FitmentSignFragment completeFragment=new FitmentSignFragment();


    /**
     * Shared by the three tab labels and the back layout; a tab id maps to its pager index.
     */
    private View.OnClickListener tabClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_doing_tv:
                    selectTab(0);
                    break;
                case R.id.id_to_pay_tv:
                    selectTab(1);
                    break;
                case R.id.id_complite_tv:
                    selectTab(2);
                    break;
                case R.id.id_back_layout:

                    finish();
                    break;
            }

        }
    };

    /**
     * Label styling changes only here, so a swipe moves the pager and indicator but not the
     * highlighted label. Values other than 0 to 2 leave all labels unhighlighted and the bean's
     * type unset.
     */
    private void selectTab(int type) {
        doingTv.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        toPayTv.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        completeTv.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        ViewUtils.setNotBold(toPayTv,doingTv,completeTv);
        SignListTypeBean signListTypeBean=new SignListTypeBean();
        switch (type){
            case 0:
                signListTypeBean.setType(0);
                doingTv.setTextColor(getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(doingTv);
                break;
            case 1:
                signListTypeBean.setType(1);
                toPayTv.setTextColor(getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(toPayTv);
                break;
            case 2:
                signListTypeBean.setType(2);
                completeTv.setTextColor(getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(completeTv);
                break;
        }
        // The bean is posted before the pager moves, so subscribers learn the new index first.
        EventBus.getDefault().post(signListTypeBean);
        viewPager.setCurrentItem(type);

    }

    private UnLoadingViewPager.OnPageChangeListener pageChangeListener=new UnLoadingViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position plus fractional offset gives a continuous slide: on a 1080 px screen, tabs
            // are 360 px wide, and halfway from page 0 to page 1 the indicator sits at 180 px.
            float transX=indicatorWidth*(position+positionOffset);
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicator,transX);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Centres a 28 dp indicator inside the first tab slot: with a 360 px slot and 28 dp equal to
     * 84 px, the left margin is (360-84)/2 = 138 px. Later pages reuse this margin and only add
     * translation.
     */
    private void initIndicator() {
        indicatorWidth = ViewUtils.getScreenWidth() / 3;
        int left = (indicatorWidth - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.leftMargin = left;
        indicator.requestLayout();
    }


    /**
     * List order fixes which tab index opens which fragment.
     */
    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        fragments.add(doingFragment);
        fragments.add(toPayFragment);
        fragments.add(completeFragment);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fitment_sign_list;
    }

    @Override
    protected void initViews() {
        titleDivider=(View) findView(R.id.id_title_divider) ;
        backIv=(ImageView) findView(R.id.id_back_iv) ;
        backLayout=(RelativeLayout) findView(R.id.id_back_layout) ;
        titleTv=(TextView) findView(R.id.id_title_tv);
        viewPager=(UnLoadingScrollViewPager) findView(R.id.id_sign_viewpager) ;
        indicator=(View) findView(R.id.id_indicator) ;
        doingTv=(TextView) findView(R.id.id_doing_tv);
        toPayTv=(TextView) findView(R.id.id_to_pay_tv);
        completeTv=(TextView) findView(R.id.id_complite_tv);
        titleDivider.setVisibility(View.GONE);
        // The first tab starts bold to match the pager's initial page 0.
        ViewUtils.setBold(doingTv);
        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("");
        initIndicator();
    }

    @Override
    protected void initData() {
        initFragments();
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);


    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(tabClickListener);
        doingTv.setOnClickListener(tabClickListener);
        toPayTv.setOnClickListener(tabClickListener);
        completeTv.setOnClickListener(tabClickListener);
        viewPager.setOnPageChangeListener(pageChangeListener);

    }

    @Override
    protected void onDestroy() {
        // statusFilter is static and outlives this activity, so it is set back to 0 before the
        // next list screen is opened.
        FitmentSignFragment.statusFilter = 0;
        super.onDestroy();

    }


    /**
     * 页面关闭时调用以下方法
     */
    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart in onResume, so each visit is
        // recorded as a start and end pair.
        MobclickAgent.onPageEnd("decorationProjectListView");
        //友盟统计
        MobclickAgent.onPause(this);

    }

    /**
     * 页面显示时调用以下方法
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("decorationProjectListView");
        MobclickAgent.onResume(this);
    }
}
