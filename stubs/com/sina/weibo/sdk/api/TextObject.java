// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.TextObject).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String description;
    public String text;
}
