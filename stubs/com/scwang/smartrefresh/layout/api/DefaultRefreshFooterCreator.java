// Stand-in for SmartRefreshLayout's DefaultRefreshFooterCreator (not served by any registry): makes the footer of every layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
