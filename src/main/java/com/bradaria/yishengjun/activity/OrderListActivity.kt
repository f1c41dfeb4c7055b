/*
 * Shows the user's orders in a tabbed, paged list and runs the actions on each order: opening
 * details, cancelling, confirming receipt, paying, refunding and commenting. The selected tab sets
 * orderType. loadDataList sends orderType as the status filter, together with page and a fixed
 * limit of 10. setRecyclerViewDataList then replaces or appends rows in dataList, which is the
 * list the adapter displays. page and orderType are shared state: a pull-to-refresh or a tab
 * change puts page back to 1 before a load, and each successful load moves it on.
 */
package com.bradaria.yishengjun.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.OrderListAdapter
import com.bradaria.yishengjun.bean.OrderListBean
import com.bradaria.yishengjun.bean.OrderListResultBean
import com.bradaria.yishengjun.bean.PayWXResultBean
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.event.OrderChangeEvent
import com.bradaria.yishengjun.utils.IAlertDialog
import com.bradaria.yishengjun.utils.PayResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_myorder_list.*

import org.greenrobot.eventbus.Subscribe

class OrderListActivity : BaseActivity(), OnTabSelectListener, OnItemChildClickListener {

    override fun getLayoutId(): Int = R.layout.activity_myorder_list
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("订单")
        orderTypeText.forEachIndexed{ _, s ->
            mTabEntities.add(TabEntity(s, 0,0))
        }
        topTabLayout.setTabData(mTabEntities)
        topTabLayout.setOnTabSelectListener(this)

        // An extra of 0, 1 or 3 preselects the tab at order type plus one, matching onTabSelect's
        // status = position - 1. An extra of 2, any other value, or no extra at all leaves
        // orderType at -1.
        if(intent!=null&&intent.hasExtra("selectOrderType")){
            val orderType = intent.getIntExtra("selectOrderType",-1)
            if(orderType>=0)
            when (orderType) {
                0 -> {
                    //待支付
                    this.orderType = 0
                    topTabLayout.currentTab = 1
                }
                1 -> {
                    //待发货
                    this.orderType = 1
                    topTabLayout.currentTab = 2
                }
                3 -> {
                    //待评价
                    this.orderType = 3
                    topTabLayout.currentTab = 4
                }
                else -> {
                }
            }
        }
        topTabLayout.invalidate()

        initRecyclerView()

        // The first load goes through the refresh header, so it runs onRefresh, which sets page to
        // 1 before fetching.
        refreshLayout.autoRefresh()
    }

    /**
     * Tab titles in position order. Position minus one is the status sent to the server, so
     * reordering these entries changes which status each tab requests.
     */
    private val orderTypeText = arrayOf<String>("全部", "待支付", "待发货", "待收货", "待评价", "已评价")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    var adapter: OrderListAdapter? = null
    /**
     * This list is owned by the activity and handed to the adapter. The screen changes by filling
     * or clearing it and then notifying the adapter.
     */
    var dataList: ArrayList<OrderListBean> = java.util.ArrayList()
    private fun initRecyclerView() {
        adapter = OrderListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.setOnItemChildClickListener(this)
        adapter!!.notifyDataSetChanged()

        val view: View = LayoutInflater.from(this).inflate(R.layout.no_data_order_view, null, false)
        adapter!!.setEmptyView(view)
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh starts again from page 1, whose answer replaces what is shown.
                page = 1
                loadDataList()
            }

            // Uses the current page, which the last successful load already advanced, so no
            // increment is needed here.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadDataList()
            }
        })
    }

    /**
     * Every action reads the order at position from dataList, so the adapter's positions must line
     * up with that list.
     */
    override fun onItemChildClick(adp: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adp == null || dataList[position] == null) return
        val id = view?.id
        if (id != null)
            when (id) {
                R.id.order_content -> {
                    //订单详情
                    startActivity(
                        Intent(this, OrderDetailActivity::class.java)
                            .putExtra("order_id", dataList[position].order_id.toString())
                    )
                }
                R.id.btn_order_cancel -> {
                    //取消订单
                    val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
                    dialog.show()
                    dialog.setMessage("确定取消订单？")
                    dialog.setPositiveMsg("确定")
                    // Nothing is sent to the server unless the user presses the positive button.
                    dialog.setPositiveOnClickListener { di, i ->
                        cancelOrderNet(dataList[position].order_id.toString())
                    }
                }
                // The dialog shows pay_true as the amount, and the payment type is chosen inside
                // the dialog.
                R.id.btn_order_pay -> {
                    //付款
                    payOrderDialog(dataList[position].order_id, "" + dataList[position].pay_true)
                }
                R.id.btn_order_refund -> {
                    //退款-》选择退款方式
                    startActivity(
                        Intent(this, RefundTypeChooseActivity::class.java)
                            .putExtra("order_id", dataList[position].order_id)
                    )
                }
                R.id.btn_order_comment -> {
                    //去评价
                    startActivity(
                        Intent(this, CommentActivity::class.java)
                            .putExtra("order_id", dataList[position].order_id.toString())
                    )
                }
                R.id.btn_order_shouhuo -> {
                    //确认收货
                    val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
                    dialog.show()
                    dialog.setMessage("订单确认收货？")
                    dialog.setPositiveMsg("确定")
                    dialog.setPositiveOnClickListener { di, i ->
                        shouhuoOrderNet(dataList[position].order_id.toString())
                    }
                }
                else -> {
                }
            }

    }

    private fun shouhuoOrderNet(order_id: String) {
        val map: HashMap<String?, String?> = HashMap()
        map["order_id"] = order_id
        // order_finish confirms receipt. On success the server's message is shown and the list
        // reloads from page 1 through onRefresh.
        postData("/order/order_finish", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(iresponse: Response<ResponseBean<AResultBean>>?) {
                if (iresponse != null) {
                    ToastUtils.showToastCenter(iresponse.body().msg)
                    refreshLayout.autoRefresh()
                }
            }
        });
    }

    private fun cancelOrderNet(order_id: String) {
        val map: HashMap<String?, String?> = HashMap()
        map["order_id"] = order_id
        postData("/order/order_cancel", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(iresponse: Response<ResponseBean<AResultBean>>?) {
                if (iresponse != null) {
                    ToastUtils.showToastCenter(iresponse.body().msg)
                    // Unlike the receipt flow, the refresh here starts after a 1000 ms delay
                    // rather than at once.
                    refreshLayout.autoRefresh(1000)
                }
            }
        });
    }

    private fun payOrderDialog(order_id: String, paymoney: String) {
        val dialog =
            IAlertDialog(this, IAlertDialog.LayoutStyle.ORDER_PAY_CHOOSE_TYPE, Gravity.CENTER)
        dialog.show()
        var view = (dialog.findViewById<View>(R.id.pay_money) as TextView)
        view.setText(resources.getString(R.string.text_rmb_sign)+paymoney)
        val paytype_weixin_checkbox = dialog.findViewById<CheckBox>(R.id.paytype_weixin_checkbox)
        val paytype_zhifubao_checkbox = dialog.findViewById<CheckBox>(R.id.paytype_zhifubao_checkbox)
        // The two checkboxes act as a radio pair: clicking either one checks it and clears the
        // other.
        paytype_weixin_checkbox.setOnClickListener {
            paytype_weixin_checkbox.isChecked = true
            paytype_zhifubao_checkbox.isChecked = false
        }
        paytype_zhifubao_checkbox.setOnClickListener {
            paytype_weixin_checkbox.isChecked = false
            paytype_zhifubao_checkbox.isChecked = true
        }
        // Pay type "2" is WeChat and "1" is Alipay. Whenever WeChat isn't checked, including when
        // neither box is, Alipay is used.
        dialog.setPositiveOnClickListener { di, i ->
            if (paytype_weixin_checkbox.isChecked) {
                payOrder(order_id, "2")
            } else {
                payOrder(order_id, "1")
            }
        }
    }

    private fun payOrder(order_id: String, pay_type: String) {
        val map: HashMap<String?, String?> = HashMap()
        map["order_id"] = order_id
        map["pay_type"] = pay_type
        postData("/order/order_pay", map, object : DialogCallback<ResponseBean<PayWXResultBean>>(this) {
            override fun onSuccess(iresponse: Response<ResponseBean<PayWXResultBean>>?) {
                // A missing response or missing data reaches startPay as null, which shows a
                // failure toast instead of paying.
                startPay(iresponse?.body()?.data, pay_type)
            }
        });
    }

    internal fun startPay(payResultBean: PayWXResultBean?, pay_type: String) {
        if (payResultBean == null) {
            ToastUtils.showToastCenter("支付信息获取失败")
            return
        }
        // WeChat needs the whole bean of payment fields, while Alipay needs only its pay_str order
        // string.
        if ("2" == pay_type) {
            startPayWX(payResultBean)
        } else {
            startZFB(payResultBean.pay_str)
        }
    }

    private fun startPayWX(wxPayBean: PayWXResultBean?) {
        ToastUtils.showLongToast("正在打开微信支付...")
        App.wxId=wxPayBean!!.appid!!
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, App.wxId)
        msgApi.registerApp(wxPayBean.appid)
        // If WeChat isn't installed, the user gets a toast and no request is built.
        if (!msgApi.isWXAppInstalled) {
            ToastUtils.showToast("您手机尚未安装微信，支付失败");
            return
        }
        val request: PayReq = PayReq()
        request.appId = wxPayBean.appid
        request.partnerId = wxPayBean.partnerid
        request.prepayId = wxPayBean.prepayid
        request.nonceStr = wxPayBean.noncestr
        request.timeStamp = wxPayBean.timestamp
        // Fixed package value for WeChat's app payment. The other fields, including sign, come
        // from the server's bean.
        request.packageValue = "Sign=WXPay"
        request.sign = wxPayBean.sign
        // This only hands the request to WeChat; the method neither waits for nor reads the
        // payment outcome.
        msgApi.sendReq(request)
    }

    private val SDK_PAY_FLAG = 1

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * tied to that thread's looper. It moves the Alipay result off the payment thread and onto
     * that looper for the UI work.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                @Suppress("UNCHECKED_CAST") val payResult = PayResult(msg.obj as Map<String, String>)
                payResult.result
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    payend(true)
                } else {
                    // On failure, the dialog's button calls payend(false), which leaves the list
                    // unchanged.
                    val dialog =
                        IAlertDialog(this@OrderListActivity, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON, Gravity.CENTER)
                    dialog.setMessage("支付失败")
                    dialog.setPositiveMsg("确定")
                    dialog.setPositiveOnClickListener { di, i ->
                        payend(false)
                    }
                    dialog.show()
                }
            }
        }
    }

    private fun startZFB(zbfPayStr: String?) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. It then posts its
        // result map to mHandler, tagged with SDK_PAY_FLAG.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(zbfPayStr, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 在子线程中调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * Only success reloads the list; a failure leaves it as it was.
     */
    fun payend(isSuccess: Boolean) {
        if (isSuccess) {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * The next page to request, counted from 1.
     */
    var page = 1
    //-1：全部
    var orderType=-1

    private fun loadDataList() {
        val map: HashMap<String?, String?> = HashMap()
        // With orderType -1 (all orders) the status key is left out entirely, so no filter is
        // sent.
        if(orderType>=0) {
            map["status"] = orderType.toString()
        }
        map["page"] = "" + page.toString()
        // This page size of 10 must stay equal to the 10 that setRecyclerViewDataList compares
        // against to detect the last page.
        map["limit"] = 10.toString()
        postData("/order/order_list", map, object : JsonCallbackRefreshLayout<ResponseBean<OrderListResultBean>>(this, refreshLayout) {
            override fun onSuccess(iresponse: Response<ResponseBean<OrderListResultBean>>?) {
                setRecyclerViewDataList(iresponse!!.body().data)
                // The page number advances only once a page has arrived, so a failed request is
                // asked for again by the next load; onRefresh or a tab change puts it back to 1.
                page++
            }

            // The adapter is notified after every request, successful or not, because
            // setRecyclerViewDataList never notifies it itself.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    fun setRecyclerViewDataList(data: OrderListResultBean) {
        // A null list changes nothing, not even the no-more-data state, yet loadDataList still
        // advances page afterwards.
        if (data.list == null) {

        } else {
            // A page-1 answer replaces the rows; later pages append to them.
            if (page == 1) dataList.clear()
            if (data.list == null || data.list.isEmpty()) {
            } else {
                dataList.addAll(data.list)
            }
            // A short page ends paging. With limit 10, a page of 7 rows is shown and load-more
            // stops. A full page of 10 lets another load run, which may then come back empty and
            // stop paging there.
            if (data.list == null || data.list.isEmpty() || data.list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            }
        }
    }

    override fun onTabSelect(position: Int) {
        // Cancelling all pending requests keeps a late answer for the old tab from landing in the
        // freshly cleared list.
        OkGo.getInstance().cancelAll();//取消所有请求
        if(position==0){
            //全部
            this.orderType=-1
        }else{
            // For example, tab 2 (待发货) sends status 1.
            this.orderType=position-1 //status = 标签位置 - 1
        }
        page = 1
        dataList.clear()
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()

        // autoRefresh returns false when it can't start a refresh. In that case the header or
        // footer is closed, only the refresh animation is played, and the load is called directly,
        // with page already reset to 1.
        if (!refreshLayout.autoRefresh()) {
            refreshLayout.closeHeaderOrFooter()
            refreshLayout.autoRefreshAnimationOnly()
            loadDataList()
        }
    }

    /**
     * Repeats onTabSelect, so tapping the current tab again reloads it from page 1.
     */
    override fun onTabReselect(position: Int) {
        OkGo.getInstance().cancelAll();//取消所有请求
        if(position==0){
            //全部
            this.orderType=-1
        }else{
            this.orderType=position-1 //status = 标签位置 - 1
        }
        page = 1
        dataList.clear()
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()

        if (!refreshLayout.autoRefresh()) {
            refreshLayout.closeHeaderOrFooter()
            refreshLayout.autoRefreshAnimationOnly()
            loadDataList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity that finishes with RESULT_OK reloads the list.
        if (resultCode == RESULT_OK) {
            //刷新
            refreshLayout.autoRefresh()
        }
    }

    /**
     * EventBus handler: an OrderChangeEvent reloads the list from page 1 through the refresh
     * header.
     */
    @Subscribe
    fun OrderChangeEvent(event: OrderChangeEvent) {
        //刷新
        refreshLayout.autoRefresh()
    }

}
