/*
 * Shows products as cards with an image, a name and a price. setProducts replaces the whole list
 * and rebinds every item. Margins alternate by position, with a 10dp inner gap on odd items.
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
import com.garmevan.hsluser.bean.StarProductBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class StarProductAdapter extends HeaderFooterAdapter {

    public StarProductAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setProducts(List<StarProductBean.StarProductMessage.StarProduct> products) {
        this.dataList = products;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object o) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        StarProductBean.StarProductMessage.StarProduct product = (StarProductBean.StarProductMessage.StarProduct) dataList.get(position);
        String imageUrl = product.getImageUrl();
        String name =product.getName();
        String price = product.getPrice();

        // Even positions get a 20dp left margin and no right margin, while odd ones get 10dp left
        // and 20dp right. The margins are set on the product layout, whose parent must be a
        // LinearLayout for the cast.
        if (position % 2 == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.productLayout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(20);
            params.rightMargin = 0;
            viewHolder.productLayout.requestLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.productLayout.getLayoutParams();
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = ViewUtils.dpToPx(20);
            viewHolder.productLayout.requestLayout();
        }


        // An empty or null image URL falls back to the default product drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.bg_default_product);
        }

        viewHolder.nameText.setText(name);
        viewHolder.labelText.setText("\uffe5" + price);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout attributes are not applied as
        // layout params, and RecyclerView assigns default ones.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_product_gridview, null, false);
        return new ProductViewHolder(view);
    }

    /**
     * Caches the four views, found once per inflated item.
     */
    class ProductViewHolder extends ClickViewHolder {
        public final ImageView imageView;
        public final TextView nameText;
        public final TextView labelText;
        private final LinearLayout productLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productLayout = (LinearLayout) itemView.findViewById(R.id.id_product_layout);
            imageView = (ImageView) itemView.findViewById(R.id.id_image_bg);
            nameText = (TextView) itemView.findViewById(R.id.id_product_name);
            labelText = (TextView) itemView.findViewById(R.id.id_product_label);
        }
    }
}
