package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for ListView adapters. A null list counts as zero rows, and a row's id is its position.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity activity;
    protected List<T> dataList;

    public BaseListAdapter(Activity activity, List<T> list) {
        this.activity = activity;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        int count;
        if (dataList == null) {
            count = 0;
        } else {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
