/*
 * Shows the user's family members in a pull-to-refresh list that is filled by a single POST for
 * page 1 with a limit of 100. initView sets up the list and the add button, and initRecyclerView
 * binds the adapter to dataList and starts an automatic refresh. That refresh calls getFamilyList,
 * whose response replaces the contents of dataList before onFinish tells the adapter to redraw.
 * Both the add button and each row's edit control open FamilyAddActivity with request code 100. An
 * OK result for that code reloads the list.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.FamilyListAdapter
import com.bradaria.yishengjun.bean.FamilyListResultBean
import com.bradaria.yishengjun.bean.FamilyResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.lzy.okgo.model.Response
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_family_list.*

/**
 * 我的家庭成员
 */
class FamilyListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    // This is set in initRecyclerView, and the later non-null assertions depend on that having run
    // first.
    var adapter: FamilyListAdapter? = null
    // The adapter holds this same list object, so it is changed in place and never reassigned.
    var dataList = arrayListOf<FamilyResultBean>()

    override fun initView(savedInstanceState: Bundle?) {

        setTitleWithBack("我的家庭成员")

        initRecyclerView()

        findViewById<TextView>(R.id.add_family)
                .setOnClickListener {

                    // Request code 100 is the value onActivityResult matches to reload the list.
                    startActivityForResult(Intent(this, FamilyAddActivity::class.java)
                            , 100)

                }
    }

    private fun initRecyclerView() {

        adapter = FamilyListAdapter(dataList)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The orientation comes from a fresh LinearLayoutManager, which defaults to vertical and
        // so matches the one set above.
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager(this).orientation, false))

        adapter!!.notifyDataSetChanged()

        adapter!!.onItemChildClickListener = this

        refreshLayout.setOnRefreshListener {

            getFamilyList()

        }

        // Load-more is turned off because one request with limit 100 is meant to bring back the
        // whole list.
        refreshLayout.setEnableLoadMore(false)

        // This fires the refresh listener, so the first load also goes through getFamilyList.
        refreshLayout.autoRefresh()

    }

    private fun getFamilyList() {

        val params = HashMap<String, String>()
        params["page"] = "1"
        params["limit"] = "100"

        postData("/community/family", params,
                object : JsonCallbackRefreshLayout<ResponseBean<FamilyListResultBean>>(this@FamilyListActivity, refreshLayout) {

                    override fun onSuccess(response: Response<ResponseBean<FamilyListResultBean>>) {

                        setRecyclerViewData(response.body().data)

                    }

                    override fun onFinish() {
                        super.onFinish()

                        // This redraws the adapter after onSuccess has changed dataList.
                        adapter!!.notifyDataSetChanged()

                    }

                })
    }

    private fun setRecyclerViewData(data: FamilyListResultBean?) {
        // If data or its list is null, the old rows stay as they are. An empty list clears the
        // rows and leaves nothing shown.
        if (data != null && data.list != null) {

            dataList.clear()

            if (!data.list.isEmpty()) {
                dataList.addAll(data.list)
            }

            // A short page, for example 3 members, marks the end of the data.
            if (data.list.size < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

        }
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_family_list

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        if (adapter != null) {

            // The position indexes dataList, which is the list the adapter shows.
            if (view!!.id == R.id.family_edit) {
                //编辑

                startActivityForResult(
                        Intent(this, FamilyAddActivity::class.java)
                                .putExtra("personnel_id", dataList[position].personnel_id)
                        , 100)

            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            // The add and edit flows both use 100, so an OK return from either one reloads the
            // list. A cancelled return leaves the list untouched.
            if (requestCode == 100) {

                getFamilyList()

            }

        }

    }
}
