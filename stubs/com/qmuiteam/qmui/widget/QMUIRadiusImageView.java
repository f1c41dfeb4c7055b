// Stand-in for QMUI's QMUIRadiusImageView (not served by any registry): an ImageView that can be clipped to a circle.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class QMUIRadiusImageView extends ImageView {
    private static final ViewOutlineProvider OVAL = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    };

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean isCircle) {
        setOutlineProvider(isCircle ? OVAL : ViewOutlineProvider.BACKGROUND);
        setClipToOutline(isCircle);
    }
}
