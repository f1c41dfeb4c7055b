/*
 * Feeds an AdapterView with recommended-goods rows taken from the list passed to the constructor.
 * Each row inflates item_shopindex_tuijian, and its child views are cached in a ViewHolder stored
 * as the row's tag, so recycled rows skip findViewById. Each bind writes the name, the price and a
 * struck-through original price, loads the image with Glide, and wires the buy text to open
 * GoodsDetailActivity for that row's goods id with miaosha false. The check position is a plain
 * int read back through its getter.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.activity.GoodsDetailActivity;
import com.bradaria.yishengjun.bean.GoodsListBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class ShopTuiJianAdapter extends BaseAdapter {
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
    private Context context;
    private List<GoodsListBean.DataBean.ListBean> list;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Child views of one inflated row; setTag attaches them to the row so a recycled convertView
     * can reuse them.
     */
    private class ViewHolder {
        QMUIRadiusImageView goods_image;
        TextView goods_name;
        TextView miaoshajia;
        TextView del_price;
        TextView text_buy;
    }
    /**
     * Reassigned on every getView call to the holder of the row being bound, so its value matters
     * only within that call.
     */
    private ViewHolder holder;
    public int getCheckposition() {
        return checkposition;
    }

    public void setCheckposition(int checkposition) {
        this.checkposition = checkposition;
    }

    /**
     * Stays 0 until setCheckposition is called.
     */
    int checkposition;
    public ShopTuiJianAdapter(Context context, List<GoodsListBean.DataBean.ListBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference, so edits to that list show after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position yields null here; getView reads row data straight from list instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are cached.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the inflater does not apply the layout root's own layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopindex_tuijian, null);
            holder.goods_image = (QMUIRadiusImageView)convertView.findViewById(R.id.goods_image);
            holder.goods_name = (TextView)convertView.findViewById(R.id.goods_name);
            holder.miaoshajia = (TextView)convertView.findViewById(R.id.miaoshajia);
            holder.del_price = (TextView)convertView.findViewById(R.id.del_price);
            holder.text_buy = (TextView)convertView.findViewById(R.id.text_buy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Prefixing "" turns each value into a String, so a null shows as "null", and a numeric
        // getter can't hit the setText(int) resource-id overload.
        holder.goods_name.setText(""+list.get(position).getName());
        holder.miaoshajia.setText(""+list.get(position).getPrice());
        holder.del_price.setText(""+list.get(position).getDel_price());
        // setFlags replaces the paint's whole flag set with strike-through alone; it runs on every
        // bind because rows are recycled.
        holder.del_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Glide clears any earlier request on the same target view, so a recycled row doesn't show
        // the previous row's image.
        Glide.with(context).load(list.get(position).getImage()).into(holder.goods_image);
        // A new listener is built on each bind and captures the final position, so a recycled row
        // opens the goods it currently shows.
        holder.text_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,GoodsDetailActivity.class)
                .putExtra("goods_id",""+list.get(position).getGoods_id())
                .putExtra("miaosha",false));
            }
        });

        return convertView;
    }
    public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }
    /**
     * 点击事件接口
     */
    public interface ItemOnClickListener {
        void itemOnClickListener(View view, int position, int flag);
    }
    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
        this.onClickListenerEditOrDelete = onClickListenerEditOrDelete;
    }
    /**
     * 编辑删除的点击事件
     */
    public  interface OnClickListenerEditOrDelete {
        void OnClickListenerEdit(int position);
        void OnClickListenerDelete(int position);
    }
}
