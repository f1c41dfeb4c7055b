/*
 * Collects a withdrawal request through a form: the account, name and withdrawable amount are
 * prefilled from the launching intent, and the user enters a sum in the money field. Submitting
 * goes through a confirmation dialog to submitTiXian. That method checks the fields in order and
 * stops with a toast at the first empty one, then posts to "/shop_wallet/withdraw_apply". On
 * success it shows the server message and finishes with RESULT_OK so the caller can reload.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.MoneyFormat
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response

class WalletWithdrawActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_withdraw
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("提现")
        // finish() does not return from initView, so execution goes on; the second check keeps the
        // extras from being read when intent is null.
        if (intent == null) {
            finish()
        }

        if (intent != null) {
            findViewById<EditText>(R.id.alipay_acc).setText(intent.getStringExtra("alipay_acc"))
            findViewById<EditText>(R.id.alipay_name).setText(intent.getStringExtra("alipay_name"))
            findViewById<TextView>(R.id.withdraw_money).setText(intent.getStringExtra("withdraw_money"))
        }
        MoneyFormat.setPricePoint(findViewById(R.id.money))
        findViewById<TextView>(R.id.submit_tixian).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener given to IAlertDialog calls submitTiXian, so nothing is checked or
                // sent until the dialog is confirmed.
                IAlertDialog(
                    this@WalletWithdrawActivity,
                    "确定提现？",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        submitTiXian()
                    }
                ).show()
            }

        })
    }

    fun submitTiXian() {
        val alipay_acc = findViewById<EditText>(R.id.alipay_acc).text.toString()
        if (alipay_acc.isEmpty()) {
            ToastUtils.showToastCenter("请输入支付宝账号")
            return
        }
        val alipay_name = findViewById<EditText>(R.id.alipay_name).text.toString()
        if (alipay_name.isEmpty()) {
            ToastUtils.showToastCenter("请输入真实姓名")
            return
        }
        val money = findViewById<EditText>(R.id.money).text.toString()
        if (money.isEmpty()) {
            ToastUtils.showToastCenter("请输入提款金额")
            return
        }
        // Only these three exact spellings of zero are rejected here; any other text in the money
        // field goes on to the server.
        if (TextUtils.equals(money, "0") || TextUtils.equals(money, "0.0") || TextUtils.equals(
                money,
                "0.00"
            )
        ) {
            ToastUtils.showToastCenter("请输入提款金额")
            return
        }
        val map = HashMap<String, String>()
        // The fields are read again when the request is built, and the money text is sent exactly
        // as typed.
        map.put("money", findViewById<EditText>(R.id.money).text.toString())
        map.put("alipay_acc", findViewById<EditText>(R.id.alipay_acc).text.toString())
        map.put("alipay_name", findViewById<EditText>(R.id.alipay_name).text.toString())

        postData("/shop_wallet/withdraw_apply", map,
            object : DialogCallback<ResponseBean<AResultBean>>(this) {
                override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                    ToastUtils.showToast("" + response.body().msg)
                    // RESULT_OK, together with request code 100, is what makes WalletActivity
                    // switch to the withdrawal tab and reload.
                    this@WalletWithdrawActivity.setResult(Activity.RESULT_OK)
                    this@WalletWithdrawActivity.finish()
                }
            })
    }
}
