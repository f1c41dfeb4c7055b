// Stand-in for SmartRefreshLayout's RefreshState (not served by any registry): what the layout is doing.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false, false),
    PullDownToRefresh(true, false, true),
    ReleaseToRefresh(true, false, true),
    Refreshing(true, false, false),
    PullUpToLoad(false, true, true),
    ReleaseToLoad(false, true, true),
    Loading(false, true, false);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isDragging;

    RefreshState(boolean isHeader, boolean isFooter, boolean isDragging) {
        this.isHeader = isHeader;
        this.isFooter = isFooter;
        this.isDragging = isDragging;
    }
}
