/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener: the app's callback for the
 * end of a share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
