package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.GroupBean;

import java.util.List;

public class GroupListAdapter extends HeaderFooterAdapter {

    public GroupListAdapter(Activity context,List dataList){
        super(context,dataList);
    }

    @Override
    public int getItemCount() {
        if (dataList == null){
            return 0;
        }
        return dataList.size();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object o) {
        // Final so the asynchronous bitmap callback below can capture it.
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        GroupBean.ItemGroup group = (GroupBean.ItemGroup) dataList.get(position);
        final String groupName = group.getGroupName();
        String groupId = group.getGroupId();
        List<String> imageUrls = group.getImageUrls();

        // Group conversations are looked up by group id directly. The badge rules match the chat
        // list: zero hides it, the oval is used above 9, and "99+" starts at 99.
        EMConversation converstaion = EMClient.getInstance().chatManager().getConversation(groupId);
        int unreadMsgCount = converstaion != null ? converstaion.getUnreadMsgCount() : 0;
        if (unreadMsgCount > 0) {
            groupViewHolder.unreadLayout.setVisibility(View.VISIBLE);
            if (unreadMsgCount > 9) {
                groupViewHolder.unreadLayout.setBackgroundResource(R.drawable.ic_message_red_oval);
            } else {
                groupViewHolder.unreadLayout.setBackgroundResource(R.drawable.ic_message_red);
            }
            String unreadCountStr = unreadMsgCount < 99 ? unreadMsgCount + "" : "99+";
            groupViewHolder.unreadText.setText(unreadCountStr);
        } else {
            groupViewHolder.unreadLayout.setVisibility(View.GONE);
        }

        groupViewHolder.nameText.setText(groupName);
        int length;
        if (imageUrls != null){
            // At most the first four member avatars are combined. For example, 6 URLs give 4, and
            // a null list gives an empty array.
            length = imageUrls.size() <=4 ? imageUrls.size() : 4;
        }else {
            length = 0;
        }
        String[] urls = new String[length];
        for (int i=0;i<length;i++){
            urls[i] = imageUrls.get(i);
        }

        //将成员头像合成为群头像
        com.othershe.combinebitmap.CombineBitmap.init(mContext)
                .setLayoutManager(new com.othershe.combinebitmap.layout.DingLayoutManager())
                .setSize(44)
                .setGap(2)
                .setPlaceholder(R.drawable.ic_group_header)  //设置默认头像
                .setUrls(urls)
                .setOnProgressListener(new com.othershe.combinebitmap.listener.OnProgressListener() {
                    @Override
                    public void onStart() {

                    }

                    // Receives the combined member avatar and sets it on the holder captured
                    // above.
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        groupViewHolder.avatarImage.setImageBitmap(bitmap);
                    }
                })
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_recyclerview,parent,false);
        return new GroupViewHolder(view);
    }

    class GroupViewHolder extends ClickViewHolder {
        private final LinearLayout unreadLayout;
        private final ImageView avatarImage;
        private final TextView unreadText;
        public final TextView nameText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            unreadLayout  = (LinearLayout)itemView.findViewById(R.id.id_layout_unread);
            avatarImage = (ImageView)itemView.findViewById(R.id.id_chat_header);
            unreadText = (TextView)itemView.findViewById(R.id.id_unread_tv);
            nameText = (TextView)itemView.findViewById(R.id.id_chat_name);
        }
    }
}
