// Stand-in for FlycoTabLayout's CommonTabLayout (not served by any registry): a row of equal tabs, each an icon (if any) over its title, the current one in its selected icon and colour.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    /**
     * The stub uses these fixed colours and a fixed text size, ignoring the layout's
     * tl_textSelectColor, tl_textUnselectColor and text size attributes, which the library reads
     * in its constructor.
     */
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#FF4A2C");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#666666");
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys = tabEntitys;
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    /** Rebuilds the tabs from the tab data list. */
    public void notifyDataSetChanged() {
        removeAllViews();
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTabEntitys.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            if (mTabEntitys.get(i).getTabSelectedIcon() != 0) tab.addView(new ImageView(getContext()), new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setTextSize(13);
            title.setText(mTabEntitys.get(i).getTabTitle());
            tab.addView(title);
            tab.setOnClickListener(v -> {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) mListener.onTabSelect(position);
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            if (tab.getChildAt(0) instanceof ImageView) {
                ((ImageView) tab.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            }
            ((TextView) tab.getChildAt(tab.getChildCount() - 1)).setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
    }
}
