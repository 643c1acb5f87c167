/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelmsg.SendMessageToWX: the share
 * request and where it goes.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        /** To a chat. */
        public static final int WXSceneSession = 0;
        /** To the moments (朋友圈). */
        public static final int WXSceneTimeline = 1;
        /** To the favorites (收藏). */
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene = WXSceneSession;
    }
}
