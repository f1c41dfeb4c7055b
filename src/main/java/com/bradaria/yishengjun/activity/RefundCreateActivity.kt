/*
 * Builds a refund request for goods chosen on an earlier screen and posts it with attached images.
 * The order id, refund type and chosen goods arrive in the Intent. The goods are shown in a
 * RecyclerView with a summed refund amount. Two single-column pickers write the goods state and
 * the reason into TextViews, which submitTuiKuan later reads back and validates. Each picked image
 * becomes a child view of pingzheng_layout tagged with its LocalMedia, and those tags are the only
 * source of the files sent on submit.
 */
package com.bradaria.yishengjun.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.RefundCreateGoodsListAdapter
import com.bradaria.yishengjun.bean.OrderDetailGoodsBean
import com.bradaria.yishengjun.utils.IAlertDialog
import com.google.gson.Gson
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.base.BaseApplication
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_refund_create.*

import java.io.File
import java.math.BigDecimal

class RefundCreateActivity : BaseActivity() {
    var order_id: String? = ""
    var refund_type: String? = ""
    /**
     * Replaced in initView by the caller's list. It holds each line's tempRefund_num, which is
     * both summed for display and sent in refund_goods.
     */
    var chooseGoodsList: java.util.ArrayList<OrderDetailGoodsBean> = java.util.ArrayList<OrderDetailGoodsBean>()
    var page = 1
    /**
     * Backing list handed to the adapter by reference, so it must be filled before
     * notifyDataSetChanged runs.
     */
    var dataList: java.util.ArrayList<OrderDetailGoodsBean> = arrayListOf()
    var adapter: RefundCreateGoodsListAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_refund_create
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("申请退款")
        intent?.let {
            order_id = it.getStringExtra("order_id")
            refund_type = it.getStringExtra("refund_type")
            // The caller must put an ArrayList under "chooseGoodsList"; the unchecked cast to a
            // non-null type throws if the extra is absent.
            chooseGoodsList = it.getSerializableExtra("chooseGoodsList") as java.util.ArrayList<OrderDetailGoodsBean>

        }
        addOnClickListeners(R.id.edit_goodslist, R.id.add_line, R.id.goods_state_layout, R.id.goods_reason_layout, R.id.tv_submit)
        // Fills dataList and the total before the adapter is created over that same list object.
        initRecyclerViewData()
        initRecyclerView()
        recyclerView.setHasFixedSize(true)
        // Lets the list scroll together with main_scrollview rather than on its own.
        recyclerView.isNestedScrollingEnabled = false
        initgoodsStatusPicker()
        initgoodsReasonPicker()
    }

    //填充列表数据
    @SuppressLint("SetTextI18n")
    private fun initRecyclerView() {
        adapter = RefundCreateGoodsListAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager(this).orientation, true))
        adapter!!.notifyDataSetChanged()
        main_scrollview.smoothScrollTo(0, 0)
    }

    @SuppressLint("SetTextI18n")
    private fun initRecyclerViewData() {
        dataList.clear()
        if (!chooseGoodsList.isEmpty()) {
            dataList.addAll(chooseGoodsList)
            var all = BigDecimal("0.00")
            dataList.forEach {
                // Total is the sum of tempRefund_num × pay_price per line. For example, 2 × 9.90
                // plus 1 × 5.00 gives 24.80.
                all = all.add(BigDecimal(it.tempRefund_num).multiply(BigDecimal(it.pay_price)))
            }
            refund_money.setText("" + all.toDouble())
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v!!.let {
            when (it.id) {
                R.id.edit_goodslist -> {
                    // Closes this screen with no result set, so nothing is submitted.
                    finish()
                }
                R.id.add_line -> {
                    openGallery()
                }
                R.id.goods_state_layout -> {
                    goodsStatusPicker?.show()
                }
                R.id.goods_reason_layout -> {
                    goodsReasonPicker?.show()
                }
                R.id.tv_submit -> {
                    // submitTuiKuan is passed as the dialog's click listener and runs only from
                    // there.
                    IAlertDialog(this, "确定提交退款？", DialogInterface.OnClickListener { dialog, which ->
                        submitTuiKuan()
                    }).show()
                }
                else -> {}
            }
        }
    }

    private fun submitTuiKuan() {
        val goodstate = goods_state.text
        // Both picker fields start empty and are filled only when a picker is confirmed, so an
        // untouched picker blocks submission.
        if (goodstate == null || goodstate.length == 0) {
            ToastUtils.showToastCenter("请选择货物状态")
            return
        }
        val goodreason = goods_reason.text
        if (goodreason == null || goodreason.length == 0) {
            ToastUtils.showToastCenter("请选择退款原因")
            return
        }
        // A written explanation is required only when the reason text is exactly "其他".
        if (TextUtils.equals(goods_reason.text, "其他")) {
            if (reason_explain.text.toString().length == 0) {
                ToastUtils.showToastCenter("请填写退款说明")
                return
            }
        }
        val params = HashMap<String, String>()
        params["order_id"] = order_id + ""
        params["refund_type"] = refund_type + ""
        // Any state other than the exact text "未收到货" is sent as "1". The picker offers only two
        // values, so "已收到货" maps to "1".
        params["goods_state"] = "1"
        if (TextUtils.equals(goods_state.text.toString(), "未收到货")) {
            params["goods_state"] = "0"
        }
        params["reason"] = goods_reason.text.toString()
        params["explain"] = reason_explain.text.toString()
        var goodslistData = ArrayList<HashMap<String, Any?>>()
        // Each chosen line becomes a map of goods_id, specs_id and refund_num as a string. The
        // maps are serialized as one JSON array string under refund_goods.
        chooseGoodsList?.forEach {
            var orderMap = HashMap<String, Any?>()
            orderMap["goods_id"] = it.goods_id
            orderMap["specs_id"] = it.specs_id
            orderMap["refund_num"] = "" + it!!.tempRefund_num.toString()
            goodslistData.add(orderMap)
        }
        params["refund_goods"] = Gson().toJson(goodslistData)
        var fileList: java.util.ArrayList<File> = arrayListOf()
        // Collects files only from LinearLayout children tagged with a LocalMedia, as set in
        // addImageToLayout. Their original path is sent, not the compressed one.
        for (i in 0 until pingzheng_layout.childCount) {
            var child = pingzheng_layout.getChildAt(i)
            if (child is LinearLayout) {
                if (child.tag != null && child.tag is LocalMedia) {
                    var data = child.tag as LocalMedia
                    var file = File(data.path)
                    fileList.add(file!!)
                }
            }
        }
        // Params and files are posted with the files under "images". On success the server message
        // is shown and RESULT_OK is returned to the caller.
        postDataWithFiles("/order/refund_apply", params, "images", fileList, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

    /**
     * 处理完的图片显示
     */
    fun addImageToLayout(selectData: LocalMedia) {
        var oneImageLayout = layoutInflater.inflate(R.layout.view_comment_image_layout, null, false)
        oneImageLayout.findViewById<View>(R.id.add_btn).setOnClickListener {
            // Tapping the thumbnail opens a full view using the original path.
            startActivity(Intent(this, PhotoViewActivity::class.java).putExtra("url", selectData.path))
        }
        // The thumbnail is loaded from the compressed path produced by openGallery's compress
        // option.
        displayImage(selectData.compressPath, oneImageLayout.findViewById<ImageView>(R.id.add_btn))
        (oneImageLayout.findViewById<View>(R.id.delete_btn) as ImageView).visibility = View.VISIBLE
        // This tag is what submitTuiKuan reads to find the files to upload; removing the view
        // drops the file from the request.
        oneImageLayout.tag = selectData
        oneImageLayout.findViewById<ImageView>(R.id.delete_btn).setOnClickListener {
            pingzheng_layout.removeView(oneImageLayout)
            // Re-evaluates the add control's visibility after the child count drops.
            resetImageLayoutItem()
        }
        // Inserts at index 0, so each new image is placed before existing children.
        pingzheng_layout.addView(oneImageLayout, 0)
    }

    private fun resetImageLayoutItem() {
        // Counts every child of pingzheng_layout, not only images. At 4 or more the add control is
        // hidden, and deleting one shows it again.
        if (pingzheng_layout.childCount >= 4) {
            add_pingzheng.visibility = View.GONE
        } else {
            add_pingzheng.visibility = View.VISIBLE
        }
    }

    fun openGallery() {
        BaseApplication.initApp()
        // One image at a time, with the camera allowed and compression on. Request code 100 must
        // match the check in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCamera(true)
                .compress(true)
                .minimumCompressSize(300)
                .compressSavePath(Constants.CACHE_DIR_TEMP)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for request 100. Only the first selected item is used,
        // matching maxSelectNum(1).
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && !selectList.isEmpty()) {
                val selectData = selectList[0]
                addImageToLayout(selectData)
                // Must run after the view is added so the new count decides the add control's
                // visibility.
                resetImageLayoutItem()
            }
        }
    }

    var goodsStatusPicker: OptionsPickerView<String>? = null
    /**
     * List order matters: the picker returns an index into this list, and submitTuiKuan maps the
     * resulting text to a state code.
     */
    val goodsStatusList = arrayListOf<String>("未收到货", "已收到货")
    fun initgoodsStatusPicker() {
        val context = this@RefundCreateActivity

        goodsStatusPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置

            val tx = goodsStatusList?.get(options1)
            // Writes the chosen text, which submitTuiKuan reads both for validation and for the
            // goods_state mapping.
            goods_state.text = "" + tx.toString()
        })
                .setOptionsSelectChangeListener { options1, option2, options3 ->
                }
                .setLayoutRes(R.layout.pop_choose_oneitem) {

                    val tv_finish = it.findViewById<TextView>(R.id.tv_finish)
                    tv_finish.setOnClickListener {
                        // returnData fires the select listener above, which fills the text before
                        // the dialog closes.
                        goodsStatusPicker!!.returnData()
                        goodsStatusPicker!!.dismiss()

                    }
                }
                .setTextColorCenter(ContextCompat.getColor(context, R.color.color_333333))
                .setDividerColor(ContextCompat.getColor(context, R.color.colorAccent))
                .isDialog(true)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项
                .build()

        goodsStatusPicker!!.setPicker(goodsStatusList, null, null)

        // Pre-highlights index 1 ("已收到货"), but goods_state stays empty until the user confirms.
        goodsStatusPicker!!.setSelectOptions(1, 0, 0)
    }


    var goodsReasonPicker: OptionsPickerView<String>? = null
    /**
     * "其他" must match the literal checked in submitTuiKuan; choosing it makes the explanation
     * mandatory.
     */
    val reasonList = arrayListOf<String>("拍错/多拍/不想要", "协商一致退款", "缺货", "未按约定时间发货", "其他")
    fun initgoodsReasonPicker() {
        val context = this@RefundCreateActivity

        goodsReasonPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置

            val tx = reasonList?.get(options1)
            // Fills goods_reason, which is sent as the reason parameter as-is.
            goods_reason.text = "" + tx.toString()
        })
                .setOptionsSelectChangeListener { options1, option2, options3 ->
                }
                .setLayoutRes(R.layout.pop_choose_oneitem) {
                    val tv_title = it.findViewById<TextView>(R.id.tv_title)
                    // Only this picker overrides the title; the state picker keeps the layout's
                    // own title text.
                    tv_title.text = "请选择退款原因"
                    val tv_finish = it.findViewById<TextView>(R.id.tv_finish)
                    tv_finish.setOnClickListener {
                        goodsReasonPicker!!.returnData()
                        goodsReasonPicker!!.dismiss()

                    }
                }
                .setTextColorCenter(ContextCompat.getColor(context, R.color.color_333333))
                .setDividerColor(ContextCompat.getColor(context, R.color.colorAccent))
                .isDialog(true)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项
                .build()

        goodsReasonPicker!!.setPicker(reasonList, null, null)

        // Pre-highlights index 1 ("协商一致退款") without writing it to goods_reason.
        goodsReasonPicker!!.setSelectOptions(1, 0, 0)
    }
}
