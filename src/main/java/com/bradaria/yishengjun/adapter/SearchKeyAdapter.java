/*
 * Binds each search-key string to the text view of one item_searchtag row. The BaseQuickAdapter
 * base class holds the data list and recycles the rows.
 */
package com.bradaria.yishengjun.adapter;

import android.support.annotation.Nullable;

import com.bradaria.yishengjun.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchKeyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchKeyAdapter(@Nullable List<String> data) {
        super(R.layout.item_searchtag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.search_tag_item_resultkey, item);
    }
}
