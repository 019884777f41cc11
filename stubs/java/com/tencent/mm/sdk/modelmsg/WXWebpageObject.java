/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): a plain host. WeChat is not installed here: the app cannot register and no request is sent. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
