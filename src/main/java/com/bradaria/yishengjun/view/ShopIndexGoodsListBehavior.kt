/*
 * Moves the goods list vertically with translationY inside a CoordinatorLayout, in step with the
 * title and content views it depends on. layoutDependsOn caches those two views, and onLayoutChild
 * then sizes the list and records simpleTopDistance. Nested scroll deltas first translate the list
 * (negative collapses it toward the title, positive pulls it down over the content) before the
 * inner list may scroll. When a drag or fling ends, onUserStopDragging starts a Scroller animation
 * that flingRunnable applies frame by frame, and isScrollToHideFood makes all incoming deltas be
 * swallowed until it finishes.
 */
package com.bradaria.yishengjun.view

import android.content.Context
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Scroller
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.dp
import com.lzy.okgo.utils.OkLogger

/**
 * 店铺主页-商品列表行为（用于控制商品列表的展开和收起）
 */
class ShopIndexGoodsListBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<ShopIndexGoodsListView>(context, attrs) {

    private val scroller = Scroller(context)
    private val pagingTouchSlop: Int = this.dp(5)

    private lateinit var layTitle: ShopIndexTitileView
    private lateinit var layContent: ShopIndexContentView
    /**
     * Travel from the resting position to the collapsed one; collapsing drives translationY down
     * to its negative.
     */
    private var simpleTopDistance: Int = 0
    private lateinit var selfView: ShopIndexGoodsListView

    /**
     * Set when a non-touch scroll collapses the list, so later downward deltas of that fling snap
     * the list to 0 instead of dragging it.
     */
    private var isScrollToFullFood = false //滚动使展开
    private var isExpanded = false
    private var isScrollRecommends = false

    private var verticalPagingTouch = 0//上下滑动距离
    private var horizontalPagingTouch = 0//左右滑动距离

    private val scrollDuration = 800

    /**
     * True while the snap animation runs; onNestedPreScroll then consumes every dy.
     */
    private var isScrollToHideFood = false//滚动使收起

    private val handler = Handler()

    /**
     * Applies one Scroller step per post and re-posts itself until the scroller finishes, then
     * clears isScrollToHideFood.
     */
    private val flingRunnable : Runnable = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()){
                selfView.translationY = scroller.currY.toFloat()
                layContent.effectByOffset(selfView.translationY)
                handler.post(this)
            }else{
                isScrollToHideFood = false
            }
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ShopIndexGoodsListView, dependency: View): Boolean {
        when(dependency.id){
            R.id.layTitle -> {
                layTitle = dependency as ShopIndexTitileView
                // The down arrow collapses the list at once, without animation.
                layTitle.findViewById<ImageView>(R.id.iv_title_down).setOnClickListener {
                    OkLogger.e("--------------滚动---:"+scroller.currY.toFloat())
                    isScrollToFullFood = false
                    child.translationY = -simpleTopDistance.toFloat()
                    layTitle.effectByOffsetDirect()
                }
                return true
            }
            R.id.layContent -> {
                layContent = dependency as ShopIndexContentView
                return true
            }
        }
        return false
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ShopIndexGoodsListView, dependency: View): Boolean {
        return true
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: ShopIndexGoodsListView, layoutDirection: Int): Boolean {

        selfView = child

        val params : CoordinatorLayout.LayoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        if(params.height == -1){
            // Example: topMargin 300 and title height 100 give 200, so translationY -200 puts the
            // list top directly under the title.
            simpleTopDistance = params.topMargin - layTitle.height
            // Setting the params again triggers another layout pass, where height is no longer -1
            // and the default layout runs.
            params.height = parent.height - layTitle.height
            child.layoutParams = params

            return true
        }

        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ShopIndexGoodsListView, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return true
    }

    override fun onNestedScrollAccepted(coordinatorLayout: CoordinatorLayout, child: ShopIndexGoodsListView, directTargetChild: View, target: View, axes: Int, type: Int) {
        // A new touch stops any running snap and takes over the list.
        scroller.abortAnimation()
        isScrollToHideFood = false
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: ShopIndexGoodsListView, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

        if(isScrollToHideFood){//如果是自动收起
            consumed[1] = dy
            return
        }

        verticalPagingTouch += dy
        horizontalPagingTouch += dx

        if(child.translationY < 0 || (child.translationY == 0f && dy > 0)){//收起
            // While the inner list can still scroll, it gets the delta and the list stays put.
            if(child.canScrollVertically()){
                return
            }
            val effectByOffset = layTitle.effectByOffset(dy)
            // The title's result scales simpleTopDistance; a result of 0.5 with a distance of 200
            // gives -100.
            val y = -(simpleTopDistance) * effectByOffset
            if(y != child.translationY){
                child.translationY = y
                consumed[1] = dy
            }
            // Type 1 is the non-touch (fling) scroll type.
            if(type == 1){
                isScrollToFullFood = true
            }
        }else if(child.translationY > 0|| (child.translationY == 0f && dy < 0)){//展开
            if(child.canScrollVertically()){
                return
            }
            if(isScrollToFullFood){
                child.translationY = 0f
            }else{
                child.translationY = child.translationY - dy
                layContent.effectByOffset(child.translationY)
            }
            consumed[1] = dy
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: ShopIndexGoodsListView, target: View, type: Int) {
        isScrollToFullFood = false
        verticalPagingTouch = 0
        horizontalPagingTouch = 0
        isScrollRecommends = false
        // If onNestedPreFling already started a snap, it is not restarted here.
        if(!isScrollToHideFood){
            onUserStopDragging()
        }
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: ShopIndexGoodsListView, target: View, velocityX: Float, velocityY: Float): Boolean {
        return onUserStopDragging()
    }

    private fun onUserStopDragging(): Boolean{
        // Collapsed or collapsing: no snap, and returning false lets the fling reach the inner
        // list.
        if(selfView.translationY < 0){
            return false
        }
        val base = (selfView.height - simpleTopDistance).toFloat()
        // Example: height 1000 and distance 200 give base 800; at translation 300 the list
        // animates back to 0, at 850 it animates to 800.
        if(base > selfView.translationY) { // 未到底部位置,自动收起
            scroller.startScroll(0, selfView.translationY.toInt(), 0, (-selfView.translationY).toInt(), scrollDuration)
        }else{//已到底部位置,自动全展开
            scroller.startScroll(0, selfView.translationY.toInt(), 0, (base - selfView.translationY).toInt(), scrollDuration)
        }
        handler.post(flingRunnable)
        isScrollToHideFood = true
        return true
    }
}
