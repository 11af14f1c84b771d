/*
 * Shows a grid of checkable text labels and remembers which ones are checked by their text, in a
 * set that survives rebinding and setItems. Each getView restores a box's checked state from the
 * set. It then installs a listener that updates the set and reports the change to an optional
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

public class IndustryGridAdapter extends BaseListAdapter<String> {
    private ResultCallback listener;
    /**
     * Keyed by text, so two equal labels share one checked state. setItems does not clear it, so a
     * label checked before a list swap is still checked afterwards if it reappears.
     */
    private final Set<String> checkedLabels = new HashSet<>();

    public IndustryGridAdapter(Activity activity, List<String> list) {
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
            view = LayoutInflater.from(activity).inflate(R.layout.item_simple_industry_gridview, null, false);
        final String label = dataList.get(i);
        IndustryViewHolder holder = IndustryViewHolder.from(view);
        holder.checkBox.setText(label);
        // The listener is detached before the state is restored. Otherwise the previous item's
        // listener would fire, changing the set and calling back for a label the user never
        // touched.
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

    static class IndustryViewHolder {
        public final CheckBox checkBox;

        public IndustryViewHolder(View view) {
            checkBox = view.findViewById(R.id.id_check_box);
        }

        /**
         * Stores the holder in the view's tag, so the checkbox lookup runs once per inflated view.
         */
        public static IndustryViewHolder from(View view) {
            IndustryViewHolder holder = (IndustryViewHolder) view.getTag();
            if (holder == null) {
                holder = new IndustryViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }

}
