/*
 * Loads an order's goods, lets the user attach pictures and write a review for each good, then
 * posts an overall score with the per-good reviews and image files. initView reads order_id, makes
 * the top-right 发布 button confirm and then call submitComment, sets up the list and requests
 * /order/detail. The adapter holds the same datalist instance, so filling it on success and
 * notifying when the request finishes refreshes the rows. onActivityResult treats the request code
 * as a row index and appends the first picked image to that row. submitComment turns each row into
 * JSON under "list", attaches its images as multipart fields and, on success, posts an
 * OrderChangeEvent.
 */
package com.bradaria.yishengjun.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.CommentAdapter
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.bradaria.yishengjun.bean.OrderDetailResultBean
import com.bradaria.yishengjun.bean.SubmiCommentBean
import com.bradaria.yishengjun.event.OrderChangeEvent
import com.bradaria.yishengjun.utils.IAlertDialog
import com.google.gson.Gson
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_comment_add.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class CommentActivity : BaseActivity() {
    var page=1
    var order_id: String?=""
    var adapter: CommentAdapter? =null
    var commentType=0
    /**
     * Passed by reference to the adapter; getDataList changes it in place, so the adapter is never
     * rebuilt.
     */
    var datalist:ArrayList<OrderDetailGoodsBean> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("写评价")
        right_text.text="发布"
        right_text.visibility=View.VISIBLE
        right_text.setTextColor(ContextCompat.getColor(this,R.color.color_6998D5))

        right_bar.setOnClickListener {
            IAlertDialog(this, "确定发布评价？", DialogInterface.OnClickListener { dialog, which ->
                submitComment()
            }).show()
        }
        if (intent!=null){
            order_id=intent.getStringExtra("order_id")
        }

        initRecyclerView()
        getDataList()
    }

    private fun initRecyclerView() {
        adapter =CommentAdapter(datalist)
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=adapter
        adapter!!.notifyDataSetChanged()
    }

    private fun getDataList() {
        val map: MutableMap<String,String?> = HashMap()
        map["order_id"] = order_id
        postData("/order/detail", map, object : DialogCallback<ResponseBean<OrderDetailResultBean>>(this@CommentActivity) {
            override fun onSuccess(response: Response<ResponseBean<OrderDetailResultBean>>) {
                // Cleared first so a repeated load does not duplicate rows; if data or goods_list
                // is null the list stays empty.
                datalist.clear()

                response.body().data?.let {
                    it.goods_list?.let { goods_list ->
                        datalist.addAll(goods_list)
                    }
                }
            }

            // Notifying here rather than in onSuccess also refreshes the view when the request
            // ends without success.
            override fun onFinish() {
                super.onFinish()
                adapter!!.notifyDataSetChanged()
            }
        })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the row's images unchanged.
        if (resultCode==RESULT_OK){
            // Only the first selected item is kept; an empty or null result adds nothing.
            var selectList=PictureSelector.obtainMultipleResult(data)
            var tempImg:LocalMedia?=null
            if (selectList!=null && !selectList.isEmpty()){
                tempImg=selectList[0]
            }
            // The request code is used as the row position in adapter.data, so a code outside that
            // range throws IndexOutOfBoundsException. The image list is created only when there is
            // an image to add.
            if (adapter!!.data[requestCode].tempImageList==null){
                tempImg?.let {
                    adapter!!.data[requestCode].tempImageList=ArrayList<LocalMedia>()
                    adapter!!.data[requestCode].tempImageList!!.add(it)
                }
            }else{
                tempImg?.let {
                    adapter!!.data[requestCode].tempImageList!!.add(it)
                }
            }
            // Redraws only the affected row so it shows the new image.
            adapter!!.notifyItemChanged(requestCode)

        }
    }

    /**
     * 发布评论
     */
    private fun submitComment(){
        val map: MutableMap<String,String?> = HashMap()
        map["order_id"] = order_id
        // The float rating becomes text such as "4.0".
        map["score"] = scorebar.rating.toString()

        var submitData=ArrayList<SubmiCommentBean>()
        var formData= HttpParams()

        for (item in adapter!!.data){
            // A null tempScore sends a null score, and a missing comment is sent as an empty
            // string.
            submitData.add(SubmiCommentBean(item.goods_id,item.specs_id, item.tempScore?.toString(),item.tempComent ?: ""))

            // The index restarts for each good, giving keys such as images_12_3[0] and
            // images_12_3[1] for goods_id 12 and specs_id 3.
            var i=0
            item.tempImageList?.forEach { imgFile->
                formData.put("images_${item.goods_id}_${item.specs_id}[$i]",File(imgFile.path),File(imgFile.path).name)
                i++
            }
        }

        // All rows go as one JSON string field, alongside the separate multipart image parts.
        map["list"] = Gson().toJson(submitData)
        postDataWithFile_OrderScore("/order/order_score", map,formData, object : DialogCallback<ResponseBean<AResultBean>>(this@CommentActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                // Lets any EventBus subscriber that tracks orders refresh after the review is
                // stored.
                EventBus.getDefault().post(OrderChangeEvent())
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_add
    }
}
