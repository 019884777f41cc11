/* Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk, not served): a web page to share. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
