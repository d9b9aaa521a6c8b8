/*
 * Stand-in for the WeChat open SDK (no registry serves it): a web page link to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
