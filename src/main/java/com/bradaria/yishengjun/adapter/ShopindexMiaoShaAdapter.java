/*
 * Binds Miaosha items into item_shopindex_shop_miaosha_item. Each row shows the name, the score as
 * a percentage, the price twice (once with a suffix, once after the currency sign) and a
 * struck-through original price. The image loads through the host BaseActivity, which the cast
 * requires. Tapping the goods layout opens GoodsDetailActivity with the goods id as a string and
 * miaosha true.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.activity.GoodsDetailActivity;
import com.bradaria.yishengjun.bean.Miaosha;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrarel.base.BaseActivity;

import java.util.List;

public class ShopindexMiaoShaAdapter extends BaseQuickAdapter<Miaosha, BaseViewHolder> {
    public ShopindexMiaoShaAdapter(@Nullable List<Miaosha> data) {
        super(R.layout.item_shopindex_shop_miaosha_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Miaosha item) {
        // Example: a score of 98 reads 98%好评, and a price of 5 reads 5元秒杀 in the name area and the
        // sign followed by 5 in miaoshajia.
        helper.setText(R.id.text_shopindex_shop_miaosha_name, item.getName())
                .setText(R.id.text_pj, item.getScore() + "%好评")
                .setText(R.id.text_shopindex_shop_miaosha_price, item.getPrice() + "元秒杀")
                .setText(R.id.miaoshajia, mContext.getString(R.string.text_rmb_sign) + item.getPrice())
                .setText(R.id.del_price, mContext.getString(R.string.text_rmb_sign) + item.getDel_price());
        helper.getView(R.id.miaosha_item_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // miaosha is true here, while both recommended-goods adapters pass false to the
                // same activity.
                mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class)
                .putExtra("goods_id",""+item.getGoods_id())
                .putExtra("miaosha",true));
            }
        });
        TextView del_price = ((TextView) helper.getView(R.id.del_price));
        // setFlags replaces the whole paint flag set with strike-through; it is reapplied on every
        // bind because rows are recycled.
        del_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((BaseActivity) mContext).displayImage(item.getImage(), (ImageView) helper.getView(R.id.image_miaosha));
    }
}
