// Stand-in for SmartRefreshLayout 1.1.0 (com.scwang.smartrefresh.layout), which no registry serves:
// only the members the app calls. It holds one content child with its header above and footer
// below; a vertical drag past the header's (footer's) height, or autoRefresh, starts a refresh
// (load), and finishRefresh / finishLoadMore slide them away again.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library, which also takes part in nested scrolling as a NestedScrollingParent, this
 * layout sees a pull only through onInterceptTouchEvent and onTouchEvent.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private float mDragRate = 0.5f;
    private int mReboundDuration = 300;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableOverScrollDrag;
    private boolean mNoMoreData;
    /** How far the content is pulled: > 0 down (header shows), < 0 up (footer shows). */
    private int mSpinner;
    private int mHeaderHeight;
    private int mFooterHeight;
    private float mDownY;
    private boolean mDragging;
    private boolean mDragDown;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    /** Auto load-more: the content was scrolled to its end. */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> {
        View content = content();
        if (mEnableAutoLoadMore && mState == RefreshState.None && mEnableLoadMore && !mNoMoreData
                && content != null && !canScroll(content, 1) && canScroll(content, -1)) {
            startLoad();
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        replace(mHeader, header);
        mHeader = header;
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        replace(mFooter, footer);
        mFooter = footer;
        footer.setNoMoreData(mNoMoreData);
        return this;
    }

    private void replace(RefreshInternal old, RefreshInternal view) {
        if (old != null) {
            removeView(old.getView());
        }
        addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /** When false the header slides over the content instead of pushing it down. */
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    /** Loads more as soon as the content is scrolled to its end, without a pull. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** When false a pull up loads more only if the content fills the layout. */
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Lets the content be pulled up even where no load can start; it springs back. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(() -> {
            if (mState == RefreshState.Refreshing) {
                setState(RefreshState.RefreshFinish);
                int wait = mHeader == null ? 0 : mHeader.onFinish(this, success);
                postDelayed(() -> animateSpinner(0, true), wait);
            }
        }, delayed);
        return this;
    }

    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(() -> {
            if (mState == RefreshState.Loading) {
                setState(RefreshState.LoadFinish);
                int wait = mFooter == null ? 0 : mFooter.onFinish(this, success);
                postDelayed(() -> animateSpinner(0, true), wait);
            }
            setNoMoreData(noMoreData);
        }, delayed);
        return this;
    }

    /**
     * The library first reports RefreshReleased and slides the header open, and only when that
     * animation ends does it enter Refreshing, start the header animator and call onRefresh. Here
     * the state change, the header callbacks and the listener all come at once. With no listener
     * the library keeps refreshing for a few seconds before finishing, while this stub finishes at
     * once.
     */
    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight, false);
        if (mHeader != null) {
            mHeader.onReleased(this, mHeaderHeight, getHeight());
            mHeader.onStartAnimator(this, mHeaderHeight, getHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(true);
        }
    }

    /**
     * As with startRefresh, the library slides the footer up before it enters Loading and calls
     * onLoadMore. Here the state, the footer callbacks and the listener all come at once, while
     * the footer is still sliding.
     */
    private void startLoad() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight, false);
        if (mFooter != null) {
            mFooter.onReleased(this, mFooterHeight, getHeight());
            mFooter.onStartAnimator(this, mFooterHeight, getHeight());
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(0, true, false);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (old != state) {
            if (mHeader != null) {
                mHeader.onStateChanged(this, old, state);
            }
            if (mFooter != null) {
                mFooter.onStateChanged(this, old, state);
            }
        }
    }

    /** The content: the one child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Whether the view, or a view inside it, can still scroll in the direction (-1 up, 1 down).
     * A scrolling list or view answers for its rows, whose texts may be cut but do not scroll.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        View content = content();
        if (content != null) {
            content.setTranslationY(spinner > 0 && !mEnableHeaderTranslationContent ? 0 : spinner);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(spinner, 0));
            if (spinner >= 0 && mHeaderHeight > 0) {
                mHeader.onMoving(mDragging, spinner / (float) mHeaderHeight, spinner, mHeaderHeight, getHeight());
            }
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(spinner, 0));
            if (spinner <= 0 && mFooterHeight > 0) {
                mFooter.onMoving(mDragging, -spinner / (float) mFooterHeight, -spinner, mFooterHeight, getHeight());
            }
        }
    }

    /** Slides to the given spinner; with toNone the state becomes None at the end. */
    private void animateSpinner(int to, final boolean toNone) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to).setDuration(mReboundDuration);
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue()));
        if (toNone) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(RefreshState.None);
                }
            });
        }
        mAnimator.start();
    }

    /** Starts a drag once the finger moved past the slop toward a side that may be pulled. */
    private boolean startDrag(float y) {
        float dy = y - mDownY;
        View content = content();
        if (!mDragging && mState == RefreshState.None && content != null && Math.abs(dy) > mTouchSlop) {
            mDragDown = dy > 0;
            mDragging = mDragDown ? !canScroll(content, -1) : !canScroll(content, 1)
                    && (mEnableLoadMore && (mEnableLoadMoreWhenContentNotFull || canScroll(content, -1))
                    || mEnableOverScrollDrag);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mDragging = false;
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(event.getY())) {
                    int offset = (int) ((event.getY() - mDownY) * mDragRate);
                    moveSpinner(mDragDown ? Math.max(offset, 0) : Math.min(offset, 0));
                    if (mDragDown) {
                        setState(mSpinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                        if (mHeader != null && mHeader.isSupportHorizontalDrag()) {
                            mHeader.onHorizontalDrag(event.getX() / getWidth(), (int) event.getX(), getWidth());
                        }
                    } else if (mEnableLoadMore && !mNoMoreData) {
                        setState(-mSpinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (mState == RefreshState.ReleaseToLoad) {
                        startLoad();
                    } else {
                        animateSpinner(0, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View content = content();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && content != null) {
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child == content()) {
            super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
        } else {
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            if (mHeaderHeight != header.getMeasuredHeight()) {
                mHeaderHeight = header.getMeasuredHeight();
                mHeader.onInitialized(this, mHeaderHeight, height);
            }
            header.layout(0, -mHeaderHeight, width, 0);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            if (mFooterHeight != footer.getMeasuredHeight()) {
                mFooterHeight = footer.getMeasuredHeight();
                mFooter.onInitialized(this, mFooterHeight, height);
            }
            footer.layout(0, height, width, height + mFooterHeight);
        }
        // autoRefresh before the first layout slid to a header height of 0
        if (mState == RefreshState.Refreshing && !mAnimator.isRunning()) {
            moveSpinner(mHeaderHeight);
        }
    }
}
