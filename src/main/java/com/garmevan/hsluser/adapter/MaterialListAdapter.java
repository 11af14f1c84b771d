/*
 * Binds a flat list of material entries, showing each one's name and count in a text row. Each
 * entry in dataList must be an AllMaterialBean.MaterialMessage.MaterialListVoListBean and is read
 * by position in onBind.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllMaterialBean;

import java.util.List;

public class MaterialListAdapter extends HeaderFooterAdapter {

    public MaterialListAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, Object data) {

        MaterialViewHolder holder = (MaterialViewHolder) viewHolder;

        AllMaterialBean.MaterialMessage.MaterialListVoListBean materialBean =
                (AllMaterialBean.MaterialMessage.MaterialListVoListBean) dataList.get(position);
        String name = materialBean.getName();
        Integer counts = materialBean.getNum();

        holder.nameText.setText(name);
        // A count of zero is shown as empty text rather than 0. Other counts are turned into text
        // by string concatenation, so 5 shows as 5.
        holder.countText.setText(counts == 0 ? "" : counts + "");

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so root layout attributes in the XML that need a
        // parent are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_material_listview, null, false);
        return new MaterialViewHolder(view);
    }


    /*****************************
     * ViewHolder
     *************************************/
    class MaterialViewHolder extends ClickViewHolder {

        public final TextView nameText;
        public final TextView countText;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.id_select_name);
            countText = (TextView) itemView.findViewById(R.id.id_count_tv);
        }
    }

}
