/*
 * Lists the products of one order in a ListView, showing each product's image, name, colour with
 * specification, price and quantity. getView reuses recycled row views and caches their child
 * views in a ProductHolder kept in the view tag. Each row reads the MarketSign at its position in
 * dataList.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class ProductListAdapter extends BaseListAdapter {

    public ProductListAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_market_sign_product_message, null, false);
        }
        ProductHolder holder = ProductHolder.fromView(convertView);
        // Elements must be MarketSign objects; the cast fails for any other type.
        MarketSignBean.MarketSignMessage.SignStore.MarketSign productMessage = (MarketSignBean.MarketSignMessage.SignStore.MarketSign) dataList.get(position);
        String productImgUrl = productMessage.getGoodsImageUrl();
        String productName = productMessage.getGoodsName();
        String productType = productMessage.getColor();
        String productSpecification = productMessage.getSpecification();
        String productPrice = productMessage.getPrice();
        int productNum = productMessage.getNum();
        holder.productName.setText(productName);
        // Colour and specification are joined with " ; ", so a colour red with specification XL
        // shows as "red ; XL".
        holder.productType.setText(productType + " ; " + productSpecification);
        // A null or empty URL shows the default product image, which also clears an image left on
        // a recycled row.
        if (!TextUtils.isEmpty(productImgUrl)) {
            GlideUtil.display(activity, productImgUrl, holder.productImage);
        } else {
            holder.productImage.setImageResource(R.drawable.bg_default_product);
        }
        holder.productPrice.setText("￥" + productPrice);
        // Appending an empty string turns the int quantity into text, because setText with a bare
        // int is read as a string resource id.
        holder.productNum.setText(productNum + "");
        return convertView;
    }

    static class ProductHolder {
        /**
         * 商品图片
         */
        public final ImageView productImage;

        /**
         * 商品名称
         */
        public final TextView productName;

        /**
         * 商品颜色和规格
         */
        public final TextView productType;

        /**
         * 商品价格
         */
        public final TextView productPrice;

        /**
         * 商品数量
         */
        public final TextView productNum;


        public ProductHolder(View view) {
            productImage = view.findViewById(R.id.id_product_iv);
            productName = view.findViewById(R.id.id_product_name);
            productType = view.findViewById(R.id.id_product_type);
            productPrice = view.findViewById(R.id.id_product_price);
            productNum = view.findViewById(R.id.id_product_num);
        }

        /**
         * Reads the holder from the tag first, so findViewById runs only once per row view.
         */
        public static ProductHolder fromView(View view) {
            ProductHolder holder = (ProductHolder) view.getTag();
            if (holder == null) {
                holder = new ProductHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }

}
