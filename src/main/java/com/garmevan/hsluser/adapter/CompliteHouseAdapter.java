/*
 * Lists HomeCompliteBean.ItemComplite entries, each with a cover image, specification, style,
 * price, address and a collect toggle button. getView binds each field and styles the button from
 * the item's collected flag. A tap on the button flips that flag, restyles the button at once and
 * reports the item id to the CollectListener, which gets the button so it can change it further.
 * Without a listener, taps do nothing.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.HomeCompliteBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class CompliteHouseAdapter extends BaseListAdapter {
    /**
     * While this is null the click handler returns early, so the button neither toggles nor
     * changes the item.
     */
    private CollectListener listener;

    public CompliteHouseAdapter(Activity activity, List list) {
        super(activity, list);
    }

    public void setListener(CollectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(List items) {
        this.dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_complite_house_list, null, false);
        }
        final HouseViewHolder holder = HouseViewHolder.getHolder(convertView);

        final HomeCompliteBean.ItemComplite item = (HomeCompliteBean.ItemComplite) dataList.get(position);
        final int id = item.getId();
        String imageUrl = item.getImageUrl();
        String specification = item.getSpecification();
        String style = item.getStyle();
        String price = item.getPrice();
        String address = item.getAddress();
        final Boolean isCollected = item.getCollected();

        // An empty or null image URL shows bg_cover_default instead of leaving a recycled row's
        // old image.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(activity, imageUrl, holder.avatarView);
        }else{
            holder.avatarView.setImageResource(R.drawable.bg_cover_default);
        }
        holder.typeView.setText(specification);
        holder.styleView.setText(style);
        holder.moneyView.setText(price);
        holder.addressView.setText(address);
        // A null collected flag is treated the same as false.
        if(isCollected !=null && isCollected){
            holder.starButton.setBackgroundResource(R.drawable.shape_register_bg);
            holder.starButton.setTextColor(activity.getResources().getColor(R.color.color_white));
            holder.starButton.setText("已收藏");
        }else{
            holder.starButton.setBackgroundResource(R.drawable.shape_checkbox_rectangle_press);
            holder.starButton.setTextColor(activity.getResources().getColor(R.color.color_E30920));
            holder.starButton.setText("收藏");
        }

        // A new listener is set on every bind, replacing the one a recycled button had for its
        // previous item.
        holder.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                // The flag is read from the item again instead of using the captured isCollected,
                // so repeated taps alternate. For example, false becomes true with onCollect, then
                // true becomes false with onCancel.
                Boolean isCollected = item.getCollected();
                if (isCollected !=null && isCollected) {
                    holder.starButton.setBackgroundResource(R.drawable.shape_checkbox_rectangle_press);
                    holder.starButton.setTextColor(activity.getResources().getColor(R.color.color_E30920));
                    holder.starButton.setText("收藏");
                    item.setCollected(false);
                    listener.onCancel(id, holder.starButton);
                } else {
                    holder.starButton.setBackgroundResource(R.drawable.shape_register_bg);
                    holder.starButton.setTextColor(activity.getResources().getColor(R.color.color_white));
                    holder.starButton.setText("已收藏");
                    item.setCollected(true);
                    listener.onCollect(id, holder.starButton);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the item id and its button after the UI and the item's flag have already been
     * switched.
     */
    public interface CollectListener {
        void onCollect(int id, Button button);

        void onCancel(int id,Button button);
    }

    static class HouseViewHolder {
        private final ImageView avatarView;
        private final TextView typeView;
        private final TextView styleView;
        private final TextView moneyView;
        private final TextView addressView;
        private final Button starButton;

        public HouseViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.id_complite_house_bg);
            typeView = (TextView) view.findViewById(R.id.id_complite_house_type);
            styleView = (TextView) view.findViewById(R.id.id_complite_house_style);
            moneyView = (TextView) view.findViewById(R.id.id_complite_house_money);
            addressView = (TextView) view.findViewById(R.id.id_complite_house_address);
            starButton = (Button) view.findViewById(R.id.id_star_btn);
        }

        /**
         * Caches the holder as the view's tag on first use so recycled rows skip findViewById.
         */
        public static HouseViewHolder getHolder(View view) {
            HouseViewHolder holder = (HouseViewHolder) view.getTag();
            if (holder == null) {
                holder = new HouseViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
