/*
 * Shows income entries and withdrawal entries mixed in one list. A MultiTypeDelegate maps each
 * item's itemMultiType to its own layout. convert switches on that same value to cast item.bean to
 * the matching bean class and bind it. Income rows also hold a nested RecyclerView of purchased
 * goods, filled by WalletList_ShouYi_GoodsAdapter.
 */
package com.bradaria.yishengjun.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.TypeMyWalletList
import com.bradaria.yishengjun.bean.WalletListShouYiBean
import com.bradaria.yishengjun.bean.WalletListShouYiGoodsBean
import com.bradaria.yishengjun.bean.WalletListTiXianBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate

class WalletListAdapter(data:List<TypeMyWalletList>?) : BaseQuickAdapter<TypeMyWalletList, BaseViewHolder>(R.layout.item_mycomment,data){

    /**
     * Registration goes through multiTypeDelegate, which reads the delegate installed just before,
     * so setMultiTypeDelegate must run first.
     */
    init {
        //多类型布局
        setMultiTypeDelegate(object : MultiTypeDelegate<TypeMyWalletList>() {
            override fun getItemType(entity: TypeMyWalletList): Int {
                return entity.itemMultiType
            }
        })
        multiTypeDelegate.apply {
            this.registerItemType(TypeMyWalletList.ShouYi, R.layout.item_wallet_type_shouyi).registerItemType(TypeMyWalletList.TiXian, R.layout.item_wallet_type_tixian)
        }
    }

    override fun convert(helper: BaseViewHolder, item: TypeMyWalletList) {
        // itemMultiType and the bean class must agree: a ShouYi item carrying a withdrawal bean
        // fails the cast with ClassCastException. A type matching neither branch leaves the row
        // unbound.
        when(item.itemMultiType){
            TypeMyWalletList.ShouYi ->{
                initShouYi(helper,item.bean as WalletListShouYiBean)
            }
            TypeMyWalletList.TiXian ->{
                initTiXian(helper,item.bean as WalletListTiXianBean)
            }
        }

    }

    /**
     * 初始化提现view
     * @param helper
     */
    private fun initTiXian(helper: BaseViewHolder,tixianBean:WalletListTiXianBean) {
        helper.setText(R.id.title, "${tixianBean.title}")
                .setText(R.id.money, "${tixianBean.money}")
                .setText(R.id.create_time, "${tixianBean.create_time}")
                .setText(R.id.status_desc, "${tixianBean.status_desc}")
        // Only statuses 0, 1 and 2 set a colour, and any other status keeps whatever colour the
        // recycled view last had. The text itself always comes from status_desc.
        when(tixianBean.status){
            0 ->{
                helper.getView<TextView>(R.id.status_desc).setTextColor(ContextCompat.getColor(mContext,R.color.color_6998D5))
            }
            1 ->{
                helper.getView<TextView>(R.id.status_desc).setTextColor(ContextCompat.getColor(mContext,R.color.color_999999))
            }
            2 ->{
                helper.getView<TextView>(R.id.status_desc).setTextColor(ContextCompat.getColor(mContext,R.color.color_FF4A2C))
            }
        }
    }

    /**
     * 初始化收益
     * @param helper
     */
    private fun initShouYi(helper: BaseViewHolder,shouyiBean:WalletListShouYiBean) {
        // Type 1 is bound as a payment with its own time and amount labels, and every other type
        // is bound as a refund. Both branches set the text colour, so a recycled row never carries
        // the other kind's colour.
        if (shouyiBean.type == 1){
            helper.setText(R.id.create_time,"付款时间:${shouyiBean.create_time}")
                    .setText(R.id.money,"实付金额 :${mContext.resources.getString(R.string.text_rmb_sign)}${shouyiBean.money}")
            helper.getView<TextView>(R.id.money).setTextColor(ContextCompat.getColor(mContext,R.color.color_FF4A2C))
        }else{
            helper.setText(R.id.create_time,"退款时间:${shouyiBean.create_time}")
                    .setText(R.id.money,"退款金额 :${mContext.resources.getString(R.string.text_rmb_sign)}${shouyiBean.money}")
            helper.getView<TextView>(R.id.money).setTextColor(ContextCompat.getColor(mContext,R.color.color_6BC193))
        }
        initShouYiGoodsList(helper,shouyiBean.goods_list)
    }

    /**
     * Each bind builds a new adapter and layout manager over this entry's goods_list, so the
     * nested list shows only the current entry's goods even when the row view is reused.
     */
    private fun initShouYiGoodsList(helper: BaseViewHolder,item:List<WalletListShouYiGoodsBean>) {
        val adapter = WalletList_ShouYi_GoodsAdapter(item)
        val recyclerView = helper.getView<RecyclerView>(R.id.goods_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
