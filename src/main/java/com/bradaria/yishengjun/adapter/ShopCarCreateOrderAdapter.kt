/*
 * Binds the rows of an order-confirmation list of three kinds (a delivery address, one block per
 * shop and a payment-type choice), each with its own layout registered in init and picked in
 * convert by itemMultiType. Binding the address row stores addressBean and the choose_address view
 * in fields, which later shop rows and their delivery-type clicks read, so the address row must be
 * bound before any shop row uses them. Choosing a delivery type writes tempExpressType onto the
 * shop's bean, asks the activity to recompute the fee and rebinds the row. Other taps are only
 * registered with addOnClickListener, so the host's child-click listener handles them.
 */
package com.bradaria.yishengjun.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopCarActivity
import com.bradaria.yishengjun.activity.ShopCarCreateOrderActivity
import com.bradaria.yishengjun.bean.ShopCarCreateOrderAddress
import com.bradaria.yishengjun.bean.ShopCarCreateOrderListData
import com.bradaria.yishengjun.bean.ShopCarCreateOrderShopBean
import com.bradaria.yishengjun.view.MyGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity

class ShopCarCreateOrderAdapter(data: List<ShopCarCreateOrderListData>?) : BaseQuickAdapter<ShopCarCreateOrderListData, BaseViewHolder>(data) {


    /**
     * Set each time the address row is bound; stays null until then, and shop rows dereference it
     * with !! for the delivery address text.
     */
    var addressBean: ShopCarCreateOrderAddress? = null
    /**
     * Taken from the address row; delivery-type clicks show it for types 0 and 2 and hide it for
     * type 1.
     */
    var choose_address: FrameLayout? = null

    /**
     * Overwritten by every shop bind, so it holds the address of the shop bound last.
     */
    var shop_address: String? = null

    /**
     * Positions 0, 1 and 2 match the tempExpressType values and the grid positions. This one list
     * serves every shop, and entry 0 is rewritten with the fee at each shop bind.
     */
    var expressTypeList = arrayListOf(
            "快递邮寄",
            "到店自提",
            "上门服务")



    override fun convert(helper: BaseViewHolder?, item: ShopCarCreateOrderListData?) {

        // A null item throws here, and a type other than the three constants leaves the row as it
        // was.
        when (item!!.itemMultiType) {
            //地址
            ShopCarCreateOrderListData.ADDRESS -> {
                initAddress(helper, item)
            }
            //商家信息
            ShopCarCreateOrderListData.SHOP -> {
                initShop(helper, item)
            }
            //支付方式
            ShopCarCreateOrderListData.PAYTYPE -> {
                initPayType(helper, item)
            }
        }
    }


    //支付方式
    private fun initPayType(helper: BaseViewHolder?, item: ShopCarCreateOrderListData) {
        // The bean of this row is an Int: 0 checks checkbox_pay_wx, and any other value, for
        // example 1, checks checkbox_pay_zfb.
        var payType = item.bean as Int
        if (payType == 0) {
            helper!!.getView<CheckBox>(R.id.checkbox_pay_wx).setChecked(true)
            helper.getView<CheckBox>(R.id.checkbox_pay_zfb).setChecked(false)
        } else {
            helper!!.getView<CheckBox>(R.id.checkbox_pay_wx).setChecked(false)
            helper.getView<CheckBox>(R.id.checkbox_pay_zfb).setChecked(true)
        }

        // Only the tap is forwarded; the listener must update the row's bean and rebind it for the
        // boxes to change.
        helper.addOnClickListener(R.id.ll_check_wx)
        helper.addOnClickListener(R.id.ll_check_zfb)
    }





    //设置商家信息
    private fun initShop(helper: BaseViewHolder?, item: ShopCarCreateOrderListData) {
        val shopBean = item.bean as ShopCarCreateOrderShopBean



        if (!shopBean.logo.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(shopBean.logo_thumb, helper!!.getView<ImageView>(R.id.logo_thumb))
        }


        helper!!.setText(R.id.shop_name, shopBean.shop_name)
        helper.setText(R.id.total_amount, "共" + shopBean.amount + "件")
        // Type 0 hides the shop address and shows pay_total with express_fee. Types 1 and 2 show
        // the shop address and total with a fixed 0.00 fee.
        if (shopBean.tempExpressType == 0) {
            helper.getView<LinearLayout>(R.id.shop_address_layout).setVisibility(View.GONE)
            helper.setText(R.id.total_money, shopBean.pay_total + "(运费：" + mContext.getResources().getString(R.string.text_rmb_sign) + shopBean.express_fee + ")")
        } else {
            helper.getView<LinearLayout>(R.id.shop_address_layout).setVisibility(View.VISIBLE)
            helper.setText(R.id.shop_address, shopBean.address + "")
            helper.setText(R.id.total_money, shopBean.total + "(运费：" + mContext.getResources().getString(R.string.text_rmb_sign) + "0.00)")
        }


        // The arrow is hidden only when both fuwu and ziti are 0.
        if (shopBean.fuwu == 0 && shopBean.ziti == 0) {
            helper.getView<ImageView>(R.id.express_type_image).setVisibility(View.INVISIBLE)
        } else {
            helper.getView<ImageView>(R.id.express_type_image).setVisibility(View.VISIBLE)
        }
        // The match is on the exact text "0.00"; for example express_fee "12.00" makes entry 0
        // "快递￥12.00".
        if (shopBean.express_fee.equals("0.00")) {
            expressTypeList.set(0, "快递 免邮")
        } else {
            expressTypeList.set(0, "快递￥" + shopBean.express_fee)
        }
        // tempExpressType indexes the list directly, so it must be 0, 1 or 2.
        helper.setText(R.id.express_type, expressTypeList[shopBean.tempExpressType])
        helper.addOnClickListener(R.id.express_choose_tv)




        // The else branch covers type 0 and any other value, and needs addressBean from an earlier
        // bound address row.
        helper.setText(R.id.text_address, when (shopBean.tempExpressType) {
            1 -> "自提地址:" + shopBean.address
            2 -> "物流送货上门"
            else -> "送货地址:" + addressBean!!.province + addressBean!!.city + addressBean!!.district + " " + addressBean!!.addr + ""
        })
        // A fresh grid adapter is made on every bind, its checked position preset from the shop's
        // current type.
        val peiSongTypeAdapter = PeiSongTypeAdapter(mContext, expressTypeList)
        helper.getView<MyGridView>(R.id.gridview_type).setAdapter(peiSongTypeAdapter)
        peiSongTypeAdapter.checkposition = shopBean.tempExpressType
        peiSongTypeAdapter.notifyDataSetChanged()


        //配送方式
        peiSongTypeAdapter.setmItemOnClickListener(object : PeiSongTypeAdapter.ItemOnClickListener {
            // The choice is written back onto shopBean, then the totals are recomputed and the row redrawn
            // with the address text for that type.
            override fun itemOnClickListener(view: View, checkposition: Int, value: Int) {
                peiSongTypeAdapter.checkposition = checkposition
                peiSongTypeAdapter.notifyDataSetChanged()
                if (checkposition == 0) {//快递
                    shopBean.tempExpressType = (0)

                    choose_address!!.visibility = (View.VISIBLE)
                } else if (checkposition == 1) {//到店自提
                    shopBean.tempExpressType = (1)

                    choose_address!!.visibility = (View.GONE)
                } else {//上门服务
                    shopBean.tempExpressType = (2)

                    choose_address!!.visibility = (View.VISIBLE)
                }
                (mContext as ShopCarCreateOrderActivity).complieTotalFee()
                // Rebinding runs initShop again with the new type, which redraws the totals, the
                // address text and the grid.
                notifyItemChanged(helper!!.adapterPosition)
            }
        })




        // An empty coupon_money shows "省0" with no unit; "5" shows "省5元".
        helper.setText(R.id.coupon_money, "省" + (if (shopBean.coupon_money.isNullOrEmpty()) "0" else shopBean.coupon_money + "元"))

        // The defaults are set first so a reused view does not keep the count of a shop bound
        // before; they are replaced only when couponList has entries.
        helper.setText(R.id.coupon_money_count, "无优惠券可用")
        helper.getView<ImageView>(R.id.coupon_money_count_tv).visibility = View.INVISIBLE
        if (!shopBean.couponList.isNullOrEmpty()) {
            helper.setText(R.id.coupon_money_count, "共" + shopBean.couponList.size + "张优惠券")
            helper.getView<ImageView>(R.id.coupon_money_count_tv).visibility = View.VISIBLE
            helper.addOnClickListener(R.id.coupon_money_count)
        }


        // The remark box shows this shop's remark and writes what is typed back to it; the watcher
        // of the shop the view was bound to before is taken off first.
        val remark = helper.getView<EditText>(R.id.remark)
        // Without this, the setText below would fire the old watcher and write this shop's remark
        // into the other shop's bean.
        remark.removeTextChangedListener(remark.tag as? TextWatcher)
        remark.setText(shopBean.remark)
        // The watcher is kept in the view's tag so the next bind can find and remove it.
        remark.tag = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { shopBean.remark = s.toString() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        remark.addTextChangedListener(remark.tag as TextWatcher)

        initGoodsRecyclerView(helper, shopBean)
    }

    init {
        setMultiTypeDelegate(object : MultiTypeDelegate<ShopCarCreateOrderListData>() {
            // Returns the row's itemMultiType, so every value used must be registered below.
            override fun getItemType(entity: ShopCarCreateOrderListData): Int = entity.itemMultiType
        })

        multiTypeDelegate.registerItemType(ShopCarCreateOrderListData.ADDRESS, R.layout.item_shopcar_createorder_address)
                .registerItemType(ShopCarCreateOrderListData.SHOP, R.layout.item_shopcar_createorder_shop)
                .registerItemType(ShopCarCreateOrderListData.PAYTYPE, R.layout.item_shopcar_createorder_paytype)
    }

    //设置地址
    private fun initAddress(helper: BaseViewHolder?, item: ShopCarCreateOrderListData) {
        // Stored for the shop rows and their click handler, which read it later.
        addressBean = item.bean as ShopCarCreateOrderAddress

        choose_address = helper!!.getView<FrameLayout>(R.id.choose_address)

        // An address counts as set only if address_id is not "0" and city is non-empty. Only then
        // is the activity's address_id updated, so an address_id of "0" leaves the activity's
        // value unchanged.
        if (!TextUtils.equals(addressBean!!.address_id, "0") && !addressBean!!.city.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.no_addres).setVisibility(View.GONE)
            helper.getView<LinearLayout>(R.id.address_panel).setVisibility(View.VISIBLE)

            helper.setText(R.id.address_name, addressBean!!.person)
                    .setText(R.id.address_phone, addressBean!!.phone)
                    .setText(R.id.address_detail, addressBean!!.province + addressBean!!.city + addressBean!!.district + " " + addressBean!!.addr)

            (mContext as ShopCarCreateOrderActivity).address_id = addressBean!!.address_id

            helper.addOnClickListener(R.id.choose_address)
        } else {
            //地址为空，
            helper.getView<TextView>(R.id.no_addres).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.address_panel).visibility = View.GONE

            // Both branches register the tap, so it reaches the listener whether or not an address
            // is set.
            helper.addOnClickListener(R.id.choose_address)
        }
    }


    private fun initGoodsRecyclerView(helper: BaseViewHolder, item: ShopCarCreateOrderShopBean) {

        shop_address = item.address
        // The goods list gets a new adapter and layout manager on each bind of the shop row.
        val adapter = ShopCarCreateOrderGoodsAdapter(item.goods_list)
        helper.getView<RecyclerView>(R.id.goods_recyclerView).layoutManager = LinearLayoutManager(mContext)
        helper.getView<RecyclerView>(R.id.goods_recyclerView).adapter = adapter
        adapter.notifyDataSetChanged()

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view!!.id) {
                // The host is cast to ShopCarActivity, and its shopList is indexed by this row's
                // adapter position and the goods position. The checked state is stored and the
                // total recomputed before the shop flag is derived.
                R.id.edit_goods_checkbox -> {
                    (mContext as ShopCarActivity).shopList[helper.adapterPosition].goods_list[position].allChoice = ((view as CheckBox).isChecked)
                    (mContext as ShopCarActivity).complieTotalMoney()

                    // The shop counts as fully chosen only if every goods item is; for example,
                    // two of three chosen gives false.
                    var allGoodsIsChoiced = true
                    (mContext as ShopCarActivity).shopList[helper.adapterPosition].goods_list.forEach {
                        if (!it.allChoice) {
                            allGoodsIsChoiced = false
                            // This ends only the current lambda call, so the loop goes on, but the
                            // flag can only stay false once cleared.
                            return@forEach
                        }
                    }
                    (mContext as ShopCarActivity).shopList[helper.adapterPosition].allChoice = allGoodsIsChoiced

                    // Redraws every row so the shop's checkbox and the totals show the new state.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
