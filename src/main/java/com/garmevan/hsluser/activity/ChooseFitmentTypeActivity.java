/*
 * Shows a screen with two ViewPagers, one for home fitment and one for office fitment, each
 * holding a full fragment at page 0 and a simple fragment at page 1. The title image comes from
 * the first entry of a scroll-image request. initViews looks up every view into fields, and
 * initData and initListeners then dereference them, so it must run first. Each of the four tab
 * layouts feeds one shared click listener. That listener routes to setHomeTab or setOfficeTab,
 * which restyle that section's two tabs and switch its pager.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HomeFragmentPagerAdapter3;
import com.garmevan.hsluser.adapter.MainFragmentPagerAdapter2;
import com.garmevan.hsluser.bean.HomeImageBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.HomeFitmentFragment;
import com.garmevan.hsluser.fragment.HomeFitmentSimpleFragment;
import com.garmevan.hsluser.fragment.OfficeFitmentFragment;
import com.garmevan.hsluser.fragment.OfficeFitmentSimpleFragment;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseFitmentTypeActivity extends BaseActivity {

    private ImageView titleImage;
    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;
    private ImageView homeAllIcon;
    private TextView homeAllText;
    private ImageView homeSimpleIcon;
    private TextView homeSimpleText;
    private ImageView officeAllIcon;
    private TextView officeAllText;
    private ImageView officeSimpleIcon;
    private TextView officeSimpleText;
    private View homeAllIndicator;
    private View homeSimpleIndicator;
    private View officeAllIndicator;
    private View officeSimpleIndicator;

    private ViewPager homeViewPager;
    private ViewPager officeViewPager;
    private LinearLayout homeAllLayout;
    private LinearLayout homeSimpleLayout;
    private LinearLayout officeAllLayout;
    private LinearLayout officeSimpleLayout;

    /**
     * Page lists handed to the pager adapters; the order of elements is the page order that
     * setHomeTab and setOfficeTab rely on (0 = full, 1 = simple).
     */
    private List<BaseFragment> homeFragments;
    private List<BaseFragment> officeFragments;

    /**
     * The four fragments are created once with the activity, so initFragments re-adds the same
     * instances rather than building new ones on each call.
     */
    private HomeFitmentFragment homeFitmentFragment = new HomeFitmentFragment();
    private HomeFitmentSimpleFragment homeSimpleFragment = new HomeFitmentSimpleFragment();
    private OfficeFitmentFragment officeFitmentFragment = new OfficeFitmentFragment();
    private OfficeFitmentSimpleFragment officeSimpleFragment = new OfficeFitmentSimpleFragment();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_fitment_type;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_title_back_image);
        backLayout = findView(R.id.id_layout_back);
        titleText = findView(R.id.id_title_text);
        titleImage = findView(R.id.id_title_image);
        homeAllIcon = findView(R.id.id_icon_home_all);
        homeAllText = findView(R.id.id_home_all);
        homeSimpleIcon = findView(R.id.id_icon_home_simple);
        homeSimpleText = findView(R.id.id_home_simple);
        homeAllIndicator = findView(R.id.id_home_all_indicator);
        homeSimpleIndicator = findView(R.id.id_home_simple_indicator);
        homeViewPager = findView(R.id.id_home_fitment_viewpager);
        officeAllIcon = findView(R.id.id_icon_office_all);
        officeAllText = findView(R.id.id_office_all);
        officeSimpleIcon = findView(R.id.id_icon_office_simple);
        officeSimpleText = findView(R.id.id_office_simple);
        officeAllIndicator = findView(R.id.id_office_all_indicator);
        officeSimpleIndicator = findView(R.id.id_office_simple_indicator);
        officeViewPager = findView(R.id.id_office_fitment_viewpager);
        homeAllLayout = findView(R.id.id_layout_home_all);
        homeSimpleLayout = findView(R.id.id_layout_home_simple);
        officeAllLayout = findView(R.id.id_layout_office_all);
        officeSimpleLayout = findView(R.id.id_layout_office_simple);

        // Only the back icon and a blank title are set here; titleImage stays as the layout gives
        // it until loadTitleImage runs.
        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("");
    }

    @Override
    protected void initData() {
        // The lists must be filled before the adapters are built, because each adapter receives
        // its list at construction.
        initFragments();
        // The two pagers use different adapter classes but share the activity's support fragment
        // manager.
        MainFragmentPagerAdapter2 homePagerAdapter = new MainFragmentPagerAdapter2(getSupportFragmentManager(), homeFragments);
        homeViewPager.setAdapter(homePagerAdapter);
        HomeFragmentPagerAdapter3 officePagerAdapter = new HomeFragmentPagerAdapter3(getSupportFragmentManager(), officeFragments);
        officeViewPager.setAdapter(officePagerAdapter);

        // The title image request is issued last and touches only titleImage, so the pagers are
        // set up regardless of how it turns out.
        loadScrollImages();
    }




    private void loadScrollImages(){
        Map<String,String> map = new HashMap<String,String>();
        // Asks for up to ten scroll images with an empty parameter map; only the first one
        // returned is used here.
        HttpHelper.get("https://app.decor-service.example/intentionOrders/getScrollImage?rows=10",false,map,new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // On a failed request the title image keeps whatever the layout gave it.
                showToast("");
            }
            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.logInfo("",responseInfo);

                // A response that does not parse into a bean gives null and is ignored without any
                // message.
                HomeImageBean dataBean = GsonUtil.fromJson(responseInfo, HomeImageBean.class);

                if (dataBean != null) {
                    int code = dataBean.getCode();
                    String message = dataBean.getMessage();

                    // Code 0 means success. With an empty or missing data list nothing changes,
                    // and any other code shows the server's message.
                    if (code == 0) {
                        List<HomeImageBean.ItemImage> data = dataBean.getData();
                        if (data != null && data.size() > 0) {
                            HomeImageBean.ItemImage itemTitle = data.get(0);
                            loadTitleImage(itemTitle);
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Creates the lists on first use, then clears and re-adds, so a second call still leaves
     * exactly two fragments per list instead of four.
     */
    private void initFragments() {
        if (homeFragments == null) {
            homeFragments = new ArrayList<>();
        }
        if (officeFragments == null) {
            officeFragments = new ArrayList<>();
        }
        homeFragments.clear();
        officeFragments.clear();
        homeFragments.add(homeFitmentFragment);
        homeFragments.add(homeSimpleFragment);
        officeFragments.add(officeFitmentFragment);
        officeFragments.add(officeSimpleFragment);
    }

    /**
     * A null item returns early; otherwise the URL is handed to GlideUtil with this activity as
     * the context and titleImage as the target.
     */
    private void loadTitleImage(HomeImageBean.ItemImage itemTitle) {
        if (itemTitle == null) {
            return;
        }
        String imageUrl = itemTitle.getImageUrl();
        GlideUtil.display(ChooseFitmentTypeActivity.this, imageUrl, titleImage);
    }
    @Override
    protected void initListeners() {
        // All five layouts share one listener that dispatches on view id.
        backLayout.setOnClickListener(clickListener);
        homeAllLayout.setOnClickListener(clickListener);
        homeSimpleLayout.setOnClickListener(clickListener);
        officeAllLayout.setOnClickListener(clickListener);
        officeSimpleLayout.setOnClickListener(clickListener);
    }

    /**
     * Both home tabs are first reset to gray, then the chosen one is turned red, so the previous
     * choice never stays highlighted. For example, setHomeTab(false) grays both tabs, reddens the
     * simple icon, text and indicator, and moves the home pager to page 1.
     */
    private void setHomeTab(boolean isAll) {
        homeAllIcon.setImageResource(R.drawable.ic_all_content_gray);
        homeAllText.setTextColor(getResources().getColor(R.color.color_999999));
        homeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        homeSimpleIcon.setImageResource(R.drawable.ic_simple_content_gray);
        homeSimpleText.setTextColor(getResources().getColor(R.color.color_999999));
        homeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        if (isAll) {
            homeAllIcon.setImageResource(R.drawable.ic_all_content_red);
            homeAllText.setTextColor(getResources().getColor(R.color.color_E30920));
            homeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            homeViewPager.setCurrentItem(0);

        } else {
            homeSimpleIcon.setImageResource(R.drawable.ic_simple_content_red);
            homeSimpleText.setTextColor(getResources().getColor(R.color.color_E30920));
            homeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            homeViewPager.setCurrentItem(1);
        }
    }


    /**
     * Same pattern as setHomeTab but on the office views and pager. The two sections keep separate
     * selections, so choosing an office tab leaves the home tabs untouched.
     */
    private void setOfficeTab(boolean isAll) {
        officeAllIcon.setImageResource(R.drawable.ic_all_content_gray);
        officeAllText.setTextColor(getResources().getColor(R.color.color_999999));
        officeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        officeSimpleIcon.setImageResource(R.drawable.ic_simple_content_gray);
        officeSimpleText.setTextColor(getResources().getColor(R.color.color_999999));
        officeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        if (isAll) {
            officeAllIcon.setImageResource(R.drawable.ic_all_content_red);
            officeAllText.setTextColor(getResources().getColor(R.color.color_E30920));
            officeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            officeViewPager.setCurrentItem(0);

        } else {
            officeSimpleIcon.setImageResource(R.drawable.ic_simple_content_red);
            officeSimpleText.setTextColor(getResources().getColor(R.color.color_E30920));
            officeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            officeViewPager.setCurrentItem(1);

        }
    }

    /**
     * Tab styling changes only through these clicks; no page-change listener is registered on
     * either pager in this class. Ids not listed fall through to default and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_layout_home_all:
                    setHomeTab(true);
                    break;
                case R.id.id_layout_home_simple:
                    setHomeTab(false);
                    break;
                case R.id.id_layout_office_all:
                    setOfficeTab(true);
                    break;
                case R.id.id_layout_office_simple:
                    setOfficeTab(false);
                    break;
                default:
                    break;
            }
        }
    };
}
