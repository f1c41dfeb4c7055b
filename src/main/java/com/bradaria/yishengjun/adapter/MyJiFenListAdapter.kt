/*
 * Fills one item_myjifen row per points record with its type description, creation time and score
 * as plain text.
 */
package com.bradaria.yishengjun.adapter

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.MyJiFenResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyJiFenListAdapter(data: List<MyJiFenResultData>?) :
    BaseQuickAdapter<MyJiFenResultData, BaseViewHolder>(R.layout.item_myjifen, data) {
    override fun convert(helper: BaseViewHolder, item: MyJiFenResultData) {
        helper.setText(R.id.type_desc, "" + item.type_desc)
        helper.setText(R.id.create_time, "" + item.create_time)
        // Rows register no click handling.
        helper.setText(R.id.score, "" + item.score)
    }
}
