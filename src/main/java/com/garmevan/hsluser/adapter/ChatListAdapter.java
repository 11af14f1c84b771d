package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ConversationBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class ChatListAdapter extends HeaderFooterAdapter {

    public ChatListAdapter(Activity context,List dataList){
        super(context, dataList);
    }

    /**
     * Counts data rows only, and returns 0 when the list is null.
     */
    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object o) {

        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
        ConversationBean.ItemConversation conversation = (ConversationBean.ItemConversation) dataList.get(position);
        final String sessionUsername = conversation.getSessionUsername();
        int type = conversation.getType();
        String sessionPhone = conversation.getSessionPhone();
        // For type 1 the chat conversation id is "worker" plus the session phone. Any other type
        // uses the phone unchanged.
        EMConversation converstaion = EMClient.getInstance().chatManager().getConversation(type == 1 ? "worker" + sessionPhone : sessionPhone);

        // A conversation that is not found counts as zero unread, which hides the badge.
        int unreadMsgCount = converstaion != null ? converstaion.getUnreadMsgCount() : 0;
        if (unreadMsgCount > 0) {
            chatViewHolder.unreadLayout.setVisibility(View.VISIBLE);
            // Counts above 9 use the oval background. For example, 5 gets ic_message_red and 12
            // gets the oval.
            if (unreadMsgCount > 9) {
                chatViewHolder.unreadLayout.setBackgroundResource(R.drawable.ic_message_red_oval);
            } else {
                chatViewHolder.unreadLayout.setBackgroundResource(R.drawable.ic_message_red);
            }
            // The badge shows 98 as "98", but 99 and above show "99+".
            String unreadCountStr = unreadMsgCount < 99 ? unreadMsgCount + "" : "99+";
            chatViewHolder.unreadText.setText(unreadCountStr);
        } else {
            chatViewHolder.unreadLayout.setVisibility(View.GONE);
        }

        String sessionAvatarImageUrl = conversation.getSessionAvatarImageUrl();
        chatViewHolder.nameText.setText(sessionUsername);
        // A null or empty URL falls back to ic_header. Both branches set the ImageView, so a
        // recycled row never keeps another session's avatar.
        if (!TextUtils.isEmpty(sessionAvatarImageUrl)){
            GlideUtil.display(mContext, sessionAvatarImageUrl, chatViewHolder.headerImage);
        }else {
            chatViewHolder.headerImage.setImageResource(R.drawable.ic_header);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_recyclerview,parent,false);
        return new ChatViewHolder(itemView);
    }

    class ChatViewHolder extends ClickViewHolder{
        private final ImageView headerImage;
        private final TextView nameText;
        private final LinearLayout unreadLayout;
        private final TextView unreadText;

        public ChatViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView)itemView.findViewById(R.id.id_chat_header);
            nameText = (TextView)itemView.findViewById(R.id.id_chat_name);
            unreadLayout = (LinearLayout)itemView.findViewById(R.id.id_layout_unread);
            unreadText = (TextView)itemView.findViewById(R.id.id_unread_tv);
        }
    }
}
