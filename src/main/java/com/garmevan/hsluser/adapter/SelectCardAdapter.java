/*
 * ListView adapter that lists bank cards for choosing where to withdraw cash. Each row shows the
 * bank name with the card number's last four characters, a withdrawal tip naming the bank, and a
 * tick on the card whose id equals selectedId. Rows reuse convertView and cache their
 * CardViewHolder in the view's tag.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.CardBean;

import java.util.List;

public class SelectCardAdapter extends BaseListAdapter<CardBean>{
    /**
     * Set only in the constructor, so the ticked card changes only when a new adapter is made.
     */
    private int selectedId;

    public SelectCardAdapter(Activity activity, List<CardBean> cards, int selectedId) {
        super(activity, cards);
        this.selectedId = selectedId;
    }

    public void setCards(List cards) {
        this.dataList = cards;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_card_listview, null, false);
        }
        CardBean card = dataList.get(position);
        String bankName = card.getBankName();
        String suffixCardNo = card.getCardNo();
        int id = card.getId();

        // Only numbers with at least four characters are cut: "6222001234567890" shows "7890",
        // while "12" or an empty number is shown whole. A null number appears as "null" in the
        // text.
        if(!TextUtils.isEmpty(suffixCardNo) && suffixCardNo.length() >= 4) {
            suffixCardNo = suffixCardNo.substring(suffixCardNo.length() - 4);
        }

        CardViewHolder holder = CardViewHolder.from(convertView);
        holder.selectTickView.setVisibility(id == selectedId ? View.VISIBLE : View.GONE);
        holder.bankNameView.setText(bankName + " (" + suffixCardNo + ")");
        // Prefixes the bank name with the "提现到" tip text, so each row names the bank the cash goes
        // to.
        holder.cashTipView.setText("提现到" + bankName);

        return convertView;
    }

    public static class CardViewHolder {
        public final TextView bankNameView;
        public final TextView cashTipView;
        public final ImageView selectTickView;

        public CardViewHolder(View itemView) {
            bankNameView = itemView.findViewById(R.id.id_bank_name);
            cashTipView = itemView.findViewById(R.id.id_cash_tip);
            selectTickView = itemView.findViewById(R.id.id_select_tick);
        }

        /**
         * Reuses the holder from the view's tag, or creates it and stores it there on first use.
         */
        public static CardViewHolder from(View v) {
            CardViewHolder holder = (CardViewHolder) v.getTag();
            if(holder == null) {
                holder = new CardViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
