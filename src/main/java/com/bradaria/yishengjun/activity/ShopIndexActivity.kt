/*
 * Shows one shop's page and lets the user collect or uncollect it. initView reads shop_id from the
 * intent and requests /shop/shop. The result fills layContent and sets collect, the flag that
 * commonDataSolve and shoucangNet share. commonDataSolve draws the icon for the current flag and
 * attaches the click handler; shoucangNet calls the delete or add endpoint for that flag, flips
 * the flag on success and redraws.
 */
package com.bradaria.yishengjun.activity

import android.os.Bundle
import android.view.View
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.ShopIndexResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_shopindex.*

/**
* 店铺内页
*/
class ShopIndexActivity : BaseActivity() {
    
    override fun getLayoutId(): Int {
        return R.layout.activity_shopindex
       
    }

 var shop_id:String?=""
    // 1 means collected; any other value is treated as not collected.
    var collect:Int=0


    override fun initView(savedInstanceState: Bundle?) {
        addOnClickListeners(R.id.iv_back)
        if (intent != null) {
            if (intent.hasExtra("shop_id")) {
                shop_id = intent.getStringExtra("shop_id")
            }

        }
        // The collect button gets its icon and listener here only after this request succeeds with
        // data.
        getShopIndexData()// 店铺首页
    }


    /**
     * 获取店铺首页数据
     */
    private fun getShopIndexData() {
        val map = HashMap<String, String?>()
        map["shop_id"] = shop_id
        postData("/shop/shop", map, object : DialogCallback<ResponseBean<ShopIndexResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<ShopIndexResultBean>>) {
                if (response.body().data != null) {
                    layContent.setShopIndexInfo(response.body().data)
                   collect=response.body().data.collect

                    commonDataSolve()
                }
            }

        })
    }



    fun commonDataSolve(){
        if(collect==1){//已收藏
            shopindex_collect.setImageResource(R.mipmap.nav_ico_collected_red)
            // Both branches attach the same handler; shoucangNet reads collect at click time to
            // choose the endpoint.
            shopindex_collect.setOnClickListener {
                shoucangNet()
            }
        }else{
            shopindex_collect.setImageResource(R.mipmap.nav_ico_collect_b)
            shopindex_collect.setOnClickListener {
                shoucangNet()
            }
        }
    }




    /**
     * 店铺 收藏/取消收藏
     */
    private fun shoucangNet() {
        var url=""
        if(collect==1) {
            url="/shop/shop_delcollect"
        }else{
            url="/shop/shop_addcollect"
        }
        val map = HashMap<String, String?>()
        map["shop_id"] =shop_id
        postData(url, map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                // The flag is flipped locally without reading the response data, and the icon is
                // then redrawn from it.
                if(collect==1){
                    collect=0
                }else{
                    collect=1
                }
                commonDataSolve()
            }
        })
    }





    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }



}
