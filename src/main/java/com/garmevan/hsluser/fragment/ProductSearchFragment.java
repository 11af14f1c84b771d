/*
 * Searches goods by a query string and shows the results in a two-column grid with pull-to-refresh
 * and load-more. The first query comes from the "searchText" argument; later SearchBean events on
 * EventBus replace it and reload from page 1. search sends the query with type 1, the current page
 * and ten rows per page. A refresh replaces goodsList and a load-more appends to it, and a failed
 * load-more moves currentPage back so the same page is asked for again. finishLoading closes the
 * matching indicator and marks no more data once currentPage reaches totalPages. Tapping a result
 * opens ProductDetailActivity with that product's id.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.ProductSearchAdapter;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.HomeSearchResultBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductSearchFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;
    private ProductSearchAdapter productAdapter;
    private List<HomeSearchResultBean.SearchDataResultMessage.GoodsBean> goodsList = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Starts at 1, so before any response arrives page 1 already counts as the last page.
     */
    private int totalPages = 1;
    private boolean loadingMore = false;
    /**
     * Sent as the "name" parameter.
     */
    private String searchText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_search;
    }

    @Override
    protected void initViews() {
        // EventBus throws if a subscriber registers twice. The check lets initViews run again on a
        // recreated view while the fragment stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_product_recyclerview);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_empty_layout);
        emptyImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        warningText = (TextView) findViewInRoot(R.id.id_waring_tv);
        emptyImage.setImageResource(R.drawable.ic_no_search);
        emptyText.setText("暂无搜索内容");
        warningText.setText("换个姿势再来一次~");
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void initData() {
        // Arguments must be set before this runs, otherwise getArguments() returns null and this
        // line throws.
        searchText = getArguments().getString("searchText");
        productAdapter = new ProductSearchAdapter(activity, goodsList);
        productAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(productAdapter);
        search();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
    }

    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        currentPage++;
        loadingMore = true;
        search();
    }

    /**
     * The list is not cleared here. Old results stay visible until a successful response replaces
     * them.
     */
    private void refresh() {
        currentPage = 1;
        loadingMore = false;
        search();
    }

    private void search() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", searchText);
        params.put("type", 1);
        params.put("page", currentPage);
        params.put("rows", 10);
        HttpHelper.get("https://app.homedecor.example/homepages/search", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                if (loadingMore) {
                    // Undoes the page step so the next load-more asks for the same page again. For
                    // example, a failure on page 3 returns currentPage to 2.
                    currentPage--;
                    refreshLayout.finishRefreshOrLoadMore(1, false, currentPage >= totalPages);
                } else {
                    // For a refresh of page 1 with 3 total pages this passes false, leaving
                    // load-more available.
                    refreshLayout.finishRefreshOrLoadMore(0, false, currentPage < totalPages ? false : true);
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取商品-=-=-", json);
                HomeSearchResultBean bean = GsonUtil.fromJson(json, HomeSearchResultBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    // The list is cleared only after the server answers with code 0, so a failed
                    // refresh keeps the previous results.
                    if (!loadingMore) {
                        goodsList.clear();
                    }
                    HomeSearchResultBean.SearchDataResultMessage messageData = bean.getData();
                    if (messageData != null) {
                        // totalPages changes only when data is present; otherwise the previous
                        // value still decides whether more pages exist.
                        totalPages = messageData.getTotalPage();
                        List<HomeSearchResultBean.SearchDataResultMessage.GoodsBean> goodsBeanList = messageData.getGoodsRes();
                        if (goodsBeanList != null) {
                            goodsList.addAll(goodsBeanList);
                        }
                    }
                    updateEmptyView();
                } else {
                    showToast(message);
                    if (loadingMore) {
                        // Same rollback as on a network failure, so a rejected load-more can be
                        // retried on the same page.
                        currentPage--;
                    }
                }
                // Closes the indicator whether or not the code was 0.
                finishLoading();
            }
        });
    }

    /**
     * Uses 1 after a load-more and 0 after a refresh. The third argument becomes true once
     * currentPage reaches totalPages.
     */
    private void finishLoading() {
        if (loadingMore) {
            refreshLayout.finishRefreshOrLoadMore(1, true, currentPage >= totalPages);
        } else {
            // After a refresh the no-more-data state is set explicitly. If an earlier search had
            // reached its last page, a new search with more pages makes load-more available again.
            if (currentPage >= totalPages) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(0, true, currentPage >= totalPages);
        }
    }

    private void updateEmptyView() {
        if (goodsList == null || goodsList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (productAdapter != null) {
            // goodsList is changed in place rather than replaced, so the adapter is only told to
            // redraw.
            productAdapter.refreshNormal();
        }
    }

    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes goodsList directly, and the goods id is passed on as the
            // "productId" extra.
            int goodsId = goodsList.get(position).getId();
            openProductDetail(goodsId);
        }
    };

    private void openProductDetail(int productId) {
        Intent intentDetail = new Intent(activity, ProductDetailActivity.class);
        intentDetail.putExtra("productId", productId);
        startActivity(intentDetail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchBean searchText) {
        // Null events are ignored; a non-null one replaces the query and reloads from page 1.
        if (searchText != null) {
            this.searchText = searchText.getSearchText();
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }
}
