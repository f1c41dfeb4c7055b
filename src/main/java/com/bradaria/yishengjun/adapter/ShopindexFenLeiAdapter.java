/*
 * Binds categories into item_shopindex_myfenlei: it sets the name, loads the image through the
 * host BaseActivity's displayImage (so mContext must be a BaseActivity, or the cast throws), and
 * makes a row tap open CateryGoodsActivity with the category id as a string and the name.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.activity.CateryGoodsActivity;
import com.bradaria.yishengjun.bean.Category;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrarel.base.BaseActivity;

import java.util.List;

public class ShopindexFenLeiAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    public ShopindexFenLeiAdapter(@Nullable List<Category> data) {
        super(R.layout.item_shopindex_myfenlei, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Category item) {
        helper.setText(R.id.text_fenlei_name, item.getName());
        // Every category goes to CateryGoodsActivity whatever its name, and no new-task flag is
        // set, so mContext must be able to start activities itself.
        helper.getView(R.id.lin_fenlei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, CateryGoodsActivity.class)
                .putExtra("category_id",""+item.getCategory_id())
                .putExtra("name",item.getName()));
            }
        });
        ((BaseActivity) mContext).displayImage(item.getImage(), (ImageView) helper.getView(R.id.fenlei_img));
    }
}
