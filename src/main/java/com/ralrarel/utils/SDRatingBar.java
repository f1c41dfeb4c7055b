/*
 * Rating bar that replaces its measured height with the height of the star tile bitmap.
 * ProgressBar keeps that bitmap in the private field mSampleTile, which is read by reflection
 * after the normal measure pass.
 */
package com.ralrarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class SDRatingBar extends AppCompatRatingBar {
    public SDRatingBar(Context context) {
        super(context);
    }

    public SDRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            Field f = Class.forName("android.widget.ProgressBar").getDeclaredField(
                    "mSampleTile");
            f.setAccessible(true);
            Bitmap mSampleTile = (Bitmap) f.get(this);
            // If the field is absent, not yet set, or cannot be read, the exception is printed and
            // the normal measured size stays.
            int height = mSampleTile.getHeight();
            if (height > 0) {
                // resolveSizeAndState fits the tile height to the parent's spec; for example, a 40
                // px tile under AT_MOST 30 gives 30 plus the too-small state flag.
                setMeasuredDimension(getMeasuredWidth(),
                        resolveSizeAndState(height, heightMeasureSpec, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
