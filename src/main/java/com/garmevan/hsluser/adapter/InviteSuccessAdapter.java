/*
 * Shows the avatars of invited members, each clickable, with an add control shown after the last
 * avatar. Avatar taps report the row position and add taps report nothing more, both through
 * OnInviteSuccessListener. When no listener is set, taps do nothing.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteResponseBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class InviteSuccessAdapter extends HeaderFooterAdapter {
    private OnInviteSuccessListener listener;

    public InviteSuccessAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public interface OnInviteSuccessListener{
        /**
         * Receives the data position of the tapped avatar.
         */
        void onHeaderClick(int position);
        void onAddClick();
    }

    public void setListener(OnInviteSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object data) {
        InviteSuccessViewHolder myHolder = (InviteSuccessViewHolder) holder;
        InviteResponseBean.InviteResponseMessage.InviteResponse response = (InviteResponseBean.InviteResponseMessage.InviteResponse) dataList.get(RealPosition);
        String invitedAvatarImageUrl = response.getInvitedAvatarImageUrl();
        // A null or empty URL falls back to ic_header, which also replaces any image a recycled
        // holder still shows.
        if (!TextUtils.isEmpty(invitedAvatarImageUrl)) {
            GlideUtil.display(mContext, invitedAvatarImageUrl, myHolder.headerImage);
        } else {
            myHolder.headerImage.setImageResource(R.drawable.ic_header);
        }
        // the add button follows the last item unless the list already holds five
        if (RealPosition == dataList.size() - 1 && dataList.size() != 5) {
            // Example: with 3 items the add layout shows only at position 2, and with 5 items it
            // shows at no position.
            myHolder.addLayout.setVisibility(View.VISIBLE);
        } else {
            myHolder.addLayout.setVisibility(View.GONE);
        }
        // The click captures RealPosition from this bind, so rebinding a recycled holder updates
        // the position it reports.
        myHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClick(RealPosition);
                }
            }
        });
        myHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_invite_member_success_recyclerview, parent, false);
        return new InviteSuccessViewHolder(view);
    }

    class InviteSuccessViewHolder extends ClickViewHolder {
        private final LinearLayout addLayout;
        private final ImageView headerImage;

        public InviteSuccessViewHolder(View view) {
            super(view);
            headerImage = view.findViewById(R.id.id_inviter_header);
            addLayout = view.findViewById(R.id.id_add_layout);
        }
    }
}
