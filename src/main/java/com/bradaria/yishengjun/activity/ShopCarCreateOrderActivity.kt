/*
 * Builds an order from one of three sources (cart items, a direct purchase or a bargain purchase),
 * lets the user adjust it, submits it, and then starts WeChat or Alipay payment. initView reads
 * the intent extras and initRecyclerView starts a refresh whose listener calls getDataList, which
 * picks one endpoint. initViewData rebuilds shopList as one address row, one row per shop and a
 * final pay-type row, and every later step indexes that list by position. Coupon lookups then fill
 * each shop and call complieTotalFee to recompute the shown total. Submission validates, confirms,
 * posts the order and hands the result to startPay; an Alipay result comes back through mHandler
 * to payend.
 */
package com.bradaria.yishengjun.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bradaria.yishengjun.App
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.ShopCarCreateOrderAdapter
import com.bradaria.yishengjun.bean.AddressListBean
import com.bradaria.yishengjun.bean.CouponBuyListBean
import com.bradaria.yishengjun.bean.CouponBuyListResultBean
import com.bradaria.yishengjun.bean.PayWXResultBean
import com.bradaria.yishengjun.bean.ShopCarCreateOrderAddress
import com.bradaria.yishengjun.bean.ShopCarCreateOrderListData
import com.bradaria.yishengjun.bean.ShopCarCreateOrderResultBean
import com.bradaria.yishengjun.bean.ShopCarCreateOrderShopBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.bradaria.yishengjun.utils.PayResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_shopcar_createorder.*

import java.math.BigDecimal

/**
 * Adapter positions equal shopList indexes because the adapter is built on the same list, so row
 * clicks index shopList directly.
 */
class ShopCarCreateOrderActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Created in initRecyclerView; later code uses it with !! and expects it to exist by then.
     */
    var adapter: ShopCarCreateOrderAdapter? = null
    /**
     * Sum of each shop's goods amount, reset on every rebuild; submitOrder refuses to continue
     * when it is 0.
     */
    var totalGoodsAmount : Int = 0
    /**
     * Used only when cardIdListStr is empty, to choose the bargain endpoint over direct purchase.
     */
    var kanjia: Boolean = false
    //列表数据源
    var shopList = arrayListOf<ShopCarCreateOrderListData>()
    /**
     * Set when an address is chosen, but submission reads address_id from the address row's bean
     * instead.
     */
    var address_id: String = ""
    /**
     * A non-empty value selects the cart settlement path over the two single-goods paths.
     */
    var cardIdListStr: String? = ""

    /**
     * goods_id is sent by both the bargain and direct-purchase requests; specs and amount only by
     * direct purchase.
     */
    var goods_id : String? = ""
    var specs : String? = ""
    var amount : String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("创建订单")
        if (intent != null){
            cardIdListStr = intent.getStringExtra("cardIdListStr")
            goods_id = intent.getStringExtra("goods_id")
            specs  = intent.getStringExtra("specs")
            amount = intent.getStringExtra("amount")
            // The hasExtra check leaves kanjia at false when the extra is absent.
            if (intent.hasExtra("kanjia")) {
                kanjia = intent.getBooleanExtra("kanjia", false)
            }
        }
        // Only the submit button is routed to onClick; row buttons go through onItemChildClick.
        addOnClickListeners(R.id.ll_submit)
        initRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shopcar_createorder
    }

    private fun initRecyclerView() {
        adapter = ShopCarCreateOrderAdapter(shopList)
        adapter!!.bindToRecyclerView(recyclerView)
        adapter!!.onItemChildClickListener = this
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        // getDataList is called only from the refresh listener set below, so data loads only when
        // a refresh reaches that listener.
        refreshLayout.autoRefresh()
        refreshLayout.finishLoadMoreWithNoMoreData()
        refreshLayout.setOnRefreshListener {
            getDataList()
        }
    }

    /**
     * Example: cardIdListStr null or "" with kanjia true posts to kanjia_finish; the same with
     * kanjia false posts to buy_now; any non-empty cardIdListStr posts to cart_settle.
     */
    private fun getDataList() {
        if (cardIdListStr.isNullOrEmpty()){
            if (kanjia){
                getBuyKanJiaGoodsData()
            }else{
                //直接购买
                getBuyGoodsData()
            }
        }else{
            getShopCarData()
        }
    }

    /**
     * Posts the cart ids as one string; initViewData runs only when the response carries data.
     */
    fun getShopCarData() {
        val httpParams = HashMap<String, String?>()
        httpParams["cart_id"] = cardIdListStr
        postData("/buy/cart_settle", httpParams, object : JsonCallbackRefreshLayout<ResponseBean<ShopCarCreateOrderResultBean?>>(this, refreshLayout) {

            override fun onSuccess(response: Response<ResponseBean<ShopCarCreateOrderResultBean?>>) {
                response.body().data?.also { initViewData(it) }
            }

            override fun onFinish() {
                super.onFinish()
                // Marks no more data again after each load so the list never offers load-more.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    /**
     * 砍价购
     */
    fun getBuyKanJiaGoodsData() {
        val httpParams = HashMap<String, String?>()
        httpParams["goods_id"] = goods_id
        postData("/buy/kanjia_finish", httpParams, object : JsonCallbackRefreshLayout<ResponseBean<ShopCarCreateOrderResultBean?>>(this, refreshLayout) {

            override fun onSuccess(response: Response<ResponseBean<ShopCarCreateOrderResultBean?>>) {
                response.body().data?.also { initViewData(it) }
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    /**
     * 直接购买
     */
    private fun getBuyGoodsData() {
        val httpParams = HashMap<String, String?>()
        httpParams["goods_id"] = goods_id
        httpParams["specs"] = specs
        httpParams["amount"] = amount
        postData("/buy/buy_now", httpParams, object : JsonCallbackRefreshLayout<ResponseBean<ShopCarCreateOrderResultBean?>>(this, refreshLayout) {

            override fun onSuccess(response: Response<ResponseBean<ShopCarCreateOrderResultBean?>>) {
                Log.d("TAGGG","-----------返回参数-----------"+response?.body()?.data)
                response.body().data?.let { initViewData(it) }
            }

            override fun onFinish() {
                super.onFinish()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun initViewData(dataBean: ShopCarCreateOrderResultBean) {
        totalGoodsAmount = 0
        shopList.clear()
        //第一是地址
        shopList.add(ShopCarCreateOrderListData(dataBean.address,ShopCarCreateOrderListData.ADDRESS))
        dataBean.list?.forEach {
            it.pay_total = BigDecimal(it.total).add(BigDecimal(it.express_fee)).toDouble().toString()
            shopList.add(ShopCarCreateOrderListData(it,ShopCarCreateOrderListData.SHOP))
            // Example: two shops with amounts "2" and "3" give 5, shown as 共5件商品.
            totalGoodsAmount+=it.amount.toInt()
        }
        shopList.add(ShopCarCreateOrderListData(dataBean.pay_type,ShopCarCreateOrderListData.PAYTYPE))
        adapter!!.notifyDataSetChanged()
        order_total_amount.text = "共$totalGoodsAmount"+"件商品"
        // The server's pay_true is shown first; the first coupon response replaces it with the
        // value from complieTotalFee.
        order_total_money.text = ""+dataBean.pay_true
        // Coupon lookups start only after the list is rebuilt, because each response writes back
        // by shopList index.
        getShopCouponList()
        // Refresh is switched off after a successful load, so pulling down cannot reload the list
        // and wipe the delivery, coupon and payment choices made since.
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * 查找供应商优惠券列表
     */
    private fun getShopCouponList() {
        // The counter advances for every row, including the address row, so it equals the shopList
        // index; the first shop is at 1.
        var postion = 0
        shopList.forEach {
            if (it.itemMultiType == ShopCarCreateOrderListData.SHOP) {
                val bean = (it.bean as ShopCarCreateOrderShopBean)
                // Sends the shop's total as it stands now, which is the server's value because
                // complieTotalFee has not run yet.
                getCouponList(postion,  bean.shop_id,bean.total)
            }
            postion++
        }
    }

    /**
     * 获取供应商优惠券列表
     */
    private fun getCouponList(postion: Int,shop_id: String?,total: String?) {
        val httpParams = HashMap<String, String?>()
        httpParams["shop_id"] = shop_id
        httpParams["total"] = total
        postData("/buy/coupon_list", httpParams, object :
            JsonCallback<ResponseBean<CouponBuyListResultBean?>?>(this) {
            override fun onSuccess(response: Response<ResponseBean<CouponBuyListResultBean?>?>) {
                val bean = (shopList[postion].bean as ShopCarCreateOrderShopBean)
                // The old coupons are cleared first. If the response has no list, the shop keeps
                // no coupons, but user_coupon_id and coupon_money keep their earlier values.
                bean.couponList?.clear()
                if ( response?.body()?.data!=null && response.body()?.data!!.list!=null) {
                    bean.couponList = response?.body()?.data?.list!!
                    val list = response?.body()?.data?.list
                    if ((list?.size ?: 0) > 0) {
                        // Example: coupons worth "5.00" and "10.00" preselect the first, so
                        // coupon_money becomes "5.00".
                        val couponBuyListBean = list!![0]  //coupon列表中选择第0个data
                        bean.user_coupon_id = couponBuyListBean.user_coupon_id
                        bean.coupon_money = couponBuyListBean.money
                    }
                }
                // Recomputed after every response, so the total shows all coupons received so far.
                complieTotalFee()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * position is both the adapter position and the shopList index of the clicked row.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.ll_check_wx, R.id.ll_check_zfb -> {
                val viewChecWeixin =
                    adapter!!.getViewByPosition(position, R.id.checkbox_pay_wx) as CheckBox
                val viewCheckAlipay =
                    adapter.getViewByPosition(position, R.id.checkbox_pay_zfb) as CheckBox
                if (view.id == R.id.ll_check_wx) {  //微信选中
                    viewChecWeixin.isChecked = true
                    viewCheckAlipay.isChecked = false
                    //0是微信 ，1支付宝
                    shopList[position].bean = 0
                    adapter.notifyItemChanged(position)
                } else {                        //支付宝选中
                    viewChecWeixin.isChecked = false
                    viewCheckAlipay.isChecked = true
                    shopList[position].bean = 1
                    adapter.notifyItemChanged(position)
                }
            }
            //选择收货地址
            R.id.choose_address -> {
                // Request code 100 is matched in onActivityResult together with the "addressBean"
                // extra.
                startActivityForResult(
                    Intent(
                        this@ShopCarCreateOrderActivity,
                        AddressListActivity::class.java
                    ).putExtra("choose", true), 100
                )
            }
            //显示供应商优惠券列表
            R.id.coupon_money_count -> {
                //显示优惠券列表
                showShopCouponList(position)
            }
            R.id.express_choose_tv -> {
                //配送方式选择
                shopExpressType(position)
            }
        }
    }

    /**配送方式 弹出框选择框**/
    private fun shopExpressType(adapterPosition: Int) {
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.SHOW_EXPRESS_TYPE, Gravity.BOTTOM)
        dialog.show()
        val shopBean =
            (adapter!!.data[adapterPosition] as ShopCarCreateOrderListData).bean as ShopCarCreateOrderShopBean
        // A null ziti or fuwu counts as 0, and that option is hidden in the dialog.
        val ziti = shopBean.ziti ?: 0
        val shangmen = shopBean.fuwu ?: 0
        // Pre-checks the shop's current choice; any value other than 0, 1 or 2 leaves every box
        // unchecked.
        when (shopBean?.tempExpressType ?: 0) {  //从0开始
            0 -> chooseChangeUi(dialog, true, false, false)
            1 -> chooseChangeUi(dialog, false, true, false)
            2 -> chooseChangeUi(dialog, false, false, true)
        }
        if (ziti == 0) {
            dialog.findViewById<LinearLayout>(R.id.ziti_layout).visibility = View.GONE
        } else {
            dialog.findViewById<TextView>(R.id.shop_address).text =
                ("自提地点：${shopBean.address}" ?: "")
        }
        if (shangmen == 0) {
            dialog.findViewById<LinearLayout>(R.id.shangmen_layout).visibility = View.GONE
        }
        // The row clicks only move the check mark; nothing is stored until the submit button is
        // pressed.
        dialog.findViewById<LinearLayout>(R.id.kuaidi_layout).setOnClickListener {
            chooseChangeUi(dialog, true, false, false)
        }
        dialog.findViewById<LinearLayout>(R.id.ziti_layout).setOnClickListener {
            chooseChangeUi(dialog, false, true, false)
        }
        dialog.findViewById<LinearLayout>(R.id.shangmen_layout).setOnClickListener {
            chooseChangeUi(dialog, false, false, true)
        }
        // The first checked box is applied. If none is checked, nothing is saved and the dialog
        // stays open.
        dialog.findViewById<TextView>(R.id.express_choose_submit).setOnClickListener {
            if (dialog.findViewById<CheckBox>(R.id.kuaidi_ck).isChecked) {
                chooseNewExpressType(dialog, adapterPosition, 0)
                dialog.findViewById<TextView>(R.id.shop_address).text = ("")
            } else if (dialog.findViewById<CheckBox>(R.id.ziti_ck).isChecked) {
                chooseNewExpressType(dialog, adapterPosition, 1)
                dialog.findViewById<TextView>(R.id.shop_address).text =
                    ("${shopBean.address}" ?: "")
            } else if (dialog.findViewById<CheckBox>(R.id.shangmen_ck).isChecked) {
                chooseNewExpressType(dialog, adapterPosition, 2)
                dialog.findViewById<TextView>(R.id.shop_address).text = ("")
            }
        }
        dialog.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**配送方式 弹出框变化**/
    fun chooseChangeUi(
        dialog: IAlertDialog,
        kuaidi_ck: Boolean,
        ziti_ck: Boolean,
        shangmen_ck: Boolean
    ) {
        dialog.findViewById<CheckBox>(R.id.kuaidi_ck).isChecked = kuaidi_ck
        dialog.findViewById<CheckBox>(R.id.ziti_ck).isChecked = ziti_ck
        dialog.findViewById<CheckBox>(R.id.shangmen_ck).isChecked = shangmen_ck
    }

    /**选择新的配送方式**/
    private fun chooseNewExpressType(dialog: IAlertDialog?, position: Int, newExpressType: Int) {
        dialog?.dismiss()
        val bean = (shopList[position].bean as ShopCarCreateOrderShopBean)
        bean.tempExpressType = newExpressType
        complieTotalFee()
        adapter!!.notifyDataSetChanged()
    }

    /**
     * The coupon screen gets the shop's list and its position. The position comes back with the
     * chosen coupon so onActivityResult can find the row again.
     */
    private fun showShopCouponList(adapterPosition: Int) {
        //显示优惠券列表
        if (adapter!!.data[adapterPosition] != null) {
            val bean =
                (adapter!!.data[adapterPosition] as ShopCarCreateOrderListData).bean as ShopCarCreateOrderShopBean
            val couponList = bean.couponList
            startActivityForResult(
                Intent(
                    this@ShopCarCreateOrderActivity,
                    ShopCarCreateOrderBuyCouponListActivity::class.java
                ).putExtra("couponList", couponList)
                    .putExtra("adapterPosition", adapterPosition), 200
            )
        }
    }

    /**
     * For each shop, sums price times amount over goods_list, adds express_fee only for type 0,
     * stores that as total, subtracts the coupon and floors the result at zero. Example: 2×10.00
     * plus 1×5.50 plus fee 6 gives 31.50, stored as "31.5"; a coupon of 40 leaves 0 for that shop.
     */
    internal fun complieTotalFee() {
        var totalMoney = BigDecimal("0.00")
        shopList?.forEach {
            if (it.bean is ShopCarCreateOrderShopBean) {
                val shopBean = it.bean as ShopCarCreateOrderShopBean
                var shopTotalMoney = BigDecimal("0.00")
                shopBean.goods_list?.forEach { goodBean ->
                    shopTotalMoney += BigDecimal(goodBean.price).multiply(BigDecimal(goodBean.amount))
                }
                //验证配送费是否需要增加
                if (shopBean.tempExpressType == 0) {
                    shopTotalMoney += BigDecimal(shopBean.express_fee)
                }
                // The stored total excludes the coupon; only the running sum has the coupon taken
                // off.
                shopBean.total = shopTotalMoney.toDouble().toString()
                //再将优惠券金额减去
                if (shopBean.coupon_money.isNullOrEmpty()) {
                    // An empty coupon is saved as "0.00" so the BigDecimal subtraction below can
                    // parse it.
                    shopBean.coupon_money = "0.00"
                }
                shopTotalMoney -= BigDecimal(shopBean.coupon_money)
                if (shopTotalMoney < BigDecimal.ZERO) {
                    shopTotalMoney = BigDecimal("0.00")
                }
                totalMoney += (shopTotalMoney)
            }
        }
        order_total_money.text = totalMoney.toDouble().toString() + ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, which leaves the current address and coupon
        // unchanged.
        if (resultCode == RESULT_OK) {
            //选择地址之后
            if (requestCode == 100 && data != null && data.hasExtra("addressBean")) {
                val bean = data.getSerializableExtra("addressBean") as AddressListBean
                // Copies the chosen address into the address row's bean at index 0, which is what
                // submission reads.
                address_id = bean.address_id
                ((shopList[0].bean as ShopCarCreateOrderAddress)).apply {
                    this.address_id = "" + bean.address_id
                    this.phone = "" + bean.phone
                    this.person = "" + bean.person
                    this.province = "" + bean.province
                    this.city = "" + bean.city
                    this.district = "" + bean.district
                    this.addr = "" + bean.addr
                }
                adapter!!.notifyDataSetChanged()
            }
            //选择优惠券
            if (requestCode == 200 && data != null && data.hasExtra("couponBean")) {
                val couponBean = data.getSerializableExtra("couponBean") as CouponBuyListBean
                // When the extra is missing it defaults to 0, the address row; that row fails the
                // SHOP check below, so the coupon is ignored.
                val adapterPosition = data.getIntExtra("adapterPosition", 0)
                val shopCarListData = shopList[adapterPosition]
                if (shopCarListData.itemMultiType == ShopCarCreateOrderListData.SHOP && shopCarListData.bean is ShopCarCreateOrderShopBean) {
                    (shopCarListData.bean as ShopCarCreateOrderShopBean).user_coupon_id =
                        couponBean.user_coupon_id
                    (shopCarListData.bean as ShopCarCreateOrderShopBean).coupon_money =
                        couponBean.money
                    //重新计算一次总价格
                    complieTotalFee()
                    adapter!!.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.ll_submit -> {
                //提交订单
                submitOrder()
            }
        }
    }

    /**
     * Checks run in this order: the list is not empty, an address is chosen whenever any shop is
     * not type 1, and there is at least one item. Only then does the confirmation dialog open.
     */
    private fun submitOrder() {
        if (shopList.isNullOrEmpty()) {
            return
        }
        shopList?.forEach {
            if (it.bean is ShopCarCreateOrderShopBean) {
                val shopBean = (it.bean as ShopCarCreateOrderShopBean)
                // Any value other than 1, null included, counts as needing a delivery address.
                if (!shopBean.tempExpressType.toString().equals("1")) {
                    if (shopList?.get(0)?.itemMultiType == ShopCarCreateOrderListData.ADDRESS) {
                        if (((shopList[0].bean as ShopCarCreateOrderAddress).address_id == "0")) {
                            ToastUtils.showToastCenter("请选择收货地址")
                            // This return leaves submitOrder itself, because forEach is inline, so
                            // the confirmation dialog never opens.
                            return
                        }
                    }
                }
            }
        }
        if (totalGoodsAmount == 0) {
            ToastUtils.showToastCenter("没有商品，无法结算")
            return
        }
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
        dialog.show()
        dialog.setMessage("确定提交订单？")
        dialog.setPositiveMsg("确定")
        // The order is posted only when the positive button is pressed.
        dialog.setPositiveOnClickListener { dialog, which -> submitOrderNet() }
    }

    /**
     * 提交订单
     */
    private fun submitOrderNet() {
        val httpParams = HashMap<String, String>()
        // Local code 0 is sent as "2" and any other value as "1".
        val payType = (shopList?.last()?.bean as Int) //0代表微信支付，1代表支付宝支付
        if (payType == 0) {
            httpParams.put("pay_type", "2") //2代表微信支付
        } else {
            httpParams.put("pay_type", "1") //1代表支付宝支付
        }
        val listData = arrayListOf<SubmitListData>()
        var index = 0
        shopList?.forEach {
            if (it.bean is ShopCarCreateOrderShopBean) {
                val shopBean = it.bean as ShopCarCreateOrderShopBean
                // getViewByPosition returns null for rows not currently bound to a view, and such
                // shops are sent with the remark kept on the shop.
                val remark = if (adapter!!.getViewByPosition(index, R.id.remark) != null) {
                    val remarkTv =
                        adapter!!.getViewByPosition(index, R.id.remark) as EditText
                    remarkTv.text.toString()
                } else {
                    shopBean.remark ?: ""
                }
                // "address_id" is a single key: the chosen address when any shop is delivered,
                // empty only when every shop is pickup.
                if (shopBean.tempExpressType == 1) {   //自提选项,地址置空
                    // Example: a pickup shop followed by a delivered one stores "" and then the
                    // address; a delivered shop followed by a pickup one keeps the address,
                    // because getOrPut does not replace an existing value.
                    httpParams.getOrPut("address_id") { "" }
                } else {
                    httpParams.put("address_id", (shopList[0].bean as ShopCarCreateOrderAddress).address_id)
                }
                listData.add(
                    SubmitListData(
                        shopBean.shop_id,
                        "" + shopBean.tempExpressType,
                        shopBean.user_coupon_id,
                        remark
                    )
                )
            }
            index++
        }
        // The per-shop entries go out as one JSON array string under "list".
        val toJson = Gson().toJson(listData)
        httpParams.put("list", toJson)
        postData("/buy/confirm_order", httpParams, object : DialogCallback<ResponseBean<PayWXResultBean?>?>(this) {
            override fun onSuccess(response: Response<ResponseBean<PayWXResultBean?>?>) {
                // The same data object carries the fields for either payment route; startPay
                // chooses which ones it uses.
                startPay(response?.body()?.data)  //data为支付的参数
            }
        })
    }

    /**
     * The message what value that links the Alipay worker thread to mHandler.
     */
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map returned by payV2 on the worker thread.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        payend(true)
                    } else {
                        val iAlertDialog = IAlertDialog(
                            this@ShopCarCreateOrderActivity,
                            IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON,
                            Gravity.CENTER
                        )
                        iAlertDialog.setMessage("支付失败")
                        iAlertDialog.setPositiveMsg("确定")
                        iAlertDialog.setPositiveOnClickListener { dialog, which ->
                            payend(false)
                        }
                        iAlertDialog.show()
                    }
                }
            }
        }
    }

    //根据所选支付方式发起支付
    private fun startPay(data: PayWXResultBean?) {
        // A null data object stops here with a toast, and no payment is started.
        if (data == null) {
            ToastUtils.showToastCenter("支付信息获取失败")
            return
        }
        // The pay type is read again from the last row, the same way submitOrderNet reads it.
        val payType = (shopList?.last()?.bean as Int) //0代表微信支付，1代表支付宝支付
        if (payType == 0) {
            //0代表微信支付，1代表支付宝
            startPayWX(data)
        } else {
            startZFB(data.pay_str)
        }
    }

    /**微信支付**/
    private fun startPayWX(wxPayBean: PayWXResultBean?) {
        // App.wxId is set before the API is created. If WeChat is not installed, a toast is shown
        // and no request is sent.
        ToastUtils.showLongToast("正在打开支付...")
        App.wxId = wxPayBean!!.appid!!
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(this, App.wxId)
        wxapi.registerApp(wxPayBean.appid)
        val isPaySupported = wxapi.isWXAppInstalled()
        if (!isPaySupported) {
            ToastUtils.showToast("您手机尚未安装微信，支付失败")
            return
        }
        val req = PayReq()
        req.appId = wxPayBean?.appid
        req.partnerId = wxPayBean?.partnerid
        req.prepayId = wxPayBean?.prepayid
        req.nonceStr = wxPayBean?.noncestr
        req.timeStamp = wxPayBean?.timestamp
        // Every field except packageValue comes from the server response; packageValue is the
        // fixed "Sign=WXPay".
        req.packageValue = "Sign=WXPay"
        req.sign = wxPayBean?.sign
        // No payment result is handled after sendReq in this class.
        wxapi.sendReq(req)      //发送支付请求
    }

    /**支付宝支付**/
    private fun startZFB(zbfPayStr: String?) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(this@ShopCarCreateOrderActivity)
            val result = alipay.payV2(zbfPayStr, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * Both outcomes open OrderListActivity and close this screen; failure also passes
     * selectOrderType 0.
     */
    fun payend(isSuccess: Boolean) {
        if (isSuccess) {
            //选择支付成功
            startActivity(Intent(this, OrderListActivity::class.java))
            finish()
        } else {
            //支付失败
            startActivity(
                Intent(this, OrderListActivity::class.java).putExtra(
                    "selectOrderType",
                    0
                )
            )
            finish()
        }
    }
}
