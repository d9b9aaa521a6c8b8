/*
 * Stand-in for the WeChat open SDK (no registry serves it): a shared message around one media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    /**
     * IMediaObject declares no methods in this stub, unlike the WeChat SDK, where each media
     * object serializes itself and checks its own arguments.
     */
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** A media object that a WXMediaMessage carries. */
    public interface IMediaObject {
    }
}
