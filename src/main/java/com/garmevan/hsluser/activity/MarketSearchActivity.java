/*
 * Lets the user search products by keyword and page through the results in a two-column grid with
 * pull-to-refresh and load-more. A keyword comes from the "searchText" intent extra, from the
 * keyboard search action, or from a result with request code 100. The search action posts a
 * SearchBean on EventBus, and this activity's own onMessageEvent receives it and refreshes.
 * refresh and loadMore set pageNumber and loadingMore, then loadProducts asks for one page of 10
 * rows, and its callback reads those same fields to decide whether to replace or append to
 * productList.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.ProductGridAdapter;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketSearchActivity extends BaseActivity {

    private ImageView backButton;

    private EditText searchEditText;

    private ImageView clearButton;

    private TextView totalText;

    private LogoSmartRefreshLayout refreshLayout;

    private RecyclerView productRecyclerView;

    private ImageView noDataImage;

    private TextView noDataText;

    private TextView warningText;

    private LinearLayout noDataLayout;

    private ProductGridAdapter productAdapter;
    /**
     * This is the list handed to ProductGridAdapter, and grid positions index into it. It must
     * therefore change only together with an adapter update from updateProductList.
     */
    private List<ProductListBean.ItemProduct.Product> productList = new ArrayList<>();

    private String searchText;
    /**
     * This is the 1-based page to request. loadMore increments it before checking totalPages,
     * refresh resets it to 1, and a failed load-more steps it back.
     */
    private int pageNumber = 1;
    /**
     * Page and item totals come from the latest successful response. totalPages stays 0 until the
     * first one arrives.
     */
    private int totalPages;
    private int totalCount;

    private boolean loading = false;
    /**
     * True while the current request is a load-more. The response then appends to productList
     * instead of replacing it, and a failure rolls pageNumber back.
     */
    private boolean loadingMore = false;

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so a field holding only spaces hides the clear button.
            // Visibility is only set when it differs from the current state.
            String editable = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(editable) && clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(editable) && clearButton.getVisibility() == View.GONE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed. Returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchText = searchEditText.getText().toString().trim();
                //隐藏键盘
                ViewUtils.hideKeyboard(searchEditText);
                SearchBean messageEvent = new SearchBean();
                messageEvent.setSearchText(searchText);
                //发送信息
                EventBus.getDefault().post(messageEvent);
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_back_iv:
                    ViewUtils.hideKeyboard(searchEditText);
                    finish();
                    break;

                case R.id.id_clear:
                    // Emptying the field fires the text watcher, which hides the clear button. No
                    // new search is started.
                    searchEditText.setText("");
                    break;
            }
        }
    };

    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };

    /**
     * 下拉刷新监听.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    /**
     * 产品点击监听.
     */
    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // position is used as an index into productList, which the adapter shows in the same
            // order.
            int productId = productList.get(position).getId();
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_search;
    }

    @Override
    protected void initViews() {
        // The guard prevents a second registration if this method runs again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        backButton = (ImageView) findView(R.id.id_back_iv);
        searchEditText = (EditText) findView(R.id.id_search_et);
        clearButton = (ImageView) findView(R.id.id_clear);
        totalText = (TextView) findView(R.id.id_total);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        productRecyclerView = (RecyclerView) findView(R.id.id_product_gridview);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_text_1);
        warningText = (TextView) findView(R.id.id_waring_tv);
        noDataLayout = (LinearLayout) findView(R.id.id_no_data_layout);

        // 无数据状态
        noDataImage.setImageResource(R.drawable.ic_no_find_product);
        noDataText.setText("啊哦,没有您要的商品哦~");
        warningText.setText("换个姿势再来一次~");
    }

    @Override
    protected void initData() {
        // The extra may be null or empty. In that case loadProducts sends no keyword and passes
        // false as HttpHelper.get's second argument.
        searchText = getIntent().getStringExtra("searchText");
        if (!TextUtils.isEmpty(searchText)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        searchEditText.setText(searchText);
        ViewUtils.moveCursorToEnd(searchEditText);

        // recyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        productRecyclerView.setLayoutManager(layoutManager);

        productAdapter = new ProductGridAdapter(activity, productList);
        productRecyclerView.setAdapter(productAdapter);

        // This is the first load, and the adapter already exists for updateProductList.
        // initListeners also dereferences productAdapter, so it depends on this method having run.
        refresh();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        productAdapter.setOnRItemClickListener(itemClickListener);
    }

    /**
     * 接收返回的搜索文本.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new search starts only for request code 100 with RESULT_OK and non-null data. The
        // returned text replaces both searchText and the field's contents.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                searchText = data.getStringExtra("searchText");
                searchEditText.setText(searchText);
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is removed and EventBus is unregistered, matching the registrations made in
        // initListeners and initViews.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        EventBus.getDefault().unregister(this);
    }

    private void loadMore() {
        pageNumber++;
        loadingMore = true;
        // Example: once page 3 of 3 has loaded, pageNumber becomes 4, so the load-more is finished
        // with no request. pageNumber stays at 4 until a refresh resets it to 1.
        if (pageNumber > totalPages) {
            refreshLayout.finishRefreshOrLoadMore(1, true, true);
        } else {
            // The no-more-data flag is reset before the next page is requested.
            refreshLayout.setNoMoreData(false);
            loadProducts();
        }
    }

    /**
     * The order matters: loadingMore is cleared before the request, so the response replaces the
     * adapter's items instead of appending to them.
     */
    private void refresh() {
        loadingMore = false;
        pageNumber = 1;
        loadProducts();
    }

    /**
     * 加载商品.
     */
    private void loadProducts() {
        String url = "https://app.homeservice.example/goods";
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageNumber);
        params.put("rows", 10);
        // HttpHelper.get's second argument is true only when a keyword is sent.
        boolean hasToken = false;
        if (! TextUtils.isEmpty(searchText)) {
            // 关键字
            hasToken = true;
            params.put("keyword", searchText);
        }

        HttpHelper.get(url, hasToken, params, new JsonCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Both calls are made because a failure can end either kind of request. On a
                // load-more, pageNumber steps back so a retry asks for the same page: a failed
                // page 2 leaves pageNumber at 1.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                if (loadingMore) {
                    pageNumber--;
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取商品列表-=-=", response);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                ProductListBean data = GsonUtil.fromJson(response, ProductListBean.class);
                if (data != null) {
                    int code = data.getCode();
                    String message =  data.getMessage();
                    if (code == 0) {
                        ProductListBean.ItemProduct itemProduct = data.getData();
                        if (itemProduct != null) {
                            totalPages = itemProduct.getTotalPage();
                            totalCount = itemProduct.getTotal();
                            // This is the same test loadMore uses. Example: with pageNumber 2 and
                            // totalPages 3 the third argument is false; with pageNumber 4 it is
                            // true.
                            if (pageNumber > totalPages) {
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }

                            List<ProductListBean.ItemProduct.Product> products = itemProduct.getRows();
                            // A refresh empties the list when its page arrives; a load-more appends.
                            if (!loadingMore) {
                                productList.clear();
                            }
                            productList.addAll(products);
                            updateProductList();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 更新商品列表.
     */
    private void updateProductList() {
        // An empty list hides the whole refresh layout and shows the no-data layout, and the
        // adapter is not updated.
        if (productList.size() == 0) {

            LogUtil.logInfo("test", "test");
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            if (productAdapter != null) {
                // Append versus replace follows the same loadingMore flag that decided whether
                // productList was cleared.
                if (loadingMore) {
                    productAdapter.setProductsAppended(productList);
                } else {
                    productAdapter.setProducts(productList);
                }
            }
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        // This shows the server's total count, not productList's size. Example: after the first 10
        // rows of 37, it reads 37.
        totalText.setText(totalCount + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchBean searchBean){
        // ThreadMode.MAIN delivers the event on the main thread, so refresh and its callbacks may
        // touch views directly.
        if(searchBean != null){
            searchText = searchBean.getSearchText();
            refresh();
        }
    }
}
