/*
 * Shows a category's shops as logo-and-name tiles. Tapping a logo reports an analytics event named
 * from the category through MaterialTypeMapper, with the shop name as its "type" parameter. The
 * same tap then opens WorkShopWebview with the shop's 3D image URL, its name and the category as
 * extras. The category comes from setDataWithCategory and is read at click time, not at bind time.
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
import com.garmevan.hsluser.activity.WorkShopWebview;
import com.garmevan.hsluser.bean.WorkshopWBean;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.MaterialTypeMapper;

import java.util.HashMap;
import java.util.List;

public class WorkshopDetailAdapter extends HeaderFooterAdapter {
    /**
     * One category name for all tiles of this adapter, read when a tile is tapped, so a tap uses
     * whatever value was set last.
     */
    private String categoryName;

    public WorkshopDetailAdapter(Activity mContext, List dataList) {
        super(mContext, dataList);
    }


    /**
     * The list reference is replaced, not copied, and no notification is sent, so the caller has
     * to make the list redraw, as WorkshopCategoryAdapter does by setting the adapter again.
     */
    public void setDataWithCategory(List dataList, String categoryName) {
        this.dataList = dataList;
        this.categoryName = categoryName;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        ShopHolder shopHolder = (ShopHolder) holder;
        final WorkshopWBean.DataBean.RowsBean.WorkShopDetailsResListBean rowsBean = (WorkshopWBean.DataBean.RowsBean.WorkShopDetailsResListBean) this.dataList.get(position);
        //Item图片
        String shopLogoUrl = rowsBean.getShopLogoUrl();
        // With an empty logo URL the image of a reused holder is cleared.
        if (!TextUtils.isEmpty(shopLogoUrl)) {
            GlideUtil.display(this.mContext, shopLogoUrl, shopHolder.shopLogo);
        } else {
            shopHolder.shopLogo.setImageDrawable(null);
        }
        // The URL and name are final so the click handler keeps this bind's values.
        final String threeDImageUrl = rowsBean.getThreeDImageUrl();

        //Item图片名称
        final String shopName = rowsBean.getShopName();
        shopHolder.shopName.setText(shopName);
        // Each bind installs a new listener in place of the old one, so a reused holder opens the
        // shop it currently shows.
        shopHolder.shopLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mappedType = MaterialTypeMapper.mapToEnglish(categoryName);
                HashMap<String, String> params = new HashMap<>();
                params.put("type",shopName);
                AnalyticsUtils.reportEventWithParams(mappedType, params);

                Intent intent = new Intent(mContext, WorkShopWebview.class);
                LogUtil.logInfo("--title--", shopName);
                intent.putExtra("url",threeDImageUrl);
                intent.putExtra("title",shopName);
                // The "share" extra carries the category name, not a shop field.
                intent.putExtra("share",categoryName);

                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_workshop_details, parent, false);
        return new ShopHolder(view);
    }

    /**
     * Looks up the logo and name views once per holder for reuse across binds.
     */
    class ShopHolder extends ClickViewHolder {
        private final ImageView shopLogo;
        private final TextView shopName;

        public ShopHolder(View viewGroup) {
            super(viewGroup);
            this.shopLogo = viewGroup.findViewById(R.id.id_shop_logo_iv);
            this.shopName = viewGroup.findViewById(R.id.id_shop_name);
        }
    }
}
