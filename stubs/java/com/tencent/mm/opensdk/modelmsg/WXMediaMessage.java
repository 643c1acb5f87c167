/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelmsg.WXMediaMessage: what a share
 * shows: title, description, thumbnail (JPEG or PNG bytes, at most 32 KB) and the shared object.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
