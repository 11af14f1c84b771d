/*
 * Binds invitation response records into rows of a HeaderFooterAdapter list, showing the invitee's
 * avatar, name, phone and the invitation result. onCreate inflates each row into an
 * InviteResponseHolder, and onBind fills it from dataList at the given position, ignoring its obj
 * argument. A long press on a row and a tap on the re-invite button both go to the optional
 * InviteResponseListener. Both pass the record's id, and the long press also passes its group id
 * and phone.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteResponseBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class InviteResponseAdapter extends HeaderFooterAdapter {

    private InviteResponseListener listener;

    public InviteResponseAdapter(Activity activity, List list) {
        super(activity, list);
    }

    public void setListener(InviteResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder1, final int position, Object obj) {
        InviteResponseHolder holder = (InviteResponseHolder) holder1;
        // The element is cast directly, so dataList must hold only InviteResponse objects at the
        // indexes passed here.
        InviteResponseBean.InviteResponseMessage.InviteResponse response = (InviteResponseBean.InviteResponseMessage.InviteResponse) dataList.get(position);
        // Id, phone and group id are captured as finals so the click listeners below report this
        // row's record.
        final int id = response.getId();
        String avatarUrl = response.getInvitedAvatarImageUrl();
        String name = response.getInvitedName();
        final String phone = response.getInvitedPhone();
        final String groupId = response.getGroupId();
        int status = response.getStatus();
        // Status 1 (success) and -1 (failure, with the re-invite button shown) set the result
        // views; any other status clears them, since the holder may be reused.
        if (status == 1) {
            holder.successView.setText("邀请成功");
            holder.successView.setTextColor(mContext.getResources().getColor(R.color.color_454545));
            holder.responseTimeView.setVisibility(View.VISIBLE);
            holder.inviteAgainBtn.setVisibility(View.GONE);
        } else if (status == -1) {
            holder.successView.setText("邀请失败");
            holder.successView.setTextColor(mContext.getResources().getColor(R.color.color_FF576A));
            holder.responseTimeView.setVisibility(View.GONE);
            holder.inviteAgainBtn.setVisibility(View.VISIBLE);
        } else {
            holder.successView.setText("");
            holder.responseTimeView.setVisibility(View.GONE);
            holder.inviteAgainBtn.setVisibility(View.GONE);
        }
        ViewUtils.setBold(new TextView[]{holder.nameView});
        holder.nameView.setText(name);
        holder.phoneView.setText(phone);
        // A null or empty avatar URL shows the bundled placeholder instead of loading through
        // Glide, which also replaces any avatar left on a recycled row.
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtil.display(mContext, avatarUrl, holder.avatarView);

        } else {
            holder.avatarView.setImageResource(R.drawable.ic_invite_response_header);
        }

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is optional; without one, a long press does nothing here.
                if (listener != null) {
                    listener.onItemLongClick(id, groupId, phone);
                }
                // Returning false reports the long press as not consumed, so the view's own
                // long-click handling can still run.
                return false;
            }
        });

        holder.inviteAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteAgainClick(id);
                }
            }
        });
    }

    /**
     * Looks up each row's views once when the row is inflated, so later binds reuse them without
     * searching the layout again.
     */
    class InviteResponseHolder extends ClickViewHolder {

        private final LinearLayout layout;

        private final ImageView avatarView;

        private final TextView nameView;

        private final TextView phoneView;

        private final TextView successView;

        private final TextView responseTimeView;

        private final Button inviteAgainBtn;

        public InviteResponseHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.id_item_layout);
            avatarView = view.findViewById(R.id.id_inviter_header);
            nameView = view.findViewById(R.id.id_inviter_name);
            phoneView = view.findViewById(R.id.id_inviter_phone);
            successView = view.findViewById(R.id.id_invite_success);
            responseTimeView = view.findViewById(R.id.id_response_time);
            inviteAgainBtn = view.findViewById(R.id.id_invite_again_btn);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_member_list, parent, false);
        return new InviteResponseHolder(view);
    }

    /**
     * Row actions handed to the screen that owns the list; onInviteAgainClick is only reachable
     * from rows with status -1, where the button is visible.
     */
    public interface InviteResponseListener {
        void onItemLongClick(int id, String groupId, String phone);

        void onInviteAgainClick(int id);
    }

}
