/*
 * Shows a shopping cart grouped by shop in a pull-to-refresh list, keeps selection state on the
 * shop and goods beans, and totals the selected goods. Data flows from getDataList's POST into
 * shopList, which the adapter renders. Every selection change flips allChoice flags on the beans,
 * notifies the adapter and then calls complieTotalMoney to rebuild the total and the submit button
 * state. An edit mode swaps the totals bar for a delete button; deletion and checkout both turn
 * the cart_id values of selected goods into one comma-separated string. Quantity changes and
 * deletions reload the whole list instead of patching it locally.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.ShopCarIndexAdapter
import com.bradaria.yishengjun.bean.ShopCarResultBean
import com.bradaria.yishengjun.bean.ShopCarShopBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_shopcar.*
import java.math.BigDecimal

/**
 * Serves as the adapter's child-click listener; plain view clicks for the ids registered in
 * initView arrive through onClick.
 */
class ShopCarActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener{
    override fun getLayoutId(): Int {
        return R.layout.activity_shopcar
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("购物车")
        // The right-bar label starts in non-edit mode, and onClick later reads this same text to
        // decide which mode is active.
        right_bar?.apply {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_text).text = "编辑"
        }
        addOnClickListeners(R.id.right_bar,R.id.choose_all,R.id.choose_all_checkbox,R.id.tv_delete,R.id.count_submit)
        initRecyclerView()
    }

    var  adapter: ShopCarIndexAdapter?=null
    /**
     * The adapter holds this same list instance, so it is only changed in place with clear/addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    var shopList = ArrayList<ShopCarShopBean>()
    private fun initRecyclerView(){
        adapter = ShopCarIndexAdapter(shopList)
        adapter!!.onItemChildClickListener = this@ShopCarActivity
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()

        // No direct getDataList call happens at startup; the first load depends on this refresh
        // reaching the listener below.
        refreshLayout.autoRefresh()
        refreshLayout.setOnRefreshListener {
            getDataList()
        }
    }

    private fun getDataList() {
        postData("/cart/cartlist", HashMap<String, String>(), object : JsonCallbackRefreshLayout<ResponseBean<ShopCarResultBean>>(this,refreshLayout){
            override fun onSuccess(response: Response<ResponseBean<ShopCarResultBean>>) {
                // A full replace brings in fresh beans, so earlier selections are gone; that is
                // why the select-all box is unchecked and the total is recomputed right after.
                shopList.clear()
                if(response.body().data.list!=null)
                    shopList.addAll(response.body().data.list!!)
                adapter!!.notifyDataSetChanged()
                choose_all_checkbox.isChecked = false
                complieTotalMoney()
            }

            override fun onFinish() {
                super.onFinish()
                // The list has no paging, so load-more is closed after every request, whether it
                // succeeded or failed.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.edit_shop_checkbox -> {
                changeCheckBox(position)
            }
        }
    }

    /**
     * Flips the shop flag and copies it onto every goods entry, so a shop tap overrides any
     * individual goods choices in that shop.
     */
    private fun changeCheckBox(position: Int) {
        shopList[position].allChoice = !shopList[position].allChoice
        for(goodsBean in shopList[position].goods_list){
            goodsBean.allChoice = shopList[position].allChoice
        }
        adapter!!.notifyDataSetChanged()
        complieTotalMoney()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            R.id.right_bar -> {
                // The mode is read from the label text, so the strings compared and set here must
                // match the one set in initView.
                if(right_bar.findViewById<TextView>(R.id.right_text).text.toString()=="编辑"){
                    right_bar.findViewById<TextView>(R.id.right_text).text = "完成"
                    tv_delete.visibility = View.VISIBLE
                    count_title.visibility = View.GONE
                    count_rmb_sige.visibility = View.GONE
                    count_money.visibility = View.GONE
                    count_submit.visibility = View.GONE
                } else {
                    right_bar.findViewById<TextView>(R.id.right_text).text = "编辑"
                    tv_delete.visibility = View.GONE
                    count_title.visibility = View.VISIBLE
                    count_rmb_sige.visibility = View.VISIBLE
                    count_money.visibility = View.VISIBLE
                    count_submit.visibility = View.VISIBLE
                }
            }
            R.id.choose_all -> {
                // A tap on the row flips the checkbox by hand; a tap on the checkbox itself,
                // handled next, relies on the widget having already toggled.
                choose_all_checkbox.isChecked = !this.choose_all_checkbox.isChecked
                choiceAll()
            }
            R.id.choose_all_checkbox -> {
                choiceAll()
            }
            R.id.tv_delete -> {
                deleteGoodsDialog()
            }
            R.id.count_submit -> {
                toCreateOrder()
            }
        }
    }

    private fun toCreateOrder() {
        // Walks every selected goods entry across all shops; goods_list is asserted non-null here,
        // unlike in complieTotalMoney.
        var cardIdList = ArrayList<String>()
        for(shopCarShopBean in shopList){
            for(goodBean in shopCarShopBean.goods_list!!){
                if(goodBean.allChoice){
                    cardIdList.add(goodBean.cart_id)
                }
            }
        }
        if(cardIdList.isEmpty()){
            ToastUtils.showToastCenter("未选中要支付的商品")
            return
        }
        var cardIdListStr = cardIdList.toString()
        // Strips the list formatting, so ["12", "34"] becomes "[12, 34]" and then "12,34".
        cardIdListStr = cardIdListStr.replace("[","").replace("]","").replace(" ","")
        startActivity(Intent(this,ShopCarCreateOrderActivity::class.java).putExtra("cardIdListStr",cardIdListStr))
    }

    fun choiceAll() {
        if (this.choose_all_checkbox.isChecked) {
            //全选
                setListCheckStatus(true)
        } else {
            //全不选
            setListCheckStatus(false)
        }
    }

    /**
     * Setting each shop and all of its goods keeps shop-level and goods-level flags consistent
     * before the redraw and re-total.
     */
    private fun setListCheckStatus(allChoice: Boolean) {
        if(shopList.isEmpty()) return
        for(shopCarShopBean in shopList){
            shopCarShopBean.allChoice = allChoice
            for(goodBean in shopCarShopBean.goods_list!!){
                goodBean.allChoice = allChoice
            }
        }
        adapter!!.notifyDataSetChanged()
        complieTotalMoney()
    }

    fun complieTotalMoney() {
        // Resets to zero with a grey, disabled button first, so an empty list or a cart with no
        // selection ends in that state.
        count_submit.isEnabled=false
        count_submit.setBackgroundColor(ContextCompat.getColor(this,R.color.color_CECECE))
        count_money.text = "0.00"

        if(shopList.isEmpty()) return
        var countTotalMoney = BigDecimal(count_money.text.toString())
        var goodsCheckedCount = 0
        for(shopCarShopBean in shopList){
            if(shopCarShopBean.goods_list!=null){
                for(goodBean in shopCarShopBean.goods_list!!){
                    if(goodBean.allChoice){//商品被选中
                        goodsCheckedCount++
                        countTotalMoney = countTotalMoney.add(BigDecimal(goodBean.price).multiply(BigDecimal(goodBean.amount)))
                    }
                }
            }
        }
        count_money.text = countTotalMoney.toDouble().toString()
        // The button is only enabled and turned red when at least one goods entry is selected.
        if(goodsCheckedCount>0) {
            count_submit.isEnabled = true
            count_submit.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF4A2C))
        }
    }

    /**
     * goodsId is sent as cart_id. On success the whole cart is reloaded, which also recomputes the
     * total and clears selections.
     */
    fun changeShopCarGoodsAmount(goodsAmountTextView:TextView, goodsId:String, amount:Int) {
        var map = HashMap<String,String>()
        map["cart_id"] = goodsId
        map["amount"] = amount.toString()
        postData("/cart/cart_amount",map,object : DialogCallback<ResponseBean<ShopCarResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<ShopCarResultBean>>) {
                getDataList()
            }
        })
    }

    private fun deleteGoodsDialog() {
        if(shopList.isEmpty()) return
        val deleteGoodsIdList = ArrayList<String>()
        // goodsCount counts every goods entry, selected or not, so the dialog can tell a partial
        // delete from emptying the cart.
        var goodsCount = 0
        for(shopCarShopBean in shopList){
            for(goodBean in shopCarShopBean.goods_list!!){
                goodsCount++
                if(goodBean.allChoice){
                    deleteGoodsIdList.add(goodBean.cart_id)
                }
            }
        }
        if(deleteGoodsIdList.isEmpty()){
            ToastUtils.showToastCenter("未选中要删除的商品")
            return
        }
        //全选
        var content = "确定要删除${deleteGoodsIdList.size}件商品?"
        // When the selection covers every item, the message switches to the clear-cart wording.
        if(deleteGoodsIdList.size==goodsCount){
            content = "确定要清空购物车？"
        }

        val iAlertDialog = IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
        iAlertDialog.setMessage(content)
        iAlertDialog.setPositiveMsg("确定")
        // The id list and count are captured now, so the request uses the selection as it was when
        // the dialog opened.
        iAlertDialog.setPositiveOnClickListener(DialogInterface.OnClickListener { dialog, which -> deleteGoodsNet(deleteGoodsIdList,goodsCount)})
        iAlertDialog.show()
    }

    private fun deleteGoodsNet(deleteGoodsIdList: ArrayList<String>, goodsCount:Int) {
        var map = HashMap<String, String>()
        // When every item is selected, no cart_id parameter is added and an empty map is posted.
        if(deleteGoodsIdList.size!=goodsCount){
            map["cart_id"] = deleteGoodsIdList.toString().replace("[","").replace("]","").replace(" ","")
        }
        postData("/cart/cart_remove",map,object : JsonCallback<ResponseBean<ShopCarResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<ShopCarResultBean>>) {
                // Only plays the refresh animation; getDataList performs the actual reload.
                refreshLayout.autoRefreshAnimationOnly()
                getDataList()
            }
        })
    }
}
