/*
 * Binds case images into a RecyclerView adapter built on HeaderFooterAdapter. onCreate inflates
 * one item layout per row and wraps it in a CaseViewHolder. onBind reads the item at realPosition
 * from dataList, loads its image, and sets the image's horizontal margins by whether the position
 * is even or odd.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllCaseBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class CaseListAdapter2 extends HeaderFooterAdapter{
    public CaseListAdapter2(Activity mContext, List dataList) {
        super(mContext, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {
        CaseViewHolder viewHolder = (CaseViewHolder) holder;

        // The item is read from dataList by realPosition and the data argument is ignored, so
        // every list element must be an AllCaseBean.AllCaseMessage.AllCase or the cast fails.
        String imageUrl = ((AllCaseBean.AllCaseMessage.AllCase)dataList.get(realPosition)).getImageUrl();
        if(!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, viewHolder.imageView);
        } else {
            // Clearing the image when the URL is empty keeps a recycled holder from showing the
            // previous item's picture.
            viewHolder.imageView.setImageResource(0);
        }

        // Even positions get 20dp left and no right margin, and odd positions get 15dp left and
        // 20dp right; position 3, for example, takes the second branch. The cast requires the
        // image's parent to be a LinearLayout.
        if (realPosition % 2 == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            lp.leftMargin = ViewUtils.dpToPx(20);
            lp.rightMargin = 0;
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            lp.leftMargin = ViewUtils.dpToPx(15);
            lp.rightMargin = ViewUtils.dpToPx(20);
        }

        // The margins were changed on the existing LayoutParams in place, so a layout pass must be
        // requested for them to take effect.
        viewHolder.imageView.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_case, parent, false);
        return new CaseViewHolder(view);
    }

    class CaseViewHolder extends ClickViewHolder {
        private final ImageView imageView;

        public CaseViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.id_case_iv);
        }
    }
}
