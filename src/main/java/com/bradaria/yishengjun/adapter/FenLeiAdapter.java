/*
 * Lists plain strings as single-select chips, one TextView per row, and draws highlighted the row
 * whose position equals checkposition. The selection lives only in checkposition. setCheckposition
 * stores it without redrawing, so the caller has to refresh the list to move the highlight. Rows
 * are recycled through a ViewHolder kept in the view's tag.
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

public class FenLeiAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private ViewHolder holder;
    private ItemOnClickListener mItemOnClickListener;
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
    /**
     * Starts at 0, so the first row is highlighted until setCheckposition is called. A value
     * outside 0 to getCount()-1, such as -1, highlights no row.
     */
    int checkposition;

    public FenLeiAdapter(Context context, List<String> list) {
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
        // With no view to recycle, the row is inflated and its text view is cached in the tag.
        // Otherwise the cached holder is read back.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_fenlei, null);
            holder.text_fenlei = view.findViewById(R.id.text_fenlei);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text_fenlei.setText(list.get(position));
        // With checkposition 2 in a list of five, row 2 gets white text on circle_yellow_bg4, and
        // rows 0, 1, 3 and 4 get color_69 on circle_white_bg4. Because both branches set color and
        // background, a recycled row cannot carry an old highlight.
        if (checkposition == position) {//判断position和ListView选中的position一样
            holder.text_fenlei.setTextColor(context.getResources().getColor(R.color.white));
            holder.text_fenlei.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow_bg4));
        } else {
            holder.text_fenlei.setTextColor(context.getResources().getColor(R.color.color_69));
            holder.text_fenlei.setBackground(context.getResources().getDrawable(R.drawable.circle_white_bg4));
        }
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
