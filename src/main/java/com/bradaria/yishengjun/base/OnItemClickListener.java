/*
 * Callback that receives the clicked view and its item position.
 */
package com.bradaria.yishengjun.base;

import android.view.View;

/**
 * 和普通的Adapter的点击事件星系
 */

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
