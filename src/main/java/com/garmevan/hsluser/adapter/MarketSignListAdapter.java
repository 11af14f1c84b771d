/*
 * Renders each store order in a ListView as a card with its item count, total price,
 * status-dependent action views and a nested product list backed by ProductListAdapter. getView
 * reuses row views and the holder cached in each row's tag, then reads the SignStore at the
 * position. Tapping any product opens SignDetailActivity for the whole order, while both buttons
 * call the optional MarketSignListener. setDataList swaps the backing list and redraws the rows.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.garmevan.hsluser.bean.MarketSignBean;

import java.util.List;

public class MarketSignListAdapter extends BaseListAdapter{

    private MarketSignListener listener;

    public MarketSignListAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setListener(MarketSignListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies so every visible row is
     * rebound.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; recycled rows keep their view tree and just get rebound
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_market_sign_listview, null, false);
        }
        // fromView returns the holder cached in the tag, creating it only the first time this row
        // view is used.
        final MarketSignHolder holder = MarketSignHolder.fromView(convertView);
        final MarketSignBean.MarketSignMessage.SignStore store = (MarketSignBean.MarketSignMessage.SignStore) dataList.get(position);
        final int id = store.getId();
        final String totalPrice = store.getTotalPrice();
        final int status = store.getStatus();
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> list = store.getList();
        int totalCount;
        // A null product list leaves the count blank, while an empty list shows a count of 0.
        if (list != null) {
            totalCount = list.size();
            holder.totalCountView.setText("共" + totalCount + "件商品");
        } else {
            holder.totalCountView.setText("");
        }
        holder.totalPriceView.setText(totalPrice);
        // Every branch sets all three action views, because a recycled row may still show the
        // previous order's state. For example, status 0 shows only the confirm button labelled for
        // payment, and unknown statuses hide all three.
        switch (status) {
            case 0: //未付款
                holder.confirmBtn.setVisibility(View.VISIBLE);
                holder.deliverDetailBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.confirmBtn.setText("去付款");
                break;
            case 1: //已付款
                holder.confirmBtn.setVisibility(View.GONE);
                holder.deliverDetailBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.VISIBLE);
                break;
            case 2: //已发货
                holder.confirmBtn.setVisibility(View.GONE);
                holder.deliverDetailBtn.setVisibility(View.VISIBLE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.confirmBtn.setText("确认收货");
                break;
            case 4:
                holder.confirmBtn.setVisibility(View.VISIBLE);
                holder.deliverDetailBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                holder.confirmBtn.setText("去评价");
                break;
            default:
                holder.confirmBtn.setVisibility(View.GONE);
                holder.deliverDetailBtn.setVisibility(View.GONE);
                holder.waitSendTv.setVisibility(View.GONE);
                break;
        }

        // A new product adapter is built on every bind, so the nested list always shows this
        // order's products.
        final ProductListAdapter productAdapter = new ProductListAdapter(activity, list);
        holder.listView.setAdapter(productAdapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                Intent intent = new Intent(activity, SignDetailActivity.class);
                intent.putExtra("signId", id);
                intent.putExtra("status", status);
                activity.startActivity(intent);
            }
        });
        holder.deliverDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The row position is passed here, not the order id as the confirm button
                    // does.
                    listener.onDeliverDetailClick(position);
                }
            }
        });
        holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirmClick(id, status, totalPrice);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views found once by id; fromView keeps it in the view tag so later binds
     * reuse it.
     */
    static class MarketSignHolder {

        public final ListView listView; //商品列表

        public final TextView totalCountView; //商品总数量

        public final TextView totalPriceView; //商品总价格

        public final TextView deliverPriceView; //快递费用

        private final LinearLayout btnLayout; //确认收货和物流按钮布局

        public final Button deliverDetailBtn; //物流详情

        public final Button confirmBtn; //确认收货

        private final TextView waitSendTv; //“待发货”文字

        public MarketSignHolder(View view) {
            listView = view.findViewById(R.id.id_market_sign_listview);
            totalCountView = view.findViewById(R.id.id_product_total_count);
            totalPriceView = view.findViewById(R.id.id_product_total_price);
            deliverPriceView = view.findViewById(R.id.id_deliver_price);
            btnLayout = view.findViewById(R.id.id_layout_btn);
            deliverDetailBtn = view.findViewById(R.id.id_deliver_detail_btn);
            confirmBtn = view.findViewById(R.id.id_confirm_btn);
            waitSendTv = view.findViewById(R.id.id_wait_send_tv);
        }

        public static MarketSignHolder fromView(View view) {
            MarketSignHolder holder = (MarketSignHolder) view.getTag();
            if (holder == null) {
                holder = new MarketSignHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }

    /**
     * The confirm button's label depends on status, so onConfirmClick receives the status along
     * with the order id and total price.
     */
    public interface MarketSignListener {

        void onDeliverDetailClick(int position);

        void onConfirmClick(int id, int status, String totalPrice);

    }

}
