/*
 * Lists DestroyBean.ItemDestroy.ItemDay entries, one row each with a date, a strip of photo
 * thumbnails, an optional remark and a finish button. setData swaps in the list together with a
 * state code. That code and the hasMore flag decide whether the last row's button is hidden,
 * enabled or shown disabled. Photo taps and button taps are passed out through the two listener
 * interfaces, with the row position and the photo's index inside the row.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.DestroyBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DestroyWorkerAdapter extends BaseListAdapter {

    private FinishClickListener finishClickListener;
    private ImageClickListener imageClickListener;
    private boolean hasMore;
    /**
     * Only 2 and 3 are told apart in getView: 2 enables the finish button, 3 hides it, and any
     * other value shows it disabled.
     */
    private int state;

    public DestroyWorkerAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    public interface FinishClickListener {
        void onFinish();
    }

    public void setFinishClickListener(FinishClickListener finishClickListener) {
        this.finishClickListener = finishClickListener;
    }

    public interface ImageClickListener {
        void onImageClick(int pos1, int pos2);
    }

    /**
     * 图片点击
     */
    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Replaces the list reference and redraws. setHasMore does not redraw, so it should be called
     * before setData or be followed by a refresh.
     */
    public void setData(List dataList, int state) {
        this.dataList = dataList;
        this.state = state;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_destroy_worker_listview, null, false);
        }
        final DestroyViewHolder holder = DestroyViewHolder.from(convertView);
        final DestroyBean.ItemDestroy.ItemDay itemDay = (DestroyBean.ItemDestroy.ItemDay) dataList.get(position);
        itemDay.getDay();
        String remark = itemDay.getRemark();
        // addTime is taken as epoch milliseconds and shown as year.month.day with dots.
        String time = DateFormatUtil.formatMillis(itemDay.getAddTime(), "yyyy.MM.dd");
        holder.dateTv.setText(time);

        List<DestroyBean.ItemDestroy.ItemDay.ItemPhoto> list = itemDay.getList();
        if (list != null && list.size() > 0) {
            List<Map<String, String>> netList = new ArrayList<>();
            // The container is emptied before photos are added because a recycled row still holds
            // the previous row's thumbnails; the else branch clears rows that have no photos.
            holder.imageContainer.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                DestroyBean.ItemDestroy.ItemDay.ItemPhoto photo = list.get(i);
                String imageUrl = photo.getImageUrl();
                addImage(holder.imageContainer, imageUrl, netList, position);
            }
        } else {
            holder.imageContainer.removeAllViews();
        }
        // Text is set only for a non-empty remark; the check below hides the view otherwise, so
        // stale text left from a recycled row is never shown.
        if (!TextUtils.isEmpty(remark)) {
            holder.remarkTv.setText("" + remark);
        }

        if (TextUtils.isEmpty(remark)) {
            holder.remarkTv.setVisibility(View.GONE);
        } else {
            holder.remarkTv.setVisibility(View.VISIBLE);
        }

        // The backgrounds draw the rows as one joined card. A single row gets the full outlined
        // box. Otherwise the first row gets the top piece, the last row the bottom and the rest
        // the middle, so three rows come out top, center, bottom.
        if (dataList.size() == 1) {
            holder.root.setBackgroundResource(R.drawable.shape_rectangle_stroke_gray);
        } else {
            if (position == 0) {
                holder.root.setBackgroundResource(R.drawable.shape_line_bg_top);
            } else if (position == dataList.size() - 1) {
                holder.root.setBackgroundResource(R.drawable.shape_line_bg_bottom);
            } else {
                holder.root.setBackgroundResource(R.drawable.shape_line_bg_center);
            }
        }
        // The finish button can appear only on the last row, and only when no more pages are to
        // load. Every other case hides it, which also resets recycled rows.
        if (!hasMore) {
            if (position == dataList.size() - 1) {
                switch (state) {
                    case 3:
                        holder.finishBtn.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.finishBtn.setVisibility(View.VISIBLE);
                        holder.finishBtn.setEnabled(true);
                        break;
                    default:
                        holder.finishBtn.setVisibility(View.VISIBLE);
                        holder.finishBtn.setEnabled(false);
                        break;
                }
            } else {
                holder.finishBtn.setVisibility(View.GONE);
            }
        } else {
            holder.finishBtn.setVisibility(View.GONE);
        }

        // The callback carries no position, since at most the last row ever shows the button.
        holder.finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishClickListener != null)
                    finishClickListener.onFinish();
            }
        });
        return convertView;
    }

    /**
     * Adds one map to netList and one thumbnail per call. The child's tag is its index in the
     * container when it is added, so the third photo gets 2, and a tap reports (groupPosition, 2).
     */
    private void addImage(LinearLayout parent, String url, List<Map<String, String>> netList, final int groupPosition) {
        Map<String, String> map = new HashMap<>();
        map.put("net", url);
        netList.add(map);
        final int index = parent.getChildCount();
        final View child = LayoutInflater.from(activity).inflate(R.layout.item_destroy_worker_add_image, null, false);
        child.setTag(index);

        ImageView imageIv = (ImageView) child.findViewById(R.id.id_image_iv);
        imageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) child.getTag();
                if (imageClickListener != null)
                    imageClickListener.onImageClick(groupPosition, pos);
            }
        });
        GlideUtil.display(activity, url, imageIv);
        parent.addView(child);
    }

    /**
     * Keeps the row's child views in the row view's tag so findViewById runs once per inflated
     * view; from creates the holder on first use.
     */
    static class DestroyViewHolder {
        public final LinearLayout root;
        public final TextView dateTv;
        public final LinearLayout imageContainer;
        public final TextView remarkTv;
        public final Button finishBtn;

        public DestroyViewHolder(View itemView) {
            root = (LinearLayout) itemView.findViewById(R.id.id_item_layout);
            dateTv = (TextView) itemView.findViewById(R.id.id_date_tv);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.id_image_container);
            remarkTv = (TextView) itemView.findViewById(R.id.id_extra_desc);
            finishBtn = (Button) itemView.findViewById(R.id.id_finish_btn);
        }

        public static DestroyViewHolder from(View view) {
            DestroyViewHolder holder = (DestroyViewHolder) view.getTag();
            if (holder == null) {
                holder = new DestroyViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
