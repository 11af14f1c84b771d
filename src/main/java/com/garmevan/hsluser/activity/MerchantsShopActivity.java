/*
 * Pages through one shop's goods into a list that also backs a two-column grid with a tab header.
 * loadGoods sends the current page and sort, and tags each request with a counter so replies to
 * superseded requests are dropped. reload resets the page and the list for a new sort, and the
 * scroll listener moves to the next page at the bottom; both go through loadGoods. The shop name
 * from the goods replaces the title.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MerchantsShopAdapter;
import com.garmevan.hsluser.bean.MerchantsShopBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.callback.LifecycleListener;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家店铺: the goods of one shop (extra shopUserId), two per row under the sort tabs, 10 per page;
 * the next page loads when the list is scrolled to its end.
 */
public class MerchantsShopActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private RecyclerView goodsView;
    private MerchantsShopAdapter shopAdapter;
    /**
     * Shared with the adapter: replies append to it, reload clears it, and setData redraws.
     */
    private List<MerchantsShopBean.DataBean.RowsBean> goods = new ArrayList<>();
    private int shopUserId;
    /**
     * Page number sent to the server, starting at 1; it moves back by one if a later page fails.
     */
    private int currentPage = 1;
    /**
     * Set from the last reply. It is 0 until then, which stops the scroll listener from paging
     * before the first load returns.
     */
    private int totalPage;
    /**
     * Keeps the scroll listener from starting another page while one is out. A stale reply returns
     * without clearing it, and the newer request's reply clears it instead.
     */
    private boolean loading;
    /**
     * Increases with every request, and a reply whose captured number differs is ignored. For
     * example, tapping price while page 2 of "all" is loading makes page 2's reply stale.
     */
    private int requestId;
    /**
     * 0 all, 1 price ascending, 2 price descending, 3 new, 4 sales.
     */
    private int sort;

    /**
     * The header's tabs: all, price, new and sales. A repeated price
     * tap flips the order, as the adapter flips its arrow.
     */
    private LifecycleListener tabListener = new LifecycleListener() {
        @Override
        public void onAllTabClick() {
            reload(0);
        }

        @Override
        public void onNewTabClick() {
            reload(3);
        }

        @Override
        public void onSalesTabClick() {
            reload(4);
        }

        @Override
        public void onPriceTabClick() {
            // From any other sort a tap picks 1, ascending; each further tap flips between 2 and
            // 1.
            reload(sort == 1 ? 2 : 1);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // canScrollVertically(1) is false when the list cannot move further down. With
            // totalPage 3, pages 2 and 3 load, and then paging stops.
            if (!recyclerView.canScrollVertically(1) && !loading && currentPage < totalPage) {
                currentPage++;
                loadGoods();
            }
        }
    };

    private void reload(int sort) {
        this.sort = sort;
        currentPage = 1;
        // Removes the old sort's goods from the shared list before the new first page is
        // requested.
        goods.clear();
        loadGoods();
    }

    // 获取店铺商品
    private void loadGoods() {
        loading = true;
        final int request = ++requestId;
        Map<String, Object> params = new HashMap<>();
        params.put("shopUserId", shopUserId);
        params.put("page", currentPage);
        params.put("rows", 10);
        params.put("sort", sort);
        HttpHelper.get("https://app.mall.example/goods", true, params, new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取店铺商品-=-=", result);
                if (request != requestId) {
                    return;
                }
                loading = false;
                MerchantsShopBean bean = GsonUtil.fromJson(result, MerchantsShopBean.class);
                if (bean.getCode() != 0) {
                    showToast(bean.getMessage());
                    return;
                }
                MerchantsShopBean.DataBean data = bean.getData();
                // Missing data leaves both the list and totalPage unchanged.
                if (data == null || data.getRows() == null) {
                    return;
                }
                totalPage = data.getTotalPage();
                goods.addAll(data.getRows());
                if (goods.size() > 0) {
                    // The title takes the first good's shop name, so it stays "店铺" while the shop
                    // shows no goods.
                    titleTv.setText(goods.get(0).getShopName());
                }
                shopAdapter.setData(goods);
            }

            @Override
            public void onFailure(Exception e) {
                if (request != requestId) {
                    return;
                }
                loading = false;
                // Undoes the scroll listener's increment so the same page is requested next time;
                // page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchants_shop;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        goodsView = findView(R.id.id_goods_recyclerview);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("店铺");
    }

    @Override
    protected void initData() {
        // -1 when the extra is absent.
        shopUserId = getIntent().getIntExtra("shopUserId", -1);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        // The tab header at position 0 takes the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        goodsView.setLayoutManager(layoutManager);
        shopAdapter = new MerchantsShopAdapter(activity, goods);
        shopAdapter.setListener(tabListener);
        goodsView.setAdapter(shopAdapter);
        loadGoods();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goodsView.addOnScrollListener(scrollListener);
    }
}
