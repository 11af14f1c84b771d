/*
 * Lists material names as a grid of checkboxes whose checked state lives in a set keyed by name,
 * so it survives view recycling. Each toggle updates the set first. If a ResultCallback is set,
 * the new state and the name are then reported to it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.callback2.ResultCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主材适配器
 */
public class MaterialGridAdapter2 extends BaseListAdapter {

    private ResultCallback checkListener;

    /**
     * Membership is by name, so equal names in the list check and uncheck together. Replacing the
     * items through setItems leaves earlier checks in place for names that remain.
     */
    private final Set<String> checkedMaterials = new HashSet<>();

    public MaterialGridAdapter2(Activity activity, List dataList) {
        super(activity, dataList);
    }

    public void setCheckListener(ResultCallback checkListener) {
        this.checkListener = checkListener;
    }

    public void setItems(List<String> items) {
        this.dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_simple_material_gridview, null, false);
        }
        final String material = (String) dataList.get(position);
        MaterialViewHolder holder = MaterialViewHolder.getOrCreate(convertView);

        holder.checkBox.setText(material);
        // Clearing the listener first stops setChecked on a recycled box from firing the listener
        // bound for its previous material. That listener would otherwise change the set and send a
        // callback for the wrong name.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedMaterials.contains(material));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedMaterials.add(material);
                } else {
                    checkedMaterials.remove(material);
                }
                if (checkListener != null) {
                    checkListener.onResult(isChecked, material);
                }
            }
        });
        return convertView;
    }

    static class MaterialViewHolder {
        public final CheckBox checkBox;

        public MaterialViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.id_check_box);
        }

        /**
         * Reuses the holder kept in the view's tag, and creates and stores one the first time.
         */
        public static MaterialViewHolder getOrCreate(View view) {
            MaterialViewHolder holder = (MaterialViewHolder) view.getTag();
            if (holder == null) {
                holder = new MaterialViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
