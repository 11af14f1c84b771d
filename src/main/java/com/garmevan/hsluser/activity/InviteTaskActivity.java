/*
 * Shows a paged list of invited tasks in a pull-to-refresh ListView, ten rows per request; tapping
 * a row opens FitmentSignDetailActivity for that order. Pulling down runs reload, which goes back
 * to page 1 and replaces the list; pulling up runs loadMore, which fetches the next page and
 * appends. Both end in loadTasks, which shares page, totalPage and loadingMore with them. Each
 * pull also starts a RefreshTask that ends the pull indicator after a fixed 250 ms, whether or not
 * the request has finished.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.InviteTaskAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.InviteTaskBean;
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

public class InviteTaskActivity extends BaseActivity {
    private RelativeLayout backButton;
    private ImageView backIcon;
    private TextView titleView;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private LinearLayout emptyLayout;//空数据布局
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Set by loadMore when there is no further page; RefreshTask reads it to show a one-time
     * no-more toast and then clears it.
     */
    private boolean noMoreData;
    /**
     * True after a pull-up until the next pull-down; loadTasks reads it to decide whether to
     * append and whether to roll page back on failure.
     */
    private boolean loadingMore;
    private int totalPage;
    private int page = 1;

    private InviteTaskAdapter adapter;
    private List<InviteTaskBean.InviteTaskMessage.InviteTask> tasks = new ArrayList<>();

    //item点击监听
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is not a task; position n maps to tasks.get(n - 1), so position 1 opens
            // the first task.
            if (position > 0) {
                InviteTaskBean.InviteTaskMessage.InviteTask task = tasks.get(position - 1);
                // The task's own id is what openDetail sends as intentionOrderId.
                int workerId = task.getId();
                int status = task.getStatus();
                openDetail(workerId, status);
            }
        }
    };
    //刷新监听
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The task is started first, but its result runs 250 ms later. By then reload or
            // loadMore has already updated the flags synchronously.
            new RefreshTask().execute();
            reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask().execute();
            loadMore();
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id_back_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_task;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_iv);
        backButton = (RelativeLayout) findView(R.id.id_back_btn);
        titleView = (TextView) findView(R.id.id_toolbar_tv);
        refreshListView = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        emptyLayout = (LinearLayout) findView(R.id.id_empty_ll);
        emptyImage = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);
        listView = refreshListView.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setDivider(null);
        listView.setSelector(R.color.color_00000000);
        listView.setVerticalScrollBarEnabled(false);
        titleView.setText("邀请任务");
        backIcon.setImageResource(R.drawable.ic_back);
        emptyImage.setImageResource(R.drawable.ic_no_order);
        emptyText.setText("暂无订单");
    }

    @Override
    protected void initData() {
        adapter = new InviteTaskAdapter(activity, tasks);
        listView.setAdapter(adapter);
        loadTasks();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(backClickListener);
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 打开详情页面
     */
    private void openDetail(int workerId, int status) {
        Intent intent = new Intent(activity, FitmentSignDetailActivity.class);
        intent.putExtra("intentionOrderId", workerId);
        intent.putExtra("status", status);
        // The detail page is also sent the status and this flag, so it can tell the order came
        // from the invite list.
        intent.putExtra("isInvite", true);//是否是从邀请列表进入的订单详情页
        startActivity(intent);
    }

    /**
     * 下拉刷新
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The fixed 250 ms delay is what ends the pull indicator. It is not tied to the
                // network reply, which may arrive later.
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshListView.onRefreshComplete();
            // The toast appears only when a pull-up found no next page, and noMoreData is cleared
            // so it is not shown again on the next pull.
            if (noMoreData && loadingMore) {
                noMoreData = false;
                ViewUtils.showNoMoreToast(activity);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        loadingMore = true;
        // Example: with totalPage 3, page 2 moves to 3 and is fetched, while page 3 stays at 3 and
        // sets noMoreData. page never goes past totalPage here.
        if (page < totalPage) {
            page++;
            loadTasks();
        } else {
            noMoreData = true;
        }
    }

    /**
     * 下拉刷新
     */
    private void reload() {
        noMoreData = false;
        loadingMore = false;
        page = 1;
        loadTasks();
    }

    /**
     * 获取邀请任务列表
     */
    private void loadTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("rows", 10);
        params.put("page", page);
        HttpHelper.get("https://service.example/intentionOrders/getInvitedAll", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only an append rolls the page back, so the next pull-up asks for the page that
                // failed. A failed page 1 reload keeps page at 1.
                if (loadingMore) {
                    page--;
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-获取邀请任务=-=", result);
                InviteTaskBean taskBean = GsonUtil.fromJson(result, InviteTaskBean.class);
                if (taskBean == null) {
                    return;
                }
                int code = taskBean.getCode();
                String msg = taskBean.getMessage();
                if (code == 0) {
                    InviteTaskBean.InviteTaskMessage message = taskBean.getData();
                    if (message != null) {
                        totalPage = message.getTotalPage();
                        // This local list shadows the field, so the field is reached through
                        // InviteTaskActivity.this.
                        List<InviteTaskBean.InviteTaskMessage.InviteTask> tasks = message.getRows();
                        // Replies to a reload replace the list; replies to loadMore add to the
                        // end.
                        if (!loadingMore) {
                            InviteTaskActivity.this.tasks.clear();
                        }
                        InviteTaskActivity.this.tasks.addAll(tasks);
                    } else {
                        // A code 0 reply without data empties the list and brings up the empty
                        // layout.
                        InviteTaskActivity.this.tasks.clear();
                    }
                    refreshAdapter();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setTasks(tasks);
        }
        // The empty layout shows exactly when no tasks are held.
        emptyLayout.setVisibility((tasks != null && tasks.size() != 0) ?
                View.GONE : View.VISIBLE);
    }
}
