/*
 * Lists finished products ten rows per page from a server, with pull-down reloading page 1 and
 * pull-up appending the next page, plus buttons that add or remove a product in the user's
 * collections. Each request captures its page, append flag and loadGeneration when sent, and its
 * response is dropped if a pull-down has since bumped the generation. totalPages is recomputed
 * from each successful page's size and decides whether a pull-up sends a request or arms the
 * no-more toast. The refresh indicator is ended by a separate 250 ms task, not by the HTTP
 * response.
 */
package com.garmevan.hsluser.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CompliteHouseAdapter;
import com.garmevan.hsluser.bean.HomeCompliteBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompliteHouseListActivity extends BaseActivity {
    private ImageView backIcon;
    private RelativeLayout titleBar;
    private TextView titleText;
    /**
     * One page past the last one loaded while that page came back full (10 rows), else the last.
     */
    private int totalPages = 1;
    private int pageIndex = 1;
    /**
     * Set by loadNextPage past the last page; cleared when the timed task shows the toast.
     */
    private boolean noMoreData;

    private PullToRefreshListView refreshLayout;
    private ListView listView;


    private List<HomeCompliteBean.ItemComplite> products = new ArrayList<>();
    private CompliteHouseAdapter adapter;

    /**
     * True after a pull-up and false after a pull-down; it picks append versus replace in
     * loadHouses and gates the toast.
     */
    private boolean loadingMore;
    /**
     * Bumped on each pull-down; loadHouses compares it with the value captured at send time to
     * discard older responses.
     */
    private int loadGeneration;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_layout) {
                finish();
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // The timed task only ends the indicator; its onPostExecute runs after this handler
            // returns, so refresh has already reset loadingMore by then.
            new CompliteHouseLoadTask().execute();
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            new CompliteHouseLoadTask().execute();
            loadNextPage();
        }
    };

    /**
     * Moves to the next page in append mode. Past totalPages no request is sent and noMoreData
     * triggers the toast. Further pulls keep incrementing pageIndex, and each one shows the toast
     * again.
     */
    private void loadNextPage() {
        pageIndex++;
        loadingMore = true;
        if (pageIndex > totalPages) {
            noMoreData = true;
        } else {
            loadHouses();
        }
    }

    private void refresh() {
        pageIndex = 1;
        loadingMore = false;
        // Any page request still in flight now carries an older generation, so its success is
        // ignored and cannot append to the reloaded list.
        loadGeneration++;
        loadHouses();
    }

    private class CompliteHouseLoadTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            refreshLayout.onRefreshComplete();
            if (noMoreData && loadingMore) {
                noMoreData = false;
                ViewUtils.showNoMoreToast(activity);
            }
            super.onPostExecute(aVoid);
        }

    }

    /**
     * 添加收藏
     */
    private void addCollection(int productId, final Button button) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", productId);
        params.put("type", 1);
        // Both callbacks re-enable the button that initData's listener disabled, so it stays
        // disabled only while this request runs.
        HttpHelper.postForm("https://app.service.example/userCollections", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                button.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String respStr) {
                button.setEnabled(true);
                LogUtil.logInfo("-=-=添加房子收藏-=-=", respStr);
                // An unparsable response shows no message, though the button has already been
                // re-enabled above.
                SimpleBean bean = GsonUtil.fromJson(respStr, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    if (code == 0) {
                        showToast("收藏成功!");
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollection(int productId, final Button button) {
        Map<String, Object> params = new HashMap<>();
        // The product id and a fixed 1 go in the path, like the type 1 posted by addCollection;
        // the params map is sent empty.
        HttpHelper.delete("https://app.service.example/userCollections/" + productId + "/1", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String respStr) {
                button.setEnabled(true);
                LogUtil.logInfo("-=-=取消房子收藏-=-=", respStr);
                SimpleBean bean = GsonUtil.fromJson(respStr, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    if (code == 0) {
                        showMessage("取消收藏成功!");
                    } else {
                        showMessage(msg);
                    }
                }
            }

            @Override
            public void onError(String respStr) {
                button.setEnabled(true);
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    private void loadHouses() {
        Map<String, Object> params = new HashMap<>();
        // This page size of 10 must agree with the 10 used to compute totalPages below.
        params.put("rows", "10");
        params.put("page", pageIndex);
        // Captured now because pageIndex, loadingMore and loadGeneration can change before the
        // response arrives.
        final int requestPage = pageIndex;
        final boolean append = loadingMore;
        final int generation = loadGeneration;
        HttpHelper.get("https://app.service.example/homepages/getEndProductImage", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Failures are reported even for a stale request, since the generation check sits
                // only in onSuccess.
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String respStr) {
                LogUtil.logInfo("-=-=获取成品列表-=-=", respStr);
                HomeCompliteBean bean = GsonUtil.fromJson(respStr, HomeCompliteBean.class);
                // A null parse or a response from before the latest pull-down is dropped without
                // any message.
                if (bean == null || generation != loadGeneration) {
                    return;
                }
                int code = bean.getCode();
                String msg = bean.getMessage();
                if (code == 0) {
                    List<HomeCompliteBean.ItemComplite> itemCompliteList = bean.getData();
                    // Replace mode: a first load or a pull-down clears earlier rows before adding
                    // page 1.
                    if (!append) {
                        products.clear();
                    }
                    products.addAll(itemCompliteList);
                    // Example: page 3 returning 10 rows sets totalPages to 4, so the next pull-up
                    // requests page 4; returning 7 rows sets it to 3, so the next pull-up passes
                    // totalPages and only shows the toast.
                    totalPages = itemCompliteList.size() < 10 ? requestPage : requestPage + 1;
                    refreshAdapter();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void refreshAdapter() {
        // Does nothing until initData has created the adapter; the same products list is handed
        // over each time.
        if (adapter != null) {
            adapter.setItems(products);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complite_house_list;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.iv_back);
        titleBar = (RelativeLayout) findView(R.id.rl_layout);
        titleText = (TextView) findView(R.id.id_data_class_tv);
        refreshLayout = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = (ListView) refreshLayout.getRefreshableView();

        listView.setDivider(null);
        listView.setSelector(R.color.color_00000000);
        listView.setVerticalScrollBarEnabled(false);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("成品展示");

    }

    @Override
    protected void initData() {
        adapter = new CompliteHouseAdapter(activity, products);
        adapter.setListener(new CompliteHouseAdapter.CollectListener() {
            @Override
            public void onCollect(int productId, Button button) {
                // Disabled before the request so it cannot be tapped again until a callback
                // re-enables it.
                button.setEnabled(false);
                addCollection(productId, button);
            }

            @Override
            public void onCancel(int productId, Button button) {
                button.setEnabled(false);
                cancelCollection(productId, button);
            }
        });
        listView.setAdapter(adapter);
        // First load: pageIndex is 1 and loadingMore is false, so the result replaces the list and
        // sets totalPages.
        loadHouses();
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(backClickListener);

        refreshLayout.setOnRefreshListener(refreshListener);
    }
}
