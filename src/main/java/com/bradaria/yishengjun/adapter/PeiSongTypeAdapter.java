/*
 * Lists strings as single-select chips in the item_fenlei row layout, using the same rule as
 * FenLeiAdapter: the row whose position equals checkposition is highlighted, here in gray tones.
 * This adapter also forwards taps: tapping a row's text calls the ItemOnClickListener with the
 * view, the position and the value 0. A tap does not change checkposition. The highlight moves
 * only when the caller sets it and the list is redrawn.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaria.yishengjun.R;

import java.util.List;

public class PeiSongTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private PeiSongTypeAdapter.ViewHolder holder;
    private ItemOnClickListener mItemOnClickListener;
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
    /**
     * Defaults to 0, so the first option shows as selected before any choice is made.
     */
    int checkposition;

    public PeiSongTypeAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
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
        // Inflates and caches the text view only when there is no recycled row. A recycled row
        // reuses the holder stored in its tag.
        if (view == null) {
            holder = new PeiSongTypeAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_fenlei, null);
            holder.text_fenlei = view.findViewById(R.id.text_fenlei);

            view.setTag(holder);
        } else {
            holder = (PeiSongTypeAdapter.ViewHolder) view.getTag();
        }
        holder.text_fenlei.setText(list.get(position));
        // The selected row gets white text on circle_gray_bg3e4, and every other row gets color_67
        // on circle_gray_bgeb4. For example, after setCheckposition(1) and a refresh, only row 1
        // uses the first style.
        if (checkposition == position) {//判断position和ListView选中的position一样
            holder.text_fenlei.setTextColor(context.getResources().getColor(R.color.white));
            holder.text_fenlei.setBackground(context.getResources().getDrawable(R.drawable.circle_gray_bg3e4));
        } else {
            holder.text_fenlei.setTextColor(context.getResources().getColor(R.color.color_67));
            holder.text_fenlei.setBackground(context.getResources().getDrawable(R.drawable.circle_gray_bgeb4));
        }

        // The listener is replaced on each bind, so a recycled row reports its current position.
        // mItemOnClickListener is called without a null check, so setmItemOnClickListener must be
        // called before the first tap.
        holder.text_fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third argument is always 0 here, so only the position tells the receiver
                // which option was tapped.
                mItemOnClickListener.itemOnClickListener(view,position,0);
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
        TextView text_fenlei;

    }

    public interface OnClickListenerEditOrDelete {
        void OnClickListenerEdit(int position);
        void OnClickListenerDelete(int position);
    }
}
