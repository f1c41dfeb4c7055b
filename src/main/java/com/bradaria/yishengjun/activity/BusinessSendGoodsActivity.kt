/*
 * Collects a courier company name and a tracking number for one order and posts them to the
 * shop-order send endpoint. initView reads order_id from the launching intent and wires the submit
 * button to a confirmation dialog, whose confirm action runs sendGoods. sendGoods checks that both
 * text fields are filled, builds the request map and, on success, shows the server's message and
 * closes the screen. The picker method can fill the company field from a fixed list, writing the
 * chosen name into the same field that sendGoods reads.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_busniess_sendgoods.*

/**
 * 商家发货
 */
class BusinessSendGoodsActivity : BaseActivity() {

    // Fixed courier choices for the picker; the picker's first-level index maps straight into this
    // list.
    val consumerNumChooseList= arrayListOf("顺丰速运","圆通快递","中通快递","百世快递")

    // getStringExtra returns null when the extra is absent, so a missing order_id is sent as a
    // null map value.
    var order_id: String?=""
    var consumerNumChoosePicker: OptionsPickerView<String>? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("填写发货信息")

        if (intent!=null){
            order_id=intent.getStringExtra("order_id")
        }


        findViewById<TextView>(R.id.submit_sendgoods).setOnClickListener {
            IAlertDialog(this, "确定发货？", DialogInterface.OnClickListener { dialog, which ->
                sendGoods()
            }).show()
        }
    }

    private fun sendGoods() {
        // toString() never returns null, so this acts as an emptiness check; text made only of
        // spaces still passes.
        if (express_company.text.toString().isNullOrEmpty()){
            ToastUtils.showToastCenter("请填写快递公司名称")
            return
        }
        if (expressno.text.toString().isNullOrEmpty()){
            ToastUtils.showToastCenter("请填写快递单号")
            return
        }
        val map: MutableMap<String, String?> = HashMap()
        map["order_id"] = order_id
        map["express_company"] = express_company.text.toString()
        map["expressno"] = expressno.text.toString()

        postData("/shoporder/send", map, object : DialogCallback<ResponseBean<AResultBean>>(this@BusinessSendGoodsActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })
    }

    /**
     * 选取快递公司
     */
    fun initConsumerNumChoosePicker() {
        // options1 indexes consumerNumChooseList; choosing an entry overwrites whatever was typed
        // in the company field.
        consumerNumChoosePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val text = consumerNumChooseList[options1]
            express_company.setText(text)
        })

                .setOptionsSelectChangeListener { options1, options2, options3 -> }
                .setLayoutRes(R.layout.pop_choose_oneitem, CustomListener { v ->
                    val tv_finish = v.findViewById<TextView>(R.id.tv_finish)
                    tv_finish.setOnClickListener {
                        // The custom layout supplies its own finish button, and returnData hands
                        // the current wheel position to the select listener above.
                        consumerNumChoosePicker!!.returnData()
                        consumerNumChoosePicker!!.dismiss()
                    }
                })
                .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimary)) //设置选中项文字颜色
                .setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .isDialog(true)
                .isRestoreItem(true)
                .build()
        // Only the first level is filled; null second and third levels leave a single wheel.
        consumerNumChoosePicker!!.setPicker(consumerNumChooseList, null, null)
        // Opens on index 1 ("圆通快递") rather than the first entry.
        consumerNumChoosePicker!!.setSelectOptions(1, 0, 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_busniess_sendgoods
    }
}
