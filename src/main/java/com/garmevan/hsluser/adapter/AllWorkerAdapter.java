/*
 * Binds a vertical list of career groups; each row shows the career name, a more button and a
 * horizontal RecyclerView of that career's recommended workers. Every row holder owns one
 * HorizontalWorkerAdapter for its nested list. On each bind that adapter gets the group's worker
 * list and a fresh item listener, then is set on the nested recycler again. Both worker taps and
 * more taps go to a single OnWorkerSelectListener, which may be null, so each callback checks it
 * first.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllWorkerBean;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class AllWorkerAdapter extends HeaderFooterAdapter {

    public AllWorkerAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    /**
     * Receives both row-level and nested-list events; taps made while it is unset are dropped.
     */
    private OnWorkerSelectListener listener;

    public void setListener(OnWorkerSelectListener listener) {
        this.listener = listener;
    }

    public interface OnWorkerSelectListener{

        void onWorkerSelected(AllWorkerBean.WorkerType.ItemWorker itemWorker, String career);

        void onCareerMoreClick(AllWorkerBean.WorkerType itemCareer);

    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, Object data) {

        CareerViewHolder holder = (CareerViewHolder) viewHolder;

        // Each entry in dataList must be an AllWorkerBean.WorkerType, or this cast throws.
        final AllWorkerBean.WorkerType workerTypeBean = (AllWorkerBean.WorkerType) dataList.get(position);
        final String careerName = workerTypeBean.getCareerName();
        final List<AllWorkerBean.WorkerType.ItemWorker> workerList = workerTypeBean.getSystemRecommendResList();

        ViewUtils.setBold(new TextView[]{holder.nameText});

        holder.nameText.setText(careerName);
        ((LinearLayout.LayoutParams)holder.itemLayout.getLayoutParams()).topMargin =
                position == 0 ? ViewUtils.dpToPx(20) : ViewUtils.dpToPx(40);
        // The top margin was changed in place on the existing LayoutParams, so requestLayout is
        // needed for it to take effect. Both branches are set (20dp for the first row, 40dp for
        // the rest) because a recycled holder would otherwise keep the margin of its last
        // position.
        holder.itemLayout.requestLayout();

        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onCareerMoreClick(workerTypeBean);
                }

            }
        });

        // The holder's nested adapter is reused across binds, so its list and item listener are
        // replaced to match this group, and setAdapter attaches it to the nested recycler again
        // with the new data.
        holder.workerAdapter.setDataList(workerList);
        holder.workerAdapter.setOnRItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {

                if(listener != null){
                    // Index i comes from the nested adapter and is looked up in the workerList
                    // captured for this bind, so it refers to the group shown when the row was
                    // bound.
                    AllWorkerBean.WorkerType.ItemWorker itemWorker = (AllWorkerBean.WorkerType.ItemWorker) workerList.get(i);
                    listener.onWorkerSelected(itemWorker, careerName);
                }

            }
        });
        holder.workerRecycler.setAdapter(holder.workerAdapter);

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_worker_recyclerview, parent, false);
        return new CareerViewHolder(view);
    }


    /*****************************
     * ViewHolder
     *************************************/
    class CareerViewHolder extends ClickViewHolder {

        public final LinearLayout itemLayout; //整个item
        public final TextView nameText; //职业名称
        public final TextView moreText; //更多按钮
        public final RecyclerView workerRecycler; //横向recycler
        private final HorizontalWorkerAdapter workerAdapter;

        public CareerViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.id_worker_item_layout);
            nameText = (TextView) itemView.findViewById(R.id.id_item_name);
            moreText = (TextView) itemView.findViewById(R.id.id_more_tv);
            workerRecycler = (RecyclerView) itemView.findViewById(R.id.id_career_worker_recyclerview);
            // The nested list scrolls horizontally; its adapter is created once per holder with no
            // data and filled in onBind.
            workerRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            workerAdapter = new HorizontalWorkerAdapter(mContext, null);
        }
    }

}
