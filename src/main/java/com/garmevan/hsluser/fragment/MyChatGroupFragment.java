/*
 * Lists the user's chat groups fetched from the server and opens a group chat when one is tapped.
 * loadGroups refills the groups list, and updateGroupList notifies GroupListAdapter and toggles
 * the empty-state layout. It runs on every page resume and whenever a "got_new_message" string is
 * posted on EventBus. Tapping a row marks that group's local Hyphenate conversation as read before
 * starting ChatActivity. The EventBus subscription opened in initViews is closed in onDestroyView.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.GroupListAdapter;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.GroupBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群聊天
 */
public class MyChatGroupFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptyHint;

    /**
     * Raw list of GroupBean.ItemGroup. The adapter is built on this list, and loadGroups refills
     * it in place instead of reassigning the field.
     */
    private List groups = new ArrayList();
    private GroupListAdapter groupAdapter;
    private Handler handler = new Handler();

    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes groups directly. The EMGroup lookup below is used only to log its
            // owner; only the conversation is changed.
            GroupBean.ItemGroup group = (GroupBean.ItemGroup) groups.get(position);
            String groupId = group.getGroupId();
            String groupName = group.getGroupName();
            String avatar = group.getAvatarImageUrl();

            //获取群和会话
            EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(groupId);
            final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
            if (null != emGroup) {
                LogUtil.logInfo("-=-=-=-", emGroup.getOwner() + "-=-=-=-=");
            }

            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
            // ChatActivity gets the group id under "name" and isGroup set to true so it opens a
            // group conversation.
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("title", groupName);
            intent.putExtra("name", groupId);
            intent.putExtra("imageUrl", avatar);
            intent.putExtra("isGroup", true);
            startActivity(intent);
        }
    };

    //获取群列表
    private void loadGroups() {
        // A code-0 response with null data leaves the current list and empty-state view unchanged.
        // A non-null list, even an empty one, replaces the contents and updates the view.
        HttpHelper.get("https://api.service.example/userChat/listGroup?type=0", true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("-=-=获取群列表-=-=", s);
                GroupBean groupBean = GsonUtil.fromJson(s, GroupBean.class);
                if (null != groupBean) {
                    int code = groupBean.getCode();
                    String message = groupBean.getMessage();
                    if (code == 0) {
                        List<GroupBean.ItemGroup> datas = groupBean.getData();
                        if (datas != null) {
                            groups.clear();
                            groups.addAll(datas);
                            updateGroupList();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    //刷新列表，无数据时显示空提示
    private void updateGroupList() {
        // The null check covers a response that arrives before initData has created the adapter.
        // The empty layout is toggled either way.
        if (null != groupAdapter) {
            groupAdapter.notifyDataSetChanged();
        }
        if (groups == null || groups.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // This registration is undone in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView = findViewInRoot(R.id.id_group_recyclerview);
        emptyLayout = findViewInRoot(R.id.id_layout_no_data);
        emptyIcon = findViewInRoot(R.id.id_no_data_iv);
        emptyTitle = findViewInRoot(R.id.id_title_tv);
        emptyHint = findViewInRoot(R.id.id_waring_tv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyIcon.setImageResource(R.drawable.ic_no_message);
        emptyTitle.setText("暂无私信");
        emptyHint.setText("点击工匠可发起私信聊天~");
    }

    @Override
    protected void initData() {
        groupAdapter = new GroupListAdapter(activity, groups);
        recyclerView.setAdapter(groupAdapter);
    }

    @Override
    protected void bindListeners() {
        if (null != groupAdapter) {
            groupAdapter.setOnRItemClickListener(itemClickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_my_group;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. The handler only
     * starts a reload.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if ("got_new_message".equals(event)) {
            loadGroups();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Reloads the group list on every resume of the page.
        loadGroups();
    }
}
