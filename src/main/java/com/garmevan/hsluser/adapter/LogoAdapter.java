/*
 * Binds shop items into a horizontal row of product cards, each with an image, a bold name and a
 * bold price. onCreate inflates the card and wraps it in a LogoViewHolder. onBind reads the item
 * from dataList by position and falls back to a default cover when the image URL is empty. It then
 * sets the card's outer margins according to where the card sits in the list.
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
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ShopDepartBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class LogoAdapter extends HeaderFooterAdapter<ShopDepartBean.ItemDepart> {

    public LogoAdapter(Activity activity, List<ShopDepartBean.ItemDepart> list) {
        super(activity, list);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int i, ShopDepartBean.ItemDepart data) {
        LogoViewHolder holder = (LogoViewHolder) viewHolder;
        ShopDepartBean.ItemDepart logo = dataList.get(i);

        String imageUrl = logo.getImageUrl();
        String name = logo.getName();
        String price = logo.getPrice();

        holder.productName.setText(name);
        ViewUtils.setBold(new TextView[]{holder.productName});
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, holder.productImage);
        } else {
            holder.productImage.setImageResource(R.drawable.bg_cover_default);
        }

        LinearLayout.LayoutParams params;
        // The first card gets a 20 dp left edge, the last gets a 10 dp gap plus a 20 dp right
        // edge, and the others get only the 10 dp gap. In a one-item list, index 0 is also the
        // last index, but the first branch wins, so that card has no right-edge margin.
        if (i == 0) {
            params = (LinearLayout.LayoutParams) holder.productLayout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(20);
            params.rightMargin = 0;
        }
        else if (i == dataList.size() - 1) {
            params = (LinearLayout.LayoutParams) holder.productLayout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = ViewUtils.dpToPx(20);
        } else {
            params = (LinearLayout.LayoutParams) holder.productLayout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = 0;
        }
        // The margins were written into the card's own LayoutParams, so a layout request is needed
        // for them to take effect.
        holder.productLayout.requestLayout();

        // The price string is shown as received after the ￥ sign, so "128.00" becomes ￥128.00. No
        // number formatting is applied.
        holder.productPrice.setText("￥" + price);
        ViewUtils.setBold(new TextView[]{holder.productPrice});
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_page_logo, viewGroup, false);
        return new LogoViewHolder(view);
    }


    class LogoViewHolder extends ClickViewHolder {
        private final LinearLayout productLayout;
        private final ImageView productImage;
        private final TextView productName;
        private final TextView productPrice;

        public LogoViewHolder(View itemView) {
            super(itemView);
            productLayout = itemView.findViewById(R.id.id_product_layout);
            productImage = itemView.findViewById(R.id.id_product_image);
            productName = itemView.findViewById(R.id.id_product_name);
            productPrice = itemView.findViewById(R.id.id_product_label);
        }
    }

}
