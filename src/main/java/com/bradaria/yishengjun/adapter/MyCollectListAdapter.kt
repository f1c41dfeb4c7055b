/*
 * Shows a user's collected goods and collected shops in one list, with a separate row layout for
 * each. init links each entry's itemMultiType to a layout, and convert sends each entry to the
 * matching bind method, which casts the entry's bean to its concrete type. Both bind methods show
 * or hide an edit checkbox and restore its checked state from the bean. They hand checkbox clicks
 * to the adapter's child-click listener and set a panel click that opens the goods detail or shop
 * page.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.GoodsDetailActivity
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.bean.CollectGoodsResultBean
import com.bradaria.yishengjun.bean.CollectShopsResultBean
import com.bradaria.yishengjun.bean.TypeMyCollectList
import com.bradaria.yishengjun.utils.AMapUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity

import java.math.BigDecimal

class MyCollectListAdapter(data: MutableList<TypeMyCollectList>?) :
        BaseQuickAdapter<TypeMyCollectList, BaseViewHolder>(R.layout.item_mykan_goods, data) {
    init {
        // The row type comes straight from each entry's itemMultiType, so it must equal one of the
        // two registered types for a matching layout to be found.
        multiTypeDelegate = object : MultiTypeDelegate<TypeMyCollectList>() {
            override fun getItemType(entity: TypeMyCollectList): Int {
                return entity.itemMultiType
            }
        }
        // 0: collected goods, 1: collected shop
        multiTypeDelegate
                .registerItemType(TypeMyCollectList.Goods, R.layout.item_mycollect_goods)
                .registerItemType(TypeMyCollectList.Shop, R.layout.item_mycollect_shop)
    }

    /**
     * The two checks are independent. An itemMultiType that is neither Goods nor Shop leaves the
     * row unbound.
     */
    override fun convert(helper: BaseViewHolder, item: TypeMyCollectList) {
        if (item.itemMultiType == TypeMyCollectList.Goods) {
            initGoodsItem(helper, item)
        }
        if (item.itemMultiType == TypeMyCollectList.Shop) {
            initShopItem(helper, item)
        }
    }

    private fun initGoodsItem(helper: BaseViewHolder, item: TypeMyCollectList) {
        // The `as` cast throws ClassCastException if a Goods-typed entry carries a different bean,
        // so itemMultiType and bean must be set together.
        val goods = item.bean as CollectGoodsResultBean

        if (goods.isShowCheckBox) {
            helper.getView<CheckBox>(R.id.edit_checkbox).visibility = View.VISIBLE
        } else {
            helper.getView<CheckBox>(R.id.edit_checkbox).visibility = View.GONE
        }
        // The checked state is written on every bind because recycled rows would otherwise keep
        // the previous item's tick.
        helper.getView<CheckBox>(R.id.edit_checkbox).isChecked = goods.isChecked
        // The checkbox click only reaches the adapter's child-click listener. Toggling isChecked
        // on the bean and refreshing the row happen there, not here.
        helper.addOnClickListener(R.id.edit_checkbox)

        helper.setText(R.id.goods_name, "" + goods.name)
        helper.setText(R.id.goods_price, "" + goods.price)
        helper.setText(R.id.sale, goods.sale.toString() + "人付款")
        helper.setText(R.id.shop_name,""+goods.shop_name)
        val isZiying:TextView=helper.getView(R.id.is_ziying)
        // A shop_id of "0" shows the is_ziying tag. TextUtils.equals returns false for a null
        // shop_id, which hides the tag.
        if (TextUtils.equals(goods.shop_id,"0")){
            isZiying.visibility = View.VISIBLE
        }else{
            isZiying.visibility = View.GONE
        }

        (mContext as BaseActivity).displayImage(goods.image, helper.getView(R.id.goods_image))
        helper.getView<View>(R.id.goods_detail_panel).setOnClickListener {
            // Type 0 opens the plain detail page, 1 adds kanjia=true and 2 adds miaosha=true. Any
            // other type leaves the tap with no effect.
            when (goods.type) {
                0 -> {
                    mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java)
                            .putExtra("goods_id", "" + goods.goods_id))
                }
                1 -> {
                    mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java)
                            .putExtra("goods_id", "" + goods.goods_id)
                            .putExtra("kanjia", true)
                    )
                }
                2 -> {
                    mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java)
                            .putExtra("goods_id", "" + goods.goods_id)
                            .putExtra("miaosha", true)
                    )
                }
            }

        }
    }

    private fun initShopItem(helper: BaseViewHolder, item: TypeMyCollectList) {
        val shop = item.bean as CollectShopsResultBean
        if (shop.isShowCheckBox) {
            helper.getView<CheckBox>(R.id.edit_checkbox).visibility = View.VISIBLE
        } else {
            helper.getView<CheckBox>(R.id.edit_checkbox).visibility = View.GONE
        }
        helper.getView<CheckBox>(R.id.edit_checkbox).isChecked = shop.isChecked
        helper.addOnClickListener(R.id.edit_checkbox)


        helper.setText(R.id.rating, shop.score)
                .setText(R.id.goods_name, shop.name)

        // A null or empty distance becomes "0", and the text must otherwise be numeric for
        // BigDecimal. toInt drops any fraction, e.g. "1234.7" becomes 1234 before AMapUtil formats
        // it.
        val disStr = if (!TextUtils.isEmpty(shop.distance)) shop.distance else "0"
        helper.setText(R.id.distance, AMapUtil.getFriendlyLength(BigDecimal(disStr).toInt()))
        (mContext as BaseActivity).displayImage(shop.logo, helper.getView(R.id.sd_icon))

        // Tapping the whole nearby_shop panel opens the shop's index page, with shop_id passed as
        // a string.
        helper.getView<View>(R.id.nearby_shop).setOnClickListener {
            mContext.startActivity(Intent(mContext, ShopIndexActivity::class.java).putExtra("shop_id", "" + shop.shop_id))
        }
    }
}
