/*
 * Pages through images given by address, one ImageView per page. Each downloaded Bitmap is kept in
 * a Cache array indexed by page, so a page rebuilt later shows it at once instead of loading
 * again.
 */
package com.norlavex.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlavex.support.utils.ImageUtil;

/**
 * 按图片地址逐页显示图片的适配器，已下载的图片保存在缓存中
 */
public class AGPSimpleUriPagerAdapter extends PagerAdapter {

    private final Context context;
    private final String[] uris;
    private final Cache cache;

    public AGPSimpleUriPagerAdapter(Context context, String[] uris) {
        this.context = context;
        this.uris = uris;
        // One slot per address, so a page position indexes both arrays.
        this.cache = new Cache(uris.length);
    }

    public Cache getCache() {
        return cache;
    }

    @Override
    public int getCount() {
        return uris.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (cache.bitmaps[position] != null) {
            imageView.setImageBitmap(cache.bitmaps[position]);
        } else {
            // Until the load returns, the page shows an empty ImageView; the result is cached even
            // if the page has since been removed.
            ImageUtil.uriToBitmap(uris[position], new ImageUtil.OnLoadImageCallback() {
                @Override
                public void onLoaded(final Bitmap image) {
                    cache.bitmaps[position] = image;
                    // post() applies the bitmap on the view's UI thread, whichever thread
                    // delivered the callback.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(image);
                        }
                    });
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 已下载的图片（未下载的位置为 null）
     */
    public static class Cache {
        private final Bitmap[] bitmaps;

        Cache(int size) {
            bitmaps = new Bitmap[size];
        }

        /**
         * Returns the live array, so callers see slots fill as images arrive.
         */
        public Bitmap[] getBitmaps() {
            return bitmaps;
        }
    }
}
