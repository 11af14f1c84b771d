package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.MessageBean;
import com.garmevan.hsluser.util.DateFormatUtil;

import java.util.List;

/**
 * Raw-typed list: every element must be a MessageBean.MyMessage.Rows, because getView casts to it.
 */
public class MessageListAdapter extends BaseListAdapter {

    public MessageListAdapter(Activity activity, List list) {
        super(activity, list);
    }

    /**
     * Swaps the list and redraws. Null shows no rows.
     */
    public void setData(List list){
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when no recycled view is offered. Its holder is then cached
        // on the view's tag.
        if(convertView == null){
            convertView = View.inflate(activity, R.layout.item_my_message_listview, null);
        }
        //绑定数据
        MessageBean.MyMessage.Rows rows = (MessageBean.MyMessage.Rows) dataList.get(position);
        String title = rows.getTitle();
        String content = rows.getContent();
        // The add time in millis is shown as year-month-day only, with no time of day.
        String time = DateFormatUtil.formatMillis(rows.getAddTime(), "yyyy-MM-dd");
        MessageViewHolder holder = MessageViewHolder.getHolder(convertView);
        holder.titleText.setText(title);
        holder.contentText.setText(content);
        holder.timeText.setText(time);
        return convertView;
    }

    static class MessageViewHolder{
        public final ImageView headerIcon;
        public final TextView titleText;
        public final TextView contentText;
        public final TextView timeText;

        public MessageViewHolder(View convertView){
            headerIcon = (ImageView)convertView.findViewById(R.id.id_message_header_iv);
            titleText = (TextView)convertView.findViewById(R.id.id_message_tv);
            contentText = (TextView)convertView.findViewById(R.id.id_desc_tv);
            timeText = (TextView)convertView.findViewById(R.id.id_message_time);
        }

        /**
         * Creates and tags a holder on first use, so findViewById runs once per row view instead
         * of on every bind.
         */
        public static MessageViewHolder getHolder(View convertView){
            MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
            if(holder == null){
                holder = new MessageViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
