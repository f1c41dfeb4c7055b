// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry): holds one content view; pulling down at its top (or autoRefresh) refreshes, pulling up or scrolling to its end loads more, through the listeners, until finish* ends the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;
    private float mDownY;
    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = () -> {
        if (canLoadMore() && mContent.canScrollVertically(-1) && !mContent.canScrollVertically(1)) startLoadMore();
    };

    /**
     * Only FrameLayout reads attrs in this stub, unlike the library's SmartRefreshLayout, which
     * also reads its own srl attributes, such as srlEnableLoadMore and srlPrimaryColor, from the
     * layout XML.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        if (sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mPrimaryColors != null) setPrimaryColors(mPrimaryColors);
        setState(RefreshState.None);
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        setPrimaryColors(colors);
    }

    private void setPrimaryColors(int[] colors) {
        mPrimaryColors = colors;
        if (mHeader != null) mHeader.setPrimaryColors(colors);
        if (mFooter != null) mFooter.setPrimaryColors(colors);
    }

    private void setState(RefreshState state) {
        mState = state;
        if (mHeader != null) {
            // In this stub the header and footer only switch between visible and gone, lying over
            // the content's edge; the library instead moves them in with the pull and animates
            // them back out.
            mHeader.getView().setVisibility(state.isHeader ? VISIBLE : GONE);
            if (state.isHeader) mHeader.onStateChanged(state);
        }
        if (mFooter != null) {
            mFooter.getView().setVisibility(state.isFooter ? VISIBLE : GONE);
            if (state.isFooter) mFooter.onStateChanged(state);
        }
    }

    public RefreshState getState() {
        return mState;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public void setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Also turns load more on, unless setEnableLoadMore has decided it. */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Shows the header at once and calls the refresh listener after delayed ms (set by then). */
    public boolean autoRefresh(int delayed) {
        if (!autoRefreshAnimationOnly()) return false;
        postDelayed(this::notifyRefresh, delayed);
        return true;
    }

    /** Shows the header without calling the listener. */
    public boolean autoRefreshAnimationOnly() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        setState(RefreshState.Refreshing);
        return true;
    }

    private void notifyRefresh() {
        if (mState == RefreshState.Refreshing && mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    /** Ends a refresh, which also clears the no-more-data mark. */
    public void finishRefresh() {
        // This stub returns to None at once, while the library's finishRefresh waits a short delay
        // and animates the header away.
        if (mState == RefreshState.Refreshing) {
            mNoMoreData = false;
            setState(RefreshState.None);
        }
    }

    public void finishLoadMore() {
        if (mState == RefreshState.Loading) setState(RefreshState.None);
    }

    /** Ends loading and loads no more until the next refresh finishes. */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
    }

    public void closeHeaderOrFooter() {
        if (mState == RefreshState.Refreshing) finishRefresh();
        else if (mState == RefreshState.Loading) finishLoadMore();
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null && mState == RefreshState.None && mContent != null;
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return beginDrag(e);
    }

    /** Starts a pull once the finger moved past the slop towards an edge the content cannot scroll past. */
    private boolean beginDrag(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mState == RefreshState.None && mContent != null) {
            float dy = e.getY() - mDownY;
            if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) setState(RefreshState.PullDownToRefresh);
            else if (dy < -mTouchSlop && canLoadMore() && !mContent.canScrollVertically(1)) setState(RefreshState.PullUpToLoad);
        }
        return mState.isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!beginDrag(e)) return e.getActionMasked() == MotionEvent.ACTION_DOWN;
        float pull = (e.getY() - mDownY) / 2;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            boolean down = mState.isHeader;
            boolean over = Math.abs(pull) >= mTriggerDistance;
            mContent.setTranslationY(down ? Math.max(pull, 0) : Math.min(pull, 0));
            setState(down ? (over ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh)
                    : (over ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad));
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mContent.setTranslationY(0);
            if (mState == RefreshState.ReleaseToRefresh) {
                setState(RefreshState.Refreshing);
                notifyRefresh();
            } else if (mState == RefreshState.ReleaseToLoad) {
                startLoadMore();
            } else {
                setState(RefreshState.None);
            }
        }
        return true;
    }
}
