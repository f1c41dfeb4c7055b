/*
 * Binds category rows from the constructor's list into item_shopindex_myfenlei and reuses row
 * views through a ViewHolder kept as the tag. Each bind sets the category name, loads its image
 * with Glide and attaches a click listener on the row's layout. A tap opens KanListActivity when
 * the name equals "帮砍" and CateryGoodsActivity otherwise. Either way the category id goes as a
 * string and the name as-is, both with the new-task flag. The check position and the two callback
 * setters only store values.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.activity.CateryGoodsActivity;
import com.bradaria.yishengjun.activity.KanListActivity;
import com.bradaria.yishengjun.bean.Category;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class ShopfenleiAdapter extends BaseAdapter {
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
    private Context context;
    private List<Category> list;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Cached row views, attached with setTag and read back with getTag when a row is recycled.
     */
    private class ViewHolder {
        QMUIRadiusImageView fenlei_img;
        LinearLayout lin_fenlei;
        TextView text_fenlei_name;

    }
    /**
     * Reassigned on each getView call to the holder of the row being bound.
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
    public ShopfenleiAdapter(Context context, List<Category> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the caller's list itself, so edits to it show after notifyDataSetChanged.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // No reusable row was passed, so one is inflated with a null parent and its child views
        // are cached.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopindex_myfenlei, null);
            holder.lin_fenlei = (LinearLayout)convertView.findViewById(R.id.lin_fenlei);
            holder.text_fenlei_name = (TextView)convertView.findViewById(R.id.text_fenlei_name);
            holder.fenlei_img = (QMUIRadiusImageView)convertView.findViewById(R.id.fenlei_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on each bind and captures the final position, so a recycled
        // row opens the category it currently shows.
        holder.lin_fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read from list when the tap happens, so it reflects whatever entry
                // sits at that index at that moment.
                String  name= list.get(position).getName();
                // This is an exact string match: any other name, including one with extra spaces,
                // takes the general branch.
                if(name.equals("帮砍"))
                {
                    Intent intent = new Intent(context,KanListActivity.class);
                    intent.putExtra("category_id", ""+ list.get(position).getCategory_id());
                    intent.putExtra("name", name);
                    // Android requires the new-task flag when startActivity is called from a
                    // Context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else
                {
                    // Both branches send identical extras and flags; only the target activity
                    // differs.
                    Intent intent = new Intent(context,CateryGoodsActivity.class);
                    intent.putExtra("category_id", ""+ list.get(position).getCategory_id());
                    intent.putExtra("name", name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });
        // A null name gives an empty label, because TextView treats a null CharSequence as empty.
        holder.text_fenlei_name.setText(list.get(position).getName());
      String image=list.get(position).getImage();
       // Glide replaces any pending load on this recycled image view with the current row's image.
       Glide.with(context).load(image).into(holder.fenlei_img);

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
