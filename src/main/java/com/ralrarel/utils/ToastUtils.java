/*
 * Static helpers that share one Toast built on the application context. Each call sets new text
 * and duration on that Toast before showing it, so messages reuse the same Toast rather than
 * creating a new one each time.
 */
package com.ralrarel.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.ralrarel.base.BaseApplication;

public class ToastUtils {
    private static Toast mToast;

    /**
     * 获取Toast
     * @param text
     * @param duration
     * @return
     */
    public static Toast getSingletonToast(String text, int duration){
        if (mToast == null ){
            mToast = Toast.makeText(BaseApplication.getContext(),"",duration);
        }
        mToast.setText(text);
        mToast.setDuration(duration);
        return mToast;
    }
    /**
     * Toast提示
     * @return Toast
     */
    public static Toast showToast(String text){
        getSingletonToast(text,Toast.LENGTH_SHORT).show();
        return mToast;
    }
    public static Toast showToastCenter(String text){
        // Gravity is set on the shared Toast and never reset, so later showToast and showLongToast
        // messages also appear centered.
        getSingletonToast(text,Toast.LENGTH_SHORT).setGravity(Gravity.CENTER,0,0);
        mToast.show();
        return mToast;
    }
    /**
     * Toast提示
     * @return Toast
     */

    public static Toast showLongToast(String text){
        getSingletonToast(text,Toast.LENGTH_LONG).show();
        return mToast;
    }

}
