/*
 * Binds each Bangkan record to a row showing its money amount followed by 元 and the user's avatar.
 */
package com.bradaria.yishengjun.adapter

import android.widget.ImageView
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.Bangkan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrarel.base.BaseActivity

class KanHistoryUserAdapter(data: List<Bangkan>?)
    : BaseQuickAdapter<Bangkan, BaseViewHolder>(R.layout.item_kan_history_item, data) {
    override fun convert(helper: BaseViewHolder, item: Bangkan) {
        helper.setText(R.id.coupon_price, "" + item.money + "元")

        // An empty or null headimgurl skips the image request, leaving a recycled row's old avatar
        // in place.
        if (!item.headimgurl.isNullOrEmpty()) {
            (mContext as BaseActivity).displayImage(item.headimgurl, helper.getView<ImageView>(R.id.user_head))
        }


    }
}
