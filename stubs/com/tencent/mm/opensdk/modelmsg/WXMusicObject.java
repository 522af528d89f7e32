// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXMusicObject).
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl, musicLowBandUrl;
}
