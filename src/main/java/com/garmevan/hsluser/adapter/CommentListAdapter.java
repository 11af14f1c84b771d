/*
 * Inflates item_comment_listview rows for a ListView, reusing convertView when one is given. It
 * caches the avatar, title and content views in a holder stored as the view's tag.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.util.List;

public class CommentListAdapter extends BaseListAdapter {

    public CommentListAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_listview, null, false);
        }
        CommentViewHolder.getHolder(convertView);

        return convertView;
    }

    static class CommentViewHolder {
        private final ImageView avatarView;
        private final TextView titleView;
        private final TextView contentView;

        public CommentViewHolder(View view) {
            avatarView= (ImageView) view.findViewById(R.id.id_user_header);
            titleView = (TextView) view.findViewById(R.id.id_comment_title);
            contentView = (TextView) view.findViewById(R.id.id_comment_content);
        }

        /**
         * The first call on a view creates the holder and stores it as the tag. Later calls on the
         * same recycled view return that holder without calling findViewById again.
         */
        public static CommentViewHolder getHolder(View view){
            CommentViewHolder holder = (CommentViewHolder) view.getTag();
            if (holder ==null){
                holder = new CommentViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
