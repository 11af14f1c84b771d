package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.MerchantsShopBean;
import com.garmevan.hsluser.callback.LifecycleListener;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * Adapter whose position 0 is always a sort-tab header. Every later position shows one product, so
 * adapter positions run one ahead of indexes into items.
 */
public  class MerchantsShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements com.jay.widget.StickyHeaders {

    private LifecycleListener tabListener;
    private Context context;
    private List<MerchantsShopBean.DataBean.RowsBean> items;
    /**
     * Holds 1 or 2. Only repeated taps on the price tab flip it, and every other tab resets it to
     * 1.
     */
    private int sortState = 1;
    /**
     * Stays true until the price tab is tapped once. While it is true, the next price tap selects
     * the tab without flipping sortState or the arrow.
     */
    private boolean defaultSelected = true;
    /**
     * Selected tab: 1 all, 2 price, 3 new, 4 sales. Both updateTabs and the header constructor
     * read it.
     */
    private int selectedTab = 1;
    private MerchantsShopBean.DataBean.RowsBean currentItem;

    public MerchantsShopAdapter(Context context, List<MerchantsShopBean.DataBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Restyles the header to match selectedTab. The selected tab gets black bold text, the others
     * grey plain text, and all four indicators are set so only the matching one shows. Every case
     * casts to HeaderViewHolder, so only the header holder may be passed. A selectedTab outside 1
     * to 4 leaves the header unchanged.
     */
    private void updateTabs(RecyclerView.ViewHolder holder){
        LogUtil.logInfo("abc", "abc");

        switch (this.selectedTab){
            case 1: //选中全部时
                HeaderViewHolder mHolder = (HeaderViewHolder) holder;
                //设置所有tab的字体颜色
                mHolder.allTab.setTextColor(context.getResources().getColor(R.color.color_black));
                mHolder.priceTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder.newTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder.salesTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                //选中的tab加粗，其余不加粗
                ViewUtils.setBold(mHolder.allTab);
                ViewUtils.setNotBold(mHolder.priceTab, mHolder.newTab, mHolder.salesTab);
                //滑动指示控件的显隐
                mHolder.indicator1.setVisibility(View.VISIBLE);
                mHolder.indicator2.setVisibility(View.INVISIBLE);
                mHolder.indicator3.setVisibility(View.INVISIBLE);
                mHolder.indicator4.setVisibility(View.INVISIBLE);
                break;

            // Price uses indicator4, new uses indicator2 and sales uses indicator3, so indicator
            // numbers do not follow tab order.
            case 2:  //选中价格
                HeaderViewHolder mHolder1 = (HeaderViewHolder) holder;
                //设置所有tab的字体颜色
                mHolder1.allTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder1.priceTab.setTextColor(context.getResources().getColor(R.color.color_black));
                mHolder1.newTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder1.salesTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                //选中的tab加粗，其余不加粗
                ViewUtils.setBold(mHolder1.priceTab);
                ViewUtils.setNotBold(mHolder1.allTab, mHolder1.newTab, mHolder1.salesTab);
                //滑动指示控件的显隐
                mHolder1.indicator4.setVisibility(View.VISIBLE);
                mHolder1.indicator1.setVisibility(View.INVISIBLE);
                mHolder1.indicator2.setVisibility(View.INVISIBLE);
                mHolder1.indicator3.setVisibility(View.INVISIBLE);

                break;

            case 3:  //选中新品
                HeaderViewHolder mHolder2 = (HeaderViewHolder) holder;
                //设置所有tab的字体颜色
                mHolder2.allTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder2.priceTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder2.newTab.setTextColor(context.getResources().getColor(R.color.color_black));
                mHolder2.salesTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                //选中的tab加粗，其余不加粗
                ViewUtils.setBold(mHolder2.newTab);
                ViewUtils.setNotBold(mHolder2.allTab, mHolder2.priceTab, mHolder2.salesTab);
                //滑动指示控件的显隐
                mHolder2.indicator2.setVisibility(View.VISIBLE);
                mHolder2.indicator1.setVisibility(View.INVISIBLE);
                mHolder2.indicator3.setVisibility(View.INVISIBLE);
                mHolder2.indicator4.setVisibility(View.INVISIBLE);
                break;

            case 4: //选中销量
                HeaderViewHolder mHolder3 = (HeaderViewHolder) holder;
                //设置所有tab的字体颜色
                mHolder3.allTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder3.priceTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder3.newTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                mHolder3.salesTab.setTextColor(context.getResources().getColor(R.color.color_black));
                //选中的tab加粗，其余不加粗
                ViewUtils.setBold(mHolder3.salesTab);
                ViewUtils.setNotBold(mHolder3.allTab, mHolder3.priceTab, mHolder3.newTab);
                //滑动指示控件的显隐
                mHolder3.indicator3.setVisibility(View.VISIBLE);
                mHolder3.indicator1.setVisibility(View.INVISIBLE);
                mHolder3.indicator2.setVisibility(View.INVISIBLE);
                mHolder3.indicator4.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * Every tab tap calls this listener without a null check, so it must be set before the header
     * can be tapped.
     */
    public void setListener(LifecycleListener listener){
        this.tabListener = listener;
    }

    /**
     * Replaces the list reference and redraws everything, header included. Passing null leaves
     * only the header.
     */
    public void setData(List<MerchantsShopBean.DataBean.RowsBean> items){
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Returns true only for view type 0, which is only position 0, the header.
     */
    @Override
    public boolean isStickyHeader(int pos) {
        return getItemViewType(pos) == 0;
    }

    /**
     * Always reserves one slot for the header, even when items is null or empty. For example, 3
     * items give a count of 4, and positions 1 to 3 map to items 0 to 2.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 1;  //空出一行，给 header
        }

        return items.size() + 1;  //多加一个头部
    }

    /**
     * Type 0 is the header at position 0 and type 1 is every product. onCreateViewHolder relies on
     * these two values.
     */
    @Override
    public int getItemViewType(int position){
        if(position == 0){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no item. Because getItemCount adds exactly one slot, position - 1 is a
        // valid index whenever this branch runs.
        if(position >= 1){

            currentItem = items.get(position-1);

            String imageUrl = currentItem.getImageUrl();
            final String name = currentItem.getName();
            final double price = currentItem.getPrice();
            // id is captured as final so the click opens the product bound here, not whatever
            // currentItem holds at tap time.
            final int id = currentItem.getId();
            if(holder instanceof ProductViewHolder){
                RequestBuilder<Drawable> listener = Glide.with(this.context).load(imageUrl);
                final ProductViewHolder holder1 = (ProductViewHolder) holder;
                listener.into(holder1.image);
                holder1.nameText.setText(name);
                // The price prints with Java's double formatting, so 12.5 shows "￥12.5" and 12
                // shows "￥12.0".
                holder1.priceText.setText("￥" + price);

                holder1.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("productId", id);
                        context.startActivity(intent);
                    }
                });


            }


        }

        // The header's listeners are reattached on every bind. Each one changes the shared
        // selection state and restyles this holder through updateTabs. Each tab calls a different
        // listener method: all onCreate, price onStop, new onStart, sales onPause.
        if(holder instanceof HeaderViewHolder){

            updateTabs(holder);


            ((HeaderViewHolder) holder).priceTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starting from the all tab, three price taps give sortState 1, 2, 1. The
                    // first tap only clears defaultSelected and keeps the arrow. Later taps flip
                    // the state and swap the arrow icon.
                    if (defaultSelected) {
                        defaultSelected = false;
                    } else if (sortState == 1) {
                        ((HeaderViewHolder) holder).arrowIcon.setImageResource(R.drawable.ic_up_shopdw);
                        sortState = 2;
                    } else {
                        sortState = 1;
                        ((HeaderViewHolder) holder).arrowIcon.setImageResource(R.drawable.ic_up_shop);
                    }

                    tabListener.onPriceTabClick();
                    selectedTab = 2;
                    updateTabs(holder);

                }
            });

            ((HeaderViewHolder) holder).allTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabListener.onAllTabClick();
                    // Leaving the price tab resets the sort to 1 and the arrow to ic_up_shop, so
                    // the next price tap only selects it. The new and sales handlers do the same
                    // reset.
                    defaultSelected = true;
                    ((HeaderViewHolder) holder).arrowIcon.setImageResource(R.drawable.ic_up_shop);
                    sortState = 1;

                    selectedTab = 1;
                    updateTabs(holder);
                }
            });

            ((HeaderViewHolder) holder).newTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabListener.onNewTabClick();
                    defaultSelected = true;
                    ((HeaderViewHolder) holder).arrowIcon.setImageResource(R.drawable.ic_up_shop);
                    sortState = 1;

                    selectedTab = 3;
                    updateTabs(holder);
                }
            });

            ((HeaderViewHolder) holder).salesTab.setOnClickListener(new View.OnClickListener() {
                @Override  //点击销量
                public void onClick(View view) {
                    tabListener.onSalesTabClick();
                    defaultSelected = true;
                    ((HeaderViewHolder) holder).arrowIcon.setImageResource(R.drawable.ic_up_shop);
                    sortState = 1;
                    selectedTab = 4;
                    updateTabs(holder);
                }
            });

        }
    }
    /**
     * viewType 0 inflates the header layout, and any other value inflates a product row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type is to identify where to render the item in the UI
        //这里是头布局
        if (viewType == 0) {
            // inflate the layout
            View itemView = LayoutInflater.from(context).inflate(R.layout.sticky_header_shop, parent, false);
            //返回一个初始化过得布局
            return new HeaderViewHolder(itemView);
        } else {
            //这里是商品条目
            View view = LayoutInflater.from(context).inflate(R.layout.item_merchants_shop, parent, false);
            return new ProductViewHolder(view);
        }
    }

    /**
     * This is an inner class because its constructor reads the adapter's selectedTab and context.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView allTab, priceTab, newTab, salesTab;
        ImageView arrowIcon;
        View indicator1, indicator2, indicator3, indicator4;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            //获取头布局的线性布局的组件
            allTab = (TextView) itemView.findViewById(R.id.id_all_tv);
            newTab = (TextView) itemView.findViewById(R.id.id_new_Product);
            salesTab = (TextView) itemView.findViewById(R.id.id_xiaoliang_tv);
            priceTab = (TextView) itemView.findViewById(R.id.id_price_tv);
            arrowIcon = (ImageView) itemView.findViewById(R.id.image);

            indicator1 = itemView.findViewById(R.id.id_indicator1);
            indicator2 = itemView.findViewById(R.id.id_indicator2);
            indicator3 = itemView.findViewById(R.id.id_indicator3);
            indicator4 = itemView.findViewById(R.id.id_indicator4);

            // Applies the current selection when the header is first created. Unlike updateTabs,
            // it only makes the chosen indicator visible and leaves the others as inflated.
            switch (selectedTab) {
                case 1: //选中全部时
                    //设置所有tab的字体颜色
                    allTab.setTextColor(context.getResources().getColor(R.color.color_black));
                    priceTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    newTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    salesTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    //选中的tab加粗，其余不加粗
                    ViewUtils.setBold(allTab);
                    ViewUtils.setNotBold(priceTab, newTab, salesTab);
                    //滑动指示控件的显隐
                    indicator1.setVisibility(View.VISIBLE);
                    break;

                case 2:  //选中价格
                    //设置所有tab的字体颜色
                    allTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    priceTab.setTextColor(context.getResources().getColor(R.color.color_black));
                    newTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    salesTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    //选中的tab加粗，其余不加粗
                    ViewUtils.setBold(priceTab);
                    ViewUtils.setNotBold(allTab, newTab, salesTab);
                    //滑动指示控件的显隐
                    indicator4.setVisibility(View.VISIBLE);

                    break;

                case 3:  //选中新品
                    //设置所有tab的字体颜色
                    allTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    priceTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    newTab.setTextColor(context.getResources().getColor(R.color.color_black));
                    salesTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    //选中的tab加粗，其余不加粗
                    ViewUtils.setBold(newTab);
                    ViewUtils.setNotBold(allTab, priceTab, salesTab);
                    //滑动指示控件的显隐
                    indicator2.setVisibility(View.VISIBLE);

                    break;

                case 4: //选中销量
                    //设置所有tab的字体颜色
                    allTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    priceTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    newTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
                    salesTab.setTextColor(context.getResources().getColor(R.color.color_black));
                    //选中的tab加粗，其余不加粗
                    ViewUtils.setBold(salesTab);
                    ViewUtils.setNotBold(allTab, priceTab, newTab);
                    //滑动指示控件的显隐
                    indicator2.setVisibility(View.VISIBLE);

                    break;
            }


        }
    }

    /**
     * Name and price are made bold once here, so binding never repeats it.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView image;
        TextView nameText, priceText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            image = (ImageView) itemView.findViewById(R.id.id_image_bg);
            nameText = (TextView) itemView.findViewById(R.id.id_product_name);
            priceText = (TextView) itemView.findViewById(R.id.id_product_price);
            ViewUtils.setBold(nameText, priceText);
        }
    }

}
