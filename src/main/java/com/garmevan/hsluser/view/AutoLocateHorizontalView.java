/*
 * A horizontal RecyclerView that snaps an item to its centre with LinearSnapHelper and keeps one
 * item selected. setAdapter wraps the caller's adapter in Wrapper, which adds a zero-size item at
 * each end, so adapter index i sits at list position i+1 and select, mark and moveToPosition
 * translate between the two. When scrolling stops the snapped item becomes selected; the old and
 * new items are redrawn through the adapter's OnLocateListener and both listeners get the new
 * index. Side padding set in onLayout lets the end items reach the middle.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向列表, 停下时把最靠近中间的一项移到正中并选中它. 列表前后各有一个空项,
 * 所以一项在列表里的位置是它在adapter里的序号加一
 */
public class AutoLocateHorizontalView extends RecyclerView {

    /**
     * 由adapter实现: 给出一项的View (用来算两边留白), 并画出选中/未选中的样子
     */
    public interface OnLocateListener {
        /**
         * Any laid-out item view, whose width sets the side padding; null leaves the padding at
         * zero.
         */
        View getCurrentView();

        /**
         * Receives the adapter index as sectionIndex and the list position, which is that index
         * plus one.
         */
        void onItemSelected(boolean isSelected, int sectionIndex, ViewHolder holder, int position);
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int position);
    }

    public interface PositionChangedListener {
        void onPositionChanged(int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnLocateListener locateListener;
    // Index in the caller's adapter; -1 while none is selected.
    private int selected = -1;
    private OnSelectedPositionChangedListener selectedListener;
    private PositionChangedListener positionListener;

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Lets items scroll into the padding that onLayout adds.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Selection is drawn only when the adapter itself implements OnLocateListener; otherwise
        // it reaches just the listeners.
        locateListener = adapter instanceof OnLocateListener ? (OnLocateListener) adapter : null;
        // Cleared because the old index may not exist in the new data.
        selected = -1;
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        selectedListener = listener;
    }

    public void setOnSelectedPositionChangedListener(PositionChangedListener listener) {
        positionListener = listener;
    }

    /**
     * 把第index项移到正中并选中, 选中项变了时通知监听器
     */
    public void moveToPosition(int index) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index + 1, 0);
        // Listeners hear only of a real change to an index in range.
        if (select(index)) {
            notifySelected();
        }
    }

    private void notifySelected() {
        if (selectedListener != null) {
            selectedListener.selectedPositionChanged(selected);
        }
        if (positionListener != null) {
            positionListener.onPositionChanged(selected);
        }
    }

    private void mark(int index, boolean isSelected) {
        ViewHolder holder = findViewHolderForAdapterPosition(index + 1);
        // Nothing is drawn for no selection (-1) or for an item off screen, whose look is set
        // again when it attaches.
        if (index >= 0 && holder != null && locateListener != null) {
            locateListener.onItemSelected(isSelected, index, holder, index + 1);
        }
    }

    private boolean select(int index) {
        // Valid indices run from 0 to the wrapped count minus three: 5 adapter items give 7
        // positions and accept 0 to 4.
        if (index == selected || index < 0 || index >= getLayoutManager().getItemCount() - 2) {
            return false;
        }
        // The previous item is unmarked first so at most one visible item shows the selected look.
        mark(selected, false);
        selected = index;
        mark(selected, true);
        return true;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // A freshly bound item shows the unselected look, so the selected one is marked again.
        if (getChildAdapterPosition(child) == selected + 1) {
            // Deferred to the message queue rather than run inside the layout pass that is
            // attaching the child.
            post(new Runnable() {
                @Override
                public void run() {
                    mark(selected, true);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Room on both sides lets the first and last items reach the middle.
        View item = locateListener == null ? null : locateListener.getCurrentView();
        // Half of the spare width: a 1080px list with 200px items gets 440px on each side, so the
        // first and last items can stop in the centre.
        int pad = item == null ? 0 : (getWidth() - item.getWidth()) / 2;
        // Guarded so padding is only set again when the value changes.
        if (pad != getPaddingLeft()) {
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Checked only once the list is idle and the snap has settled; the snapped view's position
        // minus one is the adapter index, and an empty end item gives -1 or the count, which
        // select rejects.
        View view = state == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
        if (view != null && select(getChildAdapterPosition(view) - 1)) {
            notifySelected();
        }
    }

    /**
     * The caller's adapter with an empty item of no width before and after it.
     */
    @SuppressWarnings("unchecked")
    private static class Wrapper extends Adapter<ViewHolder> {
        /**
         * View type reserved for the end items; the inner adapter's own types must not equal it.
         */
        private static final int EMPTY = Integer.MIN_VALUE;
        private final Adapter inner;

        Wrapper(Adapter inner) {
            this.inner = inner;
            // Any change in the inner data refreshes the whole wrapped list, which keeps every
            // position shifted by one.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One empty item before and one after the caller's items.
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 || position == getItemCount() - 1 ? EMPTY : inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != EMPTY) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            View empty = new View(parent.getContext());
            // Zero size, so the ends take no room and only the padding offsets the first and last
            // items.
            empty.setLayoutParams(new LayoutParams(0, 0));
            return new ViewHolder(empty) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder.getItemViewType() != EMPTY) {
                // The wrapped position minus one is the caller's index.
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
