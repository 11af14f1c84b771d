/*
 * Shows an order confirmation grouped by shop. Each row has the shop name, a nested ListView of
 * that shop's products from ConfirmProductAdapter, totals worked out from product prices and
 * quantities, and a remark input. Edits to the remark are reported to QuantityListener along with
 * the row position. The holder keeps the watcher it attached, so each bind can take it off the
 * recycled EditText before adding one for the new position.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class ConfirmSignAdapter extends BaseListAdapter {
    private QuantityListener listener;

    public ConfirmSignAdapter(Activity activity, List list) {
        super(activity, list);
    }

    public void setListener(QuantityListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_confirm_sign_listview, null, false);
        }
        final ConfirmViewHolder holder = ConfirmViewHolder.getHolder(convertView);

        ShopCarBean.ProductMessage.ItemShop item = (ShopCarBean.ProductMessage.ItemShop) dataList.get(position);
        List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> list = item.getList();
        // A new product adapter is built on every bind, so the nested list always shows this row's
        // products.
        ConfirmProductAdapter adapter = new ConfirmProductAdapter(activity, list);
        holder.productList.setAdapter(adapter);

        String shopName = item.getShopName();
        // An empty or null name clears the text, so a recycled row does not show the previous
        // shop.
        if (!TextUtils.isEmpty(shopName)) {
            holder.shopNameView.setText(shopName);
            ViewUtils.setBold(new TextView[]{holder.shopNameView});
        } else {
            holder.shopNameView.setText("");
        }

        // Uses BigDecimal so that decimal prices add up exactly. Price "12.50" with quantity 3
        // adds 37.50, and quantities 3 and 2 give "共5件". A price string that is not a decimal
        // number makes the BigDecimal constructor throw.
        BigDecimal sumPrice = new BigDecimal(0);
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop.ItemProduct product = list.get(i);
            int quantity = product.getNum();
            String price = product.getPrice();

            sumPrice = sumPrice.add(new BigDecimal(price).multiply(new BigDecimal(quantity)));
            count += quantity;
        }

        String sumPriceText = ViewUtils.formatPrice(sumPrice);
        holder.totalPriceView.setText("￥" + sumPriceText);
        holder.totalCountView.setText("共" + count + "件");
        ViewUtils.setBold(new TextView[]{holder.totalPriceView});

        // The old watcher must come off first. Otherwise a recycled EditText would also report
        // edits under the position of the row it showed before.
        if (holder.descWatcher != null) {
            holder.descInput.removeTextChangedListener(holder.descWatcher);
        }
        holder.descWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so surrounding spaces are never reported.
                String workDesc = holder.descInput.getText().toString().trim();

                if (listener != null) {
                    listener.onRemarkChanged(position, workDesc);
                }
            }
        };
        holder.descInput.addTextChangedListener(holder.descWatcher);

        return convertView;
    }

    static class ConfirmViewHolder {
        private final ListView productList;
        public final TextView deliverPriceView;
        public final EditText descInput;
        public final TextView totalCountView;
        public final TextView totalPriceView;
        TextView shopNameView;
        /**
         * Keeps the watcher currently attached to descInput so the next bind can remove it.
         */
        TextWatcher descWatcher;

        public ConfirmViewHolder(View view) {
            productList = (ListView) view.findViewById(R.id.id_product_listview);
            deliverPriceView = (TextView) view.findViewById(R.id.id_deliver_price);
            descInput = (EditText) view.findViewById(R.id.id_buy_desc);
            totalCountView = (TextView) view.findViewById(R.id.id_total_count);
            totalPriceView = (TextView) view.findViewById(R.id.id_total_price);
            shopNameView = (TextView) view.findViewById(R.id.id_shop_name);
        }

        public static ConfirmViewHolder getHolder(View view) {
            ConfirmViewHolder holder = (ConfirmViewHolder) view.getTag();
            if (holder == null) {
                holder = new ConfirmViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * onRemarkChanged receives the note text of the row at the given position.
     */
    public interface QuantityListener {
        void onRemarkChanged(int position, String text);
    }
}
