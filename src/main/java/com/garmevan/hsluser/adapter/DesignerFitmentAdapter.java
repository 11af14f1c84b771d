/*
 * Lists the big steps of a fitment process in a RecyclerView built on HeaderFooterAdapter. Each
 * row shows a numbered title, a status dot, timeline lines, a completion time, and confirm, finish
 * and expand controls. Each row also holds a nested RecyclerView. That list is normally a
 * horizontal ProcessTitleAdapter of sub-steps, but for projectType 80 with at least 7 rows, the
 * second-to-last row instead gets a vertical PriceListAdapter2 over the price list. bindStepState
 * reads the fields set by setStatus, so setStatus should run before rows bind. Clicks are
 * forwarded to the FitmentStepListener; with no listener set they are ignored.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.RequestPriceBean;
import com.garmevan.hsluser.bean.WorkerFlowDetailBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修流程步骤列表，每个步骤内含横向的子步骤列表
 */

public class DesignerFitmentAdapter extends HeaderFooterAdapter {
    /**
     * Starts at -1, so until setStatus runs, the finish button stays hidden (it needs 1 or 2) and
     * so does the expand icon (it needs 0).
     */
    private int currentStatus = -1;
    private boolean readOnly;
    private String actionText;
    /**
     * Defaults to 0, which matches neither the 80 nor the 81 branch until setStatus runs.
     */
    private int projectType;
    private List<RequestPriceBean.PriceBean> priceList = new ArrayList<>();
    private FitmentStepListener stepListener;
    /**
     * Holds the one-based position of the most recently bound row whose payStatus is 1; binding
     * index 2 with payStatus 1 sets it to 3. It is shared by all rows and read when a confirm
     * button is clicked, so the value sent depends on which rows were bound last, not on the row
     * clicked. It is only overwritten, never reset.
     */
    private int payPosition = -1;

    public DesignerFitmentAdapter(Activity activity,
            List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> list,
            List<RequestPriceBean.PriceBean> priceList) {
        super(activity, list);
        this.priceList = priceList;
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder viewHolder, int position, Object payload) {
        final FitmentHolder holder = (FitmentHolder) viewHolder;
        WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean bigTitlesBean =
                (WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean) dataList.get(position);
        final int id = bigTitlesBean.getId();
        String title = bigTitlesBean.getBigTitle();
        int status = bigTitlesBean.getBigTitleStatus();
        int step = bigTitlesBean.getStep();
        // The end time in milliseconds is formatted as "yyyy-MM-dd HH:mm:ss" for the
        // completion-time line.
        String endTimeFormat = DateFormatUtil.formatMillis(bigTitlesBean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        final int pushType = bigTitlesBean.getPushType();
        // addAfterEndStatus is a nullable Integer, so it is null-checked before unboxing in the
        // comparison below.
        final Integer addAfterEndStatus = bigTitlesBean.getAddAfterEndStatus();

        final int payStatus = bigTitlesBean.getPayStatus();
        final List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> processWorkTitlesBeanList =
                bigTitlesBean.getProjectProcessWorkTitles();
        // 确认按钮点击时回传的位置
        if (payStatus == 1) payPosition = position + 1;

        if (addAfterEndStatus != null && addAfterEndStatus == 1) {
            holder.addNew.setVisibility(View.VISIBLE);
        } else {
            holder.addNew.setVisibility(View.INVISIBLE);
        }
        // Visibility, colors and the status icon are set first; the text and listeners below do
        // not depend on them.
        bindStepState(position, step, status, pushType, payStatus, holder);

        // Titles are numbered from one; index 0 with title "Plan" shows "1、 Plan".
        holder.title.setText((position + 1) + "、 " + title);
        holder.completeTime.setText("完成时间: " + endTimeFormat);

        // Listeners are rebuilt on every bind so the captured id and payStatus match this row.
        // payPosition is read from the field only when the click happens.
        holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepListener != null) {
                    stepListener.onConfirmClick(payPosition, payStatus, id);
                }
            }
        });
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepListener != null) stepListener.onExpandClick();
            }
        });
        holder.finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepListener != null) stepListener.onFinishClick();
            }
        });
        RecyclerView.LayoutManager layoutManager;
        // The price list replaces the sub-steps only when projectType is 80, there are at least 7
        // rows, and this is the second-to-last row. With 8 rows, that is index 6. A new layout
        // manager and adapter are created on every bind.
        if (projectType == 80 && dataList.size() >= 7 && position == dataList.size() - 2) {
            layoutManager = new LinearLayoutManager(mContext);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            holder.stepRecycler.setLayoutManager(layoutManager);
            LogUtil.logInfo("-=-=-=size-=", priceList.size() + "====");
            PriceListAdapter2 adapter = new PriceListAdapter2(mContext, priceList);
            holder.stepRecycler.setAdapter(adapter);
        } else {
            layoutManager = new LinearLayoutManager(mContext);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.stepRecycler.setLayoutManager(layoutManager);
            final ProcessTitleAdapter adapter = new ProcessTitleAdapter(mContext, processWorkTitlesBeanList);
            adapter.setClickListener(new ProcessTitleAdapter.TitleClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // The inner adapter's position indexes this row's captured sub-step list. The
                    // sub-step's title, images, remark and imageType are handed to the listener.
                    WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean bean =
                            processWorkTitlesBeanList.get(pos);
                    String title = bean.getTitle();
                    List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> projectProcessImageRes = bean.getProjectProcessImageRes();
                    String remark = bean.getRemark();
                    int imageType = bean.getImageType();
                    if (stepListener != null)
                        stepListener.onStepImageClick(title, projectProcessImageRes, remark, imageType);
                }
            });
            holder.stepRecycler.setAdapter(adapter);
        }
        // Stops the inner list from taking part in nested scrolling with the outer list.
        holder.stepRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Every branch sets each view both ways. This is required because recycled holders keep
     * whatever state an earlier row left behind.
     */
    private void bindStepState(int position, int step, int status, int pushType, int payStatus, FitmentHolder holder) {
        // The finish button appears only on the last row when not read-only. currentStatus 1 shows
        // actionText, 2 shows a fixed end-task label, and any other value hides the button.
        if (position == dataList.size() - 1 && !readOnly) {
            if (currentStatus == 1) {
                holder.finishBtn.setVisibility(View.VISIBLE);
                holder.finishBtn.setText(actionText);
            } else if (currentStatus == 2) {
                holder.finishBtn.setVisibility(View.VISIBLE);
                holder.finishBtn.setText("结束任务");
            } else {
                holder.finishBtn.setVisibility(View.GONE);
            }
        } else {
            holder.finishBtn.setVisibility(View.GONE);
        }

        // The first row hides its upper timeline line, the last row hides its lower one, and rows
        // in between show both.
        if (position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            if (position == dataList.size() - 1) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // Status 0 collapses the divider and the sub-step list and grays the title. Any other
        // status shows them with a darker title.
        if (status != 0) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.stepRecycler.setVisibility(View.VISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color_424242));
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.stepRecycler.setVisibility(View.GONE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color_929292));
        }
        // The expand icon is shown and enabled only when all of these hold: not read-only,
        // projectType 80, currentStatus 0, step above 4, the fourth row (index 3), and payStatus
        // 1.
        if (!readOnly && projectType == 80 && currentStatus == 0 && step > 4 && position == 3 && payStatus == 1) {
            holder.expandIcon.setVisibility(View.VISIBLE);
            holder.expandIcon.setEnabled(true);
        } else {
            holder.expandIcon.setVisibility(View.INVISIBLE);
            holder.expandIcon.setEnabled(false);
        }
        // Because && binds tighter than ||, the confirm button is hidden when the list is
        // read-only, or when there are at least 7 rows and this is the second-to-last row, or when
        // pushType is not 3, or when status is not 2. When shown, it reads the pay label for
        // payStatus 1 and the end-this-step label otherwise.
        if (readOnly || dataList.size() >= 7 && position == dataList.size() - 2 || pushType != 3 || status != 2) {

            holder.confirmBtn.setVisibility(View.GONE);
            setDividerMargin(false, holder);
        } else {
            holder.confirmBtn.setVisibility(View.VISIBLE);
            holder.confirmBtn.setText(payStatus == 1 ? "支付" : "结束此步骤");
            setDividerMargin(true, holder);
        }

        // With pushType 1, the dot is green only at status 1. With any other pushType, it is green
        // for status 1, 2 or 3.
        if (pushType == 1) {
            if (status != 1) holder.statusIcon.setImageResource(R.drawable.ic_gray_fitment_dot);
            else holder.statusIcon.setImageResource(R.drawable.ic_green_fitment_dot);
        } else {
            if (status == 1 || status == 2 || status == 3)
                holder.statusIcon.setImageResource(R.drawable.ic_green_fitment_dot);
            else holder.statusIcon.setImageResource(R.drawable.ic_gray_fitment_dot);
        }

        // For projectType 81, the completion time is shown when status is above 2. Otherwise it is
        // shown for pushType 3 with status 4, or pushType 1 with status above 1; for example,
        // pushType 1 with status 2 shows it.
        if (projectType == 81 ? status > 2 : pushType == 3 && status == 4 || pushType == 1 && status > 1)
            holder.completeTime.setVisibility(View.VISIBLE);
        else holder.completeTime.setVisibility(View.GONE);
    }

    /**
     * The divider's top margin is 1dp when the confirm button is shown and 20dp when it is hidden.
     * The params are changed in place, so requestLayout is needed to apply them.
     */
    private void setDividerMargin(boolean bottomShow, FitmentHolder holder) {
        LinearLayout.LayoutParams params;
        if (bottomShow) {
            params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.topMargin = ViewUtils.dpToPx(1);
        } else {
            params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.topMargin = ViewUtils.dpToPx(20);
        }
        holder.divider.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_designer_fitment, parent, false);
        return new FitmentHolder(view);
    }

    class FitmentHolder extends ClickViewHolder {
        private final TextView title;
        private final TextView addNew;
        /**
         * 展开图标
         */
        private final ImageView expandIcon;
        private final RecyclerView stepRecycler;
        /**
         * 上面的线
         */
        private final View topLine;
        /**
         * 状态图标
         */
        private final ImageView statusIcon;
        /**
         * 下面的线
         */
        private final View bottomLine;
        /**
         * 完成时间
         */
        private final TextView completeTime;
        /**
         * 操作按钮
         */
        private final Button confirmBtn;
        /**
         * 分割线
         */
        private final View divider;
        /**
         * 完成任务
         */
        private final Button finishBtn;

        public FitmentHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.id_title);
            addNew = (TextView) itemView.findViewById(R.id.id_new_add);
            expandIcon = (ImageView) itemView.findViewById(R.id.id_expand_iv);
            stepRecycler = (RecyclerView) itemView.findViewById(R.id.id_step_recyclerview);
            topLine = itemView.findViewById(R.id.id_top_line_view);
            bottomLine = itemView.findViewById(R.id.id_bottom_line_view);
            statusIcon = (ImageView) itemView.findViewById(R.id.id_status_iv);
            completeTime = (TextView) itemView.findViewById(R.id.id_complete_time);
            confirmBtn = (Button) itemView.findViewById(R.id.id_confirm_btn);
            divider = itemView.findViewById(R.id.id_divider);
            finishBtn = (Button) itemView.findViewById(R.id.id_finish_btn);
        }
    }

    /**
     * Only stores the values; rows already bound keep their old state until the caller refreshes
     * the adapter.
     */
    public void setStatus(int currentStatus, boolean readOnly, String actionText, int projectType) {
        this.currentStatus = currentStatus;
        this.readOnly = readOnly;
        this.actionText = actionText;
        this.projectType = projectType;
    }

    public void setStepListener(FitmentStepListener stepListener) {
        this.stepListener = stepListener;
    }

    public interface FitmentStepListener {
        void onFinishClick();

        /**
         * Receives the shared payPosition (one-based), plus the clicked row's payStatus and step
         * id.
         */
        void onConfirmClick(int position, int payStatus, int stepId);

        /**
         * @param imageType 1:URL   2:image
         */
        void onStepImageClick(String title, List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> imageList, String remark, int imageType);

        void onExpandClick();
    }
}
