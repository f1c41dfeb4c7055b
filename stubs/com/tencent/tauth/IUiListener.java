// Stand-in for com.tencent.tauth.IUiListener (QQ sign-in, a host here): the outcome of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
