/*
 * Confirms the start of a bargain for one goods item at the address chosen in
 * KanChooseAddressActivity. initView reads addressBean and goods_id from the intent and shows the
 * address. On submit it posts both ids to /buy/kanjia_create; on success it toasts the amount cut,
 * opens KanProgressActivity for the same goods and closes itself. Close and cancel simply finish.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.AddressListBean
import com.bradaria.yishengjun.bean.KanCreateResultBean
import com.bradaria.yishengjun.utils.KanToastUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_kan_start_confirm_dialog.*

class KanConfirmDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        transBackGroud = false
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kan_start_confirm_dialog
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null){
            addressBean = intent.getSerializableExtra("addressBean") as AddressListBean?
            goods_id = intent.getStringExtra("goods_id")
        }
        close.setOnClickListener {
            finish()
        }
        // addressBean must be in the intent; the text joins province, city and district with no
        // separator, then a space and addr.
        address.text = addressBean!!.province + addressBean!!.city + addressBean!!.district + " " + addressBean!!.addr
        cacel.setOnClickListener { finish() }
        submit.setOnClickListener {
            //请求网络
            var map: HashMap<String, Any?> = HashMap()
            //address_id地址列表接口返回值里面的address_id
            map!!.put("goods_id",goods_id)
            map!!.put("address_id",addressBean!!.address_id)
            // Only onSuccess is overridden here, so nothing beyond what DialogCallback itself does
            // runs when the request fails.
            postData("/buy/kanjia_create", map, object : DialogCallback<ResponseBean<KanCreateResultBean>>(this) {
                override fun onSuccess(response: Response<ResponseBean<KanCreateResultBean>>) {
                    var toastUtils = KanToastUtils()
                    // Example: a money of 5 shows 帮自己砍下, then the text_rmb_sign string, then 5.
                    toastUtils.showToast(this@KanConfirmDialogActivity,"帮自己砍下" + resources.getString(R.string.text_rmb_sign) + response.body().data.money)
                    startActivity(
                        Intent(this@KanConfirmDialogActivity,
                            KanProgressActivity::class.java)
                            .putExtra("goods_id",goods_id + "")
                            .putExtra("kanjia",true)
                    )
                    // Finishing drops this dialog so Back from the progress screen does not return
                    // to it.
                    finish()
                }
            })
        }
    }

    var addressBean: AddressListBean? = null
    var goods_id:String? = ""
}
