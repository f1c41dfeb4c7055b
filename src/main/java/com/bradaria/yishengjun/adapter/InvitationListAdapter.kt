/*
 * Binds invitation records to rows showing the invitee's nickname, creation time and avatar.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.InvitationRecordResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class InvitationListAdapter(data: List<InvitationRecordResultBean>?) : BaseQuickAdapter<InvitationRecordResultBean, BaseViewHolder>(R.layout.item_invitation_record, data) {

    override fun convert(helper: BaseViewHolder, item: InvitationRecordResultBean) {
        helper.setText(R.id.nick, "" + item.nick)
        helper.setText(R.id.date, "" + item.create_time)
        // The avatar is loaded only for a non-empty head URL, and loading needs the adapter's
        // context to be a BaseActivity.
        if (!item.head.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(item.head, helper.getView<ImageView>(R.id.headimgurl))
        }

    }

}
