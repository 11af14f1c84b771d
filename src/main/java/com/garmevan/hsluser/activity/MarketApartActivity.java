/*
 * Shows one market category as a tabbed ViewPager of ListFragment pages, taking the category id
 * and name from the launching intent. The first tab, "全部", always lists the category itself, and
 * loadSubCategories adds one more tab per subcategory when the server returns at least two. The
 * top-right icon opens SearchActivity for a result under request code 100, and a non-empty
 * returned "searchText" replaces the title and hides the tabs.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentTitleAdapter;
import com.garmevan.hsluser.bean.ApartTitleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.fragment.ListFragment;
import com.garmevan.hsluser.http.HttpHelper;
import android.support.design.widget.TabLayout;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketApartActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    private ImageView topRightImage;
    private RelativeLayout topRightLayout;
    private TabLayout tabLayout;
    private ViewPager categoryViewPager;
    private LinearLayout showLayout;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView warningText;

    private List<ApartTitleBean.ApartTitle> titles = new ArrayList<>();
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    private String categoryName;
    private String searchText;
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private int categoryId;
    private int initialCategoryId;
    private View divider;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_top_right_iv:
                    openSearch();
                    break;
                case R.id.id_back_iv:
                    finish();
                    break;
            }
        }
    };

    /**
     * 打开搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("from", "marketApart");
        // The request code 100 here is the one onActivityResult checks before reading the returned
        // keyword.
        startActivityForResult(intent, 100);
    }

    /**
     * 获取子分类
     */
    private void loadSubCategories() {

        HashMap<String, Object> params = new HashMap<>();
        // Loads the subcategories of categoryId. After this, the value may be the last
        // subcategory's id, because initTabs overwrites it.
        HttpHelper.get("https://app.market.example/goodsCategories/" + categoryId, false, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-=获取商品分类名称-=-=", data);
                ApartTitleBean apartTitleBean = GsonUtil.fromJson(data, ApartTitleBean.class);
                if (apartTitleBean != null) {
                    int code = apartTitleBean.getCode();
                    String message = apartTitleBean.getMessage();
                    List<ApartTitleBean.ApartTitle> titleList = apartTitleBean.getData();
                    if (code == 0) {
                        // The titles are cleared first, so a response with no subcategories leaves
                        // titles empty and initTabs builds only the "全部" tab.
                        titles.clear();
                        if (titleList != null && titleList.size() != 0) {
                            new ApartTitleBean.ApartTitle();
                            titles.addAll(titleList);
                        } else {
                            // The tab strip is hidden only for an empty list; a single subcategory
                            // keeps it, but initTabs then hides showLayout.
                            tabLayout.setVisibility(View.GONE);
                        }
                        initTabs();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        if (titles != null) {
            // One or zero subcategories produce a single "全部" page; the lone subcategory gets no
            // tab of its own. Example: 3 subcategories give 4 pages, titled "全部", then the three
            // names in server order.
            if (titles.size() <= 1) {
                ListFragment listFragment = ListFragment.newInstance(initialCategoryId);
                fragments.add(listFragment);
                tabTitles.add("全部");
            } else {
                // initialCategoryId is used because categoryId is overwritten inside the loop
                // below.
                ListFragment listFragment = ListFragment.newInstance(initialCategoryId);
                fragments.add(listFragment);
                tabTitles.add("全部");
                for (ApartTitleBean.ApartTitle title : titles) {
                    categoryId = title.getId();
                    ListFragment newprogram = ListFragment.newInstance(categoryId);
                    fragments.add(newprogram);
                    tabTitles.add(title.getName());
                }
            }
        }
        // fragments and tabTitles are built in step, so page n's title is tabTitles.get(n) for the
        // adapter and the TabLayout.
        FragmentTitleAdapter titleAdapter = new FragmentTitleAdapter(getSupportFragmentManager(), fragments, tabTitles);
        categoryViewPager.setAdapter(titleAdapter);
        tabLayout.setupWithViewPager(categoryViewPager);
        titleText.setText(categoryName);
        // With only the "全部" page the tab area is hidden; the divider is made visible only in the
        // multi-tab branch.
        if (tabTitles.size() <= 1) {
            showLayout.setVisibility(View.GONE);
        } else {
            showLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        titleText.setText(categoryName);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // initTabs always adds "全部", so after it runs this branch always hides the no-data
        // view.
        if (tabTitles == null || tabTitles.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_apart;
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findView(R.id.id_back_iv);
        titleBarLayout = (RelativeLayout) findView(R.id.id_layout_title_bar);
        titleText = (TextView) findView(R.id.id_title_tv);
        topRightImage = (ImageView) findView(R.id.id_top_right_iv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        tabLayout = (TabLayout) findView(R.id.id_tab_layout);
        categoryViewPager = (ViewPager) findView(R.id.id_market_vp);
        showLayout = (LinearLayout) findView(R.id.id_layout_show);
        noDataLayout = (LinearLayout) findView(R.id.id_layout_no_data);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_no_data_tv);
        warningText = (TextView) findView(R.id.id_waring_tv);
        divider = findViewById(R.id.view1);

        noDataImage.setImageResource(R.drawable.ic_no_find_product);
        noDataText.setText("啊哦,没有您要的商品哦~");
        warningText.setText("换个姿势再来一次~");
        backImage.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        // Defaults to -1 when the caller passes no category. The copy below survives the overwrite
        // in initTabs.
        categoryId = getIntent().getIntExtra("category", -1);
        initialCategoryId = categoryId;
        categoryName = getIntent().getStringExtra("categoryName");
        searchText = getIntent().getStringExtra("searchText");
        loadSubCategories();
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(clickListener);
        topRightImage.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data from this screen's search request is handled; an
        // empty keyword leaves the title and tabs unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            searchText = data.getStringExtra("searchText");
            if (!TextUtils.isEmpty(searchText)) {
                titleText.setText(searchText);
                tabLayout.setVisibility(View.GONE);
            }
        }
    }
}
