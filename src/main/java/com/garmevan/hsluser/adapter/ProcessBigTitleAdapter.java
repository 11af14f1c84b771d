/*
 * Renders each big title as a row with its title, a new-item marker, a completion time, a complete
 * button and a horizontal strip of work titles. For every bound row it builds a fresh
 * ProcessAddImageAdapter on the row's nested RecyclerView. It relays that strip's image taps
 * upward together with its own row position. The readOnly flag is fixed at construction and
 * suppresses the complete button. Callers register TaskClickListener and CompleteClickListener to
 * receive task taps and completion requests.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.FitmentPrepareBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ProcessBigTitleAdapter extends HeaderFooterAdapter {
    private TaskClickListener itemListener;
    private CompleteClickListener completeListener;
    /**
     * Set only through the constructor, so changing read-only mode takes a new adapter instance,
     * which ProcessDetailAdapter creates on each of its own binds.
     */
    private boolean readOnly = false;

    protected ProcessBigTitleAdapter(Activity context, List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> bigTitles, boolean readOnly) {
        super(context, bigTitles);
        this.readOnly = readOnly;
    }

    /**
     * A new layout manager and child adapter are created on every bind, so a recycled row never
     * keeps the previous row's work titles. Nested scrolling is disabled on the inner list.
     */
    private void bindTaskList(TitleViewHolder viewHolder, final int position, List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> projectProcessWorkTitles) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.workersRecycler.setLayoutManager(manager);
        ProcessAddImageAdapter adapter = new ProcessAddImageAdapter(mContext, projectProcessWorkTitles);
        adapter.setListener(new ProcessAddImageAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int taskId) {
                // Forwards this row's position and the tapped cell's position, both captured at
                // bind time.
                if (itemListener != null) {
                    itemListener.onTaskClick(position, taskId);
                }
            }
        });
        viewHolder.workersRecycler.setAdapter(adapter);
        viewHolder.workersRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * The divider gets a 1dp top margin when the complete button is shown and 20dp otherwise. The
     * cast requires the divider's parent to be a LinearLayout.
     */
    private void updateTopMargin(boolean enabled, TitleViewHolder viewHolder) {
        if (enabled) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
            params.topMargin = ViewUtils.dpToPx(1);
            viewHolder.divider.requestLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
            params.topMargin = ViewUtils.dpToPx(20);
            viewHolder.divider.requestLayout();
        }
    }

    public void setCompleteListener(CompleteClickListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setItemListener(TaskClickListener listener) {
        this.itemListener = listener;
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object o) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean bean = (FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean) dataList.get(position);
        String title = bean.getBigTitle();
        final int id = bean.getId();
        int status = bean.getBigTitleStatus();
        int type = bean.getPushType();
        long timestamp = bean.getEndTime();
        List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> projectProcessWorkTitles = bean.getProjectProcessWorkTitles();
        Integer addAfterEndStatus = bean.getAddAfterEndStatus();

        // The boxed status is null-checked before unboxing, and only the value 1 shows the marker.
        if (addAfterEndStatus != null && addAfterEndStatus.intValue() == 1) {
            viewHolder.newAddText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newAddText.setVisibility(View.INVISIBLE);
        }

        viewHolder.titleText.setText(title);
        // The end time is formatted even when the label ends up hidden.
        String dateString = DateFormatUtil.formatMillis(timestamp, "yyyy-MM-dd HH:mm:ss");
        viewHolder.completeTimeText.setText("完成时间: " + dateString);
        // Because && binds tighter than ||, the time shows for push type 3 with status 4, or for
        // push type 1 with any status above 1. For example, type 1 with status 2 shows it, while
        // type 3 with status 3 hides it.
        if (type == 3 && status == 4 || (type == 1 && status > 1)) {
            viewHolder.completeTimeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.completeTimeText.setVisibility(View.GONE);
        }

        // The button appears only when the adapter is not read-only, the push type is 3 and the
        // status is exactly 3. An editable type 3, status 3 row shows it with the 1dp divider
        // margin; anything else hides it and uses 20dp.
        if (readOnly || type != 3 || status != 3) {
            viewHolder.completeButton.setVisibility(View.GONE);
            updateTopMargin(false, viewHolder);
        } else {
            viewHolder.completeButton.setVisibility(View.VISIBLE);
            updateTopMargin(true, viewHolder);
        }

        // The handler is attached even when the button is hidden, and it reports the big title's
        // id rather than its position.
        viewHolder.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (completeListener != null) {
                    completeListener.onCompleteClick(id);
                }
            }
        });

        bindTaskList(viewHolder, position, projectProcessWorkTitles);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trepanning_worker, parent, false);
        return new TitleViewHolder(view);
    }

    class TitleViewHolder extends ClickViewHolder {

        private final TextView titleText;
        private final TextView newAddText;
        private final RecyclerView workersRecycler;
        private final Button completeButton;
        private final TextView completeTimeText;
        private final View divider;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.id_title_tv);
            newAddText = (TextView) itemView.findViewById(R.id.id_new_add);
            workersRecycler = (RecyclerView) itemView.findViewById(R.id.id_workers_recyclerview);
            completeButton = (Button) itemView.findViewById(R.id.id_complite_btn);
            completeTimeText = (TextView) itemView.findViewById(R.id.id_complete_time);
            divider = itemView.findViewById(R.id.id_divider);
        }
    }

    /**
     * index is the big-title row position, and taskId is the work-title cell position within it.
     */
    public interface TaskClickListener {
        public void onTaskClick(int index, int taskId);

    }

    public interface CompleteClickListener {
        void onCompleteClick(int id);
    }

}
