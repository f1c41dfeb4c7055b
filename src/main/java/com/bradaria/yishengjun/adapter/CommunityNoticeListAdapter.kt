/*
 * Binds community notice rows with a thumbnail when one is present, plus the title and creation
 * time. content_layout is registered as a child-click target, so taps reach the adapter's
 * item-child-click listener instead of being handled here.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.CommunityNoticeResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class CommunityNoticeListAdapter(data: MutableList<CommunityNoticeResultBean>?) : BaseQuickAdapter<CommunityNoticeResultBean, BaseViewHolder>(R.layout.item_community_notice, data) {

    override fun convert(helper: BaseViewHolder, databean: CommunityNoticeResultBean) {
        if (databean.image_thumb != null) {
            (mContext as BaseActivity).displayImage(databean.image_thumb, helper.getView<ImageView>(R.id.community_image))
        }
        // A null title or time is shown as the text "null" through the template.
        helper.setText(R.id.title, "${databean.title}")
        helper.setText(R.id.create_time, "${databean.create_time}")
        helper.addOnClickListener(R.id.content_layout)
    }
}
