// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (not served by any registry): the columns' positions while turning.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
