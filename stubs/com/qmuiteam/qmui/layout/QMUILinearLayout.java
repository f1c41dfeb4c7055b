// Stand-in for QMUI's QMUILinearLayout (not served by any registry): a LinearLayout that can round its corners and cast a shadow.
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class QMUILinearLayout extends LinearLayout {
    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corners of radius px, clipped; a shadow of elevation px at shadowAlpha opacity. */
    public void setRadiusAndShadow(final int radius, int shadowElevation, final float shadowAlpha) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        setClipToOutline(radius > 0);
        setElevation(shadowElevation);
    }
}
