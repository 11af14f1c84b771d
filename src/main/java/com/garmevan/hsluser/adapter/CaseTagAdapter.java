/*
 * Supplies the flow layout with one bold tag view per string, inflating a new view each time the
 * layout asks for a position.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 工程实例标签适配器
 */
public class CaseTagAdapter extends TagAdapter {
    private Activity activity;
    private List<String> tags;
    public CaseTagAdapter(Activity context, List<String> datas) {
        super(datas);
        activity = context;
        tags = datas;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // Inflated with no parent; the FlowLayout adds the returned view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_case_detail_tag, null, false);
        TextView textView = (TextView) view.findViewById(R.id.id_tag_name);
        ViewUtils.setBold(new TextView[]{textView});
        // tags is the same list handed to the base TagAdapter, so the positions the layout asks
        // for index it directly.
        textView.setText(tags.get(position));
        return view;
    }

}
