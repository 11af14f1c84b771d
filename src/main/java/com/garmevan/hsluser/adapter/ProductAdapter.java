/*
 * Binds products to RecyclerView cards that show an image, a name and a price prefixed with ￥. The
 * first card gets a wider left margin than the others. The image is cleared when a product has no
 * URL, so a recycled card never shows another product's picture.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ProductAdapter extends HeaderFooterAdapter {

    public ProductAdapter(Activity activity, List dataList) {
        super(activity, dataList);

    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object headerFooterData) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        // dataList must hold ProductListBean.ItemProduct.Product objects at the bound positions,
        // or this cast throws.
        ProductListBean.ItemProduct.Product product = (ProductListBean.ItemProduct.Product) dataList.get(position);
        String imageUrl = product.getImageUrl();
        String productName = product.getName();
        String productPrice = product.getPrice();

        // The left margin is then edited in place on the card's LinearLayout.LayoutParams, and the
        // cast throws for any other params type. It is 20dp at position 0 and 12dp elsewhere, and
        // both branches assign it so a recycled first card is reset. requestLayout follows because
        // editing the params alone does not trigger a new layout.
        ViewUtils.setBold(new TextView[]{viewHolder.nameText, viewHolder.priceText});
        // 此条数据位于数据集合中第一位
        if (position == 0) {
            // 第一条的左外边距为20，其余为12
            ((LinearLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams())
                    .leftMargin = ViewUtils.dpToPx(20);

        } else {
            ((LinearLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams())
                    .leftMargin = ViewUtils.dpToPx(12);
        }
        // 重新请求布局
        viewHolder.itemLayout.requestLayout();

        // 加载图片
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, viewHolder.productImage);
        } else {
            // Clearing the drawable keeps a recycled card from showing the previous product's
            // image when this product has no URL.
            viewHolder.productImage.setImageDrawable(null);
        }

        viewHolder.nameText.setText(productName);
        viewHolder.priceText.setText("￥" + productPrice);

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View productItem = View.inflate(mContext, R.layout.item_product_recycler_view, null);
        return new ProductViewHolder(productItem);
    }

    class ProductViewHolder extends ClickViewHolder {
        private final LinearLayout itemLayout;
        private final ImageView productImage;
        private final TextView nameText;
        private final TextView priceText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.id_item_layout);
            productImage = (ImageView) itemView.findViewById(R.id.id_product_iv);
            nameText = (TextView) itemView.findViewById(R.id.id_product_name);
            priceText = (TextView) itemView.findViewById(R.id.id_product_price);
        }
    }
}
