/*
 * RecyclerView adapter for a list of receiving addresses, where each row can be swiped sideways to
 * reveal modify and remove buttons. Each row shows the name, the phone, the province, city, area
 * and detail joined together, and a tag for the default address. The holder implements Swipeable
 * to expose the sliding view and a fixed maximum swipe width. Clicks go to two optional listeners:
 * AddressActionListener for the modify and remove buttons, and PositionClickListener for the row
 * itself. Both listeners are read at click time, so they can be set before or after binding.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.util.DimenUtil;
import com.garmevan.hsluser.view.decoration.Swipeable;

import java.util.List;

public class ReceiveAddressAdapter extends RecyclerView.Adapter<ReceiveAddressAdapter.ReceiveAddressViewHolder>{
    private Context context;
    /**
     * A raw List whose elements must be ReceiveAddressBean.ItemReceiveAddress, because bindAddress
     * casts each one.
     */
    private List addresses;
    private AddressActionListener addressListener;
    private PositionClickListener itemClickListener;
    public interface PositionClickListener {
        void onPositionClick(int position);
    }

    public class ReceiveAddressViewHolder extends RecyclerView.ViewHolder implements Swipeable{
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        TextView modifyView;
        TextView removeView;
        LinearLayout slideItemView;
        LinearLayout defaultTag;

        public ReceiveAddressViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.id_receiver_name);
            phoneView = itemView.findViewById(R.id.id_receiver_phone);
            addressView = itemView.findViewById(R.id.id_receiver_address);
            modifyView = itemView.findViewById(R.id.id_modify_address);
            removeView = itemView.findViewById(R.id.id_remove_address);
            slideItemView = itemView.findViewById(R.id.slide_itemView);
            defaultTag= itemView.findViewById(R.id.id_address_no);
        }

        @Override
        public float getMaxSwipeWidth() {
            // The swipe limit is a constant 100dp converted to pixels with the remove button's
            // context; it does not depend on the button's measured width.
            return DimenUtil.dpToPx(removeView.getContext(), 100);
        }

        @Override
        public View getSwipeView() {
            // The same slideItemView moves during a swipe and receives the row click in
            // bindAddress.
            return slideItemView;
        }
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list appear after
     * a notify.
     */
    public ReceiveAddressAdapter(Context context, List addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * 设置item点击事件监听
     */
    public void setOnItemClickListener(ReceiveAddressAdapter.PositionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface AddressActionListener {
        void onModifyAddress(ReceiveAddressBean.ItemReceiveAddress address);
        void onRemoveAddress(int addressId);
    }

    public void setOnAddressActionListener(AddressActionListener listener) {
        this.addressListener = listener;
    }

    @Override
    public ReceiveAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_receive_address_recycleview, parent, false);
        return new ReceiveAddressViewHolder(view);
    }

    /**
     * New click listeners are attached on every bind, and each captures this row's address, id and
     * position. The position passed on a row click is the one from the last bind, so it matches
     * the list only while no items have shifted since then.
     */
    public void bindAddress(ReceiveAddressViewHolder holder, final int position) {
        final ReceiveAddressBean.ItemReceiveAddress address = (ReceiveAddressBean.ItemReceiveAddress) addresses.get(position);
        final int id = address.getId();
        String realName = address.getRealName();
        String phone = address.getPhone();
        String province = address.getProvince();
        String city = address.getCity();
        String area = address.getArea();
        String addressDetail = address.getAddress();
        boolean isDefault = address.isIsDefault();

        holder.nameView.setText(realName);
        holder.phoneView.setText(phone);
        holder.defaultTag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        // The parts are joined with no separator, and string concatenation turns any null part
        // into the text "null".
        holder.addressView.setText(province + city + area + addressDetail);
        holder.modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is checked when the click happens, so a listener set after
                // binding still receives the click.
                if(addressListener != null)
                    addressListener.onModifyAddress(address);
            }
        });
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal reports only the address id, not the row position.
                if(addressListener != null)
                    addressListener.onRemoveAddress(id);
            }
        });
        holder.slideItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) itemClickListener.onPositionClick(position);
            }
        });
    }


    /**
     * Swaps in the new list and redraws every row; the new list must not be null, because
     * getItemCount calls size on it.
     */
    public void setAddresses(List addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(ReceiveAddressViewHolder holder, int position) {
        bindAddress(holder, position);
    }
}
