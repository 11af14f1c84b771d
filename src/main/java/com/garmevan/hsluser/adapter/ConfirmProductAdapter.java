/*
 * Fills the rows of a list of shopping-cart product items. getView inflates the row layout only
 * when no recycled view is offered, and fetches the row's views through a holder cached in the
 * view's tag. It then writes the item's image, name, price, quantity and color/specification into
 * those views.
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
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class ConfirmProductAdapter extends BaseListAdapter {

    public ConfirmProductAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list offers no recycled view. A reused row keeps the
        // holder already stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_confirm_product, null, false);
        }
        ConfirmProductHolder holder = ConfirmProductHolder.getOrCreate(convertView);

        // dataList must hold ItemProduct elements; any other element type throws
        // ClassCastException at this cast.
        ShopCarBean.ProductMessage.ItemShop.ItemProduct product = (ShopCarBean.ProductMessage.ItemShop.ItemProduct) dataList.get(position);
        product.getId();
        String name = product.getGoodsName();
        String image = product.getGoodsImageUrl();
        int num = product.getNum();
        String price = product.getPrice();
        String productColor = product.getColor();
        String specification = product.getSpecification();

        // A null or empty URL falls back to the default drawable. Without the else branch, a
        // recycled row would keep showing the previous product's image.
        if (!TextUtils.isEmpty(image)) {
            GlideUtil.display(activity, image, holder.image);
        } else {
            holder.image.setImageResource(R.drawable.bg_default_product);
        }
        holder.name.setText(name);
        // Price and quantity are shown as stored with a prefix; for example, price "12.50" and num
        // 3 show "￥12.50" and "x3".
        holder.price.setText("￥" + price);
        holder.num.setText("x" + num);
        // Color and specification are joined with " ; ", so "red" and "XL" become "red ; XL".
        holder.color.setText(productColor + " ; " + specification);
        return convertView;
    }

    static class ConfirmProductHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView color;
        public final TextView price;
        public final TextView originPrice;
        public final TextView num;

        public ConfirmProductHolder(View view) {
            image = (ImageView) view.findViewById(R.id.id_product_iv);
            name = (TextView) view.findViewById(R.id.id_product_name);
            color = (TextView) view.findViewById(R.id.id_product_color);
            price = (TextView) view.findViewById(R.id.id_current_price);
            originPrice = (TextView) view.findViewById(R.id.id_origin_price);
            num = (TextView) view.findViewById(R.id.id_product_num);
        }

        /**
         * The first call on a row view builds the holder and stores it with setTag, so
         * findViewById runs once per inflated view. The view's tag must not hold anything else, or
         * the cast fails.
         */
        public static ConfirmProductHolder getOrCreate(View view) {
            ConfirmProductHolder tag = (ConfirmProductHolder) view.getTag();
            if (tag == null) {
                tag = new ConfirmProductHolder(view);
                view.setTag(tag);
            }
            return tag;
        }
    }
}
