/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (the SDK jar and the QQ app it
 * hands shares to can't be had here). A share goes to the QQ app, which isn't on this device, so
 * the app's listener is answered later on the main thread with an error saying so.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    private void answerNoQQ(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-6, "未安装手机QQ", "no QQ app to share with (app id " + appId + ")"));
            }
        });
    }
}
