// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXImageObject): the image goes either as a
// file path or as the bytes of a bitmap, taken when the object is made.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public byte[] imageData;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    /** An image message carries a path or image bytes; WeChat refuses one with neither. */
    boolean hasImage() {
        return imagePath != null || (imageData != null && imageData.length > 0);
    }
}
