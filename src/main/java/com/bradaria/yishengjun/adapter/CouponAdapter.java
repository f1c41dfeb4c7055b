/*
 * Shows a list of coupons in an AdapterView, with one row per Coupon holding its amount, its
 * spending threshold and a claim button. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag. On every bind it restyles the button from the coupon's getGet value. A tap on
 * the button goes, with the row position, to the OnItemClickListener given to
 * setOnItemClickListener, so that listener has to be set before the list can be tapped.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.base.OnItemClickListener;
import com.bradaria.yishengjun.bean.Coupon;

import java.util.List;

public class CouponAdapter  extends BaseAdapter{
    private Context context;
    /**
     * Kept by reference, not copied, so getCount and getView see the caller's changes to this list
     * once the view is refreshed.
     */
    private List<Coupon> list;
    /**
     * Reassigned on every getView call, so it always points at the holder of the row being bound
     * at that moment.
     */
    private CouponAdapter.ViewHolder holder;
    OnItemClickListener onItemClickListener;
    private ItemOnClickListener mItemOnClickListener;
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
    int checkposition;

    public CouponAdapter(Context context, List<Coupon> list) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
           this.onItemClickListener=onItemClickListener;
    }
    public int getCheckposition() {
        return checkposition;
    }
    public void setCheckposition(int checkposition) {
        this.checkposition = checkposition;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A null view means there is nothing to recycle. The row layout is inflated, its three
        // text views are looked up once and stored in the tag, and a recycled row takes them back
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mycoupon_index, null);
            holder.money = view.findViewById(R.id.tv_money);
            holder.money_max = view.findViewById(R.id.money_max);
            holder.text_coupon = view.findViewById(R.id.text_coupon);
            view.setTag(holder);
        } else {
            holder = (CouponAdapter.ViewHolder) view.getTag();
        }
        holder.money.setText(list.get(position).getMoney());
        // Wraps the threshold as 满…可用, so a money_max of 100 shows 满100可用 ("usable when spending
        // over 100").
        holder.money_max.setText("满"+list.get(position).getMoney_max()+"可用");

        // Zero means not yet claimed and shows 立即领取 (claim now) in yellow; any other value shows
        // 已领取 (claimed) in gray. Both branches set text, color and background, so a recycled row
        // never keeps the look of the coupon it showed before.
        if(list.get(position).getGet()==0){
            holder.text_coupon.setText("立即领取");
            holder.text_coupon.setTextColor(context.getResources().getColor(R.color.color1c));
            holder.text_coupon.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow_bg4));

        }
        else {
            holder.text_coupon.setText("已领取");
            holder.text_coupon.setTextColor(context.getResources().getColor(R.color.white));
            holder.text_coupon.setBackground(context.getResources().getDrawable(R.drawable.circle_gray_bg4));

        }
        //立即领取
        holder.text_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int get = list.get(position).getGet();
                onItemClickListener.onItemClick(view,position);
            }
        });

        return view;
    }

    public void setmItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
        this.onClickListenerEditOrDelete = onClickListenerEditOrDelete;
    }


    public interface ItemOnClickListener {
        void itemOnClickListener(View view, int position, int value);
    }

    private class ViewHolder {
        TextView money;
        TextView money_max;
        TextView text_coupon;

    }

    public interface OnClickListenerEditOrDelete {
        void OnClickListenerEdit(int position);
        void OnClickListenerDelete(int position);
    }
}
