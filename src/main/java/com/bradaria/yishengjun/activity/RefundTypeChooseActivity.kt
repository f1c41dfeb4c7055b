/*
 * Offers two refund service types for an order. Each button starts
 * RefundOrderChooseGoodsListActivity with the order_id from the intent and refund_type "0" or "1".
 * When that screen returns RESULT_OK for request 100, this screen also sets RESULT_OK and closes,
 * so the chain of screens unwinds after a refund is created.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle

import com.bradaria.yishengjun.R
import com.ralrarel.base.BaseActivity
import kotlinx.android.synthetic.main.activity_refund_type_choose.*

/**
 *@描述    退款服务类型选择
 */
class RefundTypeChooseActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_refund_type_choose

    var order_id: String? = ""
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("选择服务类型")
        if (intent != null) {
            order_id = intent.getStringExtra("order_id")
        }
        refund_type1.setOnClickListener {
            // `order_id + ""` turns a null order_id into the text "null".
            startActivityForResult(Intent(this, RefundOrderChooseGoodsListActivity::class.java)
                    .putExtra("order_id", order_id + "")
                    .putExtra("refund_type", "0")
                    , 100)

        }
        refund_type2.setOnClickListener {
            startActivityForResult(Intent(this, RefundOrderChooseGoodsListActivity::class.java)
                    .putExtra("order_id", order_id + "")
                    .putExtra("refund_type", "1")
                    , 100)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out, keeps this screen open for another choice.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
