package com.bradaria.yishengjun.utils

import android.animation.ArgbEvaluator
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

val argbEvaluator = ArgbEvaluator()

/** dp to px on the device's display. */
fun Any.dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.resDimension(id: Int): Float = resources.getDimension(id)

fun View.resDrawable(id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

/** Loads a url, file or resource id into the view. */
fun ImageView.load(model: Any?) {
    // Glide.with(view) ties the load to the lifecycle of the view's host.
    Glide.with(this).load(model).into(this)
}

/**
 * Cancels this fragment's requests, closes a running refresh or load-more, then refreshes again.
 */
fun Fragment.autoRefreshFinshBefore(refreshLayout: SmartRefreshLayout) {
    // This cancels only requests tagged with this fragment.
    OkGo.getInstance().cancelTag(this)
    // A running refresh or load-more is ended first, so the layout is idle when autoRefresh is
    // called.
    if (refreshLayout.state == RefreshState.Refreshing) {
        refreshLayout.finishRefresh()
    }
    if (refreshLayout.state == RefreshState.Loading) {
        refreshLayout.finishLoadMore()
    }
    refreshLayout.closeHeaderOrFooter()
    refreshLayout.autoRefresh()
}
