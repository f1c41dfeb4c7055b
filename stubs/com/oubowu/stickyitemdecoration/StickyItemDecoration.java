// Stand-in for com.oubowu.stickyitemdecoration.StickyItemDecoration (not served by any registry): shows the head container once a row of the sticky type has scrolled past the top.
package com.oubowu.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeadContainer container;
    private final int stickyHeadType;
    private OnStickyChangeListener listener;
    private int stickyPosition = RecyclerView.NO_POSITION;

    public StickyItemDecoration(StickyHeadContainer container, int stickyHeadType) {
        this.container = container;
        this.stickyHeadType = stickyHeadType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        int sticky = RecyclerView.NO_POSITION;
        for (int p = Math.min(firstPosition, adapter.getItemCount() - 1); p >= 0 && sticky < 0; p--) {
            if (adapter.getItemViewType(p) == stickyHeadType) sticky = p;
        }
        if (sticky < 0 || (sticky == firstPosition && first.getTop() >= 0)) {
            stickyPosition = RecyclerView.NO_POSITION;
            listener.onInVisible();
            return;
        }
        if (sticky != stickyPosition) {
            stickyPosition = sticky;
            container.onDataChange(sticky);
        }
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p != RecyclerView.NO_POSITION && adapter.getItemViewType(p) == stickyHeadType) {
                offset = Math.min(0, child.getTop() - container.getHeight());
                break;
            }
        }
        listener.onScrollable(offset);
    }
}
