/*
 * Shows a home screen whose content depends on a status string read from SpUtils. Only status "1"
 * reveals the refreshable list and loads data; every other value shows a card with a prompt
 * instead. Each refresh posts the current community_id to /community/index, and the reply rebuilds
 * datalist as one header row followed by one row per device, which the adapter redraws in
 * onFinish. Row clicks open other screens, a door-opening dialog or the community picker, and
 * picking a community stores its id and refreshes. Results from the QR scanner (request 100) post
 * the scanned text to /community/share, and the ID-card screen (request 101) re-runs the status
 * check.
 */
package com.bradaria.yishengjun.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.CommunityNoticeDetailActivity
import com.bradaria.yishengjun.activity.CommunityNoticeListActivity
import com.bradaria.yishengjun.activity.FamilyListActivity
import com.bradaria.yishengjun.activity.InvitationActivity
import com.bradaria.yishengjun.activity.QRCodeActivity
import com.bradaria.yishengjun.activity.SetUserIDCardInfoActivity
import com.bradaria.yishengjun.adapter.DialogCommunityAdapter
import com.bradaria.yishengjun.adapter.HomeFragmentAdapter
import com.bradaria.yishengjun.base.BaseAppFragment
import com.bradaria.yishengjun.bean.HomeFragmentCommunityBean
import com.bradaria.yishengjun.bean.HomeFragmentDeviceBean
import com.bradaria.yishengjun.bean.HomeFragmentResultBean
import com.bradaria.yishengjun.bean.TypeHomeIndexList
import com.bradaria.yishengjun.utils.AlertDialog
import com.bradaria.yishengjun.utils.IAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.callbck.JsonCallbackRefreshLayout
import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class HomeFragment : BaseAppFragment(), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Backing list shared with the adapter. Once data is loaded, index 0 is always the header row
     * holding the whole HomeFragmentResultBean, and click handlers cast datalist[0] on that
     * assumption.
     */
    internal var datalist: ArrayList<TypeHomeIndexList> = ArrayList()


    var adapter: HomeFragmentAdapter? = null
    var communityListDialog: IAlertDialog? = null

    /**
     * Sent with every index request. It starts empty, is overwritten by the community id in each
     * reply (null if the reply has no community), and is set by the community picker.
     */
    var community_id: String? = ""
    var dialogAdapter: DialogCommunityAdapter? = null
    /**
     * Source list for the picker dialog, whose adapter is rebuilt over it each time the panel
     * opens.
     */
    var communityList: ArrayList<HomeFragmentCommunityBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

        // Both ids are routed to onClick below.
        addOnClickListeners(R.id.imageView, R.id.home_top_choose_communitybtn)


        requireView().findViewById<QMUILinearLayout>(R.id.no_renzheng_cardview).setRadiusAndShadow(
                QMUIDisplayHelper.dp2px(baseActivity, 14),
                QMUIDisplayHelper.dp2px(baseActivity, 8),
                0.25f
        )
        resloveUserStutas()

    }


    /**
     * Resets the top bar to its no-community state first, so only the "1" branch switches it to
     * the location layout. Because of this, calling it again after the ID-card screen returns
     * updates the whole screen consistently.
     */
    fun resloveUserStutas() {
        requireView().findViewById<TextView>(R.id.home_top_no_community).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.home_top_location_layout).visibility = View.GONE

        // get is called with an empty-string default and its result is cast to String.
        val stutas = SpUtils.getInstance().get("personnel_status", "") as String


        OkLogger.v("-----------认证状态：" + stutas)
        if (TextUtils.equals(stutas, "0")) {
            // 未认证
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<QMUILinearLayout>(R.id.no_renzheng_cardview).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.user_status_info).text = "未认证，认证成功后才能获取社区数据"
            requireView().findViewById<TextView>(R.id.to_renzheng).text = "去认证"
        } else if (TextUtils.equals(stutas, "2")) {
            // 认证失败
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<QMUILinearLayout>(R.id.no_renzheng_cardview).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.user_status_info).text = "认证失败"
            requireView().findViewById<TextView>(R.id.to_renzheng).text = "重新认证"

        } else if (TextUtils.equals(stutas, "1")) {
            // 认证成功

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            requireView().findViewById<QMUILinearLayout>(R.id.no_renzheng_cardview).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.home_top_no_community).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.home_top_location_layout).visibility = View.VISIBLE
            // Must run before autoRefresh. autoRefresh fires the listener that initRecyclerView
            // installs, and that listener calls getDataList, whose onFinish dereferences adapter
            // with !!.
            initRecyclerView()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()


        } else {
            // 未认证
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            // Any other value, including the empty default, gets the same prompt card as "0".
            requireView().findViewById<QMUILinearLayout>(R.id.no_renzheng_cardview).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.user_status_info).text = "未认证，认证成功后才能获取社区数据"
            requireView().findViewById<TextView>(R.id.to_renzheng).text = "去认证"
        }


    }


    companion object {

        /**
         * Puts the title into the arguments bundle under the key "title".
         */
        fun newInstance(title: String): HomeFragment {
            val homeFragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            homeFragment.arguments = bundle
            return homeFragment
        }
    }


    /**
     * The adapter wraps the datalist instance itself, so clear and add calls in
     * setRecyclerViewDataList reach it once notifyDataSetChanged runs. Load-more is disabled, so
     * only pull-to-refresh loads data.
     */
    private fun initRecyclerView() {
        adapter = HomeFragmentAdapter(datalist)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(baseActivity)
        // The empty view is shown while datalist has no rows, which is the case before the first
        // reply arrives.
        val emptyview = layoutInflater.inflate(R.layout.view_homefragment_nodata, null, false)
        emptyview.findViewById<QMUILinearLayout>(R.id.no_community_cardview).setRadiusAndShadow(
                QMUIDisplayHelper.dp2px(baseActivity, 14),
                QMUIDisplayHelper.dp2px(baseActivity, 8),
                0.25f
        )
        // The scan button in the empty view is routed to onClick, which opens the QR scanner with
        // request 100.
        emptyview.findViewById<TextView>(R.id.san_community_nodata).setOnClickListener(this)
        adapter?.emptyView = emptyview
        adapter?.disableLoadMoreIfNotFullPage(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        adapter?.onItemChildClickListener = this@HomeFragment
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getDataList()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    /**
     * onSuccess updates rows only when the reply carries data, while onFinish notifies the adapter
     * in every case. After a failed request the list is therefore redrawn with its previous rows.
     */
    fun getDataList() {
        val params = HashMap<String, String?>()
        params["community_id"] = community_id
        postData("/community/index",
                params,
                object : JsonCallbackRefreshLayout<ResponseBean<HomeFragmentResultBean>>(baseActivity, requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {

                    override fun onSuccess(response: Response<ResponseBean<HomeFragmentResultBean>>) {
                        if (response.body().data != null) {
                            setRecyclerViewDataList(response.body().data)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }

    /**
     * For example, a reply with a community and three devices yields four rows: the header at
     * index 0 and the devices at indexes 1 to 3.
     */
    internal fun setRecyclerViewDataList(data: HomeFragmentResultBean?) {
        // The community name view is looked up only when the fragment has a view; the early return
        // skips all updates when the view is gone (a reply after leaving the tab) or lacks it.
        if (view?.findViewById<TextView>(R.id.community_name) == null){
            return
        }
        datalist.clear()
        communityList.clear()

        // Overwrites any picker choice with the community the server answered for.
        community_id = data?.community?.community_id
        data?.let {
            if (it.list != null) {
                // The field is replaced by the reply's list object. If the reply has no list, it
                // stays as the just-cleared empty list.
                communityList = it.list
            }
        }
        view!!.findViewById<TextView>(R.id.community_name).text = data?.community?.community_name
        // The header row is added even when data is null, so index 0 always exists after this
        // point.
        datalist.add(TypeHomeIndexList(TypeHomeIndexList.DefaultView, data))

        if (data?.device != null) {
            for (bean in data.device) {
                datalist.add(TypeHomeIndexList(TypeHomeIndexList.DeviceView, bean))
            }
        }
    }

    /**
     * Request codes 100 and 101 are matched in onActivityResult.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageView -> startActivityForResult(Intent(this.baseActivity, SetUserIDCardInfoActivity::class.java), 101)
            R.id.san_community_nodata -> startActivityForResult(Intent(this.activity, QRCodeActivity::class.java), 100)
            R.id.home_top_choose_communitybtn -> showCommunityPanel()
        }
    }

    /**
     * position is used directly as an index into datalist, with no offset for extra header views.
     * The show_ecode and top_notice_layout cases ignore position and read the header row instead.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.jiaofei -> ToastUtils.showToastCenter("暂未开放,敬请期待")
            R.id.show_ecode -> {
                val bean = datalist[0].bean as HomeFragmentResultBean
                val shareUrl = bean.url
                startActivity(Intent(baseActivity, InvitationActivity::class.java).putExtra("shareUrl", shareUrl))
            }

            R.id.area_open_door -> {
                // Assumes the clicked row is a device row, which holds for positions 1 and above.
                val deviceBean = datalist[position].bean as HomeFragmentDeviceBean
                val dialog = AlertDialog(baseActivity, R.layout.dialog_open_door)
                dialog.findViewById<TextView>(R.id.com_alert).text = "${deviceBean.area}物业提醒您"
                dialog.findViewById<TextView>(R.id.door_name).text = "${deviceBean.area}${deviceBean.name}"
                dialog.findViewById<TextView>(R.id.open_door).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // openDoor receives the dialog so it can close it once the server
                        // confirms.
                        openDoor(dialog, deviceBean.device_id)
                    }
                })
                dialog.findViewById<ImageView>(R.id.dialog_close).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }

                })
                dialog.type = 3
                dialog.show()
            }

            R.id.family_manager -> startActivity(Intent(activity, FamilyListActivity::class.java))


            // Opens the notice carried in the header bean, passing its id as a string extra.
            R.id.top_notice_layout -> {
                val bean = datalist[0].bean as HomeFragmentResultBean
                val notice_id = bean!!.notice!!.notice_id
                startActivity(Intent(baseActivity, CommunityNoticeDetailActivity::class.java).putExtra("notice_id", "$notice_id"))
            }
            R.id.san_community -> startActivityForResult(Intent(activity, QRCodeActivity::class.java), 100)

            R.id.to_community_notice -> {
                startActivity(Intent(baseActivity, CommunityNoticeListActivity::class.java).putExtra("community_id", community_id))
            }
        }
    }


    /**
     * A new dialog is created on every call and stored in the field, so both the item handler and
     * the close button can dismiss it.
     */
    fun showCommunityPanel() {
        communityListDialog = IAlertDialog(baseActivity, IAlertDialog.LayoutStyle.SHOW_COMMUNITY_LIST, Gravity.TOP)
        val recyclerview = communityListDialog!!.findViewById<RecyclerView>(com.ralrarel.R.id.recyclerView)


        // The adapter wraps communityList as it is at this moment.
        dialogAdapter = DialogCommunityAdapter(this, communityList)
        recyclerview!!.layoutManager = LinearLayoutManager(baseActivity)
        recyclerview.addItemDecoration(DividerItemDecoration(baseActivity, LinearLayoutManager(baseActivity).orientation))
        recyclerview.adapter = dialogAdapter!!
        dialogAdapter!!.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when (view!!.id) {
                    R.id.community_item_layout -> {
                        communityListDialog!!.dismiss()
                        // The chosen id is stored before autoRefresh, so getDataList sends it; the
                        // reply then sets community_id to whatever the server returns.
                        community_id = communityList[position].community_id
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                    }
                }
            }
        }
        dialogAdapter!!.notifyDataSetChanged()
        dialogAdapter?.disableLoadMoreIfNotFullPage(recyclerview)

        // The dialog layout has its own view with this id, and clicking it only closes the panel.
        communityListDialog!!.findViewById<ImageView>(R.id.home_top_choose_communitybtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                communityListDialog!!.dismiss()
            }
        })
        communityListDialog!!.show()


    }

    /**
     * Only RESULT_OK results are acted on. Cancelled scans or a cancelled ID-card screen change
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                100 -> {
                    // Only a scan that returns a "result" extra leads to a join request.
                    if (data!!.hasExtra("result")) {
                        val url = data.getStringExtra("result")

                        joinCommuninty(url)
                    }

                }
                101 -> {
                    OkLogger.e("------------收到event---")
                    // Re-reads the stored status, so a change saved by the ID-card screen takes
                    // effect on return.
                    resloveUserStutas()
                }
            }


        }

    }


    /**
     * On success, shows the server message and closes the dialog. On any other outcome the dialog
     * stays open so the user can retry.
     */
    private fun openDoor(dialog: AlertDialog, device_id: String) {
        val params = HashMap<String, String>()
        params["device_id"] = device_id
        postData("/community/open_door", params, object : DialogCallback<ResponseBean<AResultBean>>(baseActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
                ToastUtils.showToastCenter(response!!.body().msg)
                dialog.dismiss()
            }
        })
    }


    /**
     * Sends the scanned text to the server. On success, shows the message and triggers a refresh
     * so the home data reloads for the joined community.
     */
    private fun joinCommuninty(url: String?) {
        val params = HashMap<String, String?>()
        params["url"] = url
        postData("/community/share", params, object : DialogCallback<ResponseBean<HomeFragmentResultBean>>(this.baseActivity) {
            override fun onSuccess(response: Response<ResponseBean<HomeFragmentResultBean>>?) {
                ToastUtils.showToastCenter(response!!.body().msg)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })

    }
}
