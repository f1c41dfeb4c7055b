/*
 * Binds each address record into an item_address row showing the person, the phone, province, city
 * and district joined by spaces, and the detail address. A default badge appears only when
 * is_default equals 1. Whether the edit button shows depends on the hosting context: in an
 * AddressListActivity whose choose flag is true, the button is hidden and only the address body is
 * registered for child clicks. In any other case, both views are registered. The host's
 * item-child-click listener receives those clicks.
 */
package com.bradaria.yishengjun.adapter

import android.view.View
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.activity.AddressListActivity
import com.bradaria.yishengjun.bean.AddressListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressListAdapter(data: List<AddressListBean>?) : BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.item_address, data) {

    /**
     * 实现抽象方法
     */
    override fun convert(helper: BaseViewHolder, item: AddressListBean) {
        helper.run {
            // A string template renders a null field as the text "null", not as an empty view.
            setText(R.id.add_person, "${item.person}")
            setText(R.id.add_phone, "${item.phone}")
            // Any value other than 1 hides the badge, and GONE also removes the space it takes.
            // Both branches set visibility because rows are recycled.
            if (item.is_default == 1) {
                getView<TextView>(R.id.is_default).visibility = View.VISIBLE
            } else {
                getView<TextView>(R.id.is_default).visibility = View.GONE
            }
            setText(R.id.add_ssq, "${item.province} ${item.city} ${item.district}")
            setText(R.id.add_detail, "${item.addr}")
            // The local copy lets the `is` check smart-cast, so `choose` can be read without an
            // explicit cast.
            var mContext = mContext
            if (mContext is AddressListActivity) {
                if (mContext.choose) {
                    getView<TextView>(R.id.edit_btn).visibility = View.GONE
                    addOnClickListener(R.id.address_content)
                } else {
                    getView<TextView>(R.id.edit_btn).visibility = View.VISIBLE
                    addOnClickListener(R.id.edit_btn)
                    addOnClickListener(R.id.address_content)
                }
            } else {
                getView<TextView>(R.id.edit_btn).visibility = View.VISIBLE
                addOnClickListener(R.id.edit_btn)
                addOnClickListener(R.id.address_content)

            }
        }
    }
}
