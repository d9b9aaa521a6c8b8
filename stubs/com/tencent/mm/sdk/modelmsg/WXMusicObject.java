/*
 * Stand-in for the WeChat open SDK (no registry serves it): a music link to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicLowBandUrl;
}
