/*
 * Binds Kanjia items into item_shopindex_shop_kan_item. Each row shows the name, a price line and
 * the original price, gets a shadow on its goods layout, and loads its image through the host
 * BaseActivity, so mContext must be a BaseActivity. No click handler is set here.
 */
package com.bradaria.yishengjun.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.bean.Kanjia;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrarel.base.BaseActivity;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class ShopindexKanAdapter extends BaseQuickAdapter<Kanjia, BaseViewHolder> {

    public ShopindexKanAdapter(@Nullable List<Kanjia> data) {
        super(R.layout.item_shopindex_shop_kan_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Kanjia item) {
        // Example: a price of 9.9 shows the currency-sign string, then 9.9元砍走, while the original
        // price line puts 原价 and the sign before getDel_price().
        helper.setText(R.id.text_shopindex_shop_kan_name, item.getName())
                .setText(R.id.text_shopindex_shop_kan_reward, mContext.getString(R.string.text_rmb_sign) + item.getPrice() + "元砍走")
                .setText(R.id.del_price, "原价" + mContext.getString(R.string.text_rmb_sign) + item.getDel_price());
        QMUILinearLayout goodsLayout = (QMUILinearLayout) helper.getView(R.id.miaosha_item_goods);
        // Arguments: radius 0 gives square corners, elevation is 3dp converted to pixels for this
        // screen, and the shadow alpha is 0.25.
        goodsLayout.setRadiusAndShadow(0, QMUIDisplayHelper.dp2px(mContext, 3), 0.25f);
        ((BaseActivity) mContext).displayImage(item.getImage(), (ImageView) helper.getView(R.id.image_miaosha));
    }
}
