/*
 * Wraps a string request in the activity's shared loading dialog, shown when the request starts
 * and dismissed when it finishes.
 */
package com.ralrarel.callbck;

import com.lzy.okgo.request.base.Request;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.view.LoadingDialog;

public abstract class StringCallbackDialog extends StringCallback {

    BaseActivity activity;

    public StringCallbackDialog(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // getInstance yields null once the activity is finishing, and an exception from show() is
        // ignored so the request still runs.
        if (LoadingDialog.getInstance(activity) != null) {
            try {
                LoadingDialog.getInstance(activity).show();
            } catch (Exception e) {}
        }
    }

    @Override
    public void onFinish() {
        if (LoadingDialog.getInstance(activity) != null)
            LoadingDialog.getInstance(activity).dismiss();
    }
}
