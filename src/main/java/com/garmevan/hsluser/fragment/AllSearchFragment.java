/*
 * Shows combined search results. A vertical worker list sits in a header view given to the goods
 * adapter, and the goods are shown in a two-column grid; one request to the home search endpoint
 * fills both. initViews builds the header and the layout managers. initData reads the query from
 * the arguments, wires both adapters and fires the first request. Later requests come from a
 * SearchBean event or a successful collect or uncollect, and each reloads both lists in full. The
 * 'more' links post a MoreClickBean on EventBus, and onDestroy unregisters the subscriber.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.ProductSearchAdapter;
import com.garmevan.hsluser.adapter.WorkerSearchAdapter;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.bean.HomeSearchResultBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.eventBean.MoreClickBean;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部搜索结果fragment
 */
public class AllSearchFragment extends BaseFragment {

    /**
     * Built in initData; its collect callback chooses between collectWorker and
     * cancelCollectWorker.
     */
    private WorkerSearchAdapter workerAdapter;
    private RecyclerView workerRecycler, productRecycler;
    private LinearLayout emptyLayout, workerLayout, productTitleLayout;

    private TextView productMoreText, workerMoreText;
    private TextView emptyText, warningText;
    private ImageView emptyImage;

    /**
     * These list instances are handed to the adapters in initData, and every request clears and
     * refills them in place. Replacing them with new lists would leave the adapters holding the
     * old ones.
     */
    private List<HomeSearchResultBean.SearchDataResultMessage.UserResBean> userResults = new ArrayList<>();
    private List<HomeSearchResultBean.SearchDataResultMessage.GoodsBean> goodsResults = new ArrayList<>();
    private ProductSearchAdapter goodsAdapter;

    /**
     * The current query: first taken from the arguments, then replaced by each SearchBean event.
     */
    private String searchText;

    /**
     * Holds the worker section and the goods title; it is given to the goods adapter as its header
     * in initData.
     */
    private View headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_search;
    }

    @Override
    protected void initViews() {
        // initViews runs on every onCreateView, and EventBus throws if the same subscriber
        // registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Inflated with a null parent, so the XML layout params of the header root are not
        // applied; the header views below are looked up on headerView, not on rootView.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_all_search_header, null, false);
        workerLayout = (LinearLayout) headerView.findViewById(R.id.id_layout_worker);
        workerMoreText = (TextView) headerView.findViewById(R.id.id_more_worker);
        workerRecycler = (RecyclerView) headerView.findViewById(R.id.id_worker_recyclerview);

        productMoreText = (TextView) headerView.findViewById(R.id.id_more_product);
        productTitleLayout = (LinearLayout) headerView.findViewById(R.id.id_layout_product_title);
        // Unlike the header views above, the goods grid is part of the fragment layout itself.
        productRecycler = (RecyclerView) findViewInRoot(R.id.id_product_recyclerview);

        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_layout_empty);
        emptyImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        warningText = (TextView) findViewInRoot(R.id.id_waring_tv);
        // Sets up the empty state now; refreshResultViews only toggles its visibility later.
        emptyImage.setImageResource(R.drawable.ic_no_search);
        emptyText.setText("暂无搜索内容");
        warningText.setText("换个姿势再来一次~");

        //工人列表
        LinearLayoutManager workerLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        workerRecycler.setLayoutManager(workerLayoutManager);

        //商品
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        // Two columns for the goods grid.
        productRecycler.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle. A missing searchText key leaves the query null.
        searchText = arguments.getString("searchText");

        workerAdapter = new WorkerSearchAdapter(activity, userResults);
        workerAdapter.setOnRItemClickListener(workerItemClickListener);
        // The adapter reports the worker's current state: a collected worker is uncollected, any
        // other is collected. Either call re-runs the search on success.
        workerAdapter.setListener(new WorkerSearchAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(int userId, boolean isCollected) {
                if (isCollected) {
                    cancelCollectWorker(userId);//取消收藏
                } else {
                    collectWorker(userId);//收藏
                }
            }
        });
        workerRecycler.setAdapter(workerAdapter);

        // Both adapters are set before the request at the end of this method, so its callback
        // always finds them in place.
        goodsAdapter = new ProductSearchAdapter(activity, goodsResults);
        goodsAdapter.setOnRItemClickListener(productItemClickListener);
        // The header carrying the worker list is attached here, after the header views were filled
        // in initViews.
        goodsAdapter.setHeaderView(headerView);
        productRecycler.setAdapter(goodsAdapter);
        //请求网络
        requestSearchResult();
    }

    @Override
    protected void bindListeners() {
        // Both links share one listener, which tells them apart by view id.
        workerMoreText.setOnClickListener(moreClickListener);
        productMoreText.setOnClickListener(moreClickListener);
    }

    /**
     * Asks for page 1 with 100 rows under type 0, and never requests a further page.
     */
    private void requestSearchResult() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", searchText);
        params.put("type", 0);
        params.put("page", 1);
        params.put("rows", 100);

        HttpHelper.get("https://api.example/homepages/search", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取全部-=-=-", json);
                HomeSearchResultBean homeSearchResultBean = GsonUtil.fromJson(json, HomeSearchResultBean.class);
                if (homeSearchResultBean == null)
                    return;
                int code = homeSearchResultBean.getCode();
                String message = homeSearchResultBean.getMessage();
                if (code == 0) {
                    // The lists are cleared only on code 0, so a failed request or an error code
                    // keeps the previous results on screen.
                    goodsResults.clear();
                    userResults.clear();
                    HomeSearchResultBean.SearchDataResultMessage searchData = homeSearchResultBean.getData();
                    if (searchData != null) {
                        List<HomeSearchResultBean.SearchDataResultMessage.GoodsBean> goodsList = searchData.getGoodsRes();
                        List<HomeSearchResultBean.SearchDataResultMessage.UserResBean> usersList = searchData.getUserRes();
                        if (goodsList != null) {
                            goodsResults.addAll(goodsList);
                        }
                        if (usersList != null) {
                            userResults.addAll(usersList);
                        }
                    }
                    // Also runs when data is null; both lists were just cleared, so the empty
                    // layout shows.
                    refreshResultViews();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Picks the visible sections from the two list sizes. Both lists empty shows only the empty
     * layout. Only goods shows the goods title, only workers shows the worker section, and both
     * show both. For example, 3 goods and 0 workers takes the second branch.
     */
    private void refreshResultViews() {
        if ((goodsResults == null || goodsResults.size() == 0) && (userResults == null || userResults.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
            productTitleLayout.setVisibility(View.GONE);
            workerLayout.setVisibility(View.GONE);
        } else if (goodsResults != null && goodsResults.size() != 0 && (userResults == null || userResults.size() == 0)) {
            emptyLayout.setVisibility(View.GONE);
            productTitleLayout.setVisibility(View.VISIBLE);
            workerLayout.setVisibility(View.GONE);
        } else if ((goodsResults == null || goodsResults.size() == 0) && userResults.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            productTitleLayout.setVisibility(View.GONE);
            workerLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            productTitleLayout.setVisibility(View.VISIBLE);
            workerLayout.setVisibility(View.VISIBLE);
        }
        // Both adapters are refreshed every time, whichever sections ended up visible.
        if (goodsAdapter != null)
            goodsAdapter.refreshNormal();
        if (workerAdapter != null)
            workerAdapter.refreshNormal();
    }

    /**
     * 打开工人详情
     */
    private void openWorkerDetail(int userId, int careerId) {
        // The extras carry the worker's id and career id from the clicked result.
        Intent intent = new Intent(activity, WorkerDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("careerId", careerId);
        startActivity(intent);
    }

    /**
     * 打开商品详情
     */
    private void openProductDetail(int id) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("productId", id);
        startActivity(intent);
    }

    /**
     * Posts a form with content set to the worker id and type 0. On code 0 it toasts and re-runs
     * the whole search; on failure it only toasts.
     */
    private void collectWorker(int userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", userId);
        params.put("type", 0);
        HttpHelper.postForm("https://api.example/userCollections", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-收藏工人=-=", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("收藏成功!");
                        requestSearchResult();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void cancelCollectWorker(int userId) {
        // The worker id and a trailing 0 form the path, e.g. worker 42 gives userCollections/42/0.
        // This call uses ResponseCallback, whose failure hook is onError(String) rather than
        // onFailure.
        HttpHelper.delete("https://api.example/userCollections/" + userId + "/0", true, new HashMap<String, Object>(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-取消收藏工人=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("取消收藏成功!");
                        // A successful uncollect reloads both lists, just as a successful collect
                        // does.
                        requestSearchResult();
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }


    private HeaderFooterAdapter.OnItemClickListener workerItemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The adapter position is used directly as an index into userResults.
            HomeSearchResultBean.SearchDataResultMessage.UserResBean userRes = userResults.get(position);
            int userId = userRes.getId();
            int careerId = userRes.getCareerId();
            openWorkerDetail(userId, careerId);
        }
    };

    private HeaderFooterAdapter.OnItemClickListener productItemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position given by the adapter indexes goodsResults directly.
            HomeSearchResultBean.SearchDataResultMessage.GoodsBean goodsBean = goodsResults.get(position);
            int id = goodsBean.getId();
            openProductDetail(id);
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The goods link posts 1 and the worker link posts 2; any other view id posts nothing.
            switch (v.getId()) {
                case R.id.id_more_product:
                    postMoreClick(1);
                    break;
                case R.id.id_more_worker:
                    postMoreClick(2);
                    break;
            }
        }
    };

    /**
     * 通过EventBus发送查看更多的点击事件
     */
    public void postMoreClick(int position) {
        // Builds a fresh event holding the position and posts it on the default bus.
        MoreClickBean moreClickBean = new MoreClickBean();
        moreClickBean.setPosition(position);
        EventBus.getDefault().post(moreClickBean);
    }

    /**
     * Delivered on the main thread, so the query can change and the request start from the UI
     * thread; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchBean searchBean) {
        if (searchBean != null) {
            searchText = searchBean.getSearchText();
            requestSearchResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews; after this no SearchBean event reaches the
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
