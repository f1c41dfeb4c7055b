/*
 * Shows one order's details as a list, with a header row, one row per goods item and a footer row,
 * and offers actions that depend on the order's status. The order id comes from the launching
 * intent. Each onResume triggers a refresh that posts to /order/detail, rebuilds dataList and
 * decides which bottom buttons appear. The buttons open dialogs to cancel, confirm receipt, pay or
 * dial the shop, or they open the refund and comment screens. Cancel and confirm-receipt refresh
 * the page on success. Payment posts /order/order_pay and hands the answer to WeChat Pay or
 * Alipay; an Alipay success returns through a main-thread Handler and refreshes the page.
 */
package com.bradaria.yishengjun.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.OrderDetailAdapter
import com.bradaria.yishengjun.bean.OrderDetailItemBean
import com.bradaria.yishengjun.bean.OrderDetailResultBean
import com.bradaria.yishengjun.bean.PayWXResultBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.bradaria.yishengjun.utils.PayResult
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_orderdetail.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OrderDetailActivity : BaseActivity() {

    /**
     * Backing list shared with the adapter. Once loaded, index 0 is always the ORDER_TOP row
     * wrapping the whole OrderDetailResultBean. onClick and popMenu cast that row, so they need a
     * loaded list.
     */
    var dataList: ArrayList<OrderDetailItemBean> = ArrayList()
    /**
     * Read once in initView and sent as-is in every request map. It is null when the launching
     * intent lacks the extra.
     */
    var order_id: String? = ""
    var adapter: OrderDetailAdapter? = null
    @SuppressLint("SimpleDateFormat")
    val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var popupBigPhoto: PopupWindow = PopupWindow()

    /**
     * Reads the order id and wires the list. Load-more is switched off because the whole order
     * arrives in one response, so only pull-to-refresh loads data.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("订单详情")
        if (intent != null) {
            order_id = intent.getStringExtra("order_id")
        }
        initRecyclerView()
        refreshLayout.setEnableLoadMore(false)
    }

    /**
     * Refreshing on every resume reloads the status after the user returns from the refund,
     * comment, dialer or WeChat screens. The WeChat payment result is not handled anywhere else in
     * this class.
     */
    override fun onResume() {
        super.onResume()
        refreshLayout.autoRefresh()
    }

    /**
     * The adapter holds this same dataList instance, so clearing and refilling it and then calling
     * notifyDataSetChanged is enough to redraw. The refresh listener is the only path that loads
     * data.
     */
    private fun initRecyclerView() {
        adapter = OrderDetailAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        refreshLayout.setOnRefreshListener { getDataList_2() }
    }

    /**
     * Posts only the order id. The callback is tied to refreshLayout, and onSuccess rebuilds
     * dataList before onFinish notifies the adapter.
     */
    private fun getDataList_2() {
        val map = HashMap<String, String?>()
        map["order_id"] = order_id
        postData("/order/detail", map, object : JsonCallbackRefreshLayout<ResponseBean<OrderDetailResultBean>>(this@OrderDetailActivity, refreshLayout) {
            override fun onSuccess(response: Response<ResponseBean<OrderDetailResultBean>>) {
                // The list is cleared even when data is null. In that case the page goes empty and
                // the bottom buttons, which read the order from it, are hidden.
                dataList.clear()
                if (response.body().data != null) {
                    initRecyclerViewData(response.body().data)
                } else {
                    layout_order_detail_bottom.visibility = View.GONE
                }
            }

            // The adapter is notified here once, after onSuccess has cleared and refilled the
            // list, so it redraws from the finished rows.
            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Row order is top, goods in server order, then bottom. For example, two goods give four rows
     * at indexes 0 to 3, with the order itself at both 0 and 3.
     */
    private fun initRecyclerViewData(orderDetailBean: OrderDetailResultBean) {
        dataList.add(OrderDetailItemBean(orderDetailBean, OrderDetailItemBean.ORDER_TOP))
        //商品订单详情
        for (bean in orderDetailBean.goods_list ?: emptyList()) {
            dataList.add(OrderDetailItemBean(bean, OrderDetailItemBean.ORDER_GOODS))
        }
        dataList.add(OrderDetailItemBean(orderDetailBean, OrderDetailItemBean.ORDER_BOTTOM))
        resloveBottomBtn(orderDetailBean)

    }

    /**
     * Hides every button first so a previous status's buttons do not linger after a refresh. It
     * then shows a set per status: 0 shows cancel and pay; 1 shows refund and call; 2 shows call,
     * receive and the menu; 3 shows call, comment and the menu; 4 shows refund inside the window;
     * any other status hides the bar. Finally, it hides refund when no units remain refundable.
     */
    private fun resloveBottomBtn(orderDetailBean: OrderDetailResultBean) {
        btn_order_cancel.visibility = View.GONE
        btn_order_refund.visibility = View.GONE
        btn_order_pay.visibility = View.GONE
        btn_order_shouhuo.visibility = View.GONE
        btn_order_comment.visibility = View.GONE
        btn_call_shoptel.visibility = View.GONE
        order_detail_bottom_menu.visibility = View.GONE
        layout_order_detail_bottom.visibility = View.GONE

        addOnClickListeners(R.id.btn_call_shoptel, R.id.btn_order_cancel, R.id.btn_order_refund, R.id.btn_order_pay, R.id.btn_order_shouhuo, R.id.btn_order_comment, R.id.order_detail_bottom_menu)
        when (orderDetailBean.status) {
            0 -> {
                //待支付
                btn_order_cancel.visibility = View.VISIBLE
                btn_order_pay.visibility = View.VISIBLE
                layout_order_detail_bottom.visibility = View.VISIBLE
            }
            1 -> {
                //已支付待发货
                btn_order_refund.visibility = View.VISIBLE
                btn_call_shoptel.visibility = View.VISIBLE
                layout_order_detail_bottom.visibility = View.VISIBLE
            }
            2 -> {
                //配送中
                btn_call_shoptel.visibility = View.VISIBLE
                btn_order_shouhuo.visibility = View.VISIBLE
                order_detail_bottom_menu.visibility = View.VISIBLE
                layout_order_detail_bottom.visibility = View.VISIBLE
            }
            3 -> {
                //已完成
                btn_call_shoptel.visibility = View.VISIBLE
                btn_order_comment.visibility = View.VISIBLE
                order_detail_bottom_menu.visibility = View.VISIBLE
                layout_order_detail_bottom.visibility = View.VISIBLE
            }
            // Status 4 shows only refund, and only within 15 days of finish_time. After that, or
            // without a finish_time, the whole bottom bar is hidden.
            4 -> {
                layout_order_detail_bottom.visibility = View.VISIBLE
                if (!orderDetailBean.finish_time.isNullOrEmpty() && complieRefundTime(orderDetailBean.finish_time)) {
                    btn_order_refund.visibility = View.VISIBLE
                } else {
                    //超出15天后不显示任何按钮
                    layout_order_detail_bottom.visibility = View.GONE
                }
            }
            else -> {
                layout_order_detail_bottom.visibility = View.GONE
            }
        }
        //查看可退款数量，全部已退时隐藏退款按钮
        if (orderDetailBean.goods_list != null) {
            var alreadyRefun = 0
            var canRefun = 0
            for (bean in orderDetailBean.goods_list) {
                alreadyRefun += bean.refund_num
                canRefun += bean.amount
            }
            // Sums over all goods. For example, amounts 2 and 1 with refund_num 1 and 1 give 3 - 2
            // = 1, so refund stays. With refund_num 2 and 1 the difference is 0 and refund is
            // hidden, even for status 1 or 4.
            if (canRefun - alreadyRefun <= 0) {
                btn_order_refund.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true while the current time is before finish_time plus 15 calendar days.
     * Calendar.add rolls across month and year ends, so the deadline lands 15 days later, time of
     * day included.
     */
    @SuppressLint("SimpleDateFormat")
    fun complieRefundTime(finish_time:String):Boolean{
        val calendar = Calendar.getInstance(Locale.CHINA)
        // Throws if finish_time is not in "yyyy-MM-dd HH:mm:ss" form, so both callers skip an empty
        // one first. Example: finished "2024-01-01 10:00:00", refund allowed until
        // "2024-01-16 10:00:00".
        calendar.time = simpleDateFormat.parse(finish_time)
        calendar.add(Calendar.DATE, 15)//收货15天后选择可退款时间
        val refundDate = calendar.time
        OkLogger.v("----------15天之后："+simpleDateFormat.format(refundDate))
        return Date().before(refundDate)//当前时间在退款日期之前
    }

    /**
     * Dispatches the bottom-bar clicks after the base class handles the click. The dial and pay
     * branches read the order from dataList[0].
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            //确定拨打卖家电话
            R.id.btn_call_shoptel -> {
                // ACTION_DIAL only opens the dialer with the shop number filled in; the user still
                // places the call.
                IAlertDialog(this@OrderDetailActivity, "确定拨打卖家电话？", DialogInterface.OnClickListener { di, i ->
                    val bean = dataList[0].bean as OrderDetailResultBean
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.shop_tel))
                    startActivity(intent)
                }).show()
            }
            //取消订单
            R.id.btn_order_cancel -> {
                // Confirming calls cancelOrderNet, which refreshes the page on success so the
                // buttons follow the new status.
                val dialog = IAlertDialog(this@OrderDetailActivity, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
                dialog.show()
                dialog.setMessage("确定取消订单？")
                dialog.setPositiveMsg("确定")
                dialog.setPositiveOnClickListener(DialogInterface.OnClickListener { di, i ->
                    cancelOrderNet(order_id)
                })
            }
            //申请退款、售后
            R.id.btn_order_refund -> {
                startActivity(Intent(this, RefundTypeChooseActivity::class.java).putExtra("order_id", order_id))
            }
            //待支付，先确定真实支付金额，然后在下单
            R.id.btn_order_pay -> {
                // pay_true is the amount shown in the pay dialog; the empty-string prefix turns it
                // into text whatever its type.
                val bean = dataList[0].bean as OrderDetailResultBean
                payOrderDialog("" + bean.pay_true)
            }
            //确认收货
            R.id.btn_order_shouhuo -> {
                val dialog1 = IAlertDialog(this@OrderDetailActivity, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
                dialog1.show()
                dialog1.setMessage("订单确认收货？")
                dialog1.setPositiveMsg("确定")
                dialog1.setPositiveOnClickListener(DialogInterface.OnClickListener { di, i ->
                    shouhuoOrderNet(order_id)
                })
            }
            //评论
            R.id.btn_order_comment -> {
                startActivity(Intent(this, CommentActivity::class.java).putExtra("order_id", order_id))
            }
            R.id.order_detail_bottom_menu -> {
                popMenu()
            }
        }
    }

    /*订单支付弹窗*/
    private fun payOrderDialog(paymoney: String) {
        // The two checkboxes behave like radio buttons: a click checks the tapped one and unchecks
        // the other. Confirming sends pay_type "2" when WeChat is checked and "1" otherwise, so
        // confirming with neither checked also sends "1". For example, tapping WeChat and then
        // confirming calls payOrder("2").
        val dialog1 = IAlertDialog(this@OrderDetailActivity, IAlertDialog.LayoutStyle.ORDER_PAY_CHOOSE_TYPE, Gravity.CENTER)
        dialog1.show()
        val textView = dialog1.findViewById<TextView>(R.id.pay_money)
        textView.text = resources.getString(R.string.text_rmb_sign) + paymoney
        val weixinCheckBox = dialog1.findViewById<CheckBox>(R.id.paytype_weixin_checkbox)
        val zhifubaoCheckBox = dialog1.findViewById<CheckBox>(R.id.paytype_zhifubao_checkbox)
        weixinCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                weixinCheckBox.isChecked = true
                zhifubaoCheckBox.isChecked = false
            }
        })
        zhifubaoCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                weixinCheckBox.isChecked = false
                zhifubaoCheckBox.isChecked = true
            }
        })
        dialog1.setPositiveOnClickListener(DialogInterface.OnClickListener { di, i ->
            val pay_type = if (weixinCheckBox.isChecked) "2" else "1"
            payOrder(pay_type)
        })
    }

    /*订单支付*/
    private fun payOrder(pay_type: String) {
        val map = HashMap<String, String?>()
        map["order_id"] = order_id
        map["pay_type"] = pay_type
        postData("/order/order_pay", map, object : DialogCallback<ResponseBean<PayWXResultBean>>(this@OrderDetailActivity) {
            override fun onSuccess(response: Response<ResponseBean<PayWXResultBean>>?) {
                startPay(response?.body()?.data, pay_type)
            }
        })
    }

    /*取消订单*/
    private fun cancelOrderNet(order_id: String?) {
        val map = HashMap<String, String?>()
        map["order_id"] = order_id
        postData("/order/order_cancel", map, object : DialogCallback<ResponseBean<AResultBean>>(this@OrderDetailActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                if (response != null) {
                    ToastUtils.showToastCenter(response.body().msg)
                    refreshLayout.autoRefresh()
                }
            }
        })
    }

    /*确认收货*/
    private fun shouhuoOrderNet(order_id: String?) {
        val map = HashMap<String, String?>()
        map["order_id"] = order_id
        postData("/order/order_finish", map, object : DialogCallback<ResponseBean<AResultBean>>(this@OrderDetailActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                if (response != null) {
                    ToastUtils.showToastCenter(response.body().msg)
                    refreshLayout.autoRefresh()
                }
            }
        })
    }

    /**
     * With no payment data it shows a toast and stops before any SDK is started.
     */
    internal fun startPay(data: PayWXResultBean?, pay_type: String?) {
        if (data == null) {
            ToastUtils.showToastCenter("支付信息获取失败")
            return
        }
        // pay_type "2" starts WeChat Pay, "1" Alipay.
        if (pay_type == "2") {
            startPayWX(data)
        } else {
            startZFB(data.pay_str)
        }
    }

    /**
     * Message code linking the Alipay worker thread to mHandler; mHandler acts only on messages
     * with this code.
     */
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                @Suppress("UNCHECKED_CAST") val payResult = PayResult(msg.obj as Map<String, String>)
                // 判断resultStatus 为9000则代表支付成功
                if (payResult.resultStatus == "9000") {
                    refreshLayout.autoRefresh()
                } else {
                    val dialog = IAlertDialog(this@OrderDetailActivity, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON, Gravity.CENTER)
                    dialog.setMessage("支付失败")
                    dialog.setPositiveMsg("确定")
                    dialog.show()
                }
            }
        }
    }

    /**
     * The Map returned by payV2 is posted back under SDK_PAY_FLAG; any result other than success
     * ends in the failure dialog.
     */
    private fun startZFB(zbfPayStr: String?) {
        // payV2 blocks until the user finishes in Alipay, so it runs on a new thread.
        Thread(Runnable {
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = PayTask(this).payV2(zbfPayStr, true)
            mHandler.sendMessage(msg)
        }).start()
    }

    /**
     * Stores the server-sent appid in App.wxId and registers it before sending the request. The
     * appid!! throws if the response lacks it. If WeChat is not installed, it stops after a toast.
     * Every request field comes from the server response except packageValue, which is the fixed
     * "Sign=WXPay".
     */
    private fun startPayWX(wxPayBean: PayWXResultBean) {
        ToastUtils.showLongToast("正在打开支付...")
        App.wxId = wxPayBean.appid!!
        val wxapi = WXAPIFactory.createWXAPI(this@OrderDetailActivity, App.wxId)
        wxapi.registerApp(wxPayBean.appid)
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showToast("您手机尚未安装微信，支付失败")
            return
        }
        val req = PayReq()
        req.appId = wxPayBean.appid
        req.partnerId = wxPayBean.partnerid
        req.prepayId = wxPayBean.prepayid
        req.nonceStr = wxPayBean.noncestr
        req.timeStamp = wxPayBean.timestamp
        req.packageValue = "Sign=WXPay"
        req.sign = wxPayBean.sign
        wxapi.sendReq(req)
    }

    /*底部菜单弹窗*/
    private fun popMenu() {
        val inflater = LayoutInflater.from(this)
        val contentView = inflater.inflate(R.layout.pop_order_detail_panel, null, false)
        val pop_show_refund = contentView.findViewById<TextView>(R.id.pop_show_refund)
        val bean = dataList[0].bean as OrderDetailResultBean
        if (bean.status > 0 && bean.status < 5) {
            pop_show_refund.visibility = View.VISIBLE
            if (bean.status == 3 || bean.status == 4) {
               val finish_time= bean.finish_time
                if (!finish_time.isNullOrEmpty() && complieRefundTime(finish_time)) {
                    pop_show_refund.visibility = View.VISIBLE
                } else {
                    pop_show_refund.visibility = View.GONE
                }
            }
        }
        pop_show_refund.setOnClickListener {
            startActivity(Intent(this, RefundTypeChooseActivity::class.java).putExtra("order_id", order_id))
        }
        val window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isTouchable = true
        window.showAsDropDown(order_detail_bottom_menu, 50, -450)
    }

    /**
     * Layout whose views the synthetic properties above refer to.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_orderdetail
    }
}
