// Stand-in for SmartRefreshLayout's ClassicsFooter (not served by any registry): the load-more footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        mProgressView.getLayoutParams().width = dp(dp);
        mProgressView.getLayoutParams().height = dp(dp);
        return this;
    }

    @Override
    protected String title(RefreshState state) {
        return state == RefreshState.PullUpToLoad ? "上拉加载更多" : state == RefreshState.ReleaseToLoad ? "释放立即加载" : "正在加载...";
    }
}
