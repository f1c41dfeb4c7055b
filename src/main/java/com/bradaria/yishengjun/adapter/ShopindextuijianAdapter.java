/*
 * Binds recommended goods into item_shopindex_tuijian, the layout and bean ShopTuiJianAdapter also
 * uses, but through BaseQuickAdapter. Each row gets the name, the price and a struck-through
 * original price, loads its image via the host BaseActivity (which mContext must be), and has a
 * buy text that opens GoodsDetailActivity with the goods id and miaosha false.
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
import com.bradaria.yishengjun.bean.GoodsListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrarel.base.BaseActivity;

import java.util.List;

public class ShopindextuijianAdapter extends BaseQuickAdapter<GoodsListBean.DataBean.ListBean, BaseViewHolder> {

    public ShopindextuijianAdapter( @Nullable List<GoodsListBean.DataBean.ListBean> data) {
        super(R.layout.item_shopindex_tuijian, data);

    }

    @Override
    protected void convert(BaseViewHolder helper,  final GoodsListBean.DataBean.ListBean item) {
        // The "" prefix makes each value a String: a null shows as "null", and numbers avoid the
        // setText(int) resource-id overload.
        helper.setText(R.id.goods_name,""+item.getName());
        helper.setText(R.id.miaoshajia,""+item.getPrice());
        helper.setText(R.id.del_price,""+item.getDel_price());

        // A new listener is attached on each bind and captures the final item, so a recycled row
        // opens the goods it currently displays.
        helper.getView(R.id.text_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext,GoodsDetailActivity.class)
                .putExtra("goods_id",""+item.getGoods_id())
                .putExtra("miaosha",false));
            }
        });
        TextView del_price = ((TextView) helper.getView(R.id.del_price));
        // Strike-through replaces all other paint flags, and it is set again on every bind.
        del_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ((BaseActivity) mContext).displayImage(item.getImage(), (ImageView) helper.getView(R.id.goods_image));
    }


}
