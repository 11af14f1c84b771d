/*
 * Binds StarCase entries, each a cover image and a title, into cards. The cards are set out as two
 * columns using margins alone: onBind switches each card's left and right margins by even or odd
 * position. The HeaderFooterAdapter base supplies mContext and dataList and calls onCreate and
 * onBind. updateData swaps in a new list and redraws.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarCaseBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * 名家案例的适配器
 */
public class StarCaseAdapter extends HeaderFooterAdapter {


    public StarCaseAdapter(Activity activity, List dataList) {
        super(activity,dataList);
    }

    public void updateData(List<StarCaseBean.StarCaseMessage.StarCase> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        StarCaseViewHolder viewHolder=(StarCaseViewHolder)holder;
        //获取名家案例的数据
        StarCaseBean.StarCaseMessage.StarCase sc=(StarCaseBean.StarCaseMessage.StarCase)dataList.get(position);
        String url=sc.getImageUrl();
        String title=sc.getTitle();
        // A missing URL shows bg_cover_default, so a reused card does not keep the previous cover.
        if(!TextUtils.isEmpty(url))
            GlideUtil.display(mContext,url,viewHolder.coverImage);
        else
            viewHolder.coverImage.setImageResource(R.drawable.bg_cover_default);

        viewHolder.titleText.setText(title);

        //设置为两列布局
        if(position%2==0){
            // Even positions form the left column, with 20 dp outside and none inside. Odd
            // positions form the right column, with 15 dp toward the left card and 20 dp outside,
            // leaving a 15 dp gap between the columns. Both margins are set on every bind because
            // a recycled card may come from the other column.
            CardView cardView=viewHolder.cardView;
            // The cast requires the card's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)cardView.getLayoutParams();
            lp.leftMargin= ViewUtils. dpToPx(20);
            lp.rightMargin=0;
            // Editing the params object alone does not lay the card out again, so requestLayout is
            // needed for the new margins to take effect.
            viewHolder.cardView.requestLayout();
        }else{
            CardView cardView=viewHolder.cardView;
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)cardView.getLayoutParams();
            lp.leftMargin=ViewUtils. dpToPx(15);
            lp.rightMargin= ViewUtils. dpToPx(20);
            viewHolder.cardView.requestLayout();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.item_star_house_list,parent,false);
        return new StarCaseViewHolder(itemView);
    }


    class StarCaseViewHolder extends HeaderFooterAdapter.ClickViewHolder {
        private final CardView cardView;
        private final ImageView coverImage;
        private final TextView titleText;

        public StarCaseViewHolder(View itemView) {
            super(itemView);
            this.cardView=(CardView) itemView.findViewById(R.id.id_card_view);
            this.coverImage=(ImageView) itemView.findViewById(R.id.id_house_bg);
            this.titleText=(TextView) itemView.findViewById(R.id.id_case_title);
        }
    }
}
