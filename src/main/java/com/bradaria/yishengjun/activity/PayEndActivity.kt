/*
 * Shows the payment-finished screen and reads an optional order_id extra when it opens. Its
 * order_list button opens OrderListActivity and closes this screen.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bradaria.yishengjun.R
import com.ralrarel.base.BaseActivity

class PayEndActivity : BaseActivity() {

    /**
     * Keeps its empty initial value when the intent has no order_id extra.
     */
    var order_id: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_end
    }

    override fun initView(savedInstanceState: Bundle?) {
        addOnClickListeners(R.id.order_list)
        if(intent!=null && intent.hasExtra("order_id")){
            order_id = intent.getStringExtra("order_id")
        }
        getShopIndexData()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            // finish() runs after the new screen starts, so pressing back from the order list does
            // not return here.
            R.id.order_list -> {startActivity(Intent(this, OrderListActivity::class.java));finish()}
        }
    }

    private fun getShopIndexData(){

    }
}
