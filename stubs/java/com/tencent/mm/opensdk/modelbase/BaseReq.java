/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (the SDK is only an
 * Android archive, and the WeChat app it talks to can't be had here): a request sent to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Names the request; WeChat's answer carries it back. */
    public String transaction;
}
