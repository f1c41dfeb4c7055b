/*
 * Shows GoodsDetailTuiJianBean items in the item_shopindex_shop_miaosha_item card layout, with
 * name, current price, struck-through old price and image, and with text_pj hidden. Tapping the
 * card opens GoodsDetailActivity for that item's goods_id, with the miaosha extra set to false.
 * The adapter's context must be a BaseActivity, because the image is loaded through its
 * displayImage.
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
import com.bradaria.yishengjun.bean.GoodsDetailTuiJianBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrarel.base.BaseActivity;

import java.util.List;

public class ShopDetailTuiJianAdapter extends BaseQuickAdapter<GoodsDetailTuiJianBean, BaseViewHolder> {


    public ShopDetailTuiJianAdapter(@Nullable List<GoodsDetailTuiJianBean> data) {
        super(R.layout.item_shopindex_shop_miaosha_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsDetailTuiJianBean item) {
        // text_pj is hidden on every bind, so this list never shows it on the shared card layout.
        helper.setVisible(R.id.text_pj,false);
        // Both prices are prefixed with the text_rmb_sign string resource.
        helper.setText(R.id.miaosha_item_name, item.getName())
                .setText(R.id.miaoshajia, mContext.getString(R.string.text_rmb_sign) + item.getPrice())
                .setText(R.id.miaosha_item_price, mContext.getString(R.string.text_rmb_sign) + item.getDel_price());
        helper.getView(R.id.miaosha_item_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The goods_id goes as a String extra, made by appending "" to the id.
                mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("goods_id", item.getGoods_id() + "").putExtra("miaosha", false));
            }
        });
        ((TextView) helper.getView(R.id.miaosha_item_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((BaseActivity) mContext).displayImage(item.getImage(), (ImageView) helper.getView(R.id.miaosha_item_img));
    }
}
