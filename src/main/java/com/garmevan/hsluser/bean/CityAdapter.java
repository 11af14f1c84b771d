/*
 * Binds a list of LocationCity rows into a RecyclerView, showing each city name and a letter
 * header on the first row of each section. It asks the CitySectionIndexer which section a position
 * belongs to and shows the section title only where the section's start index equals that
 * position. A separate highlighted position, set through setCurrentCharacter, colors that row's
 * header text, and setting it rebinds every row. The list and inflation handling come from
 * HeaderFooterAdapter.
 */
package com.garmevan.hsluser.bean;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CitySectionIndexer;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;

import java.util.List;

public class CityAdapter extends HeaderFooterAdapter {
    private CitySectionIndexer quickIndexAdapter;
    /**
     * Starts at 0, so the first row's header is highlighted before setCurrentCharacter is ever
     * called.
     */
    private int currentCharacter;
    /**
     * dataList is a raw List; onBind casts each element to LocationCity, so any other element type
     * throws ClassCastException when its row is bound.
     */
    public CityAdapter(Activity activity, List dataList, CitySectionIndexer adapter) {
        super(activity, dataList);
        this.quickIndexAdapter = adapter;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        ViewHolder holder1 = (ViewHolder) holder;
        // Reads the row from dataList by position rather than using the data argument.
        LocationCity locationCity = (LocationCity) dataList.get(position);
        String cityName = locationCity.getCity();
        holder1.id_city_name.setText(cityName);
        // Example: if sections start at 0 and 5, position 5 returns a section whose index is 5, so
        // its title shows, while positions 6 to 9 get the same section but hide the header.
        CitySection section = quickIndexAdapter.getSectionForPosition(position);
        if (section.getIndex() == position) {
            holder1.id_first_character.setVisibility(View.VISIBLE);
            holder1.id_first_character.setText(section.getTitle());
        } else {
            holder1.id_first_character.setVisibility(View.GONE);
        }
        // Color is set on every bind, even when the header is hidden, so a recycled view never
        // keeps an old highlight.
        if (currentCharacter == position) {
            holder1.id_first_character.setTextColor(mContext.getResources().getColor(R.color.color_1ACE9B));
        } else {
            holder1.id_first_character.setTextColor(mContext.getResources().getColor(R.color.color_424242));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city_recyclerview,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * notifyDataSetChanged rebinds every row, which both recolors the new highlighted position and
     * resets the old one.
     */
    public void setCurrentCharacter(int currentCharacter) {
        this.currentCharacter = currentCharacter;
        notifyDataSetChanged();
    }

    /**
     * Looks up its views once at creation so onBind can reuse them without searching the layout
     * again.
     */
    class ViewHolder extends ClickViewHolder {
        private final TextView id_first_character;
        private final TextView id_city_name;
        private final View id_divider;

        public ViewHolder(View view) {
            super(view);
            id_first_character = (TextView) view.findViewById(R.id.id_first_character);
            id_city_name = (TextView) view.findViewById(R.id.id_city_name);
            id_divider = view.findViewById(R.id.id_divider);
        }
    }
}
