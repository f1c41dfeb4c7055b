/*
 * Loads one goods item by the id passed in the intent and shows it in a list. Row 0 is the goods
 * header and each later row is one of its specs. The user can pick one replacement image and post
 * the edits back. initRecyclerView wires the adapter and starts a refresh, and the refresh runs
 * getGoodsList and then setRecyclerViewData, which rebuilds the shared dataList. openGallery and
 * onActivityResult store the picked image in selectData. submitGoodsEdit reads row 0's views and
 * the spec beans, then posts everything with that image.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.BusinessGoodsManagerDetailAdapter
import com.bradaria.yishengjun.bean.BusinessGoodsManagerDetailBean
import com.bradaria.yishengjun.bean.BusinessGoodsManagerDetailResultBean
import com.bradaria.yishengjun.bean.TypeGoodsManagerIndexList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.base.BaseApplication
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_business_goodsmanage_detail.*

import java.io.File

class BusinessGoodsManagerDetailActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_business_goodsmanage_detail
    }

    /**
     * Created in initRecyclerView; later methods dereference it with !!, so they rely on initView
     * having run first.
     */
    var adapter: BusinessGoodsManagerDetailAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("编辑商品")
        initRecyclerView()
        submit.setOnClickListener {
            submitGoodsEdit()
        }
    }

    /**
     * Backs the adapter and is changed in place. Index 0 wraps the whole result bean, and each
     * later index wraps one spec.
     */
    var dataList = ArrayList<TypeGoodsManagerIndexList>()
    /**
     * Stays "" when the intent has no goods_id extra, and that value is sent as the id.
     */
    var goods_id: String? = ""                            //商品ID
    private fun initRecyclerView() {
        if (intent != null && intent.hasExtra("goods_id")) {
            goods_id = intent.getStringExtra("goods_id")
        }
        adapter = BusinessGoodsManagerDetailAdapter(dataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this, LinearLayoutManager(this).orientation
            )
        )
        // Child-view clicks inside rows are routed to onItemChildClick below.
        adapter!!.setOnItemChildClickListener(this)
        adapter!!.bindToRecyclerView(recyclerView)
        adapter!!.notifyDataSetChanged()
        // Paging is off, and both refresh callbacks reload the whole detail, because the screen
        // holds a single item.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getGoodsList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getGoodsList()
            }
        })
        // Triggers onRefresh, so the first load of the goods happens here.
        refreshLayout.autoRefresh()
    }

    /**
     * 获取商品详情
     */
    private fun getGoodsList() {
        // Clearing the pick on every reload means an image chosen before a reload, including the
        // reload after a successful submit, is not sent again.
        selectData = null
        val params = HashMap<String, Any?>()
        params["goods_id"] = goods_id + ""
        postData(
            "/shop/goods_info",
            params,
            object :
                JsonCallbackRefreshLayout<ResponseBean<BusinessGoodsManagerDetailResultBean>>(
                    this@BusinessGoodsManagerDetailActivity, refreshLayout
                ) {
                override fun onSuccess(
                    response: Response<ResponseBean<BusinessGoodsManagerDetailResultBean>>
                ) {
                    setRecyclerViewData(response.body().data)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs on success and failure alike, so the list redraws whatever the request
                    // outcome was.
                    adapter!!.notifyDataSetChanged()
                    adapter!!.loadMoreComplete()
                }
            })
    }

    /**
     * Rebuilds the rows from scratch. For example, goods with two specs give three rows: the
     * header at 0 and the specs at 1 and 2.
     */
    private fun setRecyclerViewData(data: BusinessGoodsManagerDetailResultBean) {
        if (data != null) {
            dataList.clear()
            dataList.add(TypeGoodsManagerIndexList(TypeGoodsManagerIndexList.DefaultView, data))
            if (data.goods_specs != null && data.goods_specs!!.isNotEmpty()) {
                for (item in data.goods_specs!!) {
                    dataList.add(TypeGoodsManagerIndexList(TypeGoodsManagerIndexList.GOODS_SPEC, item))
                }
            }
            // Marks the list as having no further pages, which matches load-more being disabled.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            // Only the image button is handled, and its request code 200 must match the case in
            // onActivityResult.
            when (view!!.id) {
                R.id.choose_image -> openGallery(200)
            }
        }
    }

    /**
     * 打开相册，相机
     */
    fun openGallery(flag: Int) {
        BaseApplication.initApp()
        // Opens a single-choice picker that also offers the camera and compresses the result into
        // the temp cache dir. The result comes back to onActivityResult under the given flag.
        PictureSelector
            .create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isCamera(true)
            .compress(true)
            .minimumCompressSize(300)
            .compressSavePath(Constants.CACHE_DIR_TEMP)
            .selectionMode(PictureConfig.SINGLE)
            .forResult(flag)    //图像选择并且进行压缩
    }

    /**
     * The picked image. It stays null until the user chooses one.
     */
    var selectData: LocalMedia? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                200 -> {
                    // 图片选择
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList != null && selectList.isNotEmpty()) {
                        // If the picker returns an empty list, any earlier selection is kept.
                        selectData = selectList[0]
                    }
                    if (selectData != null && !selectData!!.path.isNullOrEmpty()) {
                        // Shows the pick in the header row's image view, which is always at
                        // adapter position 0.
                        displayImage(selectData!!.path, adapter!!.getViewByPosition(0, R.id.choose_image) as ImageView)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 提交商品编辑
     */
    private fun submitGoodsEdit() {
        // Until a load has brought the goods there is no header row to read, so nothing is sent.
        if (dataList.isEmpty()) return
        // Name, price and stock are read from the header row's views, so the values sent are what
        // is currently on screen.
        val goods_name = adapter!!.getViewByPosition(0, R.id.goods_name) as EditText
        val goods_ask_price = adapter!!.getViewByPosition(0, R.id.goods_price) as EditText
        val goods_amount = adapter!!.getViewByPosition(0, R.id.goods_amount) as TextView
        // Only a completely empty name stops the submit; a name made of spaces passes.
        if (goods_name.text.toString().isEmpty() || goods_name.text.toString().length <= 0) {
            ToastUtils.showToastCenter("商品名称太短")
            return
        }
        // The sale flag has no view here and is taken from the loaded header bean.
        val goodsBean = dataList[0].bean as BusinessGoodsManagerDetailResultBean
        val params = HashMap<String, Any?>()
        params["goods_id"] = goods_id + ""
        params["name"] = goods_name.text.toString() + ""
        params["price"] = goods_ask_price.text.toString() + ""
        params["on_sale"] = goodsBean.on_sale.toString() + ""
        params["kucun"] = goods_amount.text.toString() + ""
        // Spec values are taken from the beans in dataList, not from views. The type check skips
        // the header row. They are sent as one JSON string, for example two specs give
        // [{"specs":…,"kucun":"5","on_sale":"1"},{…}].
        if (goodsBean.goods_specs != null && goodsBean.goods_specs!!.isNotEmpty()) {
            val goods_specs = ArrayList<HashMap<String, Any?>>()
            for (item in dataList) {
                if (item.bean is BusinessGoodsManagerDetailBean) {
                    val bean = item.bean as BusinessGoodsManagerDetailBean
                    val map = HashMap<String, Any?>()
                    map["specs"] = bean.specs
                    map["kucun"] = bean.kucun.toString()
                    map["on_sale"] = bean.on_sale.toString()
                    goods_specs.add(map)
                }
            }
            params["goods_specs"] = Gson().toJson(goods_specs)
        }

        // With no pick the list is empty, so the edit is posted with no file under the "image"
        // field.
        val files = ArrayList<File>()
        if (selectData != null) {
            files.add(File(selectData!!.path))
        }

        postDataWithFile(
            "/shop/goods_edit",
            params,
            arrayListOf("image"),
            files,
            object :
                DialogCallback<ResponseBean<BusinessGoodsManagerDetailResultBean>>(this@BusinessGoodsManagerDetailActivity) {
                override fun onSuccess(response: Response<ResponseBean<BusinessGoodsManagerDetailResultBean>>) {
                    ToastUtils.showToastCenter(response.body().msg)
                    // Tells the calling screen an edit happened, then reloads from the server,
                    // which also clears selectData.
                    setResult(RESULT_OK)
                    refreshLayout.autoRefresh()
                }
            })
    }
}
