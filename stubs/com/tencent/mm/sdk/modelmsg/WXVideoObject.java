/*
 * Stand-in for the WeChat open SDK (no registry serves it): a video link to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
