/*
 * Supplies search tag texts to a FlowLayout through the library's TagAdapter, inflating a new tag
 * view on each call.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class TagAdapter extends com.zhy.view.flowlayout.TagAdapter<String>{
    private Activity activity;
    private List<String> tags;

    public TagAdapter(Activity activity, List<String> tags) {
        super(tags);
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public View getView(FlowLayout parent, int position, String o) {
        View tagView = LayoutInflater.from(activity).inflate(R.layout.item_home_search_tag, null, false);
        TextView tagNameView = tagView.findViewById(R.id.id_tag_name);
        String tagName = tags.get(position);
        tagNameView.setText(tagName);
        return tagView;
    }
}
