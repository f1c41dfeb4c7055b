/*
 * Lets the user pick a delivery address for a bargain goods item. It loads the user's addresses
 * into a list, and tapping one sends that address, with the goods_id this screen was started with,
 * to KanConfirmDialogActivity. The list is fetched again in every onResume, so addresses added or
 * edited in AddressAddActivity appear on return. When the fetched list is empty, no_addres is
 * shown and opens AddressAddActivity.
 */
package com.bradaria.yishengjun.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.AddressListAdapter
import com.bradaria.yishengjun.bean.AddressListBean
import com.bradaria.yishengjun.bean.AddressListResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_goodsdetail_coupon.*

/*
 * 选择地址
 */
class KanChooseAddressActivity :  BaseActivity() , BaseQuickAdapter.OnItemChildClickListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        transBackGroud = false
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goodsdetail_coupon
    }

    override fun initView(savedInstanceState: Bundle?) {

        close.setOnClickListener {
            finish()
        }
        pop_title.text = "选择地址"
        if (intent!=null){
            // goods_id is only carried through to the confirm screen; getStringExtra gives null
            // when the extra is absent.
            goods_id = intent.getStringExtra("goods_id")
        }
        initRecyclerView()
        no_addres.setOnClickListener {
            startActivity(
                Intent(
                    this@KanChooseAddressActivity,
                    AddressAddActivity::class.java
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in initView refreshes the list after returning from adding or
        // editing an address.
        getDataList()
    }
    var adapter: AddressListAdapter? =null

    var dataListAddress: ArrayList<AddressListBean> = ArrayList()

    fun initRecyclerView() {
        adapter = AddressListAdapter(dataListAddress)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter!!.bindToRecyclerView(recyclerView)
        // All addresses come in one request, so load-more is switched off instead of paging.
        adapter!!.disableLoadMoreIfNotFullPage(recyclerView)
        adapter!!.loadMoreEnd()
        adapter!!.onItemChildClickListener = this@KanChooseAddressActivity
    }

    private fun getDataList() {
        var map = HashMap<String, String>()
        // One request of up to 100 addresses on page 1; no later page is ever asked for.
        map.put("limit", "100");
        map.put("page", 1.toString())
        postData("/user/address", map, object : DialogCallback<ResponseBean<AddressListResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AddressListResultBean>>) {
                // Clearing first keeps a repeated onResume from duplicating entries; a null list
                // leaves it empty and shows no_addres.
                dataListAddress.clear()
                if (response.body().data.list != null)
                    dataListAddress.addAll(response.body().data.list!!)
                adapter!!.notifyDataSetChanged()
                if (dataListAddress.isEmpty()) {
                    no_addres.visibility = View.VISIBLE
                } else {
                    no_addres.visibility = View.GONE
                }
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.address_content -> {
                //选择地址
                if (adapter != null && dataListAddress[position] != null) {
                    // The chosen address goes on as a serializable extra, and this screen finishes
                    // so Back from the confirm screen skips it.
                    var bean:AddressListBean = dataListAddress[position]
                    var it = Intent(this, KanConfirmDialogActivity::class.java)
                    it.putExtra("addressBean", bean)
                    it.putExtra("goods_id",goods_id)
                    startActivity(it)
                    finish()
                }
            }
            R.id.edit_btn -> {
                //编辑地址
                startActivity(
                    Intent(
                        this,
                        AddressAddActivity::class.java
                    ).putExtra("adddressBean", dataListAddress[position])
                )
            }
        }
    }
    var goods_id:String? ="";
}
