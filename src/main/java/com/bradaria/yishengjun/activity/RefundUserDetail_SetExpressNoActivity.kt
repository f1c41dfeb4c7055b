/*
 * Collects a return company and a tracking number for one refund and posts them to
 * /order/refund_send together with the refund_id from the intent. The submit button first asks for
 * confirmation in a dialog. Validation then rejects an empty tracking number. On success the
 * activity sets RESULT_OK and finishes, which sends the caller back into its request-code
 * handling.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_refund_user_detail_setexpressno.*

/**
 * 发货物流单号 信息 设置
 */
class RefundUserDetail_SetExpressNoActivity : BaseActivity() {

    var refund_id: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_refund_user_detail_setexpressno

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("填写订单编号")
        if (intent != null) {
            refund_id = intent.getStringExtra("refund_id")
        }
        submit_express.setOnClickListener(View.OnClickListener {
            IAlertDialog(this, "确定提交？",
                    DialogInterface.OnClickListener { di, i ->
                        submitForm()
                    }).show()
        })
    }


    /**
     * 提交申请 发货物流信息
     */
    fun submitForm() {
        // Only the tracking number is required; the company field may be sent empty.
        if (expressno.text.toString().isNullOrEmpty()) {
            ToastUtils.showToastCenter("请填写物流编号")
            return
        }
        val map = HashMap<String, String?>()
        map["refund_id"] = refund_id
        map["express_company"] = express_company.text.toString()
        map["expressno"] = expressno.text.toString()
        postData("/order/refund_send", map, object : DialogCallback<ResponseBean<AResultBean>>(this@RefundUserDetail_SetExpressNoActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                // RESULT_OK goes back before finish, so the caller's onActivityResult receives it.
                setResult(RESULT_OK)
                finish()
            }
        })
    }

}
