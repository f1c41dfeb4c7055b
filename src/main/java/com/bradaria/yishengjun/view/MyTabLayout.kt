package com.bradaria.yishengjun.view

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * The category tab bar of the shop page.
 */
class MyTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs)
