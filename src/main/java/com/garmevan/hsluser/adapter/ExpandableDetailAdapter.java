/*
 * Feeds an expandable list from a ListBean. Each element of getData() is a ListBean.Detailed group
 * whose name fills the header, and its getList() holds ListBean.ItemDetailed children shown with a
 * 1-based index, name, count and price. The count methods guard against null data and return 0,
 * and getChild and getGroup return the Integer 0 in the same case; the view methods assume the
 * data is present. When a message arrives, the Handler just refreshes the list on its own thread.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ListBean;

public class ExpandableDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ListBean listBean;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so any
     * message sent to it triggers notifyDataSetChanged there; the message content is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ExpandableDetailAdapter.this.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * The listBean reference itself is kept, so later changes inside it show up after a refresh.
     */
    public ExpandableDetailAdapter(ListBean listBean, Context context, int viewType) {
        this.listBean = listBean;
        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable and the list does not tie
        // views to items across data changes.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null data list, group or child list returns the Integer 0 instead of an item; an index
        // out of range still throws from get.
        if (listBean.getData() != null && listBean.getData().get(groupPosition) != null && ((ListBean.Detailed) listBean.getData().get(groupPosition)).getList() != null) {
            return ((ListBean.Detailed) listBean.getData().get(groupPosition)).getList().get(childPosition);
        } else {
            return 0;
        }

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_child_view, null, false);
        }
        ChildViewHolder holder = ChildViewHolder.from(convertView);
        ListBean.ItemDetailed itemDetailed = (ListBean.ItemDetailed) ((ListBean.Detailed) listBean.getData().get(groupPosition)).getList().get(childPosition);
        String name = itemDetailed.getName();
        int num = itemDetailed.getNum();
        String price = itemDetailed.getPrice();
        // childPosition starts at 0, so the first child shows "1".
        holder.indexTv.setText("" + (childPosition + 1));
        holder.nameTv.setText(name);
        // A count of -1 leaves the count text empty; any other value, including 0, is shown as a
        // number.
        holder.countTv.setText(num == -1 ? "" : ("" + num));
        holder.priceTv.setText(price);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same null checks as getChild, so a group with no child list reports 0 children.
        if (listBean.getData() != null && listBean.getData().get(groupPosition) != null && ((ListBean.Detailed) listBean.getData().get(groupPosition)).getList() != null) {
            return ((ListBean.Detailed) listBean.getData().get(groupPosition)).getList().size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        if (listBean != null && listBean.getData() != null) {
            return listBean.getData().get(groupPosition);
        } else {
            return 0;
        }

    }

    @Override
    public int getGroupCount() {
        if (listBean != null && listBean.getData() != null) {
            return listBean.getData().size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_parent_view, null, false);
        }
        GroupViewHolder holder = GroupViewHolder.from(convertView);
        String categoryName = ((ListBean.Detailed) listBean.getData().get(groupPosition)).getName();
        holder.titleTv.setText(categoryName);
        // The arrow points up when the group is open and down when it is closed. It is set on
        // every bind because header views are recycled.
        if (isExpanded) {
            holder.arrowIv.setImageResource(R.drawable.ic_arrow_up);
        } else {
            holder.arrowIv.setImageResource(R.drawable.ic_arrow_down);
        }
        return convertView;
    }

    /**
     * Holds the child row's views in the row view's tag so they are looked up once per inflated
     * view.
     */
    static class ChildViewHolder {
        public final TextView indexTv;
        public final TextView nameTv;
        public final TextView countTv;
        public final TextView priceTv;

        public ChildViewHolder(View itemView) {
            indexTv = (TextView) itemView.findViewById(R.id.id_index);
            nameTv = (TextView) itemView.findViewById(R.id.id_select_name);
            countTv = (TextView) itemView.findViewById(R.id.id_count_tv);
            priceTv = (TextView) itemView.findViewById(R.id.id_price_tv);
        }

        public static ChildViewHolder from(View view) {
            ChildViewHolder holder = (ChildViewHolder) view.getTag();
            if (holder == null) {
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    static class GroupViewHolder {
        public final TextView titleTv;
        public final ImageView arrowIv;

        public GroupViewHolder(View itemView) {
            titleTv = (TextView) itemView.findViewById(R.id.id_operation_name);
            arrowIv = (ImageView) itemView.findViewById(R.id.id_expand_iv);
        }

        public static GroupViewHolder from(View view) {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
            if (holder == null) {
                holder = new GroupViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
