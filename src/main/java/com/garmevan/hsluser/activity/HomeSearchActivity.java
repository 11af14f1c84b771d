/*
 * Hosts a three-tab search screen (all, products, workers) in a ViewPager, seeded from the
 * "searchText" intent extra. The same starting text is placed in each fragment's arguments. Later
 * searches, submitted with the keyboard's search action, are posted as SearchBean events on the
 * default EventBus rather than handed to the fragments. Tab taps and MoreClickBean events both go
 * through selectTab, which restyles the labels and moves the pager. Pager scrolling slides the
 * indicator bar, whose geometry is recomputed on each window focus change.
 */
package com.garmevan.hsluser.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MainFragmentPagerAdapter;
import com.garmevan.hsluser.eventBean.MoreClickBean;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.fragment.AllSearchFragment;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.ProductSearchFragment;
import com.garmevan.hsluser.fragment.WorkerSearchFragment;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.UnLoadingMainViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSearchActivity extends BaseActivity {

    private ImageView backIv;
    private EditText searchEt;
    private ImageView clearIv;

    private TextView allTv;
    private TextView productTv;
    private TextView workerTv;
    private View indicator;
    private UnLoadingMainViewPager viewPager;

    /**
     * Width in pixels of one tab slot. It stays 0 until initIndicator runs, so scroll callbacks
     * before then move the indicator by 0.
     */
    private int indicatorWidth;

    private AllSearchFragment allFragment = new AllSearchFragment();
    /**
     * 商品
     */
    private ProductSearchFragment productFragment = new ProductSearchFragment();

    /**
     * 工人
     */
    private WorkerSearchFragment workerFragment = new WorkerSearchFragment();

    /**
     * The order of this list fixes the page indices used by selectTab: 0 is all, 1 is products, 2
     * is workers.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Holds the starting extra at first, then is overwritten by each submitted search.
     */
    private String searchText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void initViews() {
        // The isRegistered check prevents registering twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backIv = (ImageView) findView(R.id.id_back_iv);
        searchEt = (EditText) findView(R.id.id_search_et);
        clearIv = (ImageView) findView(R.id.id_clear);

        allTv = (TextView) findView(R.id.id_all_tv);
        productTv = (TextView) findView(R.id.id_product_tv);
        workerTv = (TextView) findView(R.id.id_worker_tv);
        indicator = (View) findView(R.id.id_indicator);
        viewPager = (UnLoadingMainViewPager) findView(R.id.id_viewpager);
    }

    @Override
    protected void initData() {
        searchText = getIntent().getStringExtra("searchText");

        // The clear icon shows only when the starting text is non-empty. After that, the text
        // watcher keeps it in step.
        if (!TextUtils.isEmpty(searchText)) {
            clearIv.setVisibility(View.VISIBLE);
        } else {
            clearIv.setVisibility(View.GONE);
        }

        searchEt.setText(searchText);
        ViewUtils.moveCursorToEnd(searchEt);

        initFragments();
    }

    @Override
    protected void initListeners() {
        allTv.setOnClickListener(clickListener);
        productTv.setOnClickListener(clickListener);
        workerTv.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
        clearIv.setOnClickListener(clickListener);

        viewPager.setOnPageChangeListener(pageChangeListener);

        searchEt.setOnEditorActionListener(editorActionListener);
        searchEt.addTextChangedListener(textWatcher);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 全部
                case R.id.id_all_tv:
                    selectTab(0);
                    break;
                // 商品
                case R.id.id_product_tv:
                    selectTab(1);
                    break;
                // 工人
                case R.id.id_worker_tv:
                    selectTab(2);
                    break;
                case R.id.id_back_iv:
                    ViewUtils.hideKeyboard(searchEt);
                    finish();
                    break;
                case R.id.id_clear:
                    searchEt.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    private UnLoadingMainViewPager.PageChangeListener pageChangeListener = new UnLoadingMainViewPager.PageChangeListener() {
        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 指示条随页面滑动平移
            float leftMargin = (position + positionOffset) * indicatorWidth;
            // Example with indicatorWidth of 200px: halfway from tab 0 to tab 1 gives (0 + 0.5) ×
            // 200 = 100px of translation, added on top of the left margin.
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicator, leftMargin);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void selectTab(int index) {
        // All three labels are first reset to grey and not bold, then only the chosen one is
        // darkened and made bold. An index outside 0–2 leaves all three grey but is still passed
        // to the pager.
        allTv.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        productTv.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        workerTv.setTextColor(getResources().getColor(R.color.color_9B9B9B));

        ViewUtils.setNotBold(allTv, productTv, workerTv);

        switch (index) {
            case 0:
                allTv.setTextColor(getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(allTv);
                break;
            case 1:
                productTv.setTextColor(getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(productTv);
                break;
            case 2:
                workerTv.setTextColor(getResources().getColor(R.color.color_232323));
                ViewUtils.setBold(workerTv);
                break;
            default:
                break;
        }

        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        searchEt.removeTextChangedListener(textWatcher);
        // Pairs with the registration in initViews so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoreClickBean event) {
        if (event != null) {
            selectTab(event.getPosition());
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = searchEt.getText().toString().trim();

            // The visibility checks mean the icon changes only when the text goes from empty to
            // non-empty or back, not on every keystroke.
            if (TextUtils.isEmpty(text) && clearIv.getVisibility() == View.VISIBLE) {
                clearIv.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(text) && clearIv.getVisibility() == View.GONE) {
                clearIv.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard search action is consumed. Returning false for any other action
            // leaves it to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchText = searchEt.getText().toString().trim();
                // 关闭键盘
                ViewUtils.hideKeyboard(searchEt);

                SearchBean searchBean = new SearchBean();
                searchBean.setSearchText(searchText);
                // Posted on the default bus instead of being sent to the fragments, so any
                // subscriber to SearchBean receives the new text.
                EventBus.getDefault().post(searchBean);
                return true;
            }
            return false;
        }
    };

    // 初始化各搜索页
    private void initFragments() {
        // Clearing first keeps the list at three entries if this method runs again.
        fragments.clear();
        // One Bundle is shared by all three fragments, so each starts with the same initial search
        // text.
        Bundle data = new Bundle();
        data.putString("searchText", searchText);
        allFragment.setArguments(data);

        productFragment.setArguments(data);

        workerFragment.setArguments(data);

        fragments.add(allFragment);
        fragments.add(productFragment);
        fragments.add(workerFragment);

        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), activity, fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        initIndicator();
    }

    private void initIndicator() {
        // Two 80dp side gutters are removed and the rest is split into three slots. Example: a
        // 1080px screen at 3× density has 240px gutters, so each slot is (1080 − 480) / 3 = 200px.
        // The margin is then 240 + (200 − 84) / 2 = 298px, which centres a 28dp span in the first
        // slot.
        indicatorWidth = (ViewUtils.getScreenWidth() - ViewUtils.dpToPx(80) * 2) / 3;
        int leftMargin = ViewUtils.dpToPx(80) + (indicatorWidth - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        // requestLayout applies the new margin. This runs on every focus change, so the values
        // follow the current screen width.
        indicator.requestLayout();
    }

}
