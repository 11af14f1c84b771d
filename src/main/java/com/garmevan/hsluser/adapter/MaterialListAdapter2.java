/*
 * Shows the name and quantity of MaterialBean material entries in RecyclerView rows, through the
 * onCreate and onBind hooks of HeaderFooterAdapter. Every row uses the same layout and holder.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.MaterialBean;

import java.util.List;

public class MaterialListAdapter2 extends HeaderFooterAdapter {

    public MaterialListAdapter2(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        MaterialViewHolder mHolder = (MaterialViewHolder) holder;

        // position is used directly as the dataList index.
        MaterialBean.MaterialMessage.MaterialListVosBean item = (MaterialBean.MaterialMessage.MaterialListVosBean) dataList.get(position);
        String materialName = item.getName();
        Integer count = item.getNum();

        mHolder.nameView.setText(materialName);
        // A quantity of 0 shows blank, and 3 shows "3". A null Integer throws a
        // NullPointerException when it is unboxed for the comparison.
        mHolder.countView.setText(count == 0 ? "": "" + count);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_material_listview, null, false);

        return new MaterialViewHolder(view);
    }

    class MaterialViewHolder extends ClickViewHolder {
        public final TextView nameView;
        public final TextView countView;

        public MaterialViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.id_select_name);
            countView = (TextView) view.findViewById(R.id.id_count_tv);
        }
    }
}
