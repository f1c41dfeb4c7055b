package com.bradaria.yishengjun.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView as tall as all its rows, for use inside scrolling parents.
 */
open class MyGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold. AT_MOST with it makes
        // the grid measure every row, leaving scrolling to the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
