/*
 * ListView adapter that shows receiving addresses to choose from, each row with the name, the
 * phone and the joined address. The default address gets a styled "[默认地址]" label before its
 * address. Row views are reused through convertView, with the holder cached in the view's tag.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;

import java.util.List;

public class SelectAddressAdapter extends BaseListAdapter<ReceiveAddressBean.ItemReceiveAddress>{
    public SelectAddressAdapter(Activity activity, List<ReceiveAddressBean.ItemReceiveAddress> addresses) {
        super(activity, addresses);
    }

    /**
     * Replaces the list the rows are built from and redraws them.
     */
    public void setAddresses(List addresses) {
        this.dataList = addresses;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when there is no recycled view to reuse. It is inflated
        // without a parent.
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_address_listview, null, false);
        }
        AddressViewHolder holder = AddressViewHolder.from(convertView);
        ReceiveAddressBean.ItemReceiveAddress address = dataList.get(position);
        int id = address.getId();
        String realName = address.getRealName();
        String phone = address.getPhone();
        String province = address.getProvince();
        String city = address.getCity();
        String area = address.getArea();
        String addressDetail = address.getAddress();
        boolean isDefault = address.isIsDefault();

        holder.nameView.setText(realName);
        holder.phoneView.setText(phone);

        if(isDefault) {
            // The span covers characters 0 to 6, which is the whole six-character label, and
            // styles it with TextStyle3.
            SpannableString text = new SpannableString("[默认地址]");
            text.setSpan(new TextAppearanceSpan(activity, R.style.TextStyle3), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The text is cleared first because the view may be recycled, then the label and the
            // address are appended so the span stays on the label only.
            holder.addressView.setText("");
            holder.addressView.append(text);
            holder.addressView.append(province + city + area + addressDetail);
        } else {
            holder.addressView.setText(province + city + area + addressDetail);
        }
        return convertView;
    }

    static class AddressViewHolder {
        public final TextView nameView;
        public final TextView phoneView;
        public final TextView addressView;

        public AddressViewHolder(View itemView) {
            nameView = itemView.findViewById(R.id.id_receiver_name);
            phoneView = itemView.findViewById(R.id.id_receiver_phone);
            addressView = itemView.findViewById(R.id.id_receiver_address);
        }

        /**
         * Returns the holder stored in the view's tag, or creates and stores one the first time.
         * This relies on the row views' tags holding nothing but this holder type.
         */
        public static AddressViewHolder from(View v) {
            AddressViewHolder holder = (AddressViewHolder) v.getTag();
            if(holder == null) {
                holder = new AddressViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
