/*
 * Binds FitmentSign items to rows inflated from item_sign, through the onBind and onCreate hooks
 * of HeaderFooterAdapter. Each bind resets every view it touches, so a recycled row keeps nothing
 * from an earlier item. The avatar falls back to a bundled image, and the pay title and button
 * show only for items that need paying. A pay tap hands the item's id, link id and title to the
 * listener set through setOnSignActionListener.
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
import com.garmevan.hsluser.bean.FitmentSignListBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * 装修订单列表. Each row shows the owner's avatar, address, area and house type; a row that needs
 * paying also shows the payment title and a pay button, which reports the order id, the link id
 * and the title to the OnSignActionListener.
 */
public class SignAdapter extends HeaderFooterAdapter<FitmentSignListBean.FitmentSignListMessage.FitmentSign> {

    /**
     * May be null, in which case pay taps do nothing.
     */
    private OnSignActionListener onSignActionListener;

    public SignAdapter(Activity activity, List<FitmentSignListBean.FitmentSignListMessage.FitmentSign> list) {
        super(activity, list);
    }

    public void setOnSignActionListener(OnSignActionListener listener) {
        this.onSignActionListener = listener;
    }

    public void setData(List<FitmentSignListBean.FitmentSignListMessage.FitmentSign> list) {
        // Replaces the list reference and redraws every row.
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, final FitmentSignListBean.FitmentSignListMessage.FitmentSign item) {
        SignViewHolder holder = (SignViewHolder) viewHolder;
        String avatarImageUrl = item.getAvatarImageUrl();
        // Both branches set the image so a recycled row does not keep an old avatar.
        if (!TextUtils.isEmpty(avatarImageUrl)) {
            // The cast to Object selects the display overload that takes an Object.
            GlideUtil.display(mContext, (Object) avatarImageUrl, holder.avatarImage);
        } else {
            holder.avatarImage.setImageResource(R.drawable.ic_header);
        }
        holder.addressText.setText(item.getAddress());
        // The area is printed with 平米 appended, e.g. 95 becomes "95平米".
        holder.areaText.setText(item.getArea() + "平米");
        holder.houseTypeText.setText(ViewUtils.getHouseTypeName(item.getHouseType()));
        if (item.isNeedPay()) {
            holder.payTitleText.setText(item.getTitle());
            holder.payTitleText.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.VISIBLE);
            // Each bind sets a new listener in place of the row's previous one, so a tap always
            // reports the item now shown.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSignActionListener != null) {
                        onSignActionListener.onSignAction(item.getId(), item.getLinkId(), item.getTitle());
                    }
                }
            });
        } else {
            // GONE also frees the space of both views, so rows without a payment are shorter.
            holder.payTitleText.setVisibility(View.GONE);
            holder.payButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign, parent, false);
        return new SignViewHolder(view);
    }

    /**
     * Looks up the row's views once for each inflated row.
     */
    class SignViewHolder extends ClickViewHolder {
        private final ImageView avatarImage;
        private final TextView addressText;
        private final TextView areaText;
        private final TextView houseTypeText;
        private final TextView payTitleText;
        private final Button payButton;

        SignViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.id_sign_iv);
            addressText = itemView.findViewById(R.id.id_sign_address);
            areaText = itemView.findViewById(R.id.id_area);
            houseTypeText = itemView.findViewById(R.id.id_house_type);
            payTitleText = itemView.findViewById(R.id.id_pay_for);
            payButton = itemView.findViewById(R.id.id_pay_btn);
        }
    }

    public interface OnSignActionListener {
        /**
         * Arguments arrive in this order: the item's id, its link id and its title.
         */
        void onSignAction(int payStateOrderId, int paymentId, String paymentTitle);
    }
}
