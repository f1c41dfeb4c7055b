/*
 * Shows one shop's details, either read-only or in an owner's edit mode chosen by the "edit"
 * extra. initView reads shop_id and edit, and every onResume calls getShopData, which picks
 * /shop/shop_profile in edit mode or /shop/shop_info otherwise; both callbacks feed the same
 * initViewData. Loading happens in onResume rather than initView, so returning from
 * ShopIndexInfoEditActivity reloads the shown data. initViewData fills the views and wires the
 * edit button and the business-photo dialog, whose two entries open PhotoViewActivity.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.ShopIndexShopInfoResultBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_shopindexinfo.*
import java.math.BigDecimal

class ShopIndexInfoActivity : BaseActivity() {

    var shop_id: String = ""
    /**
     * Stays false unless the intent carries an "edit" extra; it decides both the endpoint and
     * which controls are shown.
     */
    var edit: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("店铺详情")
        if (intent != null) {
            shop_id = intent.getStringExtra("shop_id")
            if (intent.hasExtra("edit")) {
                edit = intent.getBooleanExtra("edit", false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getShopData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shopindexinfo
    }

    fun getShopData() {
        if (edit) {
            // guanzhu is hidden before the request, so in edit mode it stays hidden whatever the
            // response.
            guanzhu.visibility = View.GONE
            getShopProfile()
        } else {
            getShopInfo()
        }
    }

    /**
     * 获取商家资料
     */
    private fun getShopProfile() {
        val params: HashMap<String, String> = HashMap()
        params["shop_id"] = shop_id

        postData("/shop/shop_profile", params, object : DialogCallback<ResponseBean<ShopIndexShopInfoResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<ShopIndexShopInfoResultBean>>) {
                initViewData(response.body().data)
            }
        })
    }

    /**
     * 获取商家资料
     */
    private fun getShopInfo() {
        val params: HashMap<String, String> = HashMap()
        params["shop_id"] = shop_id

        postData("/shop/shop_info", params, object : DialogCallback<ResponseBean<ShopIndexShopInfoResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<ShopIndexShopInfoResultBean>>) {
                initViewData(response.body().data)
            }
        })
    }

    private fun initViewData(data: ShopIndexShopInfoResultBean?) {
        // The rating bar only displays the score; it is disabled before the null check, so this
        // holds even when the payload is missing.
        scorebar.isEnabled = false

        // A null payload throws here, so none of the views below are filled.
        data ?: throw NullPointerException()
        data.logo_thumb?.let {
            displayImage(data.logo_thumb, logo)
        }

        shopname.text = data.name
        // score is parsed as a decimal string, e.g. "4.5" gives a rating of 4.5 and the label
        // "4.5分"; text that BigDecimal cannot parse throws NumberFormatException.
        scorebar.setRating(BigDecimal(data.score).toFloat())
        score.text = data.score + "分"
        tel.text = data.tel
        desc.text = data.desc
        address.text = data.address

        create_time.text = data.create_time

        // Only in edit mode is the notice text filled, shop_notice_layout hidden and shop_edit
        // made to open the edit screen for the same shop_id.
        if (edit) {
            notice.text = data.notice
            shop_notice_layout.visibility = View.GONE
            shop_edit.visibility = View.VISIBLE
            shop_edit.setOnClickListener {
                toEditShopProfile()
            }
        }

        // The listener captures this load's data, so each reload rebinds it to the newest payload.
        showBusinessPhoto.setOnClickListener {
            showBusinessPhoto(data)
        }
    }

    /**
     * 编辑商家资料
     */
    private fun toEditShopProfile() {
        startActivity(Intent(this, ShopIndexInfoEditActivity::class.java).putExtra("shop_id", shop_id))
    }

    private fun showBusinessPhoto(data: ShopIndexShopInfoResultBean?) {
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.SHOW_BUSINESS_PHOTO, Gravity.CENTER)
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)

        // yyzz opens the image URL from data.yyzz and jyxk the one from data.jyxkz, each passed to
        // PhotoViewActivity under "url".
        dialog.findViewById<TextView>(R.id.yyzz).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    PhotoViewActivity::class.java
                ).putExtra("url", data!!.yyzz)
            )
        }

        dialog.findViewById<TextView>(R.id.jyxk).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    PhotoViewActivity::class.java
                ).putExtra("url", data!!.jyxkz)
            )
        }
    }
}
