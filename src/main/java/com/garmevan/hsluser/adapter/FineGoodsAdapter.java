/*
 * Binds ShopDepartBean.ItemDepart entries into RecyclerView rows through the HeaderFooterAdapter
 * base, which supplies mContext and dataList and calls onCreate and onBind. onCreate inflates the
 * row layout and wraps it in a holder that caches the image, name and price views. onBind fills
 * those views from the entry at the same position and makes the image open ProductDetailActivity
 * for that entry. updateData swaps the whole list and redraws every row.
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

public class FineGoodsAdapter extends HeaderFooterAdapter {

    public FineGoodsAdapter(Activity activity, List dataList) {
        super(activity,dataList);
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row. Later changes
     * the caller makes to that same list object appear on the next bind.
     */
    public void updateData(List dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        final FineGoodsViewHolder fineGoodsViewHolder=(FineGoodsViewHolder)holder;
        final ShopDepartBean.ItemDepart depart=(ShopDepartBean.ItemDepart)dataList.get(position);

        String imageUrl=depart.getImageUrl();
        String name=depart.getName();
        // The price text is whatever String.valueOf gives for getPrice, with the currency sign in
        // front, so a price of 12.5 shows as ￥12.5 with no fixed decimal places.
        String price=String.valueOf(depart.getPrice());
        // Kept final so the click listener created below can send it as the productId extra.
        final int recommendId=depart.getRecommendId();

        fineGoodsViewHolder.nameText.setText(name);
        fineGoodsViewHolder.priceText.setText("￥"+price);
        // With no URL the ImageView is cleared, so a recycled item does not keep the previous item's
        // picture.
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtil.display(mContext, imageUrl, fineGoodsViewHolder.imageView);
        }else{
            fineGoodsViewHolder.imageView.setImageDrawable(null);
        }

        // Each bind sets a new listener in place of the one from the row's previous binding, so a
        // recycled row opens the product it currently shows.
        fineGoodsViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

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
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_shop_finegoods_list,parent,false);
        return new FineGoodsViewHolder(view);
    }


    /**
     * 适配器的Item Holder
     * 包装类
     */
    class FineGoodsViewHolder extends HeaderFooterAdapter.ClickViewHolder {
        private final ImageView imageView;
        private final TextView nameText;//商品的名称
        private final TextView priceText;//商品的价格

        public FineGoodsViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.shop_finegoods_image);
            this.nameText = (TextView) itemView.findViewById(R.id.shop_finegoods_name);
            this.priceText = (TextView) itemView.findViewById(R.id.shop_finegoods_price);
        }
    }
}
