// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String title;
    public String description;
    public String actionUrl;
    public String imagePath;
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
