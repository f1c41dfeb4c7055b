/*
 * Keeps one static loading dialog, a bare ProgressBar that outside touches can't cancel, and
 * rebuilds it whenever a different activity asks; null or finishing activities get null.
 */
package com.ralrarel.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.ralrarel.R;

/**
 * 请求中的加载框, 每个Activity一个
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog dialog;

    private LoadingDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        setOwnerActivity(activity);
        setContentView(new ProgressBar(activity));
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog getInstance(Activity activity) {
        if (activity == null || activity.isFinishing()) return null;
        if (dialog == null || dialog.getOwnerActivity() != activity) dialog = new LoadingDialog(activity);
        return dialog;
    }
}
