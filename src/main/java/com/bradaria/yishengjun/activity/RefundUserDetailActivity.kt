/*
 * Shows one refund request to the buyer and drives its after-sale actions. On entry the refresh
 * layout auto-refreshes, which posts refund_id to /order/refund_detail. The response is flattened
 * into dataList as typed rows for the adapter, and the status decides which bottom buttons show.
 * The stored resultBean supplies the extras for the address, dial and express-number actions.
 * Cancelling, or coming back from the express-number screen, refreshes again so rows and buttons
 * match the server's current state.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundUserDetailAdapter
import com.bradaria.yishengjun.bean.RefundUserDetailResultBean
import com.bradaria.yishengjun.bean.TypeRefundDetailUser
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_refund_user_detail.*

/**
 * 申请详情
 * 用户
 */
class RefundUserDetailActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    // 退款信息
    var refund_id: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_refund_user_detail

    var adapter: RefundUserDetailAdapter? = null

    // The adapter keeps this same list instance, so it is cleared and refilled in place and never
    // reassigned.
    var dataList = ArrayList<TypeRefundDetailUser>()

    // Latest detail response; null until the first successful load, so the click handlers read it
    // with safe calls.
    var resultBean: RefundUserDetailResultBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("退款/售后")
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, so refund_id can be null from
            // here on.
            refund_id = intent.getStringExtra("refund_id")
        }
        addOnClickListeners(R.id.btn_refund_shopaddress, R.id.btn_refund_cancel, R.id.btn_call_shoptel, R.id.btn_set_refundno)

        // Runs before autoRefresh below because the refresh listener that actually fetches data is
        // attached inside it.
        initRecyclerView()

        /**
         * 进页面后自动刷新
         */
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        adapter = RefundUserDetailAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.onItemChildClickListener = this
        adapter!!.notifyDataSetChanged()
        // Load-more is turned off as well because the whole detail arrives in one request with no
        // paging.
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        refreshLayout.setOnRefreshListener { getDataList_2() }
        refreshLayout.setEnableLoadMore(false)
    }


    private fun getDataList_2() {
        val map: HashMap<String, String?> = hashMapOf()
        map["refund_id"] = refund_id
        // The refresh layout is handed to the callback together with the activity.
        postData("/order/refund_detail", map, object : JsonCallbackRefreshLayout<ResponseBean<RefundUserDetailResultBean>>(this@RefundUserDetailActivity, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<RefundUserDetailResultBean>>?) {
                setRecyclerViewDataList(response!!.body().data)
            }

            // OkGo calls onFinish after success and after error, so on a failed request the
            // adapter redraws whatever dataList already held.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    // Rows are one Top, one Center per goods item, then one Bottom; two goods give four rows, and
    // Top and Bottom both carry the whole bean.
    fun setRecyclerViewDataList(resultBean: RefundUserDetailResultBean) {
        this.resultBean = resultBean
        dataList.clear()
        dataList.add(TypeRefundDetailUser(TypeRefundDetailUser.Top, resultBean))
        resultBean.goods_list.forEach {
            dataList.add(TypeRefundDetailUser(TypeRefundDetailUser.Center, it))
        }
        dataList.add(TypeRefundDetailUser(TypeRefundDetailUser.Bottom, resultBean))
        resloveBottomLayout(resultBean)
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    /**
     * 解决底部门店地址联系电话
     */
    private fun resloveBottomLayout(resultBean: RefundUserDetailResultBean) {
        // Everything is hidden first so a button shown for an earlier status does not stay visible
        // after a refresh.
        btn_refund_shopaddress.setVisibility(View.GONE)
        btn_refund_cancel.setVisibility(View.GONE)
        btn_call_shoptel.setVisibility(View.GONE)
        btn_set_refundno.setVisibility(View.GONE)
        layout_refund_detail_bottom.setVisibility(View.GONE)
        // Status 0 shows the cancel button; status 3 shows the express-number button. Each of
        // these also shows the bar.
        if (resultBean.status == 0) {
            layout_refund_detail_bottom.setVisibility(View.VISIBLE)
            btn_refund_cancel.setVisibility(View.VISIBLE)
        }
        if (resultBean.status == 3) {//待退货
            layout_refund_detail_bottom.setVisibility(View.VISIBLE)
            btn_set_refundno.setVisibility(View.VISIBLE)
        }
        // The address button needs an address with a non-empty phone. For example, status 3 plus
        // such an address shows the bar, the express-number button and the address button.
        if (resultBean.shop_address != null) {
            if (!resultBean.shop_address?.phone.isNullOrEmpty()) {
                btn_refund_shopaddress.setVisibility(View.VISIBLE)
            }
        }
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        // v is force-unwrapped, so a null view throws here.
        when (v!!.id) {
            R.id.btn_refund_shopaddress -> {
                // The address is passed as a serializable extra, which the address screen reads
                // back with getSerializableExtra.
                startActivity(Intent(this, RefundUserDetail_ShowShopAdressActivity::class.java)
                        .putExtra("shop_address", resultBean?.shop_address))

            }
            R.id.btn_refund_cancel -> { //取消申请
                IAlertDialog(this, "确定取消申请？",
                        DialogInterface.OnClickListener { di, i ->
                            cancelRefund()
                        }
                ).show()
            }
            R.id.btn_call_shoptel -> { // 拨打卖家电话
                IAlertDialog(this, "确定拨打卖家电话？",
                        DialogInterface.OnClickListener { di, i ->
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + resultBean?.shop_tel))
                            startActivity(intent)
                        }
                ).show()
            }
            R.id.btn_set_refundno -> { // 退货物流信息
                // Request code 100 is matched in onActivityResult to reload after the express
                // number is sent.
                startActivityForResult(Intent(this, RefundUserDetail_SetExpressNoActivity::class.java)
                        .putExtra("refund_id", resultBean?.refund_id.toString()), 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload happens whatever the resultCode is, so it also runs when the user backs out
        // without submitting.
        if (requestCode == 100) {//设置退货物流信息 完成后刷新
            refreshLayout.autoRefresh()
        }
    }

    /**
     * 申请取消退货
     */
    private fun cancelRefund() {
        val map = HashMap<String, String?>()
        map["refund_id"] = refund_id
        // Uses refund_id from the intent, not the loaded bean. On success the reload redraws rows
        // and bottom buttons from the new status.
        postData("/order/refund_cancel", map, object : DialogCallback<ResponseBean<AResultBean>>(this@RefundUserDetailActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                refreshLayout.autoRefresh()
            }
        })
    }

    /**
     * 退货历史
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null)
            return
        // Only the history row is handled; it passes isBusiness false and the refund_id from the
        // intent.
        if (view!!.id == R.id.refund_history_layout) {//退货历史
            startActivity(Intent(this, ReFundHistoryActivity::class.java)
                    .putExtra("refund_id", refund_id.toString()).putExtra("isBusiness", false))
            return
        }
    }

}
