// Stand-in for com.oubowu.stickyitemdecoration.OnStickyChangeListener (not served by any registry): whether the sticky head shows, and how far it is pushed up.
package com.oubowu.stickyitemdecoration;

public interface OnStickyChangeListener {
    void onScrollable(int offset);

    void onInVisible();
}
