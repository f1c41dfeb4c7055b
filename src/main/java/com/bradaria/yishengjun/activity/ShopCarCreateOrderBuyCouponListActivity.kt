/*
 * Shows a list of coupons handed in by the calling screen and returns the one the user claims.
 * initView reads the coupon list and a row position from intent extras, and the list feeds the
 * adapter. A tap on an item's claim button sends that coupon and the unchanged position back
 * through setResult, then closes the screen.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.ShopCarBuyCouponAdapter
import com.bradaria.yishengjun.bean.CouponBuyListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_goodsdetail_coupon.*

class ShopCarCreateOrderBuyCouponListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {
    // Position received from the caller; it is only echoed back with the chosen coupon and is
    // never used to index couponList.
    var adapterPosition: Int = 0
    var couponList = ArrayList<CouponBuyListBean>()
    var adapter: ShopCarBuyCouponAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the base class already has the value when its own
        // onCreate runs.
        transBackGroud = false
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goodsdetail_coupon
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Closing this way sets no result, so the caller receives RESULT_CANCELED and no coupon.
        close.setOnClickListener { finish() }
        if (intent != null) {
            couponList = intent.getSerializableExtra("couponList") as ArrayList<CouponBuyListBean>
            adapterPosition = intent.getIntExtra("adapterPosition", 0)
        }
        pop_title.text = "优惠券列表"

        initRecyclerView()
    }

    fun initRecyclerView() {
        adapter = ShopCarBuyCouponAdapter(couponList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.bindToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager(this).orientation, false))
        // The whole list arrives at once through the intent, so load-more is switched off instead
        // of paging.
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.loadMoreEnd()
        adapter!!.onItemChildClickListener = this
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.lingqu -> {
                // 领取优惠券
                var bean = couponList.get(position)
                setResult(Activity.RESULT_OK, Intent().putExtra("couponBean", bean).putExtra("adapterPosition", adapterPosition))
               finish()
            }
        }

    }
}
