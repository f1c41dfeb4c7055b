// Stand-in for SmartRefreshLayout's RefreshInternal (not served by any registry): a header or footer view the layout shows while pulling, refreshing or loading.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshState state);
}
