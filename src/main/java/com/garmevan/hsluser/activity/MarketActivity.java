/*
 * Shows the market screen, with category names in a left list, the product groups of every
 * category in a right list, and a search overlay on top. initData builds both adapters over the
 * shared categoryTitles and productGroups lists and calls loadCategories. That fetches the names,
 * then loadProductCategory fetches each category's products one request at a time, in order. The
 * left and right lists keep each other's selection in step through the click and scroll listeners,
 * with scrollReady arbitrating between them. Search mode swaps the layouts and loads history and
 * hot keywords, and every search path ends in startSearch, which opens MarketSearchActivity with a
 * "searchText" extra.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ApartCategoryAdapter;
import com.garmevan.hsluser.adapter.ApartTitleAdapter;
import com.garmevan.hsluser.adapter.TagAdapter;
import com.garmevan.hsluser.bean.ApartBean;
import com.garmevan.hsluser.bean.ApartTitleBean;
import com.garmevan.hsluser.bean.HotSearchBean;
import com.garmevan.hsluser.bean.SearchHistoryBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MarketActivity extends BaseActivity {

    private LinearLayout originLayout;
    private LinearLayout backLayout;
    private TextView searchTextView;
    private LinearLayout searchLayout;
    private EditText searchEditText;
    private ImageView clearImage;
    private ScrollView searchContentScroll;
    private TextView noHistoryText;
    private TagFlowLayout historyFlowLayout;
    private ImageView deleteHistoryImage;
    private TagFlowLayout hotFlowLayout;
    private TextView cancelText;
    private ListView leftListView;
    private TextView currentTitleView;
    private ListView mainListView;

    private ApartTitleAdapter categoryAdapter;
    private List<ApartTitleBean.ApartTitle> categoryTitles = new ArrayList<>();
    /**
     * One product list per category title, in the same order as categoryTitles; productAdapter is
     * built over this list and receives it again through setApartLists once the last category has
     * loaded.
     */
    private List productGroups = new ArrayList<>();
    private ApartCategoryAdapter productAdapter;
    /**
     * Index from the launching intent's "position" extra, or -1 when absent; a non-negative value
     * makes the last category load simulate a click on that left-list row.
     */
    private int initialPosition;
    /**
     * Starts false, so the first onScroll callback only arms it; each left-list click resets it,
     * so the scroll that the click causes cannot override the clicked selection.
     */
    private boolean scrollReady = false;
    private TagAdapter historyAdapter;
    private TagAdapter hotAdapter;
    private List<String> historyKeywords = new ArrayList<>();
    private List<String> hotKeywords = new ArrayList<>();
    /**
     * True while the search overlay shows; onBackPressed reads it so that Back closes the overlay
     * instead of leaving the screen.
     */
    private boolean searchMode = false;

    /**
     * One listener shared by the back, cancel, search, clear and delete-history views, dispatched
     * by view id; both back ids finish the activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                case R.id.id_back_iv:
                    finish();
                    break;
                case R.id.id_cancel_tv:
                    exitSearchMode();
                    break;
                case R.id.id_search_tv:
                    enterSearchMode();
                    break;
                case R.id.id_clear:
                    searchEditText.setText("");
                    break;
                case R.id.id_delete_history_iv:
                    deleteSearchHistory();
                    break;
            }
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Reads the trimmed text, so whitespace-only input counts as empty. The clear icon's
        // visibility changes only on a transition between empty and non-empty.
        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword) && clearImage.getVisibility() == View.VISIBLE) {
                clearImage.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(keyword) && clearImage.getVisibility() == View.GONE) {
                clearImage.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed; any other action returns false. The
            // text is read before the field is cleared, and an empty keyword is still passed to
            // startSearch.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchText = searchEditText.getText().toString().trim();
                ViewUtils.hideKeyboard(searchEditText);
                searchEditText.setText("");
                startSearch(searchText);
                return true;
            }
            return false;
        }
    };

    /**
     * 查询商品
     *
     * @param searchText 搜索关键词
     */
    private void startSearch(String searchText) {
        ViewUtils.hideKeyboard(searchEditText);
        // Leaving search mode before launching means the original two-list layout is showing when
        // the user returns from the results screen.
        exitSearchMode();
        Intent intent = new Intent(activity, MarketSearchActivity.class);
        intent.putExtra("searchText", searchText);
        startActivity(intent);
        searchEditText.setText("");
    }

    private TagFlowLayout.OnSelectListener historySelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> set) {
            // Each selected position indexes historyKeywords, the list the history adapter was
            // built from, and starts one search per selected tag.
            Iterator<Integer> iterator = set.iterator();
            while (iterator.hasNext()) {
                int position = iterator.next();
                String searchText = historyKeywords.get(position);
                startSearch(searchText);
            }
        }
    };

    private TagFlowLayout.OnSelectListener hotSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> set) {
            // Positions index hotKeywords, the list passed to hotAdapter in refreshKeywordViews.
            Iterator<Integer> iterator = set.iterator();
            while (iterator.hasNext()) {
                int position = iterator.next();
                String searchText = hotKeywords.get(position);
                startSearch(searchText);
            }
        }
    };

    private AdapterView.OnItemClickListener leftItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //设置标识预备滚动
            scrollReady = false;
            //滚动到指定位置
            categoryAdapter.setSelectedIndex(position);
            // Right-list positions are used as category indices here and in onScroll, so row n of
            // mainListView is taken to be category n's group.
            mainListView.setSelection(position);

            // Reports the clicked category's name and id under the Store_category analytics event.
            ApartTitleBean.ApartTitle apartTitle = categoryTitles.get(position);
            HashMap<String, String> add_success = new HashMap<>();
            add_success.put("type", apartTitle.getName());
            add_success.put("typeid", apartTitle.getId() + "");
            AnalyticsUtils.reportEventWithParams("Store_category", add_success);
        }
    };

    /**
     * Syncs the left selection and the header title with the right list's scroll position.
     */
    private AbsListView.OnScrollListener mainScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //滚动停止时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //如果底部可见的子视图的下标等于adapter的总数-1,选中最后一个分类
                if (mainListView.getLastVisiblePosition() == mainListView.getCount() - 1) {
                    // When the list settles at its end, the last category is selected even if its
                    // row is not the first visible one. Example: with 5 categories all fitting on
                    // screen, the last visible row is 4 and the first is 0, so index 4 is set
                    // first and then overwritten by 0.
                    categoryAdapter.setSelectedIndex(categoryTitles.size() - 1);
                }

                //如果顶部可见的子视图的下标为0,选中第一个分类
                if (mainListView.getFirstVisiblePosition() == 0) {
                    categoryAdapter.setSelectedIndex(0);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // The bound check keeps firstVisibleItem from indexing past categoryTitles when the
            // right list reports more rows than there are titles.
            if (firstVisibleItem < categoryTitles.size()) {

                String catalogTitle = categoryTitles.get(firstVisibleItem).getName();
                currentTitleView.setText(catalogTitle);
            }
            //设置可以滚动了
            if (scrollReady) {
                // Follows the top visible row only once scrollReady is armed; the else branch
                // spends one callback arming it, which skips the scroll event caused by a
                // left-list click.
                categoryAdapter.setSelectedIndex(firstVisibleItem);
            } else {
                scrollReady = true;
            }
        }
    };

    /**
     * 获取商品分类
     */
    private void loadProductCategory(final int position) {
        HashMap<String, Object> params = new HashMap<>();
        // Requests are chained rather than parallel: each success starts the next position, so
        // productGroups is filled in title order. Example: with 3 titles, the ids at positions 0,
        // 1 and 2 are fetched in turn, and the adapter is refreshed only after position 2
        // succeeds.
        HttpHelper.get("https://app.market.example/goodsCategories/" + categoryTitles.get(position).getId(), false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-=获取商品分类-=-=", data);
                ApartBean apartBean = GsonUtil.fromJson(data, ApartBean.class);
                if (apartBean != null) {
                    int code = apartBean.getCode();
                    String message = apartBean.getMessage();
                    List<ApartBean.ProductApart> productList = apartBean.getData();
                    if (code == 0) {
                        if (position == 0) {
                            // Clearing only at position 0 lets a full reload start from an empty
                            // list while later positions append.
                            productGroups.clear();
                        }
                        // A null list adds an empty entry, so productGroups keeps one entry per
                        // category title.
                        if (productList != null) {
                            productGroups.add(productList);
                        } else {
                            productGroups.add(new ArrayList<ApartBean.ProductApart>());
                        }
                        // A failure or a non-zero code ends the chain at that position, leaving
                        // the adapter with the groups it held before.
                        if (position < categoryTitles.size() - 1) {
                            loadProductCategory(position + 1);
                        } else {
                            if (productAdapter != null) {
                                productAdapter.setApartLists(productGroups);
                                // Runs only after every group has been added, so the simulated
                                // click scrolls to a row that already has its products.
                                if (initialPosition >= 0) {
                                    leftListView.performItemClick(leftListView.getChildAt(initialPosition),
                                            initialPosition, leftListView.getItemIdAtPosition(initialPosition));
                                }
                            }
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 显示个性化搜索 获取搜索历史和热门搜索
     */
    private void enterSearchMode() {
        // Both keyword requests run in parallel, and each success calls refreshKeywordViews, so
        // the tag views are rebuilt once per response, in whatever order the responses arrive.
        loadSearchHistory();
        loadHotKeywords();
        searchMode = true;
        originLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchContentScroll.setVisibility(View.VISIBLE);
        ViewUtils.requestEditFocus(searchEditText);
    }

    /**
     * 隐藏个性化搜索
     */
    private void exitSearchMode() {
        searchMode = false;
        originLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchContentScroll.setVisibility(View.GONE);
        ViewUtils.hideKeyboard(searchEditText);
    }


    private void loadCategories() {
        HashMap<String, Object> params = new HashMap<>();
        // Category id 0 is requested here for the top-level names; loadProductCategory uses each
        // title's own id in the same path.
        HttpHelper.get("https://app.market.example/goodsCategories/0", false, params, new JsonCallback() {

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
                        // The titles are cleared and showCategoryTitles runs even when the data is
                        // null, so the left adapter is always refreshed with the current list.
                        categoryTitles.clear();
                        if (titleList != null) {
                            categoryTitles.addAll(titleList);
                        }
                        showCategoryTitles();
                        // The product chain starts only when at least one title exists, because
                        // loadProductCategory reads categoryTitles.get(position).
                        if (categoryTitles != null && categoryTitles.size() > 0) {
                            //加载左侧标签和右侧商品列表，递归加载
                            loadProductCategory(0);
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void showCategoryTitles() {
        // The header takes the first category's name so it matches the right list's initial top
        // row before any scroll event.
        if (categoryTitles != null && categoryTitles.size() > 0) {
            String catalogTitle = categoryTitles.get(0).getName();
            currentTitleView.setText(catalogTitle);
        }
        if (categoryAdapter != null) {
            categoryAdapter.setTitles(categoryTitles);
        }
    }

    /**
     * 搜索热词
     */
    private void loadHotKeywords() {
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.get("https://app.market.example/goodsCategories/recommend", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-获取热门搜索=-=-", data);
                HotSearchBean hotSearchBean = GsonUtil.fromJson(data, HotSearchBean.class);
                if (hotSearchBean != null) {
                    int code = hotSearchBean.getCode();
                    String message = hotSearchBean.getMessage();
                    if (code == 0) {
                        // Cleared only on code 0, so a failed response keeps the previous hot
                        // keywords.
                        hotKeywords.clear();
                        List<HotSearchBean.ItemHotSearch> hotSearch = hotSearchBean.getData();
                        if (hotSearch != null) {
                            for (HotSearchBean.ItemHotSearch item : hotSearch) {
                                hotKeywords.add(item.getName());
                            }
                        }
                        refreshKeywordViews();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 搜索历史
     */
    private void loadSearchHistory() {
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.get("https://app.market.example/goods/findKeywords", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-获取搜索历史=-=-", data);
                SearchHistoryBean searchHistoryBean = GsonUtil.fromJson(data, SearchHistoryBean.class);
                if (searchHistoryBean != null) {
                    int code = searchHistoryBean.getCode();
                    String message = searchHistoryBean.getMessage();
                    if (code == 0) {
                        List<String> historyList = searchHistoryBean.getData();
                        historyKeywords.clear();
                        if (historyList != null) {
                            historyKeywords.addAll(historyList);
                        }
                        refreshKeywordViews();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void refreshKeywordViews() {
        // With no history, the placeholder text replaces the tag view and the old history adapter
        // is left as it was.
        if (historyKeywords == null || historyKeywords.size() == 0) {
            noHistoryText.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.GONE);
        } else {
            noHistoryText.setVisibility(View.GONE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on every refresh rather than notifying the existing one.
            historyAdapter = new TagAdapter(activity, historyKeywords);
            historyFlowLayout.setAdapter(historyAdapter);
        }
        // Hot tags are rebuilt on every call, including calls triggered only by a history
        // response.
        hotAdapter = new TagAdapter(activity, hotKeywords);
        hotFlowLayout.setAdapter(hotAdapter);
    }

    /**
     * 删除搜索历史
     */
    private void deleteSearchHistory() {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the delete helper with its own callback type, so errors arrive as a string and are
        // shown through showMessage, not showToast.
        HttpHelper.delete("https://app.market.example/goods/deleteKeyword", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-删除历史搜索-=-=", data);
                SimpleBean simpleBean = GsonUtil.fromJson(data, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        // Reloading the history refreshes the views, which switches to the empty
                        // placeholder when the server returns no keywords.
                        loadSearchHistory();
                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market;
    }

    @Override
    protected void initViews() {
        originLayout = (LinearLayout) findView(R.id.id_origin_layout);
        backLayout = (LinearLayout) findView(R.id.id_layout_back);
        searchTextView = (TextView) findView(R.id.id_search_tv);
        searchLayout = (LinearLayout) findView(R.id.id_search_layout);
        searchEditText = (EditText) findView(R.id.id_search_et);
        clearImage = (ImageView) findView(R.id.id_clear);
        cancelText = (TextView) findView(R.id.id_cancel_tv);
        searchContentScroll = (ScrollView) findView(R.id.id_search_content);
        noHistoryText = (TextView) findView(R.id.id_no_history_tv);
        historyFlowLayout = (TagFlowLayout) findView(R.id.id_history_content);
        deleteHistoryImage = (ImageView) findView(R.id.id_delete_history_iv);
        hotFlowLayout = (TagFlowLayout) findView(R.id.id_hot_content);
        searchEditText = (EditText) findView(R.id.id_search_et);
        leftListView = (ListView) findView(R.id.id_left_listview);
        currentTitleView = (TextView) findView(R.id.id_current_title);
        mainListView = (ListView) findView(R.id.id_main_listview);
    }

    @Override
    protected void initData() {
        initialPosition = getIntent().getIntExtra("position", -1);
        // Both adapters receive the field lists themselves, so later changes to categoryTitles and
        // productGroups are what they display once refreshed.
        productAdapter = new ApartCategoryAdapter(activity, categoryTitles, productGroups);
        mainListView.setAdapter(productAdapter);

        categoryAdapter = new ApartTitleAdapter(this, categoryTitles);
        leftListView.setAdapter(categoryAdapter);

        // Loading starts only after both adapters exist, because the success callbacks call
        // setTitles and setApartLists on them.
        loadCategories();
    }

    @Override
    protected void initListeners() {
        leftListView.setOnItemClickListener(leftItemClickListener);
        mainListView.setOnScrollListener(mainScrollListener);
        cancelText.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        searchTextView.setOnClickListener(clickListener);
        clearImage.setOnClickListener(clickListener);
        historyFlowLayout.setOnSelectListener(historySelectListener);
        hotFlowLayout.setOnSelectListener(hotSelectListener);
        deleteHistoryImage.setOnClickListener(clickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public void onBackPressed() {
        // In search mode Back only closes the overlay and hides the keyboard; otherwise the
        // default behaviour finishes the activity.
        if (searchMode) {
            exitSearchMode();
        } else {
            super.onBackPressed();
        }
    }
}
