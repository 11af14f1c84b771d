/*
 * Renders one row per worker with an avatar, career name, optional chat entry and the worker's big
 * titles as a nested vertical list. The last row can also carry a finish button. Each bound row
 * builds a new ProcessBigTitleAdapter with the current readOnly flag, so taps on work images and
 * complete buttons pass through two nested adapters before reaching DetailActionListener.
 * setButtonState changes readOnly, status and button text without refreshing, so its values appear
 * only on the next bind, such as the one setProcesses triggers.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.FitmentPrepareBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class ProcessDetailAdapter extends HeaderFooterAdapter {
    private DetailActionListener listener;
    /**
     * Controls chat and finish-button visibility here, and is handed to every nested
     * ProcessBigTitleAdapter to hide complete buttons.
     */
    private boolean readOnly;
    /**
     * Selects the finish-button mode: 1 shows buttonText, 2 shows a fixed end-task label, and any
     * other value hides the button.
     */
    private int status;
    private String buttonText;

    public ProcessDetailAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * Named horizontalAdapter but laid out vertically. It is rebuilt on every bind so it picks up
     * the current readOnly value.
     */
    private void bindTitleList(DetailViewHolder viewHolder, final int position, List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.titleRecycler.setLayoutManager(manager);
        ProcessBigTitleAdapter horizontalAdapter = new ProcessBigTitleAdapter(mContext, projectProcessWorkBigTitles, readOnly);
        horizontalAdapter.setItemListener(new ProcessBigTitleAdapter.TaskClickListener() {
            @Override
            public void onTaskClick(int titleId, int taskId) {
                // Arrives as this worker row, the big-title row and the work-title cell, all
                // positions captured at bind time despite the parameter names titleId and taskId.
                if (listener != null) {
                    listener.onTaskItemClick(position, titleId, taskId);
                }
            }
        });

        horizontalAdapter.setCompleteListener(new ProcessBigTitleAdapter.CompleteClickListener() {
            @Override
            public void onCompleteClick(int id) {
                if (listener != null) {
                    // The id is the big title's id from ProcessBigTitleAdapter, passed through
                    // unchanged.
                    listener.onTaskCompleteClick(id);
                }
            }
        });
        viewHolder.titleRecycler.setAdapter(horizontalAdapter);
        viewHolder.titleRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Does not call notifyDataSetChanged, so call it before setProcesses or refresh afterwards for
     * the new state to show.
     */
    public void setButtonState(int buttonState, boolean readOnly, String text) {
        this.status = buttonState;
        this.readOnly = readOnly;
        this.buttonText = text;
    }

    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setProcesses(List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean> processes) {
        this.dataList = processes;
        notifyDataSetChanged();
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object o) {
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean processWorkResBean = (FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean) dataList.get(position);
        String workName = processWorkResBean.getCareerName();
        final String headerIcon = processWorkResBean.getAvatarImageUrl();
        final String conversationId = processWorkResBean.getPhone();
        final String username = processWorkResBean.getUsername();
        List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles = processWorkResBean.getProjectProcessWorkBigTitles();
        // The first row gets 30dp above its header and later rows get 20dp. Both branches run so a
        // recycled holder never keeps the other margin.
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.headerLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dpToPx(30);
            viewHolder.headerLayout.requestLayout();
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.headerLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dpToPx(20);
            viewHolder.headerLayout.requestLayout();
        }

        // An empty or null avatar URL falls back to the bundled header drawable.
        if (!TextUtils.isEmpty(headerIcon)) {
            GlideUtil.display(mContext, headerIcon, viewHolder.avatarView);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.ic_header);
        }
        viewHolder.nameText.setText(workName);

        // Chat needs both editable mode and a non-empty phone value. That value is passed as the
        // conversation id along with the avatar and username.
        if (!readOnly && !TextUtils.isEmpty(conversationId)) {
            viewHolder.chatLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chatLayout.setVisibility(View.GONE);
        }

        viewHolder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChatClick(headerIcon, conversationId, username);
                }
            }
        });


        // Only the last row can show the finish button. With three workers and status 2, row 2
        // shows the end-task label while rows 0 and 1 hide it; in read-only mode every row hides
        // it.
        if (position == dataList.size() - 1 && !readOnly) {
            if (status == 1) {
                viewHolder.finishButton.setVisibility(View.VISIBLE);
                viewHolder.finishButton.setText(buttonText);
            } else if (status == 2) {
                viewHolder.finishButton.setVisibility(View.VISIBLE);
                viewHolder.finishButton.setText("结束任务");
            } else {
                viewHolder.finishButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.finishButton.setVisibility(View.GONE);
        }

        viewHolder.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinishClick();
                }
            }
        });

        bindTitleList(viewHolder, position, projectProcessWorkBigTitles);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trepanning_detail_listview, parent, false);
        return new DetailViewHolder(view);
    }

    /**
     * Caches the row's views once per inflated layout.
     */
    class DetailViewHolder extends ClickViewHolder {

        private final ImageView avatarView;
        private final TextView nameText;
        private final LinearLayout chatLayout;
        public final LinearLayout contentLayout;
        private final RecyclerView titleRecycler;
        private final Button finishButton;
        private final LinearLayout headerLayout;

        public DetailViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.id_header_layout);
            avatarView = (ImageView) itemView.findViewById(R.id.id_worker_header);
            nameText = (TextView) itemView.findViewById(R.id.id_worker_name);
            chatLayout = (LinearLayout) itemView.findViewById(R.id.id_layout_chat);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.id_content_layout);
            titleRecycler = (RecyclerView) itemView.findViewById(R.id.id_horizontal_recyclerview);
            finishButton = (Button) itemView.findViewById(R.id.id_finish_btn);
        }
    }

    public interface DetailActionListener {
        void onFinishClick();

        void onTaskItemClick(int position, int titleIndex, int taskIndex);

        void onTaskCompleteClick(int id);

        void onChatClick(String icon, String conversationId, String nickname);
    }
}
