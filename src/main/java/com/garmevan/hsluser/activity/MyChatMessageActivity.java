/*
 * Shows two chat pages, recent conversations and group chats, in a ViewPager with two text tabs
 * and a sliding indicator underneath. Tab taps and swipes both go through selectTab, which moves
 * the pager and restyles the tabs. Pager scroll callbacks move the indicator in step with scroll
 * progress. The indicator's start and travel distance depend on measured tab widths, so they are
 * computed once the window gets focus. Page start and end are reported to Umeng analytics on
 * resume and pause.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseFragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.MyChatGroupFragment;
import com.garmevan.hsluser.fragment.RecentChatFragment;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyChatMessageActivity extends BaseActivity {

    // 标题栏
    private RelativeLayout backLayout;// 返回
    private ImageView backImage;// 返回
    private TextView titleText;// 标题
    private RelativeLayout topRightLayout;// 标题右侧按钮
    private TextView recentText, groupText;// tab
    private View indicator;// tab指示器

    private ViewPager viewPager;
    /**
     * The order here sets page indexes, 0 for recent and 1 for groups, matching the indexes
     * selectTab handles.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    // 消息
    private RecentChatFragment recentFragment = new RecentChatFragment();// 消息
    private MyChatGroupFragment groupFragment = new MyChatGroupFragment();// 群聊分页

    /**
     * Pixels the indicator moves per page; 0 until initIndicator runs, so scrolling before then
     * leaves it in place.
     */
    private int indicatorOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_chat_message;
    }

    @Override
    protected void initViews() {

        backLayout = findView(R.id.id_layout_back);
        backImage = findView(R.id.id_iv_back);
        titleText = findView(R.id.id_title_tv);
        topRightLayout = findView(R.id.id_layout_top_right);
        recentText = findView(R.id.id_recent_tv);
        groupText = findView(R.id.id_group_tv);
        indicator = findView(R.id.id_indicator);
        viewPager = findView(R.id.id_chat_viewpager);
        View titleDivider = findView(R.id.id_title_divider);
        titleDivider.setVisibility(View.GONE);

        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("我的消息");
        ViewUtils.setBold(recentText);

    }

    @Override
    protected void initData() {

        initFragments();

        BaseFragmentPagerAdapter fragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), activity, fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
    }

    @Override
    protected void initListeners() {

        backLayout.setOnClickListener(tabClickListener);
        viewPager.setOnPageChangeListener(pageChangeListener);

        recentText.setOnClickListener(tabClickListener);
        groupText.setOnClickListener(tabClickListener);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.id_recent_tv:
                    selectTab(0);
                    break;
                case R.id.id_group_tv:
                    selectTab(1);
                    break;
                case R.id.id_layout_back:
                    finish();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

            // Page index plus fractional offset gives continuous progress. With an offset of
            // 200px, halfway from page 0 to page 1 (0 + 0.5) moves the indicator 100px.
            float x = indicatorOffset * (i + v);
            ViewHelper.setTranslationX(indicator, x);
        }

        @Override
        public void onPageSelected(int i) {
            selectTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void selectTab(int index) {
        // Both tabs are reset to grey and regular weight, then the chosen one is darkened and
        // bolded; an index other than 0 or 1 leaves both reset.
        viewPager.setCurrentItem(index);
        recentText.setTextColor(activity.getResources().getColor(R.color.color_9B9B9B));
        groupText.setTextColor(activity.getResources().getColor(R.color.color_9B9B9B));
        ViewUtils.setNotBold(recentText, groupText);

        switch (index) {
            case 0:
                recentText.setTextColor(activity.getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(recentText);
                break;
            case 1:
                groupText.setTextColor(activity.getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(groupText);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("myMessageView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();


        MobclickAgent.onPageStart("myMessageView");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured widths are 0 before the first layout pass, so the indicator is set up here. It
        // is recalculated on every focus change, including losing focus.
        initIndicator();
    }

    // 根据tab文字宽度计算指示器的位置和滑动距离
    private void initIndicator() {
        int textWidth1 = recentText.getMeasuredWidth();
        int textWidth2 = groupText.getMeasuredWidth();
        // Half the sum of the two tab widths plus 82dp is used as the distance between the tab
        // centres.
        indicatorOffset = (textWidth1 + textWidth2) / 2 + ViewUtils.dpToPx(41 * 2);

        int[] location = new int[2];
        recentText.getLocationOnScreen(location);
        // Centres a 28dp-wide indicator under the first tab. With a 100px tab at screen x 40 and
        // 28dp = 56px, leftMargin is 40 + 22 = 62.
        int left = location[0] + (textWidth1 - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = left;
        indicator.requestLayout();
    }

    private void initFragments() {

        // Clearing before adding keeps exactly two pages if this runs again.
        if (fragments == null) fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(recentFragment);
        fragments.add(groupFragment);
    }
}
