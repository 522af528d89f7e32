package com.norlavex.platform.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持禁止滑动并能自动循环播放的ViewPager
 */
public class AGPAutoPlayViewPager extends ViewPager {

    private int pageCount = 0;
    private Handler handler = null;
    private Runnable autoPlayRunnable = null;
    private int currentPage = 0;
    private boolean autoPlay = true;
    private boolean enableSlide = false;

    public AGPAutoPlayViewPager(@NonNull Context context) {
        super(context);
        initAutoPlay();
    }

    public AGPAutoPlayViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoPlay();
    }

    /**
     * Each instance posts to and removes from its own handler.
     */
    private void initAutoPlay() {
        handler = new Handler();
        autoPlayRunnable = new Runnable() {
            @Override
            public void run() {
                // Steps on from the page shown (a swipe or a new adapter may have moved it) and wraps
                // to page 0 after the last page, so with 3 pages the order runs 0, 1, 2, 0 every
                // 3000 ms.
                currentPage = getCurrentItem();
                if (currentPage == getAdapter().getCount() - 1) {
                    currentPage = 0;
                } else {
                    currentPage = currentPage + 1;
                }
                // Reschedules itself before changing the page, so the loop keeps going until
                // setAdapter or the pager's removal from its window removes the callback.
                handler.postDelayed(this, 3000);
                setCurrentItem(currentPage);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding disabled, touches are neither intercepted nor consumed, so the user cannot
        // swipe pages.
        if (enableSlide) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (enableSlide) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Removes any pending auto-play step first so that switching adapters never leaves two
        // loops running.
        if (autoPlayRunnable != null && handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }

        pageCount = adapter != null ? adapter.getCount() : 0;
        // Auto-play starts only with two or more pages; setAutoPlay must be called before
        // setAdapter to take effect.
        if (pageCount > 1 && autoPlay) {
            handler.postDelayed(autoPlayRunnable, 3000);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
    }

}
