/*
 * Binds a two-level category list in which each row shows one title from dataList and a GridView
 * filled from the list at the same index in apartLists, so the two lists are paired by position.
 * Tapping a grid cell reports an analytics event with the cell's id. It then opens
 * MarketApartActivity with the cell's name and id as extras. setApartLists swaps the nested lists
 * and redraws every row.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.MarketApartActivity;
import com.garmevan.hsluser.bean.ApartBean;
import com.garmevan.hsluser.bean.ApartTitleBean;
import com.garmevan.hsluser.util.AnalyticsUtils;

import java.util.HashMap;
import java.util.List;

public class ApartCategoryAdapter extends BaseListAdapter {

    /**
     * A list of lists: element i holds the ProductApart items shown under title i. It is kept
     * apart from dataList, so it may be null or shorter than the titles.
     */
    private List apartLists;

    public ApartCategoryAdapter(Activity activity, List sorts, List apartLists) {
        super(activity, sorts);
        this.apartLists = apartLists;
    }

    public void setApartLists(List apartLists) {
        this.apartLists = apartLists;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled convertView is reused, and from() below returns
        // the holder already cached on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_market_main_listview, null, false);
        }

        CategoryViewHolder holder = CategoryViewHolder.from(convertView);
        ApartTitleBean.ApartTitle title = (ApartTitleBean.ApartTitle) dataList.get(position);
        String titleName = title.getName();
        // A new grid adapter is built on every bind. If apartLists is null or shorter than the
        // titles, the grid's adapter is cleared.
        if (apartLists != null && apartLists.size() > position) {
            List categoryApart = (List) apartLists.get(position);
            ApartGridAdapter adapter = new ApartGridAdapter(activity, categoryApart);
            holder.gridView.setAdapter(adapter);
        } else {
            holder.gridView.setAdapter(null);
        }
        holder.titleText.setText(titleName);
        // The listener is replaced on every bind and captures this row's position, so a recycled
        // row opens its own category. Example: a tap on cell 3 of row 2 reads
        // apartLists.get(2).get(3).
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                List list = (List) apartLists.get(position);
                ApartBean.ProductApart apart = (ApartBean.ProductApart) list.get(position1);
                int apartId = apart.getId();
                String apartName = apart.getName();

                HashMap<String, String> params = new HashMap<>();
                // The event Store_category_goods carries type goods and the id as a string, so id
                // 15 is sent as typeid "15".
                params.put("type", "goods");
                params.put("typeid", apartId + "");
                AnalyticsUtils.reportEventWithParams("Store_category_goods", params);

                // The extra categoryName holds the cell name as a String, and category holds the
                // id as an int.
                Intent intent = new Intent(activity, MarketApartActivity.class);
                intent.putExtra("categoryName", apartName);
                intent.putExtra("category", apartId);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    static class CategoryViewHolder {
        public final TextView titleText;
        public final GridView gridView;

        public CategoryViewHolder(View view) {
            titleText = view.findViewById(R.id.id_title_tv);
            gridView = view.findViewById(R.id.id_item_gridview);
        }

        /**
         * Creates the holder once per view and stores it in the view's tag, so later binds of a
         * recycled view skip findViewById. The tag must be null or a CategoryViewHolder, or the
         * cast fails.
         */
        public static CategoryViewHolder from(View view){
            CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
            if (holder == null) {
                holder = new CategoryViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
