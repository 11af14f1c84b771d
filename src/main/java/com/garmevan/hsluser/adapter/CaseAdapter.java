/*
 * Binds recommended-case items into a horizontal list of cover images sized so that two fill the
 * screen width. onCreate inflates each item and wraps its image in a CaseViewHolder. onBind loads
 * the cover from its URL, or a default drawable when the URL is empty, then sets margins by
 * position and applies the shared width and height.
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
import com.garmevan.hsluser.bean.HomeRecommendCaseBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class CaseAdapter extends HeaderFooterAdapter<HomeRecommendCaseBean.RecommendCase> {
    /**
     * Computed once per adapter. The 50 dp taken off the screen width is the 20 dp left edge, 10
     * dp gap and 20 dp right edge that onBind sets, so two covers fill the width. If dpToPx(50)
     * gives 150 on a 1080 px screen, the width is (1080 - 150) / 2 = 465.
     */
    private final int itemWidth = (ViewUtils.getScreenWidth() - ViewUtils.dpToPx(50)) / 2;
    /**
     * Height comes from itemWidth passed to divideToInt with 1.8, so every cover shares one size.
     */
    private final int itemHeight = ViewUtils.divideToInt(itemWidth, 1.8f);

    public CaseAdapter(Activity activity, List<HomeRecommendCaseBean.RecommendCase> list) {
        super(activity, list);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int i, HomeRecommendCaseBean.RecommendCase data) {
        CaseViewHolder holder = (CaseViewHolder) viewHolder;
        HomeRecommendCaseBean.RecommendCase recommendCase = dataList.get(i);
        String imageUrl = recommendCase.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.display(mContext, imageUrl, holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.bg_cover_default);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cover.getLayoutParams();
        // A one-item list takes this branch because i is 0, so its only item gets no 20 dp right
        // margin.
        if (i == 0) {
            params.leftMargin = ViewUtils.dpToPx(20);
            params.rightMargin = 0;
        }
        else if (i == dataList.size() - 1) {
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = ViewUtils.dpToPx(20);
        } else {
            params.leftMargin = ViewUtils.dpToPx(10);
            params.rightMargin = 0;
        }
        params.width = itemWidth;
        params.height = itemHeight;
        // The params object is changed in place, so a layout request is needed for a recycled view
        // to pick up the new margins and size.
        holder.cover.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_page_complete, viewGroup, false);
        return new CaseViewHolder(view);
    }

    class CaseViewHolder extends ClickViewHolder {
        private final ImageView cover;

        public CaseViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.id_fitment_image);
        }
    }

}
