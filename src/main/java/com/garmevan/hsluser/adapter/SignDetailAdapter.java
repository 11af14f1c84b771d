/*
 * Shows the products of a sign detail as list rows with image, name, colour and specification,
 * price and quantity. getView inflates a row only when the list has no view to reuse, gets a
 * holder for that row's views, and fills it from the SignProduct at the same position.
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
import com.garmevan.hsluser.bean.SignDetailBean;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class SignDetailAdapter extends BaseListAdapter {

    public SignDetailAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // Inflating against parent with attachToRoot false applies the XML layout parameters
            // and leaves attaching the row to the list.
            convertView= LayoutInflater.from(activity).inflate(R.layout.item_sign_detail_listview,parent,false);
        }
        SignDetailViewHolder viewHolder=SignDetailViewHolder.fromView(convertView);


        SignDetailBean.SignMessage.SignProduct signProduct=(SignDetailBean.SignMessage.SignProduct)dataList.get(position);

        String name=signProduct.getGoodsName();
        String url=signProduct.getGoodsImageUrl();
        String price=signProduct.getPrice();
        String color=signProduct.getColor();
        String specification=signProduct.getSpecification();
        int sign=signProduct.getNum();

        // A missing URL shows the default product drawable, which also replaces any picture left
        // on a reused row.
        if(!TextUtils.isEmpty(url)){
            GlideUtil.display(activity,url,viewHolder.imageView);
        }else {
            viewHolder.imageView.setImageResource(R.drawable.bg_default_product);
        }

        viewHolder.nameText.setText(name);
        // Colour and specification share one line, so "Red" and "XL" give "Red ; XL", and a null
        // part prints as "null".
        viewHolder.colorText.setText(color+" ; "+specification);
        viewHolder.priceText.setText("￥"+price);
        // The quantity is prefixed with "x", so 3 shows as x3.
        viewHolder.numText.setText("x"+sign);
        return convertView;
    }



    static class SignDetailViewHolder {
        private final ImageView imageView;
        private final TextView nameText;//商品的名称
        private final TextView colorText;//商品的颜色
        private final TextView priceText;//商品的价格
        private final TextView numText;//商品数量

        public SignDetailViewHolder(View view) {
            imageView=(ImageView)view.findViewById(R.id.id_product_iv);
            nameText=(TextView) view.findViewById(R.id.id_product_name);
            colorText=(TextView) view.findViewById(R.id.id_product_color);
            priceText=(TextView)view.findViewById(R.id.id_product_price);
            numText=(TextView)view.findViewById(R.id.id_product_num);
        }

        public static SignDetailViewHolder fromView(View view){
            // Reads a holder from the view's tag and builds one from the view when the tag holds
            // none.
            SignDetailViewHolder signDetailViewHolder=(SignDetailViewHolder)view.getTag();
            if(signDetailViewHolder==null){
                signDetailViewHolder=new SignDetailViewHolder(view);
            }
            return signDetailViewHolder;
        }
    }
}
