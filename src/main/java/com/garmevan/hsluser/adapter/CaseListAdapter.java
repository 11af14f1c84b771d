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
import com.garmevan.hsluser.bean.CaseBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class CaseListAdapter extends HeaderFooterAdapter {

    public CaseListAdapter(Activity context,List dataList){
        super(context,dataList);
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setData(List<CaseBean.ItemCase> list){
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object o) {
        CaseViewHolder caseViewHolder = (CaseViewHolder) holder;
        CaseBean.ItemCase itemCase = (CaseBean.ItemCase) dataList.get(position);
        String name = itemCase.getTitle();
        String imageUrl = itemCase.getImageUrl();
        caseViewHolder.nameText.setText(name);

        LinearLayout.LayoutParams lps;
        // An empty URL shows bg_my_case. Both branches fill the ImageView, so reused rows do not
        // keep an old picture.
        if (TextUtils.isEmpty(imageUrl)){
            caseViewHolder.imageView.setImageResource(R.drawable.bg_my_case);
        }else {
            GlideUtil.display(mContext, imageUrl, caseViewHolder.imageView);
        }

        // Even positions get 20dp left and no right margin, while odd ones get 15dp left and 20dp
        // right. For example, positions 0 and 1 get 20/0 and 15/20. Each branch sets both margins
        // because a recycled card may carry the other parity's values.
        if (position%2 == 0){
            // The cast requires the card's direct parent to be a LinearLayout.
            lps = (LinearLayout.LayoutParams) caseViewHolder.cardView.getLayoutParams();
            lps.leftMargin = ViewUtils.dpToPx(20);
            lps.rightMargin = 0;
        }else {
            lps = (LinearLayout.LayoutParams) caseViewHolder.cardView.getLayoutParams();
            lps.leftMargin = ViewUtils.dpToPx(15);
            lps.rightMargin = ViewUtils.dpToPx(20);
        }

        // The params are edited in place rather than reassigned, so a layout pass must be
        // requested for the new margins to take effect.
        caseViewHolder.cardView.requestLayout();

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_message_case_gridview,parent,false);
        return new CaseViewHolder(view);
    }

    class CaseViewHolder extends ClickViewHolder{
        private final CardView cardView;
        public final ImageView imageView;
        public final TextView nameText;
        public CaseViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.id_card_view);
            imageView = (ImageView)itemView.findViewById(R.id.id_image_bg);
            nameText = (TextView)itemView.findViewById(R.id.id_case_name);
        }
    }

}
