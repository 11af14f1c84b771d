/*
 * Renders a vertical timeline of work-process stages. Each stage row has a status dot, connecting
 * lines, an optional completion time, action buttons and a nested horizontal material list drawn
 * by ProcessImageAdapter. onBind reads each stage, wires its clicks to WorkerFlowListener and
 * passes the styling to bindStatusViews. bindStatusViews decides from the position, the stage
 * status, its pushType, the readOnly flag and the action-button settings. The setters are only
 * read at bind time, so their values apply to rows bound afterwards; the listener is read at click
 * time.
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
import com.garmevan.hsluser.bean.WorkerFlowDetailBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class WorkerFlowAdapter extends HeaderFooterAdapter {

    /**
     * Used only on the last row: 1 shows the finish button with actionText, 2 shows it with fixed
     * text, and any other value, including the default 0, hides it.
     */
    private int actionType;
    private String actionText;
    private WorkerFlowListener listener;
    /**
     * When true, both the complete and finish buttons are hidden whatever the stage status is.
     */
    private boolean readOnly;

    public WorkerFlowAdapter(Activity mContext, List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> titleList) {
        super(mContext, titleList);
    }

    public void setActionButton(int actionType, String actionText) {
        this.actionType = actionType;
        this.actionText = actionText;
    }

    public void setListener(WorkerFlowListener listener) {
        this.listener = listener;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Sets line visibility, greying, completion-time visibility, the buttons, the divider margin
     * and the dot image for one stage; each view gets a value on every path, so a reused holder
     * keeps nothing from an earlier row.
     */
    private void bindStatusViews(int position, int status, int pushType, TitleHolder titleHolder) {
        // The first row hides its top line and the last row hides its bottom line; INVISIBLE keeps
        // the space so the dots stay aligned. With a single row the position 0 branch wins, so its
        // bottom line stays visible.
        if (position == 0) {
            titleHolder.topLine.setVisibility(View.INVISIBLE);
            titleHolder.bottomLine.setVisibility(View.VISIBLE);
        } else if (position == dataList.size() - 1) {
            titleHolder.topLine.setVisibility(View.VISIBLE);
            titleHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            titleHolder.topLine.setVisibility(View.VISIBLE);
            titleHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Status 0 greys the title and removes the divider and the material list.
        if (status != 0) {
            titleHolder.divider.setVisibility(View.VISIBLE);
            titleHolder.titleText.setTextColor(mContext.getResources().getColor(R.color.color_424242));
            titleHolder.materialList.setVisibility(View.VISIBLE);
        } else {
            titleHolder.divider.setVisibility(View.GONE);
            titleHolder.titleText.setTextColor(mContext.getResources().getColor(R.color.color_929292));
            titleHolder.materialList.setVisibility(View.GONE);
        }
        // && binds tighter than ||, so this means (pushType 3 and status 4) or (pushType 1 and
        // status above 1); e.g. pushType 1 with status 2 shows the time, while pushType 3 with
        // status 3 does not.
        if (pushType == 3 && status == 4 || pushType == 1 && status > 1) {
            titleHolder.completeTimeText.setVisibility(View.VISIBLE);
        } else {
            titleHolder.completeTimeText.setVisibility(View.GONE);
        }
        if (this.readOnly) {
            titleHolder.completeButton.setVisibility(View.GONE);
            titleHolder.finishButton.setVisibility(View.GONE);
            applyLineMargin(false, titleHolder);
        } else {
            // The complete button appears only for pushType 3 at status 3, and then the divider's
            // top margin shrinks from 20dp to 1dp.
            if (pushType == 3 && status == 3) {
                titleHolder.completeButton.setVisibility(View.VISIBLE);
                applyLineMargin(true, titleHolder);
            } else {
                titleHolder.completeButton.setVisibility(View.GONE);
                applyLineMargin(false, titleHolder);
            }
            // The finish button can only appear on the last row, so it shows at most once in the
            // list.
            if (position == dataList.size() - 1) {
                if (this.actionType == 1) {
                    titleHolder.finishButton.setVisibility(View.VISIBLE);
                    titleHolder.finishButton.setText(this.actionText);
                } else if (this.actionType == 2) {
                    titleHolder.finishButton.setVisibility(View.VISIBLE);
                    titleHolder.finishButton.setText("结束任务");
                } else {
                    titleHolder.finishButton.setVisibility(View.GONE);
                }
            } else {
                titleHolder.finishButton.setVisibility(View.GONE);
            }
        }
        // For pushType 1 only status 1 gets the green dot; for other pushTypes statuses 1, 2 and 3
        // are green and all other statuses are grey.
        if (pushType == 1) {
            if (status == 1) {
                titleHolder.statusIcon.setImageResource(R.drawable.ic_green_fitment_dot);
            } else {
                titleHolder.statusIcon.setImageResource(R.drawable.ic_gray_fitment_dot);
            }
        } else if (status == 1 || status == 2 || status == 3) {
            titleHolder.statusIcon.setImageResource(R.drawable.ic_green_fitment_dot);
        } else {
            titleHolder.statusIcon.setImageResource(R.drawable.ic_gray_fitment_dot);
        }
    }

    /**
     * The cast needs the divider's parent to be a LinearLayout; requestLayout makes the changed
     * margin take effect, since editing the params alone does not.
     */
    private void applyLineMargin(boolean hasExtraMargin, TitleHolder titleHolder) {
        if (hasExtraMargin) {
            ((LinearLayout.LayoutParams) titleHolder.divider.getLayoutParams()).topMargin = ViewUtils.dpToPx(1);
        } else {
            ((LinearLayout.LayoutParams) titleHolder.divider.getLayoutParams()).topMargin = ViewUtils.dpToPx(20);
        }
        titleHolder.divider.requestLayout();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
        TitleHolder titleHolder = (TitleHolder) holder;
        final WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean detailBean =
                (WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean) this.dataList.get(position);
        final int id = detailBean.getId();
        String bigTitle = detailBean.getBigTitle();
        int bigTitleStatus = detailBean.getBigTitleStatus();
        int pushType = detailBean.getPushType();
        int uploadType = detailBean.getUploadType();
        int sort = detailBean.getSort();
        long endTime = detailBean.getEndTime();
        // The status is a boxed Integer that can be null, so it is checked before unboxing; only 1
        // shows the label, and INVISIBLE keeps its space.
        Integer status = detailBean.getAddAfterEndStatus();
        if (status != null && status == 1) {
            titleHolder.addNewText.setVisibility(View.VISIBLE);
        } else {
            titleHolder.addNewText.setVisibility(View.INVISIBLE);
        }
        // The text is set even when bindStatusViews hides it, so it is already in place if a later
        // bind shows it.
        String timeStr = DateFormatUtil.formatMillis(endTime, "yyyy-MM-dd HH:mm:ss");
        titleHolder.completeTimeText.setText("完成时间: " + timeStr);
        // A sort of 0 falls back to the 1-based position, e.g. the third row gets 3; this value
        // goes to onAddClick.
        if (sort == 0) {
            sort = position + 1;
        }
        // The copy exists because sort may be reassigned above, and the anonymous click class can
        // only capture an effectively final local.
        final int sortValue = sort;
        final int projectProcessWorkId = detailBean.getProjectProcessWorkId();
        bindStatusViews(position, bigTitleStatus, pushType, titleHolder);
        // The visible number is always position + 1, whatever sort holds.
        int rowNumber = position + 1;
        titleHolder.titleText.setText(rowNumber + "、" + bigTitle);
        List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> materialList =
                detailBean.getProjectProcessWorkTitles();
        titleHolder.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCompleteClick(id);
                }
            }
        });
        // materialLayout sits inside the holder's headerView, not in the row layout, so this click
        // can only happen while that header is attached to the material adapter.
        titleHolder.materialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(projectProcessWorkId, sortValue);
                }
            }
        });
        titleHolder.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinishClick();
                }
            }
        });
        // Every bind builds a new horizontal layout manager and a new ProcessImageAdapter, given
        // the stage's materials and the row position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleHolder.materialList.setLayoutManager(linearLayoutManager);
        ProcessImageAdapter materialAdapter = new ProcessImageAdapter(mContext, materialList, position);
        // The header with the add-material entry is only attached when the stage has started and
        // uploadType is 2.
        if (bigTitleStatus == 0 || uploadType != 2) {
            materialAdapter.removeHeaderView();
        } else {
            materialAdapter.setHeaderView(titleHolder.headerView);
        }
        // Material image clicks pass straight through as (listRow, listCol) to the outer listener,
        // which is read when the click happens.
        materialAdapter.setListener(new ProcessImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int listRow, int listCol) {
                if (listener != null) {
                    listener.onMaterialClick(listRow, listCol);
                }
            }
        });
        titleHolder.materialList.setAdapter(materialAdapter);
        // Nested scrolling is turned off for the inner horizontal list, so it does not take part
        // in nested scrolling with its parent.
        titleHolder.materialList.setNestedScrollingEnabled(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_worker_detail_listview, parent, false);
        return new TitleHolder(view);
    }

    /**
     * Callbacks from stage rows: the complete button gives the stage id, the add entry gives the
     * process-work id and sort, the finish button gives nothing, and image taps give a row and
     * column.
     */
    public interface WorkerFlowListener {
        void onCompleteClick(int id);

        void onAddClick(int processWorkId, int sort);

        void onFinishClick();

        void onMaterialClick(int listRow, int listCol);
    }

    class TitleHolder extends ClickViewHolder {
        private final View headerView;
        private final LinearLayout materialLayout;
        public final TextView titleText;
        private final TextView completeTimeText;
        private final TextView addNewText;

        private final ImageView statusIcon;
        private final View topLine;
        private final View bottomLine;
        private final View divider;
        public final Button completeButton;
        private final Button finishButton;
        private final RecyclerView materialList;

        public TitleHolder(View viewGroup) {
            super(viewGroup);
            // The header is inflated once per holder and without a parent, so each row owns its
            // own header to hand to each new material adapter it gets.
            headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_material_header, null, false);
            materialLayout = headerView.findViewById(R.id.id_layout_material);
            this.titleText = viewGroup.findViewById(R.id.id_title_tv);
            this.addNewText = viewGroup.findViewById(R.id.id_new_add);
            this.materialList = viewGroup.findViewById(R.id.id_worker_horizontal_recyclerview);
            this.completeButton = viewGroup.findViewById(R.id.id_complite_btn);
            this.topLine = viewGroup.findViewById(R.id.id_top_line_view);
            this.statusIcon = viewGroup.findViewById(R.id.id_status_iv);
            this.bottomLine = viewGroup.findViewById(R.id.id_bottom_line_view);
            this.completeTimeText = viewGroup.findViewById(R.id.id_complete_time);
            this.divider = viewGroup.findViewById(R.id.id_divider);
            this.finishButton = viewGroup.findViewById(R.id.id_finish_btn);
        }
    }
}
