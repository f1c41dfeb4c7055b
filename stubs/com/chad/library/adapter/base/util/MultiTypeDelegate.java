// Stand-in for BaseRecyclerViewAdapterHelper's MultiTypeDelegate (not served by any registry): maps each item to a view type and each type to its layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T entity);

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    /** The layout registered for viewType, else the adapter's own layout. */
    public final int getLayoutId(int viewType, int defaultLayoutId) {
        return layouts.get(viewType, defaultLayoutId);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
