// Stand-in for SmartRefreshLayout's RefreshHeader (not served by any registry): the view above the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
