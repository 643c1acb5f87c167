/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (the SDK is only
 * an Android archive, and the WeChat app can't be had here). The IWXAPI it makes finds no WeChat
 * app on the device: it registers nothing and hands over no request, so no share is sent and no
 * order is paid (WeChat never answers the app's wxapi screens).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
