/*
 * Shows products in a grid, each cell with an image loaded by URL or a default drawable, a bold
 * name, and the price prefixed with the yuan sign. setProducts and setProductsAppended both
 * replace dataList with the given list and redraw every cell. Each therefore needs the full list
 * to show.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ProductGridAdapter extends HeaderFooterAdapter {

    public ProductGridAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    /**
     * The given list becomes dataList as it is, exactly as in setProducts; nothing is added to the
     * old list.
     */
    public void setProductsAppended(List products) {
        this.dataList = products;
        notifyDataSetChanged();
    }

    public void setProducts(List products) {
        this.dataList = products;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object data) {
        ProductViewHolder myHolder = (ProductViewHolder) holder;
        // Reads the product from dataList at RealPosition; the data argument is ignored. Example:
        // a price of "99" is shown as ￥99.
        ProductListBean.ItemProduct.Product product = (ProductListBean.ItemProduct.Product) dataList.get(RealPosition);
        String imageUrl = product.getImageUrl();
        String productName = product.getName();
        String productPrice = product.getPrice();
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, myHolder.imageView);
        } else {
            myHolder.imageView.setImageResource(R.drawable.bg_default_product);
        }
        ViewUtils.setBold(new TextView[]{myHolder.nameText});
        myHolder.nameText.setText(productName);
        myHolder.priceText.setText("￥" + productPrice);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the layout params from the cell's
        // XML.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_market_apart_gridview, parent, false);
        return new ProductViewHolder(view);
    }

    class ProductViewHolder extends ClickViewHolder {
        public final ImageView imageView;
        public final TextView nameText;
        public final TextView priceText;

        public ProductViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.id_image_bg);
            nameText = view.findViewById(R.id.id_product_name);
            priceText = view.findViewById(R.id.id_product_price);
        }
    }
}
