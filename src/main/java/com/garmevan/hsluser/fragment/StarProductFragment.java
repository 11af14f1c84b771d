/*
 * Lists the user's collected products in a two-column grid and pages through them from the
 * collections endpoint, 10 rows per page, with pull-to-refresh and load-more. Pulling down or
 * returning from a product detail screen reloads from page 1. Pulling up requests the next page
 * and appends it. The fields page, totalPage and isRefreshing are shared by every request and
 * callback, and they decide whether a response replaces or extends products and how the refresh
 * indicator is ended. initData needs the views that initViews looks up.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.StarProductAdapter;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.StarProductBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des: 收藏商品fragment
 */

public class StarProductFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LogoSmartRefreshLayout refreshLayout; //刷新控件
    private List<StarProductBean.StarProductMessage.StarProduct> products = new ArrayList<>();
    private StarProductAdapter productAdapter;
    /**
     * Page count from the last successful response; it starts at 0, so page >= totalPage holds
     * until a response sets it.
     */
    private int totalPage;
    /**
     * 1-based page for the next request; loadMore advances it before the request, and a failure or
     * a nonzero code on that path steps it back.
     */
    private int page = 1;
    /**
     * True on the load-more path, where rows are appended, and false on a reload from page 1,
     * where the list is replaced; it also picks the first argument given to
     * finishRefreshOrLoadMore (1 or 0).
     */
    private boolean isRefreshing = false;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;


    /**
     * With page 1 shown, this requests page 2 and appends its rows.
     */
    private void loadMore() {
        page++;
        isRefreshing = true;
        loadData();
    }

    /**
     * position indexes products directly, so the adapter's positions have to match that list's
     * order.
     */
    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            //打开商品详情
            int id = products.get(position).getId();

            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("productId", id);
            // onActivityResult checks request code 100 to reload the list when the detail screen
            // closes.
            startActivityForResult(intent, 100);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从详情页返回时刷新列表
        if (requestCode == 100) {
            // resultCode and data are ignored, so any return from the detail screen reloads page
            // 1.
            refresh();
        }
    }

    /**
     * Old rows stay visible during the request; the list is cleared only when a successful
     * response arrives.
     */
    private void refresh() {
        isRefreshing = false;
        page = 1;
        loadData();
    }


    private void loadData() {
        // The query sends type 2, the current page number and a page size of 10.
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://api.example/userCollections", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // On the load-more path the page is stepped back so the next pull asks for the
                // same page again; a failed page 3 leaves page at 2.
                if (isRefreshing) {
                    page--;
                    refreshLayout.finishRefreshOrLoadMore(1, false, page >= totalPage);
                } else {
                    refreshLayout.finishRefreshOrLoadMore(0, false, page >= totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取商品收藏-=-=", result);
                // If parsing gives null, the list is not touched, but updateLoadState still runs
                // so the indicator stops.
                StarProductBean starProductBean = GsonUtil.fromJson(result, StarProductBean.class);
                if (null != starProductBean) {
                    int code = starProductBean.getCode();
                    String message = starProductBean.getMessage();

                    if (code == 0) {
                        StarProductBean.StarProductMessage data = starProductBean.getData();
                        if (null != data) {
                            totalPage = data.getTotalPage();

                            List<StarProductBean.StarProductMessage.StarProduct> rows = data.getRows();

                            // A reload replaces the list. Load-more appends to it, so 10 new rows
                            // after 20 shown rows give 30.
                            if (!isRefreshing) {
                                products.clear();
                            }
                            if (null != rows) {
                                products.addAll(rows);
                            }
                        }
                        // Runs for any zero code, even when data is null, so the adapter and empty
                        // view are refreshed after each accepted response.
                        updateEmptyView();

                    } else {
                        showToast(message);
                        if (isRefreshing) {
                            // Undoes the page advance made by loadMore when the server rejects the
                            // request.
                            page--;
                        }
                    }
                }
                updateLoadState();
            }
        });
    }

    /**
     * Ends the indicator for the path that started the request. On a reload it also sets the
     * no-more-data flag itself: with totalPage 3, page 1 clears the flag and load-more stays
     * possible; once load-more reaches page 3 it is reported as finished.
     */
    private void updateLoadState() {
        if (isRefreshing) {
            refreshLayout.finishRefreshOrLoadMore(1, true, page >= totalPage);
        } else {
            if (page >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(0, true, page >= totalPage);
        }
    }

    private void updateEmptyView() {
        // Passes the same products list to the adapter before the empty layout is shown or hidden.
        if (null != productAdapter) {
            productAdapter.setProducts(products);
        }
        if (null != products && products.size() != 0) {
            LogUtil.logInfo("--ce--", "1");

            emptyLayout.setVisibility(View.GONE);
        } else {
            LogUtil.logInfo("--ce--", "2");

            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };

    /**
     * Looks up the views in the inflated root and sets up the empty-state texts and image;
     * warningText is used only here.
     */
    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_product_recyclerview);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_no_data_ll);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        TextView warningText = (TextView) findViewInRoot(R.id.id_waring_tv);

        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);

        //无数据界面状态设置
        noDataImage.setImageResource(R.drawable.ic_no_star);
        ViewUtils.setBold(noDataText);
        noDataText.setText("暂无收藏");
        warningText.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // The adapter wraps the products list itself, so later clear and addAll calls change what
        // it shows once setProducts runs.
        productAdapter = new StarProductAdapter(activity, products);
        productAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(productAdapter);

        loadData();
    }

    @Override
    protected void bindListeners() {
        // Pulling down reloads from page 1; pulling up appends the next page.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_product;
    }
}
