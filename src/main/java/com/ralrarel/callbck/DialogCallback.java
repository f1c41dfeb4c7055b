/*
 * JSON callback that shows the shared LoadingDialog for the given activity when a request starts
 * and dismisses it when the request finishes; parsing and errors are handled by JsonCallback.
 */
package com.ralrarel.callbck;

import com.ralrarel.base.BaseActivity;
import com.ralrarel.view.LoadingDialog;
import com.lzy.okgo.request.base.Request;

public abstract class DialogCallback<T> extends JsonCallback<T> {

    BaseActivity activity;

    public DialogCallback(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (LoadingDialog.getInstance(activity) != null){
            try {
                // An exception thrown by show is swallowed, so a dialog that cannot appear does
                // not stop the request.
                LoadingDialog.getInstance(activity).show();
            }catch (Exception e){}
        }
    }

    @Override
    public void onFinish() {
        if (LoadingDialog.getInstance(activity) != null)
            LoadingDialog.getInstance(activity).dismiss();
    }
}
