/*
 * Lists pending invitations, one InviteMember per row, showing the inviter's avatar, name, phone,
 * address, area and house type with agree and reject buttons. Button clicks only forward the row's
 * intention order id to the OnInviteActionListener, plus the group id for agree. The adapter
 * changes no data itself. setDataList replaces the whole list and redraws.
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
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteMemberBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class InviteMemberAdapter extends HeaderFooterAdapter {
    private OnInviteActionListener listener;

    public InviteMemberAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public interface OnInviteActionListener {
        /**
         * Called with the row's intention order id and group id when the agree button is tapped.
         */
        void agreeInvite(int intentionOrderId, String group);

        /**
         * Called with only the intention order id when the reject button is tapped.
         */
        void rejectInvite(int intentionOrderId);
    }

    public void setListener(OnInviteActionListener listener) {
        this.listener = listener;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object data) {
        InviteMemberViewHolder myHolder = (InviteMemberViewHolder) holder;
        InviteMemberBean.InviteMessage.InviteMember inviter = (InviteMemberBean.InviteMessage.InviteMember) dataList.get(RealPosition);
        final int intentionOrderId = inviter.getIntentionOrderId();
        // reason holds the avatar image URL. When it is null or empty the default header drawable
        // is shown, which also clears any image left on a recycled holder.
        String reason = inviter.getAvatarImageUrl();
        String address = inviter.getAddress();
        final String group = inviter.getGroupId();
        String userName = inviter.getUserName();
        String phone = inviter.getPhone();
        int houseType = inviter.getHouseType();
        String area = inviter.getArea();
        myHolder.userNameText.setText(userName);
        // The area string gets the 平米 suffix appended, so "89" is shown as "89平米".
        myHolder.areaText.setText(area + "平米");
        myHolder.phoneText.setText(phone);
        myHolder.addressText.setText(address);
        // House type arrives as an int and ViewUtils.getHouseTypeName turns it into the display
        // name.
        String houseTypeStr = ViewUtils.getHouseTypeName(houseType);
        myHolder.houseTypeText.setText(houseTypeStr);
        if (!TextUtils.isEmpty(reason)) {
            GlideUtil.display(mContext, reason, myHolder.headerImage);
        } else {
            myHolder.headerImage.setImageResource(R.drawable.ic_header);
        }
        // Listeners are set on every bind so they capture this row's ids; with no listener set,
        // taps do nothing.
        myHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.agreeInvite(intentionOrderId, group);
                }
            }
        });
        myHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rejectInvite(intentionOrderId);
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_invite_me_listview, parent, false);
        return new InviteMemberViewHolder(view);
    }

    class InviteMemberViewHolder extends ClickViewHolder {
        private final ImageView headerImage;
        private final TextView userNameText;
        private final TextView phoneText;
        private final TextView addressText;
        private final TextView areaText;
        private final TextView houseTypeText;
        private final TextView rejectButton;
        private final Button agreeButton;

        public InviteMemberViewHolder(View view) {
            super(view);
            headerImage = view.findViewById(R.id.id_inviter_header);
            userNameText = view.findViewById(R.id.id_user_name);
            phoneText = view.findViewById(R.id.id_user_phone);
            addressText = view.findViewById(R.id.id_address);
            areaText = view.findViewById(R.id.id_area);
            houseTypeText = view.findViewById(R.id.id_house_type);
            rejectButton = view.findViewById(R.id.id_reject_btn);
            agreeButton = view.findViewById(R.id.id_agree_btn);
            // Bolding runs once per holder here rather than on every bind.
            ViewUtils.setBold(new TextView[]{userNameText, addressText});
        }
    }
}
