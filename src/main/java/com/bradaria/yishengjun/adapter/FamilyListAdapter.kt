/*
 * Binds family members to rows showing name and photo, and routes the edit button through the
 * adapter's child-click listener.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.FamilyResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class FamilyListAdapter(data: List<FamilyResultBean>?)
    : BaseQuickAdapter<FamilyResultBean, BaseViewHolder>(R.layout.item_family, data) {

    override fun convert(helper: BaseViewHolder, item: FamilyResultBean) {
        helper.setText(R.id.user_name, item.name + "")
        // Only a non-empty thumbnail URL is passed to displayImage, and that call needs the
        // adapter's context to be a BaseActivity.
        if (!item.photo_thumb.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(item.photo_thumb, helper.getView<ImageView>(R.id.headimgurl))
        }
        helper.addOnClickListener(R.id.family_edit)

    }

}
