/*
 * Shows shop orders in a HeaderFooterAdapter list. Each row gives the shop name, item count, total
 * price, a status label and up to two action buttons, with the order's products in a nested
 * ListView backed by ProductListAdapter. onCreate inflates the same row layout
 * MarketSignListAdapter uses, and onBind reads the SignStore at the position. Tapping a product
 * opens a pay screen for unpaid orders and a detail screen otherwise. Both buttons report to the
 * optional ShopOrderListener with the order id and status.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.SignDetailActivity;
import com.garmevan.hsluser.activity.SignDetailToPayActivity;
import com.garmevan.hsluser.bean.MarketSignBean;

import java.util.List;

public class ShopOrderAdapter extends HeaderFooterAdapter {

    private ShopOrderListener listener;

    public ShopOrderAdapter(Activity activity, List list) {
        super(activity, list);
    }

    public void setListener(ShopOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder1, final int position, Object obj) {
        ShopOrderHolder holder = (ShopOrderHolder) holder1;
        // Id, price and status are captured as finals so the listeners below act on this row's
        // order.
        final MarketSignBean.MarketSignMessage.SignStore store = (MarketSignBean.MarketSignMessage.SignStore) dataList.get(position);
        final int id = store.getId();
        final String shopName = store.getShopName();
        final String totalPrice = store.getTotalPrice();
        final int status = store.getStatus();
        holder.shopNameView.setText(shopName);
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> list = store.getList();
        int totalCount;
        // A null product list blanks the count; for example, three products show "共3件商品".
        if (list != null) {
            totalCount = list.size();
            holder.totalCountView.setText("共" + totalCount + "件商品");
        } else {
            holder.totalCountView.setText("");
        }
        // The price string is shown unchanged after a yuan sign.
        holder.totalPriceView.setText("￥" + totalPrice);
        // Status picks the label and buttons: 0 offers cancel order and pay, 2 offers view
        // logistics and confirm receipt, and 1 and 3 to 7 hide both buttons. Statuses 5 and 6 also
        // clear the label.
        switch (status) {
            case 0: //未付款
                holder.btnLayout.setVisibility(View.VISIBLE);
                holder.secondaryBtn.setVisibility(View.VISIBLE);
                holder.primaryBtn.setVisibility(View.VISIBLE);
                holder.primaryBtn.setText("取消订单");
                holder.secondaryBtn.setText("付款");
                holder.statusView.setText("待付款");
                holder.primaryBtn.setText("取消订单");
                break;
            case 1: //已付款
                holder.btnLayout.setVisibility(View.GONE);
                holder.secondaryBtn.setVisibility(View.GONE);
                holder.primaryBtn.setVisibility(View.GONE);
                holder.statusView.setText("待发货");
                break;
            case 2: //已发货
                holder.btnLayout.setVisibility(View.VISIBLE);
                holder.secondaryBtn.setVisibility(View.VISIBLE);
                holder.primaryBtn.setVisibility(View.VISIBLE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.secondaryBtn.setText("确认收货");
                holder.statusView.setText("已发货");
                holder.primaryBtn.setText("查看物流");
                break;
            case 3:
                holder.btnLayout.setVisibility(View.GONE);
                holder.secondaryBtn.setVisibility(View.GONE);
                holder.primaryBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.secondaryBtn.setText("确认收货");
                holder.statusView.setText("交易成功");
                holder.primaryBtn.setText("查看物流");
                break;
            case 4:
                holder.btnLayout.setVisibility(View.GONE);
                holder.secondaryBtn.setVisibility(View.GONE);
                holder.primaryBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.secondaryBtn.setText("去评价");
                holder.statusView.setText("交易成功");
                break;
            case 5:
            case 6:
                holder.btnLayout.setVisibility(View.GONE);
                holder.secondaryBtn.setVisibility(View.GONE);
                holder.primaryBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.secondaryBtn.setText("去评价");
                holder.statusView.setText("");
                break;
            case 7:
                holder.btnLayout.setVisibility(View.GONE);
                holder.secondaryBtn.setVisibility(View.GONE);
                holder.primaryBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.secondaryBtn.setText("去评价");
                holder.statusView.setText("订单关闭");
                break;
        }

        final ProductListAdapter productAdapter = new ProductListAdapter(mContext, list);
        holder.listView.setAdapter(productAdapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                Intent intent;
                // Unpaid orders open SignDetailToPayActivity with the id as a String extra. All
                // others open SignDetailActivity with an int id and the status, so each target
                // must read the matching extra type.
                if (status == 0) {
                    intent = new Intent(mContext, SignDetailToPayActivity.class);
                    intent.putExtra("signId", String.valueOf(id));
                } else {
                    intent = new Intent(mContext, SignDetailActivity.class);
                    intent.putExtra("signId", id);
                    intent.putExtra("status", status);
                }
                mContext.startActivity(intent);
            }
        });

        // The first button is cancel for status 0 and view logistics for status 2, so the listener
        // tells them apart by status; the row position is passed as well.
        holder.primaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirstButtonClick(id, status, position);
                }
            }
        });

        // The second button is pay for status 0 or confirm receipt for status 2, and the total
        // price is passed along with it.
        holder.secondaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondButtonClick(id, status, totalPrice);
                }
            }

        });
    }

    /**
     * primaryBtn is bound to the layout's delivery-detail button and secondaryBtn to its confirm
     * button, the same ids MarketSignListAdapter uses for those roles.
     */
    class ShopOrderHolder extends ClickViewHolder {

        public final ListView listView; //商品列表

        public final TextView totalCountView; //商品总数量

        public final TextView totalPriceView; //商品总价格

        private final LinearLayout btnLayout; //确认收货和物流按钮布局

        public final Button primaryBtn;

        public final Button secondaryBtn; //确认收货

        private final TextView waitSendTv; //“待发货”文字

        private final TextView statusView;

        private final TextView shopNameView;

        public ShopOrderHolder(View view) {
            super(view);
            listView = view.findViewById(R.id.id_market_sign_listview);
            totalCountView = view.findViewById(R.id.id_product_total_count);
            totalPriceView = view.findViewById(R.id.id_product_total_price);
            btnLayout = view.findViewById(R.id.id_layout_btn);
            primaryBtn = view.findViewById(R.id.id_deliver_detail_btn);
            secondaryBtn = view.findViewById(R.id.id_confirm_btn);
            waitSendTv = view.findViewById(R.id.id_wait_send_tv);
            shopNameView = view.findViewById(R.id.id_shop_name);
            statusView = view.findViewById(R.id.id_market_status);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_market_sign_listview, parent, false);
        return new ShopOrderHolder(view);
    }

    /**
     * Button callbacks for an order row; the caller branches on the status to know which action
     * the button's label offered.
     */
    public interface ShopOrderListener {

        void onFirstButtonClick(int id, int status, int position);

        void onSecondButtonClick(int id, int status, String totalPrice);

    }

}
