/*
 * Lists HomeFragmentCommunityBean communities for a HomeFragment. The community whose community_id
 * equals the fragment's current community_id is marked with a hook icon, and row taps go to the
 * adapter's child-click listener.
 */
package com.bradaria.yishengjun.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.HomeFragmentCommunityBean
import com.bradaria.yishengjun.fragments.HomeFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DialogCommunityAdapter(currentFragment: HomeFragment, data: List<HomeFragmentCommunityBean>?)
    : BaseQuickAdapter<HomeFragmentCommunityBean, BaseViewHolder>(R.layout.item_home_top_community, data) {

    var homeFragment: HomeFragment?
    override fun convert(helper: BaseViewHolder, communityBean: HomeFragmentCommunityBean) {
        helper.setText(R.id.community_address, communityBean.name)
        // TextUtils.equals accepts nulls and treats two null ids as equal, so the hook then shows.
        // Both branches set visibility because rows are recycled.
        if (TextUtils.equals(homeFragment?.community_id, communityBean.community_id)) {
            helper.getView<ImageView>(R.id.community_hook).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.community_hook).visibility = View.GONE
        }

        helper.addOnClickListener(R.id.community_item_layout)

    }

    init {
        homeFragment = currentFragment
    }
}
