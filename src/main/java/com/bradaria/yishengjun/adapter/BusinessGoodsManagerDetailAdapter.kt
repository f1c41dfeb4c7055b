/*
 * Drives a goods-detail editing list that mixes one header row type (DefaultView, whose bean is a
 * BusinessGoodsManagerDetailResultBean) with spec rows (GOODS_SPEC, whose beans are
 * BusinessGoodsManagerDetailBean). The layout is picked from each entry's itemMultiType. The
 * header shows the image, a price field, a sale status chosen in a dialog and, only when there are
 * no specs, a total-stock counter. Each spec row shows its name, a stock counter and a sale
 * checkbox. Every edit is written into the hosting BusinessGoodsManagerDetailActivity's dataList
 * at the holder's adapterPosition. The host must therefore be that activity, and adapter positions
 * must match dataList indexes.
 */
package com.bradaria.yishengjun.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.BusinessGoodsManagerDetailActivity
import com.bradaria.yishengjun.bean.BusinessGoodsManagerDetailBean
import com.bradaria.yishengjun.bean.BusinessGoodsManagerDetailResultBean
import com.bradaria.yishengjun.bean.TypeGoodsManagerIndexList
import com.bradaria.yishengjun.utils.AlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.MoneyFormat

/**
 * The layout passed to the superclass is the default; the multi-type delegate below registers a
 * separate layout for each type.
 */
class BusinessGoodsManagerDetailAdapter(data: List<TypeGoodsManagerIndexList>?) : BaseQuickAdapter<TypeGoodsManagerIndexList, BaseViewHolder>(R.layout.item_business_goods_manager, data) {

    init {
        // The view type is read straight from the entity's own itemMultiType.
        setMultiTypeDelegate(object : MultiTypeDelegate<TypeGoodsManagerIndexList>() {
            override fun getItemType(entity: TypeGoodsManagerIndexList): Int {
                return entity.itemMultiType
            }
        })
        multiTypeDelegate
                .registerItemType(TypeGoodsManagerIndexList.DefaultView, R.layout.item_busi_goods_manager_detail_top)
                .registerItemType(TypeGoodsManagerIndexList.GOODS_SPEC, R.layout.item_busi_goods_manager_detail_goods)

    }


    override fun convert(helper: BaseViewHolder, item: TypeGoodsManagerIndexList) {

        // Two separate ifs test the type. A DefaultView entry whose bean is not a result bean is
        // skipped without binding.
        if (item.itemMultiType == TypeGoodsManagerIndexList.DefaultView) {
            if (item.bean is BusinessGoodsManagerDetailResultBean) {
                var data = item.bean as BusinessGoodsManagerDetailResultBean
                initDefaultView(helper, data)
            }
        }
        if (item.itemMultiType == TypeGoodsManagerIndexList.GOODS_SPEC) {
            // Spec beans are cast without a type check, unlike the header.
            var data = item.bean as BusinessGoodsManagerDetailBean
            initGOODS_SPEC(helper, data)
        }
    }

    private fun initDefaultView(helper: BaseViewHolder, item: BusinessGoodsManagerDetailResultBean) {
        var image_thumb = item.image_thumb
        image_thumb.let {
            if (!image_thumb.isNullOrEmpty()) {
                (mContext as BaseActivity).displayImage(image_thumb, helper.getView<ImageView>(R.id.member_avatar))
            }
        }
        var et = helper.getView<EditText>(R.id.goods_price)
        MoneyFormat.setPricePoint(et)

        helper.setText(R.id.goods_name, "${item.name}")
                .setText(R.id.goods_price, "${item.price}")
                .setText(R.id.on_sale, if (TextUtils.equals(item.on_sale, "1")) "在售中" else "已下架")
        helper.getView<TextView>(R.id.on_sale).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View) {
                chooseSale(helper,p0 as TextView)
            }
        })
        helper.setText(R.id.goods_amount, "${item.kucun}")
        var goods_specs = item.goods_specs
        // When the goods has specs, the total-stock line and layout are hidden, so stock is edited
        // only on spec rows; otherwise the +/- buttons step the total by 1.
        if (!goods_specs.isNullOrEmpty()) {
            helper.getView<LinearLayout>(R.id.total_kucun_line).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.total_kucun_layout).visibility = View.GONE
        } else {
            helper.getView<LinearLayout>(R.id.total_kucun_line).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.total_kucun_layout).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.goods_count_reduce).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    changeTotalCount(-1, helper, item)
                }
            })
            helper.getView<ImageView>(R.id.goods_count_add).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    changeTotalCount(1, helper, item)
                }
            })
        }
        // choose_image clicks go to the host's item-child-click listener.
        helper.addOnClickListener(R.id.choose_image)
    }

    /**
     * Reuses the dialog_choose_sex layout with relabelled options. Each option writes "1" or "0"
     * into the header bean found at the holder's position in dataList, updates the tapped TextView
     * and dismisses the dialog.
     */
    private fun chooseSale(helper:BaseViewHolder,on_saleTextView:TextView){
        val dialog = AlertDialog(mContext, R.layout.dialog_choose_sex)
        dialog.findViewById<TextView>(R.id.sex_choice_nan).text = "在售中"
        dialog.findViewById<TextView>(R.id.sex_choice_nv).text = "已下架"
        dialog.findViewById<TextView>(R.id.sex_choice_nan)
                .setOnClickListener {
                    (mContext as BusinessGoodsManagerDetailActivity).dataList.let {
                        var data = it[helper.adapterPosition].bean as BusinessGoodsManagerDetailResultBean
                        data.let {
                            it.on_sale = "1"
                            on_saleTextView.text = "在售中"
                            dialog.dismiss()
                        }
                    }

                }
        dialog.findViewById<TextView>(R.id.sex_choice_nv)
                .setOnClickListener(View.OnClickListener {
                    (mContext as BusinessGoodsManagerDetailActivity).dataList.let {
                        var data = it[helper.adapterPosition].bean as BusinessGoodsManagerDetailResultBean
                        data.let {
                            data.on_sale = "0"
                            on_saleTextView.text = "已下架"
                            dialog.dismiss()
                        }
                    }
                })
        // Tapping outside closes the dialog and changes nothing.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun initGOODS_SPEC(helper: BaseViewHolder, item: BusinessGoodsManagerDetailBean) {




        helper.setText(R.id.spec, "${item.specs_name}")
        helper.setText(R.id.goods_amount, "${item.kucun}")
        // The box starts checked only when on_sale is 1, and a click flips the bean instead of
        // reading the box. For example, 1 becomes 0, while 0 or any other value becomes 1.
        helper.getView<CheckBox>(R.id.edit_checkbox).isChecked = item.on_sale ==1
        helper.getView<CheckBox>(R.id.edit_checkbox).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View) {
                var on_sale = 1
                (mContext as BusinessGoodsManagerDetailActivity).dataList.let {
                    var data = it[helper.adapterPosition].bean as BusinessGoodsManagerDetailBean
                    if(data.on_sale == 1){
                        on_sale = 0
                    }
                }
                // 写回界面的数据源
                (mContext as BusinessGoodsManagerDetailActivity).dataList.let {
                    var data = it[helper.adapterPosition].bean as BusinessGoodsManagerDetailBean
                    data.on_sale = on_sale
                }
            }

        })
        // The counters use the same clamped step as the header's total-stock counter, but they
        // store kucun as an Int.
        helper.getView<ImageView>(R.id.goods_count_reduce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeGoodsCount(-1, helper, item)
            }
        })
        helper.getView<ImageView>(R.id.goods_count_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeGoodsCount(1, helper, item)
            }
        })
    }

    /**
     * Reads the number currently shown in goods_amount rather than the bean, adds operationSeed
     * and clamps at 0, then shows it and stores it. For example, 0 with −1 gives −1, clamped to 0;
     * 5 with +1 stores "6".
     */
    private fun changeTotalCount(operationSeed: Int, helper: BaseViewHolder, item: BusinessGoodsManagerDetailResultBean) {

        var num = helper.getView<TextView>(R.id.goods_amount).text.toString().toInt()
        num += operationSeed
        num = if (num < 0) 0 else num
        helper.getView<TextView>(R.id.goods_amount).text = "${num}"

        // 写回界面的数据源
        (mContext as BusinessGoodsManagerDetailActivity).dataList.let {
            var data = it[helper.adapterPosition].bean as BusinessGoodsManagerDetailResultBean
            // The header bean keeps kucun as a String, so the count is converted.
            data.kucun = num.toString()
        }
    }

    private fun changeGoodsCount(operationSeed: Int, helper: BaseViewHolder, item: BusinessGoodsManagerDetailBean) {

        // Same steps as changeTotalCount. For example, 3 with −1 shows 2 and writes the Int 2 into
        // the spec bean at this position.
        var num = helper.getView<TextView>(R.id.goods_amount).text.toString().toInt()
        num += operationSeed
        num = if (num < 0) 0 else num
        helper.getView<TextView>(R.id.goods_amount).text = "${num}"


        // 写回界面的数据源
        (mContext as BusinessGoodsManagerDetailActivity).dataList.let {
            var data = it[helper.adapterPosition].bean as BusinessGoodsManagerDetailBean
            data.kucun = num
        }
    }


}
