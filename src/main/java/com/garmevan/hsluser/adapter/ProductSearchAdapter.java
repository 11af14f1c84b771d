/*
 * Binds product search results to cards inflated from item_product_search. Each image is loaded
 * with GlideUtil, or a default cover is shown when the URL is empty. Card margins alternate by
 * position parity: even positions sit 20dp from the left with no right margin, and odd positions
 * get 10dp on the left and 20dp on the right.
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
import com.garmevan.hsluser.bean.HomeSearchResultBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ProductSearchAdapter extends HeaderFooterAdapter {

    public ProductSearchAdapter(Activity activity, List dataList) {
        super(activity, dataList);

    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object headerFooterData) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        // Elements of dataList must be GoodsBean objects, or this cast throws.
        HomeSearchResultBean.SearchDataResultMessage.GoodsBean product =
                (HomeSearchResultBean.SearchDataResultMessage.GoodsBean) dataList.get(position);
        String imageUrl = product.getImageUrl();
        String productName = product.getName(); // 产品名
        String brandName = product.getBrandName(); // 品牌名
        String productPrice = product.getPrice(); // 产品价格

        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, viewHolder.productImage);
        } else {
            // A recycled card needs this fallback, or an item without a URL would keep the
            // previous result's image.
            viewHolder.productImage.setImageResource(R.drawable.bg_cover_default);
        }

        // 产品名
        viewHolder.nameText.setText(productName);
        viewHolder.labelText.setText(brandName);
        // Parity picks the margins, so position 4 gets 20dp left and 0 right, while position 5
        // gets 10dp left and 20dp right. Both margins are written in each branch so a recycled
        // card takes the values for its new position. The params are edited in place, so the
        // requestLayout call below is what applies them.
        if (position % 2 == 0) {
            ((LinearLayout.LayoutParams) viewHolder.productLayout.getLayoutParams())
                    .leftMargin = ViewUtils.dpToPx(20);
            ((LinearLayout.LayoutParams) viewHolder.productLayout.getLayoutParams())
                    .rightMargin = 0;
        } else {
            ((LinearLayout.LayoutParams) viewHolder.productLayout.getLayoutParams())
                    .leftMargin = ViewUtils.dpToPx(10);
            ((LinearLayout.LayoutParams) viewHolder.productLayout.getLayoutParams())
                    .rightMargin = ViewUtils.dpToPx(20);
        }

        // 重新请求布局
        viewHolder.productLayout.requestLayout();

        viewHolder.labelText.setText("￥" + productPrice); // 价格
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, because RecyclerView adds the view
        // itself.
        View productItem = LayoutInflater.from(mContext).inflate(R.layout.item_product_search, parent, false);
        return new SearchViewHolder(productItem);
    }

    class SearchViewHolder extends ClickViewHolder {
        private final LinearLayout productLayout;
        private final ImageView productImage;
        private final TextView nameText;
        private final TextView labelText;

        public SearchViewHolder(View itemView) {
            super(itemView);
            productLayout = (LinearLayout) itemView.findViewById(R.id.id_product_layout);
            productImage = (ImageView) itemView.findViewById(R.id.id_image_bg);
            nameText = (TextView) itemView.findViewById(R.id.id_product_name);
            labelText = (TextView) itemView.findViewById(R.id.id_product_label);
        }
    }
}
