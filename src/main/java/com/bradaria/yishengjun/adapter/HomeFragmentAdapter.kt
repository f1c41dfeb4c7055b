/*
 * Drives the home screen list with two row kinds: header cards showing a notice with shortcut
 * buttons, and device rows, each with an area_open_door button. The init block maps itemMultiType
 * to a layout, and convert picks the matching binder. Every button is routed through the adapter's
 * child-click listener, so whoever owns the adapter handles all actions by view id.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.HomeFragmentDeviceBean
import com.bradaria.yishengjun.bean.HomeFragmentResultBean
import com.bradaria.yishengjun.bean.TypeHomeIndexList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.ralrarel.base.BaseActivity
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class HomeFragmentAdapter(data: List<TypeHomeIndexList>?)
    : BaseQuickAdapter<TypeHomeIndexList, BaseViewHolder>(data) {

    override fun convert(helper: BaseViewHolder, item: TypeHomeIndexList) {
        // Items of any type other than DefaultView and DeviceView are not bound here and have no
        // registered layout.
        if (item.itemMultiType == TypeHomeIndexList.DefaultView) {
            initTopView(helper, item)
        }
        if (item.itemMultiType == TypeHomeIndexList.DeviceView) {
            initDeviceView(helper, item)
        }

    }

    private fun initTopView(helper: BaseViewHolder, item: TypeHomeIndexList) {

        val communityNotice = helper.getView<QMUILinearLayout>(R.id.community_notice)
        // Rounds the card to 14dp corners with an 8dp shadow at 0.25 alpha; dp2px converts both
        // values to pixels for the screen density.
        communityNotice.setRadiusAndShadow(QMUIDisplayHelper.dp2px(mContext, 14), QMUIDisplayHelper.dp2px(mContext, 8),
                0.25f)

        val communityTool = helper.getView<QMUILinearLayout>(R.id.community_tools_layout)
        communityTool.setRadiusAndShadow(QMUIDisplayHelper.dp2px(mContext, 14), QMUIDisplayHelper.dp2px(mContext, 8),
                0.25f)

        // The cast assumes a DefaultView item carries a HomeFragmentResultBean; any other bean
        // throws ClassCastException.
        val topBean = item.bean as HomeFragmentResultBean
        if (topBean.notice.image_thumb != null) {
            (mContext as BaseActivity).displayImage(topBean.notice.image_thumb, helper.getView<ImageView>(R.id.community_image))
        }
        helper.setText(R.id.title, "" + topBean.notice.title)
        helper.setText(R.id.date, "" + topBean.notice.create_time)

        helper.addOnClickListener(R.id.top_notice_layout)
        helper.addOnClickListener(R.id.to_community_notice)
        helper.addOnClickListener(R.id.san_community)
        helper.addOnClickListener(R.id.jiaofei)
        helper.addOnClickListener(R.id.family_manager)
        helper.addOnClickListener(R.id.show_ecode)
    }

    private fun initDeviceView(helper: BaseViewHolder, item: TypeHomeIndexList) {
        val bean = item.bean as HomeFragmentDeviceBean
        helper.setText(R.id.men_name, "" + bean.name)
        helper.setText(R.id.men_area, "" + bean.area)
        helper.addOnClickListener(R.id.area_open_door)
    }


    init {

        // The delegate must be assigned before registerItemType, since registration goes through
        // it. The constructor passes no layout, so every row layout comes from these
        // registrations.
        multiTypeDelegate = object : MultiTypeDelegate<TypeHomeIndexList>() {
            override fun getItemType(entity: TypeHomeIndexList): Int {
                return entity.itemMultiType
            }
        }
        multiTypeDelegate.registerItemType(TypeHomeIndexList.DefaultView, R.layout.item_homefragment_community)
                .registerItemType(TypeHomeIndexList.DeviceView, R.layout.item_homefragment_device)
    }
}
