package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundUserDetailAdapter
import com.bradaria.yishengjun.bean.AddressListBean
import com.bradaria.yishengjun.bean.RefundUserDetailResultBean
import com.bradaria.yishengjun.bean.TypeRefundDetailUser
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 商户端售后详情界面
 */
class BusinessRefundDetailActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    var adapter: RefundUserDetailAdapter? = null
    var resultBean: RefundUserDetailResultBean? = null
    var refund_id: String? = ""

    // 数据源:服务器的数据
    var dataList: ArrayList<TypeRefundDetailUser> = arrayListOf()//数据列表

    /**
     * 初始化布局
     */
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("退款/售后")
        if (intent != null) {
            refund_id = intent.getStringExtra("refund_id")
        }
        initRecyclerView()
        addOnClickListeners(R.id.btn_refund_refuse, R.id.btn_set_agree_request, R.id.btn_set_agree_refundmony, R.id.btn_call_usertel, R.id.btn_set_confirm_over)
        // The contact-buyer button is always shown on the merchant side, whatever the status.
        findViewById<TextView>(R.id.btn_call_usertel).visibility = View.VISIBLE
        // The first load goes through autoRefresh, which calls getDataList_2 through the refresh
        // listener set in initRecyclerView.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * 初始化 adapter
     */
    private fun initRecyclerView() {
        adapter = RefundUserDetailAdapter(dataList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemChildClickListener(this)
        adapter?.notifyDataSetChanged()
        recyclerView.let { adapter?.disableLoadMoreIfNotFullPage(it) }

        // Pull-to-refresh reloads the full detail; load-more is disabled because the screen shows
        // a single record.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { getDataList_2() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }
    /**
     * 接口请求刷新处理
     */
    private fun getDataList_2() {
        val map = HashMap<String, String?>()
        // refund_id may be null when the intent has no "refund_id" extra; the null is still put
        // into the request map.
        map["refund_id"] = refund_id
        postData("/shoporder/refund_detail", map, object : JsonCallbackRefreshLayout<ResponseBean<RefundUserDetailResultBean>>(this, findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSuccess(response: Response<ResponseBean<RefundUserDetailResultBean>>?) {
                // The body and its data are force-unwrapped here; the adapter then redraws in
                // onFinish.
                setRecyclerViewDataList(response!!.body().data)
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after success and after failure, so the list is redrawn even if the request
                // failed and dataList kept its earlier rows.
                adapter!!.notifyDataSetChanged()
            }
        })
    }
    /**
     * 填充数据[RefundUserDetailResultBean]
     */
    fun setRecyclerViewDataList(resultBean: RefundUserDetailResultBean) {
        this.resultBean = resultBean
        // The list is cleared before refilling, so a repeated refresh replaces the rows instead of
        // appending duplicates.
        dataList.clear()
        // Row layout the adapter relies on: one type-0 header built from the whole result, one
        // type-1 row per entry of goods_list, then one type-2 footer from the same result. An
        // empty goods_list still yields two rows.
        dataList.add(TypeRefundDetailUser(TypeRefundDetailUser.Top, resultBean))
        resultBean.goods_list.forEach { dataList.add(TypeRefundDetailUser(TypeRefundDetailUser.Center, it)) }
        dataList.add(TypeRefundDetailUser(TypeRefundDetailUser.Bottom, resultBean))
        resloveBottomLayout(resultBean)
        // 标记没有更多数据
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
    }

    /**
     * 根据退款类型和状态显示底部按钮
     */
    private fun resloveBottomLayout(resultBean: RefundUserDetailResultBean) {
        // The bar is made visible first so that a previous hide for status 6 or 9 does not stick
        // after the status changes.
        findViewById<LinearLayout>(R.id.layout_refund_detail_bottom).visibility = View.VISIBLE
        // Status 6 or 9 hides the whole bottom bar; every other status resets all buttons to GONE
        // and then re-enables only those that match refund_type and status.
        if (resultBean.status == 6 || resultBean.status == 9) {
            findViewById<LinearLayout>(R.id.layout_refund_detail_bottom).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_refund_shopaddress).visibility = View.GONE
            findViewById<TextView>(R.id.btn_refund_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.btn_call_shoptel).visibility = View.GONE
            findViewById<TextView>(R.id.btn_set_refundno).visibility = View.GONE
            findViewById<TextView>(R.id.btn_refund_refuse).visibility = View.GONE
            findViewById<TextView>(R.id.btn_set_agree_request).visibility = View.GONE
            findViewById<TextView>(R.id.btn_set_agree_refundmony).visibility = View.GONE
            findViewById<ImageView>(R.id.order_detail_bottom_menu).visibility = View.GONE
            // For refund_type 0, only status 0 shows refuse and agree; no other status shows any
            // action button.
            if (resultBean.refund_type == 0) {
                if (resultBean.status == 0) {
                    findViewById<TextView>(R.id.btn_refund_refuse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_set_agree_request).visibility = View.VISIBLE
                }
            } else {
                if (resultBean.status == 0) {
                    findViewById<TextView>(R.id.btn_refund_refuse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_set_agree_request).visibility = View.VISIBLE
                }
                // For other refund types, status 1 or 3 offers agreeing to the refund, which leads
                // to choosing a return address; status 4 offers confirming receipt.
                if (resultBean.status == 1 || resultBean.status == 3) {
                    findViewById<TextView>(R.id.btn_set_agree_refundmony).visibility = View.VISIBLE
                }
                if (resultBean.status == 4) {
                    findViewById<TextView>(R.id.btn_set_confirm_over).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.btn_refund_refuse -> startActivityForResult(Intent(this, BusinessRefundDetail_RefuseActivity::class.java).putExtra("refund_id", refund_id), 100)
            R.id.btn_set_agree_request -> {
                IAlertDialog(this@BusinessRefundDetailActivity, "确定同意申请？", DialogInterface.OnClickListener { _, _ -> agreeRefundRequest() }).show()
            }
            R.id.btn_set_agree_refundmony -> {
                IAlertDialog(this@BusinessRefundDetailActivity, "确定同意退款？", DialogInterface.OnClickListener { _, _ ->
                    startActivityForResult(Intent(this@BusinessRefundDetailActivity, AddressListActivity::class.java).putExtra("choose", true), 101)
                }).show()
            }

            R.id.btn_set_confirm_over -> {
                IAlertDialog(this@BusinessRefundDetailActivity, "确认收货？", DialogInterface.OnClickListener { _, _ -> confirmOver() }).show()
            }

            R.id.btn_call_usertel -> {
                IAlertDialog(this@BusinessRefundDetailActivity, "确定联系买家？", DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + resultBean?.person_phone))
                    startActivity(intent)
                }).show()
            }

            else -> {
            }
        }
    }

    /**
     * 确认收货
     */
    private fun confirmOver() {
        val map = HashMap<String, String?>()
        map["refund_id"] = refund_id
        postData("/shoporder/returnd_over", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })
    }

    /**
     * 同意申请退款
     */
    fun agreeRefundRequest() {
        val map = HashMap<String, String?>()
        map["refund_id"] = refund_id
        postData("/shoporder/agree_refund", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                // Refund type 0 finishes after the agree call and only reloads. Any other type,
                // including a null resultBean, goes on to choose a return address under request
                // code 101.
                if (resultBean != null && resultBean!!.refund_type == 0) {
                    ToastUtils.showToastCenter(response?.body()?.msg)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                } else {
                    startActivityForResult(Intent(this@BusinessRefundDetailActivity, AddressListActivity::class.java).putExtra("choose", true), 101)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request code 100 comes back from the refuse screen; a successful refusal triggers a
            // reload.
            if (requestCode == 100) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
            // Request code 101 comes back from the address list in choose mode; the chosen
            // address_id is sent as the return address for this refund.
            if (requestCode == 101) {
                if (data != null && data.hasExtra("addressBean")) {
                    setBesinessRefundAddress((data.getSerializableExtra("addressBean") as AddressListBean).address_id)
                }
            }

        }
    }

    /**
     * 确认退款地址
     */
    private fun setBesinessRefundAddress(address_id: String?) {
        val map = HashMap<String, String?>()
        map["refund_id"] = refund_id
        map["address_id"] = address_id
        postData("/shoporder/refund_address", map, object : DialogCallback<ResponseBean<AResultBean>>(this@BusinessRefundDetailActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })
    }
    /**
     * 布局的id点击处理
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            when (view!!.id) {
                // refund_id.toString() turns a null id into the text "null" instead of a missing
                // extra.
                R.id.refund_history_layout -> startActivity(Intent(this, ReFundHistoryActivity::class.java).putExtra("refund_id", refund_id.toString()).putExtra("isBusiness", true))

                else -> {
                }
            }
        }
    }

    /**
     * 设置布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_refund_user_detail
    }

}
