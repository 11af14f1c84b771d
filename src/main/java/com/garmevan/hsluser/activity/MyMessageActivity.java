/*
 * Shows the user's messages in a list that is filled from a paged HTTP endpoint, ten rows per
 * request. Pull-to-refresh resets to page one and replaces the list, while load-more advances the
 * page counter and appends to it. Both routes go through loadData, whose callback updates the
 * shared messages list, the totalPage bound and the refresh layout's finished state. The page,
 * totalPage and isLoadingMore fields carry state between these calls, and the adapter is built
 * over the same messages list that the callback fills.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MessageListAdapter;
import com.garmevan.hsluser.bean.MessageBean;
import com.garmevan.hsluser.bean.MessageBean.MyMessage.Rows;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;

    private LogoSmartRefreshLayout refreshLayout;
    private ListView listView;

    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    private MessageListAdapter adapter;
    /**
     * Page count from the last successful response. It stays 0 until a response arrives, so a
     * load-more before then finds page above totalPage and only marks the list as having no more
     * data.
     */
    private int totalPage;

    /**
     * List handed to the adapter; a refresh clears and refills it, and a load-more appends to it.
     */
    private List<Rows> messages = new ArrayList<Rows>();

    private int page = 1;
    private boolean hasLoaded = false;
    /**
     * Set by loadMore and cleared only by refresh. It decides whether a response replaces or
     * extends messages, and whether a failure rolls page back.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_back_iv);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.id_tv_title);
        refreshLayout = this.<LogoSmartRefreshLayout> findView(R.id.id_smart_refresh);
        listView = this.<ListView> findView(R.id.id_message_listview);
        emptyLayout = findView(R.id.id_no_data_layout);
        noDataImage = this.<ImageView> findView(R.id.id_no_data_iv);
        noDataText = findView(R.id.id_no_data_text);

        noDataImage.setImageResource(R.drawable.ic_no_message);
        noDataText.setText("暂无消息\n让我偷偷懒吧~");

        titleText.setText("");
        backImage.setImageResource(R.drawable.ic_back);

        listView.setSelector(R.color.color_00000000);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
    }

    @Override
    protected void initData() {
        // The request is issued before the adapter exists. updateList checks the adapter for null,
        // so a response handled first only adjusts the empty view, and the adapter is still built
        // over the messages list here.
        loadData();
        adapter = new MessageListAdapter(activity, messages);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    private OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.id_back_layout) {
                finish();
                return;
            }
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadMore();
        }
    };

    private void loadMore() {
        // The page is advanced before the bound check. With totalPage 3 and page 3, a further
        // load-more makes page 4 and stops without a request.
        page++;
        isLoadingMore = true;
        if (page > totalPage) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadData();
        }
    }

    private void refresh() {
        isLoadingMore = false;
        // Resetting page and the flag together makes the next response clear messages before
        // adding page one's rows.
        page = 1;
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("rows", "10");
        HttpHelper.get("https://app.service.example/messages", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // Both finish variants are called with a false result, so the layout is not left
                // waiting whichever gesture started this request.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                if (isLoadingMore) {
                    // Undoes loadMore's increment: a failed request for page 3 returns page to 2,
                    // so the next load-more asks for page 3 again.
                    page--;
                }
                showToast("");
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("", result);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                MessageBean messageBean = GsonUtil.fromJson(result, MessageBean.class);
                int code = messageBean.getCode();
                String message = messageBean.getMessage();
                if (code == 0) {
                    MessageBean.MyMessage myMessage = messageBean.getData();
                    // totalPage is refreshed from every successful response and then compared with
                    // the page just loaded; only the third finish argument depends on that
                    // comparison.
                    totalPage = myMessage.getTotalPage();

                    if (page > totalPage) {
                        refreshLayout.finishRefreshOrLoadMore(1, true, true);
                    } else {
                        refreshLayout.finishRefreshOrLoadMore(1, true, false);
                    }

                    List<Rows> rows = myMessage.getRows();
                    // A refresh response replaces the list and a load-more response appends to it,
                    // so page 2's ten rows after page 1's ten give twenty entries.
                    if (!isLoadingMore) {
                        messages.clear();
                    }
                    messages.addAll(rows);
                    updateList();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void updateList() {
        if (adapter != null && messages != null) {
            adapter.setData(messages);
        }

        // The empty layout is visible exactly when messages holds no rows after the update.
        if (messages == null || messages.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
