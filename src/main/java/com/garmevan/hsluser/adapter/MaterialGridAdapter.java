/*
 * Shows a grid of material labels as checkboxes and tracks the checked ones by label text in a set
 * that persists across recycling and setItems. getView puts the stored state back on the reused
 * box, then attaches a listener that keeps the set current and forwards each change to an optional
 * ResultCallback.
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

public class MaterialGridAdapter extends BaseListAdapter<String> {
    private ResultCallback listener;
    /**
     * Because the set is keyed by text, duplicate labels are checked and unchecked together.
     * Replacing the list keeps earlier selections for labels that appear again.
     */
    private final Set<String> checkedLabels = new HashSet<>();

    public MaterialGridAdapter(Activity activity, List<String> list) {
        super(activity, list);
    }

    public void setOnCheckListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.item_simple_material_gridview, null, false);
        final String label = dataList.get(i);
        MaterialViewHolder holder = MaterialViewHolder.from(view);
        holder.checkBox.setText(label);
        // Removing the old listener before setChecked stops the restore from being treated as a
        // user change, which would otherwise edit the set and report a label belonging to the
        // row's previous item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedLabels.contains(label));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedLabels.add(label);
                } else {
                    checkedLabels.remove(label);
                }
                if (listener != null) {
                    listener.onResult(isChecked, label);
                }
            }
        });
        return view;
    }

    static class MaterialViewHolder {
        public final CheckBox checkBox;

        public MaterialViewHolder(View view) {
            checkBox = view.findViewById(R.id.id_check_box);
        }

        /**
         * findViewById runs once per inflated view. Later binds get the holder back from the tag.
         */
        public static MaterialViewHolder from(View view) {
            MaterialViewHolder holder = (MaterialViewHolder) view.getTag();
            if (holder == null) {
                holder = new MaterialViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }

}
