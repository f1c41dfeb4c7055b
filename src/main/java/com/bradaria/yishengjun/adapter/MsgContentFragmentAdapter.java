/*
 * Feeds a ViewPager one MsgContentFragment per name, and passes each page its name and the shared
 * attrid as arguments. setList replaces the names and the attrid and increments listCount.
 * Together with getItemId and POSITION_NONE, this makes the pager drop its old pages and build new
 * ones instead of reusing fragments made for the previous list.
 */
package com.bradaria.yishengjun.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradaria.yishengjun.fragments.MsgContentFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgContentFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Filled by copying in setList, so later changes to the caller's list do not reach the pager.
     */
    private List<String> names = new ArrayList<>();
    String attrid;
    /** Counts the setList calls; page ids carry it, so the pages of an earlier list are not reused. */
    private long listCount;

    public MsgContentFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> list, String attrid) {
        names.clear();
        names.addAll(list);
        this.attrid = attrid;
        listCount++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Puts listCount in the high 32 bits and the position in the low ones. After the second
        // setList, position 3 gets 2·2^32 + 3 = 8589934595, which differs from every id of the
        // first list.
        return (listCount << 32) + position;
    }

    /** Every page is made again after setList, with the new name and attrid. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        MsgContentFragment f = new MsgContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", names.get(position));
        bundle.putString("attrid", attrid + "");
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tag = names.get(position);
        if (tag == null) {
            tag = "";
        } else if (tag.length() > 15) {
            tag = tag.substring(0, 15) + "...";
        }
        return tag;
    }
}
