/*
 * Shows a two-column grid of products for one category, fetched 10 rows at a time, with pull-down
 * refresh, pull-up paging, an empty-state layout and a tap that opens the product detail screen.
 * newInstance stores the category id in the arguments, initData reads it and requests page 1, and
 * every request goes through loadProducts. currentPage, totalPages and loadingMore tie the flow
 * together: refresh resets to page 1 and replaces the list, while loadNextPage advances the page
 * and appends. When a page advance fails it is rolled back, so the same page is requested again.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.ProductGridAdapter;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFragment extends BaseFragment {

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptyHint;
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProductGridAdapter productAdapter;
    private List<ProductListBean.ItemProduct.Product> products = new ArrayList<>();
    /**
     * 1-based page number sent to the server; after a failed load-more it is moved back by one.
     */
    private int currentPage = 1;
    /**
     * Taken from each successful response; before the first response it is 0, so a pull-up at that
     * point counts as past the end.
     */
    private int totalPages;
    private boolean isInitialized = false;
    /**
     * A value of -1 sends no categoryId parameter, so the request is not filtered by category.
     */
    private int categoryId;
    /**
     * When a response arrives, this flag chooses between appending (true) and replacing (false),
     * and decides whether the response handler also ends the load-more state.
     */
    private boolean loadingMore = false;
    private HeaderFooterAdapter.OnItemClickListener productClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes products directly, and only the product id is passed to
            // ProductDetailActivity, under "productId".
            int productId = products.get(position).getId();


            Map<String, String> params = new HashMap<>();
            params.put("type", "goods");
            params.put("goodsid", productId + "");
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        }
    };
    /**
     * smartRefreshLayout 刷新监听
     */
    private OnRefreshListener loadMoreListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };
    /**
     * smartRefreshLayout 加载更多监听
     */
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener refreshListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {

        // Registered through setOnLoadMoreListener, so it runs on pull-up.
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apart_list;
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_product_gridview);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_empty_layout);
        emptyImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyTitle = (TextView) findViewInRoot(R.id.id_no_data_title_tv);
        emptyHint = (TextView) findViewInRoot(R.id.id_waring_tv);
        emptyImage.setImageResource(R.drawable.ic_no_find_product);
        emptyTitle.setText("啊哦,没有您要的商品哦~");
        emptyHint.setText("换个姿势再来一次~");
    }

    @Override
    protected void initData() {
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        productAdapter = new ProductGridAdapter(activity, products);
        recyclerView.setAdapter(productAdapter);
        // getArguments must hold "category", so the fragment has to be created through
        // newInstance; the id is read before loadProducts so that the first request already
        // carries the filter.
        categoryId = getArguments().getInt("category");
        //        请求数据
        loadProducts();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(loadMoreListener);
        refreshLayout.setOnLoadMoreListener(refreshListener);
        productAdapter.setOnRItemClickListener(productClickListener);
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
//        当前页+1
        currentPage = currentPage + 1;
        loadingMore = true;

//        如果当前页>总页数，则表示没有更多数据，禁止加载
        if (currentPage > totalPages) {
            // Past the last page no request is made and the load-more state ends at once;
            // currentPage keeps the advanced value, so with totalPages 3 it stays at 4.
            refreshLayout.finishRefreshOrLoadMore(1, true, true);
        } else {
            refreshLayout.setNoMoreData(false);
            loadProducts();
        }

    }

    /**
     * 下拉刷新，从第一页重新加载
     */
    private void refresh() {
        // Cleared first so that the response replaces products instead of appending, and the
        // load-more finishing branch is skipped.
        loadingMore = false;

        // Products are cleared when the refreshed page arrives because every response appends.
        // Without this, a refresh would duplicate page 1.
        currentPage = 1;
        loadProducts();
    }

    /**
     * 请求服务端获得商品列表数据
     */
    private void loadProducts() {

        String url = "https://app.homefit.example/goods";
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        // Each request asks for 10 rows of the page held in currentPage, plus categoryId when a
        // category is set.
        params.put("rows", 10);
        if (categoryId != -1) {
            params.put("categoryId", categoryId);
        }
        HttpHelper.get(url, false, params, new JsonCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                LogUtil.logInfo("-=-=获取商品分类-=-=", jsonResult);
                // The refresh state is ended before parsing, so it stops even when the body fails
                // to parse or carries an error code.
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                ProductListBean productListBean = GsonUtil.fromJson(jsonResult, ProductListBean.class);
                if (productListBean != null) {
                    int code = productListBean.getCode();
                    String msg = productListBean.getMessage();
                    if (code == 0) {
                        ProductListBean.ItemProduct itemProducts = productListBean.getData();
                        // A response without data leaves products, totalPages and the adapter as
                        // they were.
                        if (itemProducts == null) {
                            return;
                        }
                        // totalPages is refreshed from every successful response, so a later
                        // loadNextPage compares against the latest count.
                        totalPages = itemProducts.getTotalPage();
//                        如果需要结束加载更多的动画
                        if (loadingMore) {
//                            如果当前页大于总页数，则表示没有更多数据
                            if (currentPage > totalPages) {
                                // With loadingMore set, the third argument is true once
                                // currentPage has passed totalPages and false otherwise; page 3 of
                                // 3, for example, passes false.
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);
                            } else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                        }
                        List<ProductListBean.ItemProduct.Product> datas = itemProducts.getRows();
                        // After a refresh, the list is replaced by page 1; after a load-more, the
                        // new page is appended.
                        if (!loadingMore) {
                            products.clear();
                        }
                        products.addAll(datas);
                        updateProductList();
                    } else {
                        showToast(msg);
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                // Both finish calls pass false as the second argument. A failed load-more moves
                // currentPage back, so if page 3 fails it returns to 2 and the next pull-up
                // requests 3 again; a failed refresh stays on page 1.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                if (loadingMore) {
                    currentPage = currentPage - 1;
                }
                showToast("网络异常，请稍后重试!");
            }
        });

    }

    /**
     * 刷新列表显示，无数据时显示空布局
     */
    private void updateProductList() {
        // The empty layout takes the place of the refresh layout whenever the list is empty,
        // including after a refresh that returns no rows.
        if (products.size() > 0) {
            if (productAdapter != null) {
                productAdapter.setProducts(products);
            }
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates the fragment with the category id stored under the "category" key that initData
     * reads; pass -1 for no category filter.
     */
    public static ListFragment newInstance(int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("category", categoryId);
        ListFragment fragment = new ListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
