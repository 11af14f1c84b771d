/*
 * Lists the user's chat sessions from the server's userChat endpoint and opens a chat when one is
 * tapped. The list is fetched again on each onResume and whenever the string "got_new_message"
 * arrives on EventBus; registration follows the view's lifecycle, from initViews to onDestroyView.
 * A tap builds the Hyphenate conversation id from the session's phone and type, marks that local
 * conversation as read, and starts ChatActivity with the id, names and avatar URLs as extras. An
 * empty view with its own image and text shows when there are no sessions.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ChatListAdapter;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.bean.ConversationBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 最近聊天Fragment
 */
public class RecentChatFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;
    private ChatListAdapter chatAdapter;
    /**
     * A raw list holding ConversationBean.ItemConversation objects; the click handler casts each
     * element back to that type.
     */
    private List conversations = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_recent_chat;
    }

    @Override
    protected void initViews() {
        // Undone in onDestroyView, so each newly created view registers again without a duplicate
        // registration.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_chat_recyclerview);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_empty_layout);
        emptyImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        warningText = (TextView) findViewInRoot(R.id.id_waring_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        emptyImage.setImageResource(R.drawable.ic_no_message);
        emptyText.setText("暂无私信");
        warningText.setText("点击工匠可发起私信聊天~");
    }

    @Override
    protected void initData() {
        chatAdapter = new ChatListAdapter(activity, conversations);
        recyclerView.setAdapter(chatAdapter);
    }

    @Override
    protected void bindListeners() {
        // The listener is attached only if the adapter already exists.
        if (chatAdapter != null) {
            chatAdapter.setOnRItemClickListener(itemClickListener);
        }
    }

    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(activity, ChatActivity.class);
            ConversationBean.ItemConversation conversation = (ConversationBean.ItemConversation) conversations.get(position);
            String userPhone = conversation.getSessionPhone();
            // For type 1 the chat id is the phone with "worker" in front; any other type uses the
            // phone as it is. For example, type 1 with phone P looks up "workerP".
            final int type = conversation.getType();
            EMConversation emConversation = null;
            if (type == 1) {
                emConversation= EMClient.getInstance().chatManager().getConversation("worker"+userPhone);
            } else {
                emConversation= EMClient.getInstance().chatManager().getConversation(userPhone);
            }
            // When no conversation comes back for that id, nothing is marked.
            if (emConversation != null) {
                emConversation.markAllMessagesAsRead();
            }
            String sessionUsername = conversation.getSessionUsername();
            String  sessionAvatarImageUrl = conversation.getSessionAvatarImageUrl();
            String avatarImageUrl = conversation.getAvatarImageUrl();
            // Uses the same id rule as the lookup above, so ChatActivity opens the conversation
            // that was just marked read.
            intent.putExtra("name", (type==1)?"worker"+userPhone:userPhone);
            intent.putExtra("title", sessionUsername);
            intent.putExtra("imageUrl", avatarImageUrl);
            intent.putExtra("oppsiteImageUrl", sessionAvatarImageUrl);
            intent.putExtra("type", type);
            intent.putExtra("isGroup", false);
            startActivity(intent);
        }
    };

    private void loadConversations() {
        Map<String, Object> params = new HashMap<>();
        // type=0 is part of the URL itself, and the params map stays empty.
        HttpHelper.get("https://app.homedecor.example/userChat?type=0", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取会话列表-==-", json);
                ConversationBean chatContentBean = GsonUtil.fromJson(json, ConversationBean.class);
                if (chatContentBean != null) {
                    int code = chatContentBean.getCode();
                    String message = chatContentBean.getMessage();
                    if (code == 0) {
                        List<ConversationBean.ItemConversation> itemConversations = chatContentBean.getData();
                        // A null list leaves the current conversations and the empty view
                        // untouched. An empty list clears them and shows the empty view.
                        if (itemConversations != null) {
                            conversations.clear();
                            conversations.addAll(itemConversations);
                            updateConversationList();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Only notifies the adapter, because the list is changed in place rather than replaced.
     */
    private void updateConversationList() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (conversations == null || conversations.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no thread mode given, EventBus's default applies and this runs on the thread that
     * posted the string. Only "got_new_message" triggers a reload.
     */
    @Subscribe
    public void onEventMainThread(String mesageString) {
        if ("got_new_message".equals(mesageString)) {
            loadConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The conversation list is fetched again every time onResume() runs.
        loadConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
