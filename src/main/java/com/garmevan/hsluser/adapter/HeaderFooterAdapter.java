/*
 * Base list adapter that puts an optional header view before the data rows and an optional footer
 * view after them, so subclasses create and bind only the data rows. A layout position maps to a
 * data index by subtracting one when a header is set. View types mark position 0 as the header and
 * the last position as the footer. Header and footer are wrapped in plain holders and never bound.
 * Clicks and long clicks on data rows go through ClickViewHolder to listeners shared by the whole
 * adapter, using the same position mapping.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有header和footer的基类Adapter
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount counts only the header and the footer, so no data
     * row is ever bound.
     */
    protected List<T> dataList = new ArrayList<>();
    protected Activity mContext;
    protected View mHeaderView;
    protected View mFooterView;
    /**
     * These are the values getItemCount's rows are typed with; onCreate only ever receives
     * TYPE_NORMAL, since header and footer are handled before it is called.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    public static final int TYPE_FOOTER = 2;  //说明是带有footer的

    protected HeaderFooterAdapter(Activity mContext, List<T> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    public void setOnRItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public void setOnRItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    // 通过ViewHolder完成点击事件的监听
    public class ClickViewHolder extends RecyclerView.ViewHolder {
        /**
         * Listeners are installed once per holder and look up the position when the click happens,
         * so a recycled holder reports its current row. A header at layout position 0 maps to -1
         * and fails the >= 0 check; the footer is filtered out by its type.
         */
        public ClickViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        if (getRealPosition(ClickViewHolder.this)>=0 && ClickViewHolder.this.getItemViewType() != TYPE_FOOTER) {
                            onItemClickListener.onItemClick(itemView, getRealPosition(ClickViewHolder.this));
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        if (getRealPosition(ClickViewHolder.this)>=0 && ClickViewHolder.this.getItemViewType() != TYPE_FOOTER) {
                            onItemLongClickListener.onItemLongClick(itemView, getRealPosition(ClickViewHolder.this));
                        }
                    }
                    // Returns true even with no listener set, so a long press on any row, header
                    // and footer included, is consumed.
                    return true;
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views are used directly as item views; only data rows go to the
        // subclass's onCreate.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ClickViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ClickViewHolder(mFooterView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_HEADER){
            return;//header不需要去绑定数据
        }
        if(getItemViewType(position) == TYPE_FOOTER){
            return; //footer也不需要去绑定数据
        }
        // The data index comes from the holder's layout position and not from the position
        // argument.
        int realPosition = getRealPosition(holder);
        onBind(holder,realPosition,dataList.get(realPosition));
    }

    //由于header的存在，数据对应的position需要-1
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // With a header, layout position 3 gives data index 2; without one it gives 3.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        if(dataList==null)
        {
            // With a null list only the extra views count: header alone or footer alone gives 1,
            // both give 2.
            return (mHeaderView == null && mFooterView == null) ? 0 : ((mHeaderView != null && mFooterView != null) ? 2 : 1);
        }else{
            // For example, 5 items with both header and footer give 7, and 5 items with only a
            // footer give 6.
            return (mHeaderView == null && mFooterView == null) ? dataList.size(): ((mHeaderView != null && mFooterView != null) ? dataList.size()+2 : dataList.size()+1);
        }

    }

    //判断当前item是Header、Footer还是普通item
    @Override
    public int getItemViewType(int position) {
        // The header test comes before the footer test, so with both views and an empty list,
        // position 0 is the header and position 1 is the footer.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        if (position == getItemCount()-1 && mFooterView != null) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    //GridLayoutManager中让Header占据一整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only takes effect if the layout manager is already set when the adapter is attached. The
        // header then spans every column, while data rows and the footer take one column each.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position)==TYPE_HEADER?gridLayoutManager.getSpanCount():1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, only the holder at layout position 0 spans the full width, whether
        // or not it is a header.
        if(lp!=null && lp instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            ((StaggeredGridLayoutManager.LayoutParams)lp).setFullSpan(holder.getLayoutPosition() == 0);
        }
    }


    //让子类给普通item绑定数据
    public abstract void onBind(RecyclerView.ViewHolder holder,int realPosition,T t);
    //让子类必须重写该方法,因为返回的ViewHolder不确定
    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent,int viewType);

    public void refreshNormal() {
        notifyDataSetChanged();
    }
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public void removeHeaderView() {
        if (mHeaderView != null) {
            mHeaderView = null;
            // The removal is announced both as a single item and as a full refresh.
            notifyItemRemoved(0);
            notifyDataSetChanged();
        }
    }
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already includes the new footer here, so count minus one is the footer's
        // position: 5 items with no header give a count of 6 and an insert at 5.
        notifyItemInserted(getItemCount() - 1);
    }

    public View getFootrtView() {
        return mFooterView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }
}
