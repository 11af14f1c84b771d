/*
 * Shows saved payment cards. setCards swaps the backing list and triggers a redraw. getView fills
 * the bank label, the card-kind label and the card number, and loads a background image through
 * the Universal Image Loader singleton.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class CreditCardAdapter extends BaseListAdapter {
    /**
     * The starting value is the screen width; the constructor then subtracts 15dp for each side.
     */
    private int itemWidth = ViewUtils.getScreenWidth();

    public CreditCardAdapter(Activity activity, List list) {
        super(activity, list);
        itemWidth -= ViewUtils.dpToPx(15 * 2);
    }

    /**
     * Keeps the given list object itself rather than a copy, then asks the list to redraw every
     * row.
     */
    public void setCards(List cards) {
        this.dataList = cards;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_credit_card_listview, null, false);
        }

        CardBean card = (CardBean) dataList.get(position);
        CreditCardHolder holder = CreditCardHolder.getOrCreate(convertView);
        String bankName = card.getBankName();
        int cardType = card.getCardType();
        String cardNum = card.getCardNo();
        String cardImg = card.getImageUrl();
        String name = card.getRealName();
        // cardType 2 shows a fixed account label in place of the bank name.
        if (cardType == 2) {
            holder.bankName.setText("支付宝账户");
        } else {
            holder.bankName.setText(bankName);
        }
        // cardType 0 shows the debit-card label and 1 shows the credit-card label. Any other
        // value, such as 2, shows the holder's real name instead.
        holder.cardStyle.setText(cardType == 0 ? "储蓄卡" : cardType == 1 ? "信用卡" : name);
        holder.cardNum.setText(cardNum);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        holder.image.requestLayout();
        // When there is no image URL, any pending load for this recycled ImageView is cancelled
        // before it is cleared. This keeps an earlier card's download from landing on this row.
        if (!TextUtils.isEmpty(cardImg)) {
            ImageLoader.getInstance().displayImage(cardImg, holder.image);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
        }
        return convertView;
    }

    public static class CreditCardHolder {
        public final ImageView image;
        public final TextView bankName;
        public final TextView cardStyle;
        public final TextView cardNum;

        public CreditCardHolder(View view) {
            image = (ImageView) view.findViewById(R.id.id_bg_iv);
            bankName = (TextView) view.findViewById(R.id.id_bank_name);
            cardStyle = (TextView) view.findViewById(R.id.id_bank_style);
            cardNum = (TextView) view.findViewById(R.id.id_bank_num);
        }

        /**
         * Builds the holder once per row view and stores it as the view's tag; later calls reuse
         * it.
         */
        public static CreditCardHolder getOrCreate(View view) {
            CreditCardHolder tag = (CreditCardHolder) view.getTag();
            if (tag == null) {
                tag = new CreditCardHolder(view);
                view.setTag(tag);
            }
            return tag;
        }
    }
}
