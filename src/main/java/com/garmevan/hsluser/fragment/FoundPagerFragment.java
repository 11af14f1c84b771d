/*
 * Base for fragments that show FoundItem entries in a list that can be pulled in both directions,
 * and that open a detail screen when an entry is tapped. initViews finds the views and
 * bindListeners attaches the handlers. initData then builds the adapter over the shared items list
 * and calls loadData for the first page. Pull-down resets paging and pull-up advances it. Each
 * pull also starts a LoadTask, whose only job is to end the pull animation about 250 ms later and
 * to show a no-more toast once paging has run past totalPage.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FoundListAdapter;
import com.garmevan.hsluser.activity.FoundDetailActivity;
import com.garmevan.hsluser.bean.FoundBean;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a paged list. Subclasses implement loadData, which runs on first show, on pull-down
 * with currentPage reset to 1, and on pull-up while pages remain. refreshList pushes
 * items into the adapter.
 */
public abstract class   FoundPagerFragment extends BaseFragment {

    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected FoundListAdapter adapter;
    /**
     * This list is shared with the adapter created in initData; subclasses fill it and then call
     * refreshList.
     */
    protected List<FoundBean.FoundMessage.FoundItem> items = new ArrayList<>();
    protected boolean isLoadingMore = false;
    protected boolean noMoreData = false;
    protected int currentPage = 1;
    /**
     * Starts at 0 and is changed only by subclasses; while it stays 0, even the first pull-up
     * counts as past the end.
     */
    protected int totalPage = 0;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            openDetail(position);

        }
    };
    /**
     * Both callbacks start LoadTask before they change the paging state, and onPostExecute runs on
     * the main thread after the sleep, so it sees the flags set by refresh or loadNextPage.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase base) {
            new LoadTask().execute();
            //下拉刷新
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase base) {
            new LoadTask().execute();
//            上拉加载更多
            loadNextPage();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.layout_found_pager_fragment;
    }

    @Override
    protected void initData() {
        adapter = new FoundListAdapter(activity, items);
        listView.setAdapter(adapter);
//       请求数据
        loadData();
    }

    @Override
    protected void bindListeners() {
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initViews() {
        refreshListView = (PullToRefreshListView) findViewInRoot(R.id.id_pull_to_refresh_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    protected abstract void loadData();

    /**
     * Position 0 is ignored and list position n maps to items index n - 1, so tapping position 3
     * opens items.get(2); only the item's category name is passed on, under the "title" extra.
     */
    protected void openDetail(int position) {
        if (items == null) {
            return;
        }
        if (position == 0) {
            return;
        }
        FoundBean.FoundMessage.FoundItem item = items.get(position - 1);
        String title = item.getCategoryName();
        Intent intent = new Intent(activity, FoundDetailActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);

    }

    /**
     * With totalPage 3 and currentPage 3, currentPage becomes 4, noMoreData is set and loadData is
     * skipped; LoadTask then shows the toast and clears noMoreData, while currentPage stays at 4
     * and rises again on the next pull-up.
     */
    private void loadNextPage() {
        currentPage++;
        isLoadingMore = true;
        if (currentPage > totalPage) {
            noMoreData = true;
        }
        if (!noMoreData) {
            loadData();
        }
    }

    /**
     * Clearing isLoadingMore keeps LoadTask from showing the no-more toast after a pull-down.
     */
    private void refresh() {
        isLoadingMore = false;
        currentPage = 1;
        loadData();
    }

    protected void refreshList() {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * The background step only sleeps; an interrupt ends the sleep early and is otherwise ignored.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshListView.onRefreshComplete();
            if (noMoreData && isLoadingMore) {
                noMoreData = false;
                ViewUtils.showNoMoreToast(activity);
            }
            super.onPostExecute(result);
        }
    }

}
