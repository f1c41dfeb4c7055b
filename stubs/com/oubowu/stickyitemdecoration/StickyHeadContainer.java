// Stand-in for com.oubowu.stickyitemdecoration.StickyHeadContainer (not served by any registry): holds the copy of the sticky row drawn over the list.
package com.oubowu.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickyHeadContainer extends FrameLayout {
    private DataCallback dataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /** Moves the held row by offset (negative: up, as the next sticky row pushes it out). */
    public void scrollChild(int offset) {
        if (getChildCount() > 0) getChildAt(0).setTranslationY(offset);
    }

    public void reset() {
        scrollChild(0);
    }

    void onDataChange(int position) {
        if (dataCallback != null) dataCallback.onDataChange(position);
    }

    public interface DataCallback {
        void onDataChange(int position);
    }
}
