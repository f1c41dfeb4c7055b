/*
 * Lists the coupons carried by the goods detail passed in the intent and lets the user claim one.
 * initView reads the serialized bean first, and only then does initRecyclerView copy its coupon
 * list into the adapter, so adapter positions match indices in goods_bean.coupon. Tapping a row's
 * lingqu view asks for confirmation, then posts that coupon's id to /user/add_coupon. On success
 * it sets the coupon's status to 1 and redraws the list.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.GoodsDetailCouponAdapter
import com.bradaria.yishengjun.bean.GoodsDetailCouponBean
import com.bradaria.yishengjun.bean.GoodsDetailResultBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_goodsdetail_coupon.*

class GoodsDetailCouponListActivity: BaseActivity(),BaseQuickAdapter.OnItemChildClickListener {

    var goods_bean:GoodsDetailResultBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        transBackGroud=false
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId(): Int {

        return R.layout.activity_goodsdetail_coupon
    }

    override fun initView(savedInstanceState: Bundle?) {
        close.setOnClickListener {
            finish()
        }
        if (intent!=null){
            // If the extra is absent, the nullable cast leaves goods_bean null and the list starts
            // empty.
            goods_bean=intent.getSerializableExtra("goods_bean") as GoodsDetailResultBean?
        }
        initRecyclerView()
    }

    var adapter:GoodsDetailCouponAdapter?=null
    fun initRecyclerView(){


        // A new list holding the same coupon objects as goods_bean.coupon, so status changes made
        // through goods_bean later appear in the adapter's rows.
        var list= arrayListOf<GoodsDetailCouponBean>()
        if (goods_bean!=null){
            if (goods_bean?.coupon!=null){
                list.addAll(goods_bean?.coupon!!)
            }

        }


            adapter=
                    GoodsDetailCouponAdapter(list)


            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter =  adapter


        adapter!!.bindToRecyclerView(recyclerView)

        recyclerView.addItemDecoration(
                DividerItemDecoration(
                        this,
                        LinearLayoutManager(this).orientation,
                        false
                )
        )
        // All coupons are loaded at once, so load-more is switched off when the rows don't fill
        // the screen and marked as ended in any case.
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.loadMoreEnd()

        adapter!!.setOnItemChildClickListener(this)
    }

    // Only the lingqu child view is handled; clicks on other child ids fall through the when and
    // do nothing.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.lingqu->{
                lingquDialog(position)
            }
        }
    }

    // The request is sent only from the dialog's positive button, and position is captured in the
    // listener for use after confirmation.
    private fun lingquDialog(position: Int){
        val dialogr: IAlertDialog = IAlertDialog(
                this,
                IAlertDialog.LayoutStyle.DEFAULT,
                Gravity.CENTER
        )
        dialogr.setMessage("确定领取优惠券？")
        dialogr.setPositiveMsg("确定")
        dialogr.setPositiveOnClickListener(DialogInterface.OnClickListener { dialog, which ->
            lingquNet(position)
        })
        dialogr.show()
    }

    private fun lingquNet(position: Int){
        var map=HashMap<String,Any?>()
        // The adapter position indexes goods_bean.coupon directly because the adapter list was
        // built from it in the same order, e.g. row 2 sends coupon[2].coupon_id.
        map.put("coupon_id",goods_bean?.coupon!![position]?.coupon_id)
        postData("/user/add_coupon",map,object :DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToast(response.body().msg)
                // mark the coupon as claimed
                goods_bean?.coupon!![position]?.status=1
                // The adapter list shares the changed coupon object, so a full refresh is enough
                // to show the new status.
                adapter!!.notifyDataSetChanged()
            }
        })
    }
}
