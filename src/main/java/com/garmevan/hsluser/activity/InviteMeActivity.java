/*
 * Shows a paged list of invitations sent to the current user, ten rows per request, in a smart
 * refresh layout with pull-to-refresh and load-more. Refresh goes through reset, which returns to
 * page 1 and replaces the list; load-more goes through loadMore, which bumps the page and appends.
 * Both end in loadMembers, which shares page, totalPage and loadingMore with them. Adapter actions
 * agree or reject through confirmInvite; on a code 0 reply an agreement also joins the chat group
 * on a background thread, and the list is reloaded from page 1.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.InviteMemberAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.InviteMemberBean;
import com.garmevan.hsluser.bean.SimpleBean;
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
 * 描述：邀请我的列表
 */

public class InviteMeActivity extends BaseActivity {
    private RelativeLayout backButton;
    private ImageView backIcon;
    private TextView titleView;

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private boolean noMoreData = false;
    /**
     * True while the current fetch should append rather than replace; loadMembers reads it to skip
     * clearing the list and to step page back on failure. It stays true after a successful append
     * until reset clears it.
     */
    private boolean loadingMore = false;
    /**
     * Page count from the last successful reply; it is 0 until the first reply arrives, so a
     * load-more before then finds no next page.
     */
    private int totalPage;
    /**
     * One-based page number sent with each request; loadMore raises it before fetching.
     */
    private int page = 1;

    private LinearLayout emptyLayout;//空数据布局
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * The same list instance is given to the adapter, so clearing or appending here changes what
     * the adapter holds.
     */
    private List<InviteMemberBean.InviteMessage.InviteMember> members = new ArrayList<>();

    private InviteMemberAdapter adapter;

    //刷新
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            reset();
        }
    };
    //加载更多监听
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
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
        return R.layout.activity_invite_me;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_iv);
        backButton = (RelativeLayout) findView(R.id.id_back_btn);
        titleView = (TextView) findView(R.id.id_toolbar_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findView(R.id.id_member_listview);
        emptyLayout = (LinearLayout) findView(R.id.id_empty_ll);
        emptyImage = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);
        titleView.setText("邀请我的");
        backIcon.setImageResource(R.drawable.ic_back);
        emptyImage.setImageResource(R.drawable.ic_no_search);
        emptyText.setText("暂无邀请函");
        ViewUtils.setBold(emptyText);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // The adapter receives the members list itself, not a copy made here.
        adapter = new InviteMemberAdapter(activity, members);
        adapter.setListener(new InviteMemberAdapter.OnInviteActionListener() {
            @Override
            public void rejectInvite(int id) {
                // A rejection sends status -1 with an empty chat id, so joinGroup returns early
                // and no group is joined.
                confirmInvite(-1, id, "");
            }

            @Override
            public void agreeInvite(int id, String chatId) {
                // Agreeing passes the group's chat id, which is joined only after the server
                // accepts the confirmation.
                confirmInvite(1, id, chatId);
            }
            });
        recyclerView.setAdapter(adapter);
        loadMembers();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(backClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * 确认邀请
     *
     * @param status 1同意，-1拒绝
     */
    private void confirmInvite(int status, int id, final String chatId) {
        // Status 1 agrees and -1 rejects; the id from the adapter row is sent as intentionOrderId.
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("intentionOrderId", id);
        HttpHelper.postForm("https://service.example/userChat/invitedMemberConfirm", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=同意或拒绝邀请=-=", result);
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                // If the reply cannot be parsed, nothing is shown and the list is left as it was.
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();
                if (code == 0) {
                    showToast("提交成功!");
                    //加群
                    joinGroup(chatId);
                    reset();//刷新数据
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void joinGroup(final String chatId) {
        // A null or empty chat id, as sent on rejection, joins nothing.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        // The Hyphenate join runs on its own thread, off the UI thread. A HyphenateException is
        // only printed, so a failed join is not shown to the user.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", chatId + "======");
                    EMClient.getInstance().groupManager().joinGroup(chatId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 下拉刷新
     */
    private void reset() {
        // Clearing loadingMore makes the next reply replace the list instead of appending to it.
        noMoreData = false;
        loadingMore = false;
        page = 1;
        loadMembers();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        loadingMore = true;
        page++;
        loadingMore = true;
        // Example: with totalPage 3 and page 2, page becomes 3 and page 3 is fetched. With page 3,
        // page becomes 4, no request is sent and noMoreData is set. page stays at 4 until reset,
        // so later load-more calls keep moving past the end without fetching.
        if (totalPage >= page) {
            refreshLayout.setNoMoreData(false);
            loadMembers();
        } else {
            noMoreData = true;
            refreshLayout.finishRefreshOrLoadMore(1, true, true);
        }
    }

    /**
     * 获取邀请我的列表
     */
    private void loadMembers() {
        Map<String, Object> params = new HashMap<>();
        // Ten rows per page; totalPage in the reply is taken as counting pages of this size.
        params.put("rows", 10);
        params.put("page", page);
        HttpHelper.get("https://service.example/userChat/isInvitedChat", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                // A failed append rolls page back so the next load-more asks for the same page
                // again. Example: fetching page 2 fails, page returns to 1, and the next pull
                // requests 2 again.
                if (loadingMore) {
                    page--;
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-获取要请我的列表=-=", result);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                InviteMemberBean memberBean = GsonUtil.fromJson(result, InviteMemberBean.class);
                if (memberBean == null) {
                    return;
                }
                int code = memberBean.getCode();
                String msg = memberBean.getMessage();
                if (code == 0) {
                    InviteMemberBean.InviteMessage message = memberBean.getData();
                    if (message != null) {
                        // totalPage is refreshed from every successful reply, so loadMore always
                        // compares against the latest count.
                        totalPage = message.getTotalPage();
                        List<InviteMemberBean.InviteMessage.InviteMember> tasks = message.getRows();
                        // Page 1 replies replace the list; appended pages add to it.
                        if (!loadingMore) {
                            members.clear();
                        }
                        members.addAll(tasks);
                    } else {
                        // A code 0 reply with no data empties the list, which brings up the empty
                        // layout.
                        members.clear();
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
            adapter.setDataList(members);
        }
        // The empty layout is visible exactly when the list has no items.
        emptyLayout.setVisibility((members != null && members.size() != 0) ?
                View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is ended here and started in onResume, so each visible period is reported
        // as one page view.
        MobclickAgent.onPageEnd("invitationListView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("invitationListView");
        MobclickAgent.onResume(this);
    }
}
