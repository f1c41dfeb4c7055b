// Stand-in for SmartRefreshLayout's ClassicsHeader (not served by any registry): the pull-to-refresh header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }

    @Override
    protected String title(RefreshState state) {
        // No finished or last-update text here, unlike the library's ClassicsHeader.
        return state == RefreshState.PullDownToRefresh ? "下拉可以刷新" : state == RefreshState.ReleaseToRefresh ? "释放立即刷新" : "正在刷新...";
    }
}
