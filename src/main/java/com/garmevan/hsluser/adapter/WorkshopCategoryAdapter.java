/*
 * Lists workshop categories, each with an image, a bold name and a nested horizontal list of shops
 * drawn by that holder's own WorkshopDetailAdapter. A tap on the category image switches between
 * the shop list and workshopView, and when it opens the list it reports an analytics event named
 * through MaterialTypeMapper. setDataList replaces the list and redraws every row, while
 * refreshLastItem replaces it and marks just one position changed.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.WorkshopWBean;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.MaterialTypeMapper;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * 工坊Category适配器
 */

public class WorkshopCategoryAdapter extends HeaderFooterAdapter {

    public WorkshopCategoryAdapter(Activity mContext, List dataList) {

        super(mContext, dataList);
        notifyDataSetChanged();
    }
    /**
     * Only the position equal to the new list's size is marked changed, e.g. 6 for a list of six,
     * and the other rows are not rebound.
     */
    public void refreshLastItem(List dataList){
        this.dataList = dataList;
        notifyItemChanged(dataList.size());
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        // Every entry must be a RowsBean; its WorkShopDetailsResList feeds the nested shop list.
        WorkshopWBean.DataBean.RowsBean rowsBean = (WorkshopWBean.DataBean.RowsBean) this.dataList.get(position);
        //RecyclerView数据源
        List<WorkshopWBean.DataBean.RowsBean.WorkShopDetailsResListBean> workShopDetailsResList = rowsBean.getWorkShopDetailsResList();
        //Category图片
        String categoryUrl = rowsBean.getCategoryUrl();
        // With an empty URL the old image of a reused holder is cleared.
        if (!TextUtils.isEmpty(categoryUrl)) {
            GlideUtil.display(this.mContext, categoryUrl, categoryHolder.categoryImage);
        } else {
            categoryHolder.categoryImage.setImageDrawable(null);
        }
        ViewUtils.setBold(new TextView[]{categoryHolder.categoryName});

        //Category名称
        String categoryName = rowsBean.getCategoryName();
        // An empty name clears the text of the previous row bound to this holder.
        if (!TextUtils.isEmpty(categoryName)) {
            categoryHolder.categoryName.setText(categoryName);
        } else {
            categoryHolder.categoryName.setText("");
        }
        rowsBean.getCategoryUrl();
        // The holder's one detail adapter gets the new shops and category without a notification;
        // setting it on the nested list again right after makes that list rebuild its rows from
        // the new data.
        categoryHolder.detailAdapter.setDataWithCategory(workShopDetailsResList, categoryName);
        //Category的Item图片
        categoryHolder.detailList.setAdapter(categoryHolder.detailAdapter);

        // The toggle reads the nested list's current visibility, so the open or closed state lives
        // in the holder's views; the analytics event is only sent when the list is opened.
        categoryHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = categoryHolder.detailList.getVisibility();
                if (visibility == View.VISIBLE) {
                    categoryHolder.detailList.setVisibility(View.GONE);
                    categoryHolder.workshopView.setVisibility(View.VISIBLE);
                } else {
                    categoryHolder.detailList.setVisibility(View.VISIBLE);
                    categoryHolder.workshopView.setVisibility(View.INVISIBLE);
                    AnalyticsUtils.reportEvent(MaterialTypeMapper.mapToEnglish(categoryName));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_workshop_category, parent, false);
        return new CategoryHolder(view);
    }

    /**
     * Creates the nested list's horizontal layout manager and its detail adapter once per holder,
     * and every bind reuses them.
     */
    class CategoryHolder extends ClickViewHolder {
        private final ImageView categoryImage;
        private final TextView categoryName;
        private final View workshopView;
        private final RecyclerView detailList;
        private final WorkshopDetailAdapter detailAdapter;

        public CategoryHolder(View viewGroup) {
            super(viewGroup);
            this.categoryImage = viewGroup.findViewById(R.id.id_category_image);
            this.categoryName = viewGroup.findViewById(R.id.id_category_name);
            this.workshopView = viewGroup.findViewById(R.id.id_workshop_view);
            this.detailList = viewGroup.findViewById(R.id.id_workshopdetails_rv);
            this.detailList.setLayoutManager(new LinearLayoutManager(WorkshopCategoryAdapter.this.mContext, LinearLayoutManager.HORIZONTAL, false));
            // The adapter starts with a null list; onBind fills it through setDataWithCategory
            // before attaching it.
            this.detailAdapter = new WorkshopDetailAdapter(WorkshopCategoryAdapter.this.mContext, null);
        }
    }
}
