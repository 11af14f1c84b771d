/*
 * Hosts four child pages in a ViewPager below four text tabs, with a sliding indicator one quarter
 * of the screen wide. Tapping a tab moves the pager and recolours the tabs. Scrolling the pager
 * moves the indicator by page position plus offset. The child fragments are created together with
 * this fragment and added to the pager list in initData.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentListAdapter;
import com.garmevan.hsluser.activity.PushQuestionActivity;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FoundFragment extends BaseFragment {

    private TextView titleView;
    private ImageView topRightIcon;
    private RelativeLayout topRightLayout;

    private TextView allTab, activeTab, questionTab, dictionaryTab;

    private View indicatorView;

    private ViewPager viewPager;
    /**
     * Pager pages in tab order: all, active, question, dictionary. Their indices match the
     * selectTab positions 0 to 3.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Width of one tab slot in pixels, which is also how far the indicator travels per page.
     */
    private int indicatorWidth;

    /**
     * Created together with this fragment, so rebuilding the list reuses the same four instances.
     */
    AllFoundPagerFragment allFragment = new AllFoundPagerFragment();
    ActiveFoundPagerFragment activeFragment = new ActiveFoundPagerFragment();
    QuestionFoundPagerFragment questionFragment = new QuestionFoundPagerFragment();
    DictionaryFoundPagerFragment dictionaryFragment = new DictionaryFoundPagerFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_found;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewInRoot(R.id.id_title_bar_title);
        topRightIcon = (ImageView) findViewInRoot(R.id.id_top_right_iv);
        topRightLayout = (RelativeLayout) findViewInRoot(R.id.id_layout_top_right);
        allTab = (TextView) findViewInRoot(R.id.id_all_tv);
        activeTab = (TextView) findViewInRoot(R.id.id_active_tv);
        questionTab = (TextView) findViewInRoot(R.id.id_question_tv);
        dictionaryTab = (TextView) findViewInRoot(R.id.id_diction_tv);

        indicatorView = findViewInRoot(R.id.id_indicator);

        viewPager = (ViewPager) findViewInRoot(R.id.id_viewpager);
        titleView.setText("发现");

        topRightIcon.setImageResource(R.drawable.ic_question_push);
        // The top-right button gets its icon but starts hidden and disabled.
        topRightLayout.setVisibility(View.INVISIBLE);
        topRightLayout.setEnabled(false);
        initIndicator();
    }

    @Override
    protected void initData() {
        initFragments();

        // The child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void bindListeners() {
        allTab.setOnClickListener(tabClickListener);
        activeTab.setOnClickListener(tabClickListener);
        questionTab.setOnClickListener(tabClickListener);
        dictionaryTab.setOnClickListener(tabClickListener);
        topRightLayout.setOnClickListener(tabClickListener);

        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For example, a 1080 px screen gives a width of 270. Halfway from page 1 to page 2
            // (offset 0.5) gives 270 × 1.5 = 405 px.
            float translationX = indicatorWidth * (position + positionOffset);
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicatorView, translationX);
        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Tab taps map to pager positions 0 to 3, and the top-right layout opens the question screen.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_all_tv:
                    selectTab(0);
                    break;
                case R.id.id_active_tv:
                    selectTab(1);
                    break;
                case R.id.id_question_tv:
                    selectTab(2);
                    break;
                case R.id.id_diction_tv:
                    selectTab(3);
                    break;
                case R.id.id_layout_top_right:
                    openPushQuestion();
                    break;
                default:
                    break;
            }
        }
    };

    /******************************************************* function *****************************************************/
    private void openPushQuestion() {
        Intent intent = new Intent(activity, PushQuestionActivity.class);
        startIntent(intent);
    }

    private void initIndicator() {
        // Integer division: a 1081 px screen gives 270, and the remaining pixel is not covered by
        // any slot.
        indicatorWidth = ViewUtils.getScreenWidth() / 4;

        // The cast requires the indicator's parent to be a LinearLayout, and requestLayout applies
        // the new width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        layoutParams.width = indicatorWidth;
        indicatorView.requestLayout();
    }

    private void initFragments() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // Clearing first keeps the list at exactly four entries if initFragments runs again.
        fragmentList.clear();

        fragmentList.add(allFragment);
        fragmentList.add(activeFragment);
        fragmentList.add(questionFragment);
        fragmentList.add(dictionaryFragment);
    }

    /**
     * Moves the pager, resets all four tabs to the normal colour, then highlights the chosen tab.
     * A position outside 0 to 3 leaves every tab in the normal colour.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        allTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_333333));
        activeTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_333333));
        questionTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_333333));
        dictionaryTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_333333));
        switch (position) {
            case 0:
                allTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_E30920));
                break;
            case 1:
                activeTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_E30920));
                break;
            case 2:
                questionTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_E30920));
                break;
            case 3:
                dictionaryTab.setTextColor(FoundFragment.this.getResources().getColor(R.color.color_E30920));
                break;
            default:
                break;
        }
    }

}
