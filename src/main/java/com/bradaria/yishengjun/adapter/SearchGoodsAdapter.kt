/*
 * Binds a mixed search result list in which each row is either a goods entry or a shop entry,
 * chosen by the row's itemMultiType. The init block maps each type to its own layout, and convert
 * sends the row to initGoods or initShop. Each of these casts the row's bean to the matching class
 * and fills the views. Shop rows also open the shop page on tap and build coupon tag views through
 * setFlexboxLayoutData. The host context must be a BaseActivity, since both binders load images
 * through it.
 */
package com.bradaria.yishengjun.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.bean.SearchGoodsBean
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopCoupon
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopData
import com.bradaria.yishengjun.bean.TypeMyCollectList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.google.android.flexbox.FlexboxLayout
import com.ralrarel.base.BaseActivity
import java.math.BigDecimal

class SearchGoodsAdapter(data: MutableList<TypeMyCollectList>) : BaseQuickAdapter<TypeMyCollectList, BaseViewHolder>(data) {

    init {
        // Without this delegate returning itemMultiType, the library could not choose between the
        // two registered layouts.
        multiTypeDelegate = object : MultiTypeDelegate<TypeMyCollectList>() {
            override fun getItemType(entity: TypeMyCollectList): Int {
                return entity.itemMultiType
            }
        }
        // 0: goods item, 1: shop item
        multiTypeDelegate.registerItemType(TypeMyCollectList.Goods, R.layout.item_searchgoods)
                .registerItemType(TypeMyCollectList.Shop, R.layout.item_shopindex_shop)
    }

    override fun convert(helper: BaseViewHolder?, item: TypeMyCollectList?) {
        // A row with any other type gets no binding at all.
        when (item!!.itemMultiType) {
            TypeMyCollectList.Goods ->{
                initGoods(helper, item)
            }
            TypeMyCollectList.Shop ->{
                initShop(helper, item)
            }
        }
    }

    private fun initGoods(helper: BaseViewHolder?, baseItem: TypeMyCollectList) {
        val bean = baseItem.bean as SearchGoodsBean
        // The leading empty string turns each value into text before setText, and the !! make a
        // missing name, price, sale or shop name throw.
        helper!!.setText(R.id.name, "" + bean.name!!)
                .setText(R.id.price, "" + bean.price!!)
                .setText(R.id.sale, "" + bean.sale!! + "人付款")
                .setText(R.id.shop_name, "" + bean.shop_name!!)
        (mContext as BaseActivity).displayImage(bean.image, helper.getView(R.id.goods_image))
    }
    private fun initShop(helper: BaseViewHolder?, item: TypeMyCollectList) {
        var bean: ShopFragmentIndexNearbyShopData = item.bean as ShopFragmentIndexNearbyShopData
        helper!!.setText(R.id.score,bean.score)
        helper.setText(R.id.name,bean.name)
        // The fee and pickup texts are joined. For example, express_fee "5" with ziti 1 shows 快递费,
        // the currency sign, "5起 " and then 可自提. No fee with ziti 0 leaves the field blank.
        var isSelf = if (bean.ziti == 1) "可自提" else ""
        var freeFee: String = ""
        if (!bean.express_fee.isNullOrEmpty()) {
            freeFee = "快递费" + mContext.resources.getString(R.string.text_rmb_sign) + bean.express_fee + "起 "
        }
        helper.setText(R.id.express_fee, freeFee + isSelf)
        //计算距离
        var dis = if(!TextUtils.isEmpty(bean.distance)) bean.distance else "0"
        // ROUND_DOWN truncates rather than rounds, so "3.456" shows as "3.45Km". An empty distance
        // falls back to "0" and shows as "0.00Km".
        var newBig = BigDecimal(dis).setScale(2, BigDecimal.ROUND_DOWN)
        helper.setText(R.id.distance,newBig.toString() + "Km")
        (mContext as BaseActivity).displayImage(bean.logo, helper.getView(R.id.logo))
        // The shop id is passed to ShopIndexActivity as a string extra under "shop_id", whatever
        // type the bean holds it as.
        helper.getView<View>(R.id.nearby_shop).setOnClickListener {
            mContext.startActivity(Intent(mContext,ShopIndexActivity::class.java)
                    .putExtra("shop_id","${bean.shop_id}"))
        }
        var list : ArrayList<String> = ArrayList()
        // With no coupons the flexbox is emptied, as it may still show tags from a previously
        // bound shop.
        if (bean.coupon != null && bean.coupon.size > 0) {
            for (coupon : ShopFragmentIndexNearbyShopCoupon in bean.coupon) {
                // Stripping ".00" turns money_max "100.00" and money "10.00" into the tag 满100减10.
                var str = "满" + coupon.money_max.replace(".00","") + "减" + coupon.money.replace(".00","")
                list.add(str)
            }
            var tagsLayout: FlexboxLayout = helper.getView(R.id.shopfregment_coupon_layout)
            setFlexboxLayoutData(tagsLayout,list)
        } else {
            helper.getView<FlexboxLayout>(R.id.shopfregment_coupon_layout).removeAllViews()
        }
    }

    /**
     * 设置布局
     */
    private fun setFlexboxLayoutData(flexLayout: FlexboxLayout, keyList: ArrayList<String>?) {
        flexLayout.removeAllViews()//新增总是需要添加，直接先清除所有
        // The views are cleared before this check, so a null or empty list leaves the layout blank
        // and stores no tag.
        if (keyList == null || keyList.size == 0) {
            return
        }
        flexLayout.setTag(keyList)//保存原有数据

        for (key : String in keyList) {
            // One tag view is inflated for each string, in list order.
            var view = LayoutInflater.from(mContext).inflate(R.layout.item_shopfregment_shopcoupon_tag, null, false)
            var tv: TextView = view.findViewById(R.id.tv_tag)
            tv.text = key + ""
            flexLayout.addView(view)
        }
    }
}
