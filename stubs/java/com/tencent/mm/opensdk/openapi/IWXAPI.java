/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.openapi.IWXAPI: the app's line to the
 * WeChat app.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Makes the app known to WeChat; false when that can't be done. */
    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when it could not be handed over. */
    boolean sendReq(BaseReq req);
}
