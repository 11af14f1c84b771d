/*
 * Builds the home screen: a banner carousel, horizontal lists of recommended cases, workers and
 * brands, a two-page pager with a sliding indicator, and a search overlay with history and hot
 * keywords. initViews finds the views, initData attaches the adapters and starts the network
 * loads, and bindListeners attaches the handlers, which dereferences workerAdapter and so needs
 * initData to have run first. Each loader fills a shared list that an adapter already holds,
 * clearing it and refilling it in place, then calls that adapter's refreshNormal. One click
 * listener routes taps by view id, while searchMode tracks whether the search overlay replaces the
 * main content.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CaseAdapter;
import com.garmevan.hsluser.adapter.FragmentListAdapter;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.LogoAdapter;
import com.garmevan.hsluser.adapter.TagAdapter;
import com.garmevan.hsluser.adapter.WorkerAdapter;
import com.garmevan.hsluser.activity.ActiveWebActivity;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.activity.AllWorkerActivity;
import com.garmevan.hsluser.activity.CaseInstanceWebActivity;
import com.garmevan.hsluser.activity.CompliteHouseListActivity;
import com.garmevan.hsluser.activity.HomeSearchActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.TutorialActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.activity.WorkShopActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.HomeImageBean;
import com.garmevan.hsluser.bean.ShopDepartBean;
import com.garmevan.hsluser.bean.HomeRecommendCaseBean;
import com.garmevan.hsluser.bean.HomeSearchbean;
import com.garmevan.hsluser.bean.AllWorkerBean;
import com.garmevan.hsluser.bean.HomeWorkerBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GlideImageLoader;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The back-press hook is used to close the search overlay before the host handles the key.
 */
public class HomePageFragment extends BaseBackPressFragment {

    private LinearLayout originLayout;
    private LinearLayout locationLayout;
    private TextView locationTv;

    private LinearLayout searchLayout;

    private TextView searchTv;
    private EditText searchEditText;
    private TextView cancelTv;
    private ImageView clearButton;
    private ScrollView searchContentScroll;

    private TextView noHistoryTv;
    private TagFlowLayout historyTagLayout;
    private ImageView deleteHistoryIv;
    private TagFlowLayout hotTagLayout;
    private Banner banner;
    /**
     * Holds the full banner records in the order the server sent them; bannerUrls holds their
     * image URLs at the same indices, so a banner click position can index this list.
     */
    private List<HomeImageBean.ItemImage> bannerItems = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * historyRecords and hotRecords are cleared and refilled by loadSearchKeywords and wrapped in
     * new TagAdapters by updateSearchTags; the tag listeners index them by the selected position.
     */
    private List<String> historyRecords = new ArrayList<>();
    private List<String> hotRecords = new ArrayList<>();
    /**
     * These three lists are handed to their adapters in initData and are only changed in place
     * afterwards, so the adapters keep seeing the current data.
     */
    private List<HomeRecommendCaseBean.RecommendCase> recommendCases = new ArrayList<>();
    private List<AllWorkerBean.WorkerType.ItemWorker> workers = new ArrayList<>();
    private List<ShopDepartBean.ItemDepart> logos = new ArrayList<>();

    private TextView productMoreTv;
    private RecyclerView productRecycler;
    private TextView workerMoreTv;
    private RecyclerView workerRecycler;
    private TextView caseMoreTv;
    private TextView photoMoreTv;
    private RecyclerView housePhotoRecycler;
    private TextView myHouseTv;
    private ImageView fitmentActiveIv;
    private ImageView workShopActiveIv;

    private ViewPager fitmentViewPager;

    private View indicatorView;

    private TextView fitmentActiveTv;
    private TextView fitmentTv;
    private TextView workShopTv;
    private TextView workShopActiveTv;
    private TextView findCaseTv;

    private TagAdapter historyTagAdapter;
    private TagAdapter hotTagAdapter;
    private CaseAdapter recommendCaseAdapter;
    private WorkerAdapter workerAdapter;
    private LogoAdapter logoAdapter;

    private LogoSmartRefreshLayout smartRefreshLayout;

    /**
     * Both child pages are created once with the fragment and are added to fragments in order:
     * index 0 is the house page and index 1 is the case page, matching switchTab(0) and
     * switchTab(1).
     */
    private SelfFitmentHouseFragment houseFragment = new SelfFitmentHouseFragment();
    private SelfFitmentCaseFragment caseFragment = new SelfFitmentCaseFragment();
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * True while the search overlay is visible; showSearch sets it and hideSearch clears it, and
     * onBackPressed reads it to decide whether to consume the back key.
     */
    private boolean searchMode = false;
    private String cityName;

    /**
     * Runs firstRunTask on a delay; onDestroy removes the task so it cannot start an activity
     * after the fragment is gone.
     */
    private Handler firstRunHandler = new Handler();
    private Runnable firstRunTask;

    private HeaderFooterAdapter.OnItemClickListener recommendCaseClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The position indexes recommendCases directly, so it has to match the adapter's data
            // order with no header offset.
            HomeRecommendCaseBean.RecommendCase item = recommendCases.get(position);
            int recommendId = item.getRecommendId();
            // The same timestamp is used for the ts parameter and as the input of the signature,
            // so the two values in the URL belong together.
            long curTime = System.currentTimeMillis();
            String signa = App.getMd5ScurityNum(curTime);
            String url = "https://app.decor-service.example/?id=" + recommendId + "&type=" + 0 + "&ts=" + curTime + "&signa=" + signa;
            openCaseInstance(url, "实例详情");
        }
    };

    private HeaderFooterAdapter.OnItemClickListener workerClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            openWorkerDetail(position);
        }
    };

    private HeaderFooterAdapter.OnItemClickListener logoClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The brand's recommendId is passed on as the product id, converted to a string here
            // and parsed back to an int in openProductDetail.
            ShopDepartBean.ItemDepart item = logos.get(position);
            int recommendId = item.getRecommendId();
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("type", "商品");
            hashMap.put("shopid", String.valueOf(recommendId));
            openProductDetail("" + recommendId);
        }
    };

    private com.youth.banner.listener.OnBannerListener bannerClickListener = new com.youth.banner.listener.OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            onBannerClick(position);
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s and trims it, so text made only of spaces counts as
            // empty and hides the clear button.
            String string = searchEditText.getText().toString().trim();
            // Visibility changes only on a transition between empty and non-empty, so typing more
            // characters does not set it again.
            if (TextUtils.isEmpty(string) && clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(string) && clearButton.getVisibility() == View.GONE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed; returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is read before the field is cleared, so it survives setText(""); an
                // empty keyword is still passed on to openSearchResult.
                String keyword = searchEditText.getText().toString().trim();
                ViewUtils.hideKeyboard(searchEditText);
                searchEditText.setText("");
                openSearchResult(keyword);
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // id_worker_more opens the worker list through openAllWorkers. id_photo_more_tv
            // opens the finished-house list through openCompliteHouseList.
            switch (v.getId()) {
                case R.id.id_worker_more:
                    openAllWorkers();
                    break;

                case R.id.id_photo_more_tv:
                    openCompliteHouseList();
                    break;

                // Every id handled here must also have this listener attached in bindListeners, or
                // the case is never reached.
                case R.id.id_case_more:
                    openAllCases();
                    break;

                // The two tab labels select pager pages 0 and 1 and recolor themselves through
                // switchTab.
                case R.id.id_my_house:
                    switchTab(0);
                    break;

                case R.id.id_find_case:
                    switchTab(1);
                    break;

                case R.id.id_search_tv:
                    showSearch();
                    break;

                case R.id.id_cancel_tv:
                    hideSearch();
                    break;

                case R.id.id_clear:
                    searchEditText.setText("");
                    break;

                case R.id.id_delete_history_iv:
                    deleteSearchHistory();
                    break;

                case R.id.id_fitment_active:
                    openDecorateLive(1);
                    break;

                case R.id.id_workShop_active:
                    openWorkShop();
                    break;
            }
        }
    };

    private TagFlowLayout.OnSelectListener historyTagListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            // Each selected position opens a search with that keyword, and each call to
            // openSearchResult also closes the overlay.
            for (Integer i : selectPosSet) {
                String history = historyRecords.get(i);
                openSearchResult(history);
            }
        }
    };

    private TagFlowLayout.OnSelectListener hotTagListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            for (Integer i : selectPosSet) {
                String hot = hotRecords.get(i);
                openSearchResult(hot);
            }
        }
    };

    /**
     * Starts ActiveWebActivity with the page URL and title as extras and logs the URL first.
     */
    private void openActiveWeb(String url, String title) {
        Intent intent = new Intent(activity, ActiveWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        LogUtil.logInfo("url", url);
        startActivity(intent);
    }

    /**
     * Uses the same recommendation endpoint as loadRecommendCases and loadRecommendWorkers; the
     * recommendType value and its companion parameter select which list comes back.
     */
    private void loadRecommendBrands() {
        Map<String, String> params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("recommendType", "1");
        params.put("goodRecommendType", "0");
        HttpHelper.get("https://app.decor-service.example/systemRecommend", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=-获取推荐品牌-=-=", json);
                // A code of 0 means success, as in the other loaders; any other code shows the
                // server's message and leaves the current logos unchanged.
                ShopDepartBean bean = GsonUtil.fromJson(json, ShopDepartBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<ShopDepartBean.ItemDepart> data = bean.getData();
                    // logos is cleared before the null check, so a success with no data empties
                    // the brand list instead of keeping old entries.
                    logos.clear();
                    if (data != null) {
                        logos.addAll(data);
                    }
                    refreshBrands();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void startBanner() {
        // 更新轮播图
        banner.setImages(bannerUrls);
        banner.start();
    }

    private void updateSearchTags() {

        // With no history the placeholder text shows and the tag layout hides; otherwise a new
        // adapter is built over historyRecords each time.
        if (historyRecords == null || historyRecords.size() == 0) {
            noHistoryTv.setVisibility(View.VISIBLE);
            historyTagLayout.setVisibility(View.GONE);
        } else {
            noHistoryTv.setVisibility(View.GONE);
            historyTagLayout.setVisibility(View.VISIBLE);
            historyTagAdapter = new TagAdapter(activity, historyRecords);
            historyTagLayout.setAdapter(historyTagAdapter);
        }
        // Hot tags are rebuilt on every call whether or not the history is empty.
        hotTagAdapter = new TagAdapter(activity, hotRecords);
        hotTagLayout.setAdapter(hotTagAdapter);
    }

    private void refreshRecommendCases() {
        // Each refresh helper skips the call while its adapter does not exist yet, since the
        // adapters are only created in initData.
        if (recommendCaseAdapter != null) {
            recommendCaseAdapter.refreshNormal();
        }
    }

    private void refreshWorkers() {
        if (workerAdapter != null) {
            workerAdapter.refreshNormal();
        }
    }

    private void refreshBrands() {
        if (logoAdapter != null) {
            logoAdapter.refreshNormal();
        }
    }

    /**
     * Measures both tab labels and stores two values: the indicator's left margin, which centers
     * it under the first label, and the per-page translation that onPageScrolled multiplies by the
     * scroll position.
     */
    private void adjustIndicator() {
        // Returns early when the views have not been found yet, because the label widths are
        // needed.
        if (myHouseTv == null) {
            return;
        }

        int leftWidth = myHouseTv.getMeasuredWidth();
        int rightWidth = findCaseTv.getMeasuredWidth();

        // For example, with label widths of 200 and 240 the translation is dpToPx(58) + 220 and
        // the left margin is dpToPx(20) + (200 - dpToPx(28)) / 2.
        int traslationWidth = leftWidth + rightWidth;
        int indicatorTranslation = ViewUtils.dpToPx(58) + traslationWidth / 2;
        int indicatorLeft = ViewUtils.dpToPx(20) + (leftWidth - ViewUtils.dpToPx(28)) / 2;
        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorParams.leftMargin = indicatorLeft;
        indicatorView.requestLayout();
        // Saving both values lets initViews restore the margin without measuring, and lets
        // watchKeyboard skip the measurement once a nonzero left value exists.
        PreferenceUtil.putInt("home_indicator_left", indicatorLeft);
        PreferenceUtil.putInt("home_indicator_trans", indicatorTranslation);
    }

    private void openWorkShop() {
        AnalyticsUtils.reportEvent("WorkshopRoaming");
        startActivity(new Intent(activity, WorkShopActivity.class));
    }

    private void deleteSearchHistory() {
        Map<String, String> params = new HashMap<>();
        // Sends an empty parameter map; on success the keywords are loaded again so the tags match
        // what the server now holds.
        HttpHelper.delete("https://app.decor-service.example/homepages/deleteHistoryRecord", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=删除历史记录-=-=", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    loadSearchKeywords();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Hides the main content and the refresh layout, shows the search bar and its scroll content,
     * and requests focus on the input.
     */
    private void showSearch() {
        // Keywords are requested before the search layout shows, and the tags fill in when the
        // response arrives. searchMode is set so onBackPressed can close the search.
        loadSearchKeywords();
        searchMode = true;
        originLayout.setVisibility(View.GONE);
        smartRefreshLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchContentScroll.setVisibility(View.VISIBLE);
        ViewUtils.requestEditFocus(searchEditText);
    }

    /**
     * Undoes every visibility change made by showSearch and hides the keyboard; it is called from
     * cancel, back and after each search launch.
     */
    private void hideSearch() {
        searchMode = false;
        originLayout.setVisibility(View.VISIBLE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchContentScroll.setVisibility(View.GONE);
        ViewUtils.hideKeyboard(searchEditText);
    }

    private void openAllCases() {
        startActivity(new Intent(activity, AllCaseActivity.class));
    }

    /**
     * Called on pull-to-refresh; it repeats the four content loads from initData but does not
     * reload the search keywords.
     */
    private void loadHomeData() {
        loadBanners();
        loadRecommendCases();
        loadRecommendWorkers();
        loadRecommendBrands();
    }

    private void adjustCardSize() {
        int width = (ViewUtils.getScreenWidth() - ViewUtils.dpToPx(50)) / 2;
        ViewUtils.divideToInt(width, 1.8f);
    }

    /**
     * Sets the banner height to half the screen width, for example 1080 wide gives 540 high. The
     * layout params are cast to LinearLayout's, so the banner's parent has to be a LinearLayout.
     */
    private void setBannerHeight() {
        int width = ViewUtils.getScreenWidth();
        int height = width / 2;
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.height = height;
        banner.requestLayout();
    }

    private void loadSearchKeywords() {
        // The response carries both lists, history and hot, which are replaced together on
        // success.
        HttpHelper.get("https://app.decor-service.example/homepages/searchRecord", false, new HashMap<String, String>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取历史记录及热门搜索=-==", json);
                HomeSearchbean bean = GsonUtil.fromJson(json, HomeSearchbean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                HomeSearchbean.SearchData data = bean.getData();
                if (code == 0) {
                    // Both lists are cleared before the null checks, so a success with missing
                    // data shows empty tags.
                    historyRecords.clear();
                    hotRecords.clear();
                    if (null != data) {
                        List<String> historyItems = data.getHistoryRecord();
                        List<String> hotItems = data.getHot();
                        if (historyItems != null) {
                            historyRecords.addAll(historyItems);
                        }
                        if (hotItems != null) {
                            hotRecords.addAll(hotItems);
                        }
                    }
                    updateSearchTags();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void initFragments() {
        // Clearing first keeps the list at exactly two entries even if this runs more than once.
        fragments.clear();
        fragments.add(houseFragment);
        fragments.add(caseFragment);
    }

    /**
     * This is the only loader that ends the pull-to-refresh animation, on success and on failure
     * alike, so the spinner stops when the banner request finishes.
     */
    private void loadBanners() {
        Map<String, String> params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "0");
        params.put("scrollImageType", "0");
        HttpHelper.get("https://app.decor-service.example/manageScrollImage", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                smartRefreshLayout.finishRefreshOrLoadMore(0, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取首页轮播图-=-=", json);
                smartRefreshLayout.finishRefreshOrLoadMore(0, true, true);
                HomeImageBean bean = GsonUtil.fromJson(json, HomeImageBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<HomeImageBean.ItemImage> items = bean.getData();
                    // Both banner lists are cleared before the null check, and startBanner runs
                    // only after every URL has been collected.
                    bannerUrls.clear();
                    bannerItems.clear();
                    if (items == null) {
                        return;
                    }
                    bannerItems.addAll(items);
                    for (int i = 0; i < items.size(); i++) {
                        HomeImageBean.ItemImage item = items.get(i);
                        // A null entry ends the callback at once, so startBanner is not called for
                        // this response and bannerUrls keeps only the URLs collected before that
                        // entry.
                        if (item == null) return;
                        bannerUrls.add(item.getImageUrl());
                    }
                    startBanner();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void loadRecommendCases() {
        Map<String, String> params = new HashMap<>();
        // Same endpoint as loadRecommendBrands; recommendType 2 with exampleRecommendType selects
        // the case list.
        params.put("systemCityId", "1");
        params.put("recommendType", "2");
        params.put("exampleRecommendType", "1");

        HttpHelper.get("https://app.decor-service.example/systemRecommend", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取实例=-=-=", json);
                HomeRecommendCaseBean bean = GsonUtil.fromJson(json, HomeRecommendCaseBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<HomeRecommendCaseBean.RecommendCase> items = bean.getData();
                    recommendCases.clear();
                    if (items != null) {
                        recommendCases.addAll(items);
                    }
                    refreshRecommendCases();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void loadRecommendWorkers() {
        Map<String, String> params = new HashMap<>();
        // Same endpoint again; recommendType 0 with workRecommendType selects the worker list,
        // which is parsed into the item type used by AllWorkerBean.
        params.put("systemCityId", "1");
        params.put("recommendType", "0");
        params.put("workRecommendType", "0");

        HttpHelper.get("https://app.decor-service.example/systemRecommend", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取推荐工种-=-=", json);
                HomeWorkerBean bean = GsonUtil.fromJson(json, HomeWorkerBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<AllWorkerBean.WorkerType.ItemWorker> items = bean.getData();
                    workers.clear();
                    if (items != null) {
                        workers.addAll(items);
                    }
                    refreshWorkers();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void openCaseInstance(String url, String title) {
        Intent intent = new Intent(activity, CaseInstanceWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void openProductDetail(String pid) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        // The id arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException before the activity starts.
        intent.putExtra("productId", Integer.parseInt(pid));
        startActivity(intent);
    }

    /**
     * Adds a from extra set to INSTANCE besides the title and URL; WebActivity receives all three.
     */
    private void openWeb(String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        LogUtil.logInfo("--url--", url);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("from", "INSTANCE");
        startActivity(intent);
    }

    /**
     * Launches the result screen first and then closes the overlay, so returning from the results
     * shows the main home content.
     */
    private void openSearchResult(String keyWord) {
        Intent intent = new Intent(activity, HomeSearchActivity.class);
        intent.putExtra("searchText", keyWord);
        startActivity(intent);
        hideSearch();
    }

    private void openWorkerDetail(int position) {
        // The position indexes workers directly, so it must match the adapter's data order.
        AllWorkerBean.WorkerType.ItemWorker item = workers.get(position);
        int recommendId = item.getRecommendId();
        int workerId = item.getCareerId();

        // The analytics event carries the career id; the intent passes recommendId as userId
        // together with the career id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "worker");
        hashMap.put("workerid", workerId + "");
        AnalyticsUtils.reportEventWithParams("Recommend_worker", hashMap);

        Intent intent = new Intent(activity, WorkerDetailActivity.class);
        intent.putExtra("userId", recommendId);
        intent.putExtra("careerId", workerId);
        startActivity(intent);
    }

    private void openDecorateLive(int liveType) {
        AnalyticsUtils.reportEvent("DecorateLive");
        long curTime = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(curTime);
        // Builds a signed URL the same way as the case click, with the live type passed in; the
        // view click listener calls this with 1.
        String url = "https://app.decor-service.example/?type=" + 4 + "&livebroadcasttype=" + liveType + "&ts=" + curTime + "&signa=" + signa;
        openActiveWeb(url, "直播间");
    }

    /**
     * contentType 0 opens a web page titled with the item's content, and contentType 1 treats the
     * item's url as a product id. Any other value opens nothing and is still reported to analytics
     * with the type store.
     */
    private void onBannerClick(int position) {
        String type = "store";
        HashMap<String, String> hashMap = new HashMap<>();
        HomeImageBean.ItemImage item = bannerItems.get(position);
        String content = item.getContent();
        String url = item.getUrl();
        int contentType = item.getContentType();
        if (contentType == 0) {
            openWeb(url, content);
            type = "activity";
        } else if (contentType == 1) {
            openProductDetail(url);
            type = "goods";
        }
        hashMap.put("type", type);
        AnalyticsUtils.reportEventWithParams("banner", hashMap);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The stored translation is the distance for one page, so scrolling halfway from page
            // 0 with a stored value of 400 gives 200, and reaching page 1 gives 400.
            int i = PreferenceUtil.getInt("home_indicator_trans");
            float translationX = i * (position + positionOffset);
            // 指示器随页面滑动平移
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicatorView, translationX);
        }

        @Override
        public void onPageSelected(int childCount) {
            // Asks for a new layout after a page change; the pager's height may differ between its
            // pages.
            fitmentViewPager.requestLayout();
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            loadHomeData();
        }
    };

    /**
     * Moves the pager, then greys both labels and darkens the chosen one; a position other than 0
     * or 1 still moves the pager but leaves both labels grey.
     */
    private void switchTab(int position) {
        fitmentViewPager.setCurrentItem(position);

        myHouseTv.setTextColor(activity.getResources().getColor(R.color.color_929292));
        findCaseTv.setTextColor(activity.getResources().getColor(R.color.color_929292));
        TextView textView;
        switch (position) {
            case 0:
                textView = myHouseTv;
                break;

            case 1:
                textView = findCaseTv;
                break;

            default:
                return;
        }
        textView.setTextColor(activity.getResources().getColor(R.color.color_232323));
    }

    @Override
    protected void onLocationReceived(AMapLocation aMapLocation) {
        // The city is stored under location so handleLocationError can show it when a later lookup
        // fails.
        cityName = aMapLocation.getCity();
        PreferenceUtil.putString("location", cityName);
        locationTv.setText(cityName);
    }

    @Override
    protected void handleLocationError(int errorCode, AMapLocation errorInfo) {
        super.handleLocationError(errorCode, errorInfo);
        // Falls back to the last saved city, and to a fixed default city name when none has been
        // saved.
        cityName = PreferenceUtil.getString("location");
        if (!TextUtils.isEmpty(cityName)) {
            locationTv.setText(cityName);
        } else {
            String cityName = "杭州市";
            this.cityName = cityName;
            locationTv.setText(cityName);
        }
    }

    @Override
    public void watchKeyboard(boolean isShown) {
        super.watchKeyboard(isShown);
        // A left value of 0 means adjustIndicator has not stored a margin yet. Keyboard changes
        // trigger a new layout, so the labels can be measured then.
        int indicatorLeft = PreferenceUtil.getIntWithDefault("home_indicator_left", 0);
        if (indicatorLeft == 0) {
            adjustIndicator();
        }
    }

    @Override
    protected void initViews() {

        // Every view reference is filled here; the other methods dereference these fields without
        // null checks, apart from adjustIndicator and onDestroy.
        LinearLayout parentLayout = findViewInRoot(R.id.id_parent_layout);

        smartRefreshLayout = findViewInRoot(R.id.id_smart_refresh);

        originLayout = findViewInRoot(R.id.id_origin_layout);

        locationLayout = findViewInRoot(R.id.id_layout_location);
        locationTv = findViewInRoot(R.id.id_location_address);

        searchTv = findViewInRoot(R.id.id_search_tv);
        searchLayout = findViewInRoot(R.id.id_search_layout);
        searchEditText = findViewInRoot(R.id.id_search_et);
        clearButton = findViewInRoot(R.id.id_clear);
        cancelTv = findViewInRoot(R.id.id_cancel_tv);
        searchContentScroll = findViewInRoot(R.id.id_search_content);

        noHistoryTv = findViewInRoot(R.id.id_no_history_tv);
        historyTagLayout = findViewInRoot(R.id.id_history_content);
        deleteHistoryIv = findViewInRoot(R.id.id_delete_history_iv);
        hotTagLayout = findViewInRoot(R.id.id_hot_content);

        banner = findViewInRoot(R.id.id_banner);

        TextView activeTitle = findViewInRoot(R.id.id_active_title);
        fitmentActiveIv = findViewInRoot(R.id.id_fitment_active);
        workShopActiveIv = findViewInRoot(R.id.id_workShop_active);

        photoMoreTv = findViewInRoot(R.id.id_photo_more_tv);

        housePhotoRecycler = findViewInRoot(R.id.id_house_photo_recyclerview);
        myHouseTv = findViewInRoot(R.id.id_my_house);
        findCaseTv = findViewInRoot(R.id.id_find_case);
        caseMoreTv = findViewInRoot(R.id.id_case_more);
        indicatorView = findViewInRoot(R.id.id_indicator);

        fitmentViewPager = findViewInRoot(R.id.id_fitment_viewpager);

        workerMoreTv = findViewInRoot(R.id.id_worker_more);
        workerRecycler = findViewInRoot(R.id.id_worker_recyclerview);

        productMoreTv = findViewInRoot(R.id.id_product_more);
        productRecycler = findViewInRoot(R.id.id_product_recyclerview);

        TextView titleFitment = findViewInRoot(R.id.id_fitment_title);
        TextView titleSelfHelp = findViewInRoot(R.id.id_self_help_title);
        TextView titleWorker = findViewInRoot(R.id.id_recommend_worker_title);
        TextView titleProduct = findViewInRoot(R.id.id_recommend_product_title);

        fitmentTv = findViewInRoot(R.id.id_fitment_tv);
        fitmentActiveTv = findViewInRoot(R.id.id_fitment_active_tv);
        workShopTv = findViewInRoot(R.id.id_workShop_tv);
        workShopActiveTv = findViewInRoot(R.id.id_workShop_active_tv);

        ViewUtils.setBold(activeTitle, titleFitment, titleSelfHelp, titleWorker, titleProduct, fitmentTv,
                fitmentActiveTv, workShopTv, workShopActiveTv);

        // Passes the root layout and the search scroll view to the base fragment.
        setViews(parentLayout, searchContentScroll);

        LinearLayoutManager manager1 = new LinearLayoutManager(activity);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        housePhotoRecycler.setLayoutManager(manager1);

        LinearLayoutManager manager2 = new LinearLayoutManager(activity);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        workerRecycler.setLayoutManager(manager2);

        LinearLayoutManager manager3 = new LinearLayoutManager(activity);
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecycler.setLayoutManager(manager3);

        // Restores the margin that adjustIndicator saved on an earlier run, so the indicator
        // starts in place before the labels are measured.
        int indicatorLeft = PreferenceUtil.getIntWithDefault("home_indicator_left", 0);
        if (indicatorLeft != 0) {
            LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
            indicatorParams.leftMargin = indicatorLeft;
            indicatorView.requestLayout();
        }

        // Only pull-to-refresh is enabled; load-more is switched off.
        smartRefreshLayout.setEnableLoadMore(false);

        banner.setImageLoader(new GlideImageLoader());
        // The banner changes slides every 3000 ms and loads its images through GlideImageLoader.
        banner.setDelayTime(3000);

        setBannerHeight();
        adjustCardSize();
    }

    @Override
    protected void initData() {
        // The fragment list must be filled before the pager adapter is built from it.
        initFragments();

        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        fitmentViewPager.setAdapter(pagerAdapter);
        // Keeps both child pages alive offscreen, so switching tabs does not recreate them.
        fitmentViewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // Each adapter wraps the shared list that its loader later refills, and the case and brand
        // click listeners are attached here. The worker listener is attached in bindListeners.
        recommendCaseAdapter = new CaseAdapter(activity, recommendCases);
        recommendCaseAdapter.setOnRItemClickListener(recommendCaseClickListener);
        housePhotoRecycler.setAdapter(recommendCaseAdapter);

        workerAdapter = new WorkerAdapter(activity, workers);
        workerRecycler.setAdapter(workerAdapter);

        logoAdapter = new LogoAdapter(activity, logos);
        logoAdapter.setOnRItemClickListener(logoClickListener);
        productRecycler.setAdapter(logoAdapter);

        // Starts the location lookup, whose result arrives in onLocationReceived or
        // handleLocationError.
        startLocation();

        loadBanners();
        loadRecommendCases();
        loadRecommendWorkers();
        loadRecommendBrands();
        loadSearchKeywords();

        // 首次启动
        firstRunTask = new Runnable() {
            @Override
            public void run() {
                // The flag defaults to true, and it is cleared before the tutorial starts, so the
                // tutorial is shown once per stored preferences.
                boolean isFirstRun = PreferenceUtil.getBooleanDefaultTrue("isFirstRun");
                if (isFirstRun) {
                    PreferenceUtil.putBoolean("isFirstRun", false);
                    Intent intent = new Intent(activity, TutorialActivity.class);
                    startActivity(intent);
                }
            }
        };
        // The tutorial check runs 2000 ms after the data loads begin.
        firstRunHandler.postDelayed(firstRunTask, 2000);
    }

    @Override
    protected void bindListeners() {
        photoMoreTv.setOnClickListener(viewClickListener);
        fitmentActiveIv.setOnClickListener(viewClickListener);
        workShopActiveIv.setOnClickListener(viewClickListener);
        workerMoreTv.setOnClickListener(viewClickListener);
        caseMoreTv.setOnClickListener(viewClickListener);
        myHouseTv.setOnClickListener(viewClickListener);
        findCaseTv.setOnClickListener(viewClickListener);
        searchTv.setOnClickListener(viewClickListener);
        cancelTv.setOnClickListener(viewClickListener);
        clearButton.setOnClickListener(viewClickListener);
        // locationLayout shares the same click listener.
        locationLayout.setOnClickListener(viewClickListener);

        historyTagLayout.setOnSelectListener(historyTagListener);
        hotTagLayout.setOnSelectListener(hotTagListener);
        deleteHistoryIv.setOnClickListener(viewClickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
        smartRefreshLayout.setOnRefreshListener(refreshListener);

        fitmentViewPager.addOnPageChangeListener(pageChangeListener);
        banner.setOnBannerListener(bannerClickListener);
        // This line needs workerAdapter, which initData creates.
        workerAdapter.setOnRItemClickListener(workerClickListener);
    }

    @Override
    public boolean onBackPressed() {
        // When the overlay is open the back press only closes it and returns true, so the host
        // does not handle it further.
        if (searchMode) {
            searchMode = false;
            hideSearch();
            return true;
        }
        return false;
    }

    /**
     * Opens CompliteHouseListActivity.
     */
    public void openCompliteHouseList() {
        Intent intent = new Intent(activity, CompliteHouseListActivity.class);
        startActivity(intent);
    }

    public void openAllWorkers() {
        AnalyticsUtils.reportEvent("Recommend_worker");
        startActivity(new Intent(activity, AllWorkerActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired under the same page name, marking when the home
        // page is visible for analytics.
        MobclickAgent.onPageStart("homeView");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("homeView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tutorial task so it cannot start an activity after the fragment is
        // destroyed.
        if (firstRunTask != null) {
            firstRunHandler.removeCallbacks(firstRunTask);
        }
        // The null check on the pager shows that initViews ran, so both the page listener and the
        // text watcher can be detached.
        if (fitmentViewPager != null) {
            fitmentViewPager.removeOnPageChangeListener(pageChangeListener);
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
    }

}
