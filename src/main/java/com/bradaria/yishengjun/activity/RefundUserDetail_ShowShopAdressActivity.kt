/*
 * Shows the seller's return address, passed as a serializable extra, in three text fields. A copy
 * button builds one line from province, city, district, street, recipient and phone and places it
 * on the clipboard as plain text. The fields are filled and the button is wired only when an
 * intent exists.
 */
package com.bradaria.yishengjun.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.RefundUserDetailShopAddress
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_refund_user_detail_shopadress.*

class RefundUserDetail_ShowShopAdressActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_refund_user_detail_shopadress

    var shop_address: RefundUserDetailShopAddress? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("退款/售后")
        if (intent != null) {
            shop_address = intent.getSerializableExtra("shop_address") as RefundUserDetailShopAddress?

            person.setText(shop_address?.person.toString())
            phone.setText(shop_address?.phone.toString())
            // Province, city and district are joined directly; a space goes only before addr.
            address.setText(shop_address?.province + "" + shop_address?.city + "" + shop_address?.district + " " + shop_address?.addr + "")

            // The copied text is rebuilt from the address object, not read from the text views.
            order_copy_btn.setOnClickListener(View.OnClickListener {
                copyText("地址：${shop_address?.province}${shop_address?.city}${shop_address?.district}${shop_address?.addr} 收件人:${shop_address?.person}电话${shop_address?.phone}")
            })
        }
    }

    /**
     * 复制地址信息到剪贴板
     */
    private fun copyText(copiedText: String) {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is created with a null label; only its text matters to the paste target.
        val clip = ClipData.newPlainText(null, copiedText)
        cmb.setPrimaryClip(clip)
        ToastUtils.showToastCenter("复制成功")
    }
}
