/*
 * Renders the user's "my" page. On each resume it fills names, avatar and header layout from
 * values cached in SpUtils. On creation and on pull-to-refresh it posts to "/user", writes the
 * returned shop name, status and id back to that cache, and redraws the header. The shop status
 * picks either the normal-user header or the business header with its panel, via
 * reloveTopBackgroud. Clicks on the registered view ids open other activities, and the shop pages
 * open only once a shop_id has been cached.
 */
package com.bradaria.yishengjun.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.AboutUsActivity
import com.bradaria.yishengjun.activity.AddressListActivity
import com.bradaria.yishengjun.activity.BusinessGoodsManagerListActivity
import com.bradaria.yishengjun.activity.BusinessOrderListActivity
import com.bradaria.yishengjun.activity.BusinessRequestActivity
import com.bradaria.yishengjun.activity.CouponListActivity
import com.bradaria.yishengjun.activity.MyCollectListActivity
import com.bradaria.yishengjun.activity.MyCommentListActivity
import com.bradaria.yishengjun.activity.MyInfoActivity
import com.bradaria.yishengjun.activity.MyJiFenActivity
import com.bradaria.yishengjun.activity.MyKanListActivity
import com.bradaria.yishengjun.activity.OrderListActivity
import com.bradaria.yishengjun.activity.RefundUserListActivity
import com.bradaria.yishengjun.activity.ShopIndexActivity
import com.bradaria.yishengjun.activity.ShopIndexInfoActivity
import com.bradaria.yishengjun.activity.WalletActivity
import com.bradaria.yishengjun.base.BaseAppFragment
import com.bradaria.yishengjun.bean.UserDataMyFragmentResultBean
import com.bradaria.yishengjun.bean.UserDataMyFragmentShop
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.SpUtils
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.HashMap

class MyFragment : BaseAppFragment() {

    companion object {

        /**
         * Builds the fragment with the given title stored in its arguments Bundle under the
         * "title" key.
         */
        fun newInstance(title: String): MyFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = MyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * Shop part of the latest "/user" reply. It is null until a reply arrives and is overwritten
     * on every reply, even with null, so the business_request click does nothing while it is null.
     */
    var requestInfoBean: UserDataMyFragmentShop? = null

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The ids listed in these calls are the ones handled by onClick below.
        addOnClickListeners(R.id.my_address, R.id.my_coupon, R.id.my_kanlist, R.id.my_set, R.id.my_set_user, R.id.business_request, R.id.business_goods_manager, R.id.my_wallet,R.id.my_to_shopinfo_index)
        addOnClickListeners(R.id.my_order_ll, R.id.order_status1, R.id.order_status2, R.id.order_status3, R.id.order_status4)
        addOnClickListeners(R.id.business_orderlist, R.id.my_to_shopinfo, R.id.my_collect, R.id.my_comment, R.id.myjifen)
        addOnClickListeners(R.id.call_me, R.id.about_us)
        // The refresh layout is used for pull-to-refresh only, so paging is turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Starts with a light status bar; reloveTopBackgroud switches it to dark when the cached
        // or fetched status is 1.
        QMUIStatusBarHelper.setStatusBarLightMode(baseActivity)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initMyData()
        }
        // Initial fetch; onResume has already drawn the cached values by the time this
        // asynchronous reply lands.
        initMyData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this fragment, so cached profile fields are redrawn each time it
        // becomes visible again.
        initMySpData()
    }

    fun initMySpData() {
        val head = SpUtils.getInstance().get("head", "") as String
        val nick = SpUtils.getInstance().get("nick", "") as String
        val shop_name = SpUtils.getInstance().get("shop_name", "") as String
        // "-1" is the default when no status is cached yet, which selects the normal-user header.
        // The stored value comes from an Int's toString in initViewData, so parseInt can read it.
        val shopstatus = SpUtils.getInstance().get("shopstatus", "-1") as String
        reloveTopBackgroud(Integer.parseInt(shopstatus))
        // With no cached avatar URL the image views keep whatever they already show.
        if (!TextUtils.isEmpty(head)) {
            displayImage(head, R.mipmap.home_ico_head, requireView().findViewById<QMUIRadiusImageView>(R.id.menu_head))
            displayImage(head, R.mipmap.home_ico_head, requireView().findViewById<QMUIRadiusImageView>(R.id.menu_head_user))
        }
        // An empty cached nick clears both nickname labels.
        requireView().findViewById<TextView>(R.id.tv_nickname_user).text = nick
        requireView().findViewById<TextView>(R.id.tv_nickname).text = nick
        requireView().findViewById<TextView>(R.id.tv_shop_name).text = shop_name
    }

    private fun initMyData() {
        val params = HashMap<String, Any>()
        // Sends no parameters; the callback is given the refresh layout, and a missing body or
        // data reaches initViewData as null.
        postData("/user", params, object : JsonCallbackRefreshLayout<ResponseBean<UserDataMyFragmentResultBean>>(baseActivity, requireView().findViewById(R.id.refreshLayout)) {
            override fun onSuccess(response: Response<ResponseBean<UserDataMyFragmentResultBean>>?) {
                initViewData(response?.body()?.data)
            }
        })
    }

    private fun initViewData(userData: UserDataMyFragmentResultBean?) {
        // Set before the view check below so the click handler sees the newest shop even if
        // drawing stops early.
        requestInfoBean = userData?.shop
        // Stops here if the header container is not in the layout. requireView itself throws if
        // the fragment currently has no view.
        requireView().findViewById<LinearLayout>(R.id.top_main_content) ?: return
        // Resets the header to white; reloveTopBackgroud repaints it red only for status 1.
        requireView().findViewById<LinearLayout>(R.id.top_main_content)?.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white))
        // With a null shop, the string template prints "null", so the label shows the text null.
        requireView().findViewById<TextView>(R.id.tv_shop_name).text = "${userData?.shop?.name}"
        // Same case: a null name's toString gives "null", which is cached and shown again by
        // initMySpData on the next resume.
        SpUtils.getInstance().put("shop_name", userData?.shop?.name.toString())
        val shop = userData?.shop
        // Without a shop, the cached status and shop_id are left as they were, and the header
        // layout is not redrawn here.
        if (shop != null) {
            val status = shop.status
            SpUtils.getInstance().put("shopstatus", shop.status.toString())
            // An empty shop_id never overwrites a previously cached one.
            if (!TextUtils.isEmpty(shop.shop_id)) {
                SpUtils.getInstance().put("shop_id", userData?.shop?.shop_id.toString())
            }
            reloveTopBackgroud(status)
        }
    }

    /**
     * Status 1 shows the business header, and -1, 0 and 2 show the normal one. Any other value,
     * for example 3, falls through with no change, so the previous layout and status bar stay.
     */
    fun reloveTopBackgroud(status: Int) {
        when (status) {
            1 -> {
                QMUIStatusBarHelper.setStatusBarDarkMode(baseActivity)
                requireView().findViewById<FrameLayout>(R.id.normal_head_layout).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.business_head_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.business_request).visibility = View.GONE
                // INVISIBLE rather than GONE keeps the space of the bottom item in the business
                // layout.
                requireView().findViewById<TextView>(R.id.bottom_last).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.bussines_panel).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.top_main_content).setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.color_FF4538))
            }
            -1, 0, 2 -> {
                QMUIStatusBarHelper.setStatusBarLightMode(baseActivity)
                requireView().findViewById<FrameLayout>(R.id.normal_head_layout).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.business_head_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.business_request).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.bussines_panel).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.bottom_last).visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Both shop screens read shop_id from the cache written by initViewData, so the click
            // is ignored until a reply with a non-empty shop_id has arrived.
            R.id.my_to_shopinfo_index -> {
                val shop_id = SpUtils.getInstance().get("shop_id", "") as String
                if (shop_id.isNotEmpty()) {
                    startActivity(Intent(context, ShopIndexActivity::class.java).putExtra("shop_id", shop_id))
                }
            }
            R.id.my_set_user -> startActivity(Intent(baseActivity, MyInfoActivity::class.java))
            R.id.my_set -> startActivity(Intent(baseActivity, MyInfoActivity::class.java))
            // Passes the whole shop object as an extra; without a fetched shop the click has no
            // effect.
            R.id.business_request -> if (requestInfoBean != null) {
                startActivity(Intent(baseActivity, BusinessRequestActivity::class.java).putExtra("requestInfoBean", requestInfoBean))
            }
            R.id.business_goods_manager -> startActivity(Intent(baseActivity, BusinessGoodsManagerListActivity::class.java))
            R.id.business_orderlist -> startActivity(Intent(baseActivity, BusinessOrderListActivity::class.java))
            R.id.my_to_shopinfo -> {
                val shop_id = SpUtils.getInstance().get("shop_id", "") as String
                if (shop_id.isNotEmpty()) {
                    startActivity(Intent(context, ShopIndexInfoActivity::class.java).putExtra("shop_id", shop_id).putExtra("edit", true))
                }
            }
            R.id.my_address -> startActivity(Intent(baseActivity, AddressListActivity::class.java))
            R.id.my_coupon -> startActivity(Intent(baseActivity, CouponListActivity::class.java))
            R.id.my_kanlist -> startActivity(Intent(baseActivity, MyKanListActivity::class.java))
            R.id.my_order_ll -> startActivity(Intent(baseActivity, OrderListActivity::class.java))
            // The first three status entries open the order list with selectOrderType 0, 1 and 3,
            // while the fourth opens the refund list instead.
            R.id.order_status1 -> startActivity(Intent(baseActivity, OrderListActivity::class.java).putExtra("selectOrderType", 0))
            R.id.order_status2 -> startActivity(Intent(baseActivity, OrderListActivity::class.java).putExtra("selectOrderType", 1))
            R.id.order_status3 -> startActivity(Intent(baseActivity, OrderListActivity::class.java).putExtra("selectOrderType", 3))
            R.id.order_status4 -> startActivity(Intent(baseActivity, RefundUserListActivity::class.java))
            R.id.my_wallet -> startActivity(Intent(baseActivity, WalletActivity::class.java))
            R.id.my_collect -> startActivity(Intent(baseActivity, MyCollectListActivity::class.java))
            R.id.my_comment -> startActivity(Intent(baseActivity, MyCommentListActivity::class.java))
            R.id.myjifen -> startActivity(Intent(baseActivity, MyJiFenActivity::class.java))
            R.id.call_me -> {
                // The dialog shows the number as text. Its callback opens the dialer with
                // ACTION_DIAL, which fills in the number without placing the call.
                val alertDialog = IAlertDialog(baseActivity, "(0100)5550 0100") { _, _ ->
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:010055500100"))
                    startActivity(intent)
                }
                alertDialog.setPositiveMsg("呼叫")
                // Tapping outside dismisses the dialog without dialing.
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }
            R.id.about_us -> startActivity(Intent(baseActivity, AboutUsActivity::class.java))
        }
    }
}
