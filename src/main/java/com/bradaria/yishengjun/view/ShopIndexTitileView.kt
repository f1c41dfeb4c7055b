/*
 * A shop page title bar that animates from a clear overlay into a solid bar as the page scrolls.
 * Scroll deltas build up in a clamped offset, which an accelerate-decelerate interpolator turns
 * into a 0 to 1 fraction. That fraction blends the background colour and the icon tint, and it
 * shrinks the search icon while the search box grows. Text typed into the search hint is debounced
 * and reloads the goods list from page 1. The hosting context must be a ShopIndexActivity, because
 * it is cast to both BaseActivity and ShopIndexActivity.
 */
package com.bradaria.yishengjun.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.utils.argbEvaluator
import com.bradaria.yishengjun.utils.dp
import com.bradaria.yishengjun.utils.resDimension
import com.bradaria.yishengjun.utils.resDrawable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ralrarel.base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.view_shopindex_title.view.*

import java.util.concurrent.TimeUnit

class ShopIndexTitileView(context: Context, attributeset: AttributeSet?) :
    FrameLayout(context, attributeset) {

    /**
     * Scroll distance in pixels over which the whole transition runs, so offset / offsetMax is the
     * progress.
     */
    private val offsetMax = resDimension(R.dimen.dp200)
    private val adInterpolator = AccelerateDecelerateInterpolator()

    private val drawableBack = resDrawable(R.mipmap.navbar_back_white)
    private val drawableSearch = resDrawable(R.mipmap.nav_ico_search_white)
    private val drawableCollection = resDrawable(R.mipmap.nav_ico_collect)
    private val drawableShare = resDrawable(R.mipmap.nav_ico_share_w)
    /**
     * Running scroll total, shared across calls and kept in 0..offsetMax by effectByOffset.
     */
    private var offset = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.view_shopindex_title, this)
    }

    /**
     * The subscription is handed to the activity's disposables. Only text that stays unchanged for
     * 500 ms gets through, and empty text is ignored, so clearing the hint never reloads the list.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 搜索监听
        (context as BaseActivity).addDisposable(
            RxTextView.textChanges(vSearchHint).debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 搜索过滤
                .map { it.toString() }.subscribe { s ->
                    if (!s.isNullOrEmpty()) {
                        (context as ShopIndexActivity).findViewById<ShopIndexGoodsListView>(R.id.layGoodsList).page = 1
                        (context as ShopIndexActivity).findViewById<ShopIndexGoodsListView>(R.id.layGoodsList).getShopGoodsList()
                    }
                })
    }

    /**
     * Adds dy to offset, clamps it and restyles the views. For example, with offsetMax 400, offset
     * 350 and dy 100, the sum 450 clamps to 400 and the fraction becomes 1. Returns the fraction
     * so the caller can follow the same progress.
     */
    fun effectByOffset(dy: Int): Float {
        //已到达边界时直接返回
        if (dy > 0 && offset == offsetMax) {
            // Already at a limit, so the views keep their last styling and no work is done.
            return 1f
        }

        if (dy < 0 && offset == 0f) {
            return 0f
        }
        offset += dy
        //判断边界
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }
        //利用插值器计算透明度,传入进度获取当前值
        val offsetFraction = adInterpolator.getInterpolation(offset / offsetMax)
        //透明度计算和设置
        this.setBackgroundColor(argbEvaluator.evaluate(offsetFraction, 0x00000000, 0xFFFAFAFA.toInt()) as Int)

        // Icon tint runs from white at fraction 0 to grey at fraction 1.
        val drawC1 = argbEvaluator.evaluate(offsetFraction, 0xFFFFFFFF.toInt(), 0xFF646464.toInt()) as Int

        back_btn.setImageDrawable(tintDrawable(drawableBack, ColorStateList.valueOf(drawC1)))
        shopindex_collect.setImageDrawable(tintDrawable(drawableCollection, ColorStateList.valueOf(drawC1)))
        shopindex_search.setImageDrawable(tintDrawable(drawableSearch, ColorStateList.valueOf(drawC1)))

        // 搜索框放大缩小效果
        shopindex_search.scaleX = (1 - 0.4 * offsetFraction).toFloat()
        shopindex_search.scaleY = (1 - 0.4 * offsetFraction).toFloat()
        // Slides the shrinking search icon left by the box width minus the icon width plus 3dp,
        // reached at fraction 1.
        shopindex_search.translationX = -(vSearchBorder.width - shopindex_search.width + dp(3)) * offsetFraction
        vSearchBorder.alpha = offsetFraction.toFloat()
        // A pivot on the right edge makes the box grow leftward from the icon side.
        vSearchBorder.pivotX = vSearchBorder.width.toFloat()
        // Box width scale runs from 0.2 at fraction 0 to 1 at fraction 1.
        vSearchBorder.scaleX = (0.2 + 0.8 * offsetFraction).toFloat()
        vSearchHint.alpha = offsetFraction.toFloat()
        // width / 3 is integer division. A width of 300 at fraction 0.5 gives 100 * 0.5 = 50.
        vSearchHint.translationX = vSearchHint.width / 3 * (1 - offsetFraction)
        // The hint text is cleared whenever the bar is not fully expanded.
        if (offsetFraction < 1) {
            vSearchHint.setText("")
        }
        return offsetFraction
    }

    /**
     * 直接设成最大值
     */
    fun effectByOffsetDirect() : Float {
        //利用插值器计算透明度,传入进度获取当前值
        val offsetFraction = adInterpolator.getInterpolation(1f)
        //透明度计算和设置
        this.setBackgroundColor(argbEvaluator.evaluate(offsetFraction, 0x00000000, 0xFFFAFAFA.toInt()) as Int)

        // The fraction is 1 here, so this is the fully expanded styling. The offset field is left
        // unchanged, so the next effectByOffset call starts from the old offset.
        val drawC1 = argbEvaluator.evaluate(offsetFraction, 0xFFFFFFFF.toInt(), 0xFF646464.toInt()) as Int

        back_btn.setImageDrawable(tintDrawable(drawableBack, ColorStateList.valueOf(drawC1)))
        shopindex_collect.setImageDrawable(tintDrawable(drawableCollection, ColorStateList.valueOf(drawC1)))
        shopindex_search.setImageDrawable(tintDrawable(drawableSearch, ColorStateList.valueOf(drawC1)))

        // 搜索框放大缩小效果
        shopindex_search.scaleX = (1 - 0.4 * offsetFraction).toFloat()
        shopindex_search.scaleY = (1 - 0.4 * offsetFraction).toFloat()
        shopindex_search.translationX = -(vSearchBorder.width - shopindex_search.width + dp(3)) * offsetFraction
        vSearchBorder.alpha = offsetFraction.toFloat()
        vSearchBorder.pivotX = vSearchBorder.width.toFloat()
        vSearchBorder.scaleX = (0.2 + 0.8 * offsetFraction).toFloat()
        vSearchHint.alpha = offsetFraction.toFloat()
        vSearchHint.translationX = vSearchHint.width / 3 * (1 - offsetFraction)
        // With a fraction of 1 this branch never runs, so any typed search text is kept.
        if (offsetFraction < 1) {
            vSearchHint.setText("")
        }
        return offsetFraction
    }

    /**
     * 修改Drawable的颜色
     */
    private fun tintDrawable(img: Drawable, colors: ColorStateList): Drawable {
        // Wrapping lets DrawableCompat apply the tint on every API level.
        val wrappedDrawable = DrawableCompat.wrap(img)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }
}
