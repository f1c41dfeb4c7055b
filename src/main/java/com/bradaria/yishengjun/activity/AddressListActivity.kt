/*
 * Shows the user's saved addresses in a list that reloads each time the screen resumes. A tapped
 * address is either handed back to the caller or opened for editing. initView reads the "choose"
 * flag and sets up the list, and onResume triggers the refresh layout, whose listener calls
 * getDataList. The response refills dataListAddress in place, and the adapter shares that list.
 * Child clicks index the same list by position, so they rely on it holding what the adapter last
 * showed.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.AddressListAdapter
import com.bradaria.yishengjun.bean.AddressListBean
import com.bradaria.yishengjun.bean.AddressListResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_address_list.*

class AddressListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {
    // The adapter is given this same list, so clearing and refilling it in getDataList is enough
    // for the adapter to see new data.
    var dataListAddress = ArrayList<AddressListBean>()
    var adapter: AddressListAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("我的地址")
        right_bar.visibility = View.VISIBLE
        val right_text = right_bar.findViewById<TextView>(R.id.right_text)
        right_text.visibility = View.VISIBLE
        val tv = right_bar.findViewById<TextView>(R.id.right_text)
        tv.text = "添加新地址"
        addOnClickListeners(
                R.id.right_bar)

        if (this.intent != null) {
            // Defaults to false when the extra is missing. When true, tapping an address ends the
            // screen with that address as its result.
            choose = this.intent.getBooleanExtra("choose", false)
        }
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from AddressAddActivity, so added or
        // edited addresses appear. autoRefresh fires the listener set in initRecyclerView.
        refreshLayout.autoRefresh()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.right_bar -> {
                // 添加地址
                startActivity(Intent(this, AddressAddActivity::class.java))
            }
        }
    }

    var choose = false
    private fun initRecyclerView() {

        adapter = AddressListAdapter(dataListAddress)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager(this).orientation, true))
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        adapter!!.setOnItemChildClickListener(this)
        refreshLayout.setOnRefreshListener {
            getDataList()
        }


    }

    private fun getDataList() {

        val params = HashMap<String, String>()
        // Only page 1 with a limit of 100 is ever requested, so at most 100 addresses are listed.
        params["limit"] = "100"
        params["page"] = "1"

        postData("/user/address", params, object : JsonCallbackRefreshLayout<ResponseBean<AddressListResultBean>>(this, refreshLayout) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ResponseBean<AddressListResultBean>>) {
                // Clearing first makes each refresh replace the list rather than append to it. A
                // null list from the server leaves the screen empty.
                dataListAddress.clear()
                if (response.body().data!!.list != null) {
                    dataListAddress.addAll(response.body().data!!.list!!)
                }
                // Tells the layout there is nothing more to load, since only one page is fetched.
                refreshLayout.finishLoadMoreWithNoMoreData()
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.address_content -> {
                if (choose) {
                    val intent1 = Intent()
                    // The position is valid for dataListAddress because the adapter was built on
                    // this same list.
                    intent1.putExtra("addressBean", dataListAddress[position])
                    setResult(Activity.RESULT_OK, intent1)
                    finish()
                }
            }
            R.id.edit_btn -> {
                // The address is sent under the key "adddressBean", and the receiving screen must
                // read that exact key.
                startActivity(Intent(this, AddressAddActivity::class.java).putExtra("adddressBean", dataListAddress[position]))
            }
        }
    }
}
