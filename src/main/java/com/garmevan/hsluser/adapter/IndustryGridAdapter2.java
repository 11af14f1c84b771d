/*
 * Shows industry names as a grid of checkboxes and keeps the checked names in a set that outlives
 * row recycling. Each time a box changes, the set is updated first. The new state and the name are
 * then reported to the optional ResultCallback.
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

public class IndustryGridAdapter2 extends BaseListAdapter {

    private ResultCallback checkListener;

    /**
     * The set is keyed by the name itself, so duplicate names in the list share one checked state.
     * setItems does not clear it, so names present both before and after a replacement stay
     * checked.
     */
    private final Set<String> checkedIndustries = new HashSet<>();

    public IndustryGridAdapter2(Activity activity, List dataList) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_simple_industry_gridview, null, false);
        }
        final String industry = (String) dataList.get(position);
        IndustryViewHolder holder = IndustryViewHolder.getOrCreate(convertView);

        holder.checkBox.setText(industry);
        // The old listener is detached before setChecked. Otherwise, restoring a recycled box's
        // state would fire the previous row's listener, which would add or remove the wrong name
        // and send a false callback.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedIndustries.contains(industry));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedIndustries.add(industry);
                } else {
                    checkedIndustries.remove(industry);
                }
                if (checkListener != null) {
                    checkListener.onResult(isChecked, industry);
                }
            }
        });
        return convertView;
    }

    static class IndustryViewHolder {
        public final CheckBox checkBox;

        public IndustryViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.id_check_box);
        }

        /**
         * Caches the holder in the view's tag so the checkbox is looked up only once per row view.
         */
        public static IndustryViewHolder getOrCreate(View view) {
            IndustryViewHolder holder = (IndustryViewHolder) view.getTag();
            if (holder == null) {
                holder = new IndustryViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
