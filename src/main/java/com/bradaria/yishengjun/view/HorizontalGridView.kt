package com.bradaria.yishengjun.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A grid of two rows that grows sideways inside a HorizontalScrollView, five columns to a screen.
 */
class HorizontalGridView(context: Context, attrs: AttributeSet?) : MyGridView(context, attrs) {
    private var gridWidth = 0

    fun setHorizontalGridView(size: Int, gridView: GridView) {
        // Two rows means columns = ceil(size / 2): 9 items give 5 columns, and 0 items give 0,
        // which keeps the parent's width spec.
        val columns = (size + 1) / 2
        // On a 1080 px screen each column is 216 px, so five columns fill the screen.
        val columnWidth = resources.displayMetrics.widthPixels / 5
        gridWidth = columns * columnWidth
        gridView.columnWidth = columnWidth
        gridView.stretchMode = GridView.NO_STRETCH
        gridView.numColumns = columns
        gridView.requestLayout()
    }

    // The scroll view measures its child without a width limit, so the grid's own width is forced here.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until setHorizontalGridView sets a width, gridWidth is 0 and the parent's spec is used.
        super.onMeasure(if (gridWidth > 0) MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY) else widthMeasureSpec, heightMeasureSpec)
    }
}
