/*
 * Fills RecyclerView rows with ShopDepartBean.ItemDepart entries, each showing an image, a name
 * and a price, using the HeaderFooterAdapter base for mContext, dataList and the onCreate and
 * onBind calls. onCreate builds a holder around the hot-recommend row layout. onBind copies the
 * entry at that position into the holder and makes the image open ProductDetailActivity with the
 * entry's recommend id. updateData replaces the list and redraws.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.ShopDepartBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class HotRecommendAdapter extends HeaderFooterAdapter {

    public HotRecommendAdapter(Activity activity, List dataList) {
        super(activity,dataList);
    }

    /**
     * Only the reference is replaced. The list is not copied, and notifyDataSetChanged rebinds
     * every visible row.
     */
    public void updateData(List dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        final HotRecommendViewHolder hotRecommendViewHolder=(HotRecommendViewHolder)holder;
        final ShopDepartBean.ItemDepart depart=(ShopDepartBean.ItemDepart)dataList.get(position);

        String imageUrl=depart.getImageUrl();
        String name=depart.getName();
        // String.valueOf turns the price into text whatever its type, so a value of 99 is shown as
        // ￥99.
        String price=String.valueOf(depart.getPrice());
        // Captured as final for use in the anonymous click listener, which passes it to the detail
        // screen as productId.
        final int recommendId=depart.getRecommendId();

        hotRecommendViewHolder.nameText.setText(name);
        hotRecommendViewHolder.priceText.setText("￥"+price);
        // With no URL the ImageView is cleared, so a recycled item does not keep the previous item's
        // picture.
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtil.display(mContext, imageUrl, hotRecommendViewHolder.imageView);
        }else{
            hotRecommendViewHolder.imageView.setImageDrawable(null);
        }

        // The listener is replaced on every bind, so after recycling the image opens the product
        // bound last rather than an earlier one.
        hotRecommendViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("productId", recommendId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_shop_hotrecommend_list,parent,false);
        return new HotRecommendViewHolder(view);
    }


    /**
     * 适配器的Item Holder
     * 包装类
     */
    class HotRecommendViewHolder extends HeaderFooterAdapter.ClickViewHolder {
        private final ImageView imageView;
        private final TextView nameText;//商品的名称
        private final TextView priceText;//商品的价格


        public HotRecommendViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.shop_hot_image);
            this.nameText = (TextView) itemView.findViewById(R.id.shop_hot_name);
            this.priceText = (TextView) itemView.findViewById(R.id.shop_hot_price);
        }
    }

}
