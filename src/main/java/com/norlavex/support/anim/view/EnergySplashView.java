/*
 * A splash view whose progress drives a particle animation. onPrepare scatters 100 particles
 * outside a central circle, and each particle is given the view centre as its target. A looping
 * four-frame blade image sits in the middle of the view. setProgress decides how many particles
 * play, and the percentage under the image advances only as particles finish. When the percentage
 * reaches 100, the listener is notified once.
 */
package com.norlavex.support.anim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.norlavex.support.R;
import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.components.BaseAnimation;
import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;
import com.norlavex.support.utils.DrawUtil;

import java.util.ArrayList;
import java.util.List;

public class EnergySplashView extends AnimView {
    private Context mContext;
    /* 闪屏动画 */
    private Bitmap[] energyDrainerBitmaps;
    private int[] energyDrainerDurations;
    private FrameAnimation energyDrainerAnim;

    private List<DurationAnimation> energyBallAnims;

    private Bitmap eglsBitmap; // 显示egls系列的图案

    private int progress = 0;
    private int showProgress = 0;

    private OnAnimFinishListener mOnAnimFinishListener;
    private boolean isFinished = false;

    /**
     * This compares the point's distance from the view centre with half of getLimitLength().
     * Example: in a 1080 by 1920 view with a limit of 1080, the point (540, 100) is 860 away and
     * lies outside, while (700, 960) is 160 away and does not.
     */
    private boolean isOutsideLimit(int x, int y) {
        int dx = Math.abs(getViewWidth() / 2 - x);
        int dy = Math.abs(getViewHeight() / 2 - y);
        int length = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        if (length > getLimitLength() / 2) {
            return true;
        }

        return false;
    }

    public EnergySplashView(Context context) {
        super(context);
    }

    public EnergySplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnergySplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(Context context) {
        // mContext and energyBallAnims have no initializers, so the values set here survive this
        // class's own field initialization.
        mContext = context;

        energyBallAnims = new ArrayList<>();
    }

    @Override
    protected void onPlay(Canvas canvas) {
        if (canvas != null) {
            // 播放后台动画
            getPaint().setAlpha(255);
            // nextFrame is called once per draw, and the size of the same bitmap also places the
            // percentage text below it.
            Bitmap energyDrainerBitmap = energyDrainerAnim.nextFrame();
            canvas.drawBitmap(
                    energyDrainerBitmap,
                    this.getViewWidth() / 2 - energyDrainerBitmap.getWidth() / 2,
                    this.getHeight() / 2 - energyDrainerBitmap.getHeight() / 2,
                    getPaint());

            // 播放吸入动画
            for (int i = 0; i < progress; i++) {
                // Only the first progress particles play, so setProgress(30) animates indices 0 to
                // 29. The list holds 100, which matches the upper clamp in setProgress.
                if (!energyBallAnims.get(i).isFinished()) {
                    energyBallAnims.get(i).play(canvas, getPaint());
                }
            }

            // 显示百分比
            Rect bound = new Rect();
            // The text box sits directly under the blade image, as wide as it and a quarter as
            // tall. Example: a 240 px image in a 1080 by 1920 view gives the box (420, 1080, 660,
            // 1140).
            int dx = getViewWidth() / 2 - energyDrainerBitmap.getWidth() / 2;
            int dy = getViewHeight() / 2 + energyDrainerBitmap.getHeight() / 2;
            bound.set(dx,
                    dy,
                    dx + energyDrainerBitmap.getWidth(),
                    dy + energyDrainerBitmap.getHeight() / 4);
            float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.egls_support_sp_12);
            DrawUtil.drawCenterText(canvas, bound, showProgress + "%", textSize, "#ffffff");
            // isFinished limits the listener to a single call, and the range check keeps
            // showProgress a valid index into the 100 particles before it is used below.
            if (!isFinished
                    && showProgress <= 100
                    && showProgress >= 0) {
                if (showProgress == 100) {
                    isFinished = true;
                    if (mOnAnimFinishListener != null) {
                        mOnAnimFinishListener.onFinished();
                    }
                } else {
                    // showProgress rises by at most one per frame, and only after the particle at
                    // that index has finished, so the shown number trails progress. A particle at
                    // or above progress is never played by the loop above.
                    if (energyBallAnims.get(showProgress).isFinished()) {
                        showProgress++;
                    }
                }
            }
        }
    }

    @Override
    protected void onPrepare() {
        // Cleared so that a prepared view can report finishing again, counting from 0% over a
        // new set of particles.
        isFinished = false;
        showProgress = 0;
        energyBallAnims.clear();

        // 初始化后台动画
        int fanBladeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.egls_support_dp_80);
        int fanBladeHeight = mContext.getResources().getDimensionPixelSize(R.dimen.egls_support_dp_80);
        Bitmap fanBladeBitmap0 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_fan_blade_00);
        Bitmap fanBladeBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_fan_blade_01);
        Bitmap fanBladeBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_fan_blade_02);
        Bitmap fanBladeBitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_fan_blade_03);
        // Each of the four blade frames is scaled to an 80 dp square; they play with a duration of
        // 32 each.
        fanBladeBitmap0 = Bitmap.createScaledBitmap(fanBladeBitmap0, fanBladeWidth, fanBladeHeight, true);
        fanBladeBitmap1 = Bitmap.createScaledBitmap(fanBladeBitmap1, fanBladeWidth, fanBladeHeight, true);
        fanBladeBitmap2 = Bitmap.createScaledBitmap(fanBladeBitmap2, fanBladeWidth, fanBladeHeight, true);
        fanBladeBitmap3 = Bitmap.createScaledBitmap(fanBladeBitmap3, fanBladeWidth, fanBladeHeight, true);
        energyDrainerBitmaps = new Bitmap[]{
                fanBladeBitmap0,
                fanBladeBitmap1,
                fanBladeBitmap2,
                fanBladeBitmap3};
        energyDrainerDurations = new int[]{32, 32, 32, 32};
        energyDrainerAnim = new FrameAnimation(energyDrainerBitmaps, energyDrainerDurations, true);
        // 初始化粒子动画
        for (int i = 0; i < 100; ) {
            // i advances only when the random point falls outside the central circle, so rejected
            // points are drawn again until exactly 100 particles exist.
            int dx = (int) (Math.random() * getViewWidth());
            int dy = (int) (Math.random() * getViewHeight());
            if (isOutsideLimit(dx, dy)) {
                Circle circle = new Circle(dx, dy, energyDrainerBitmaps[0].getWidth() / 2, 5, 255, 255, 255);
                DurationAnimation durationAnimation = new DurationAnimation(circle);
                // Each particle runs 32 frames toward the view centre and ends at alpha 200 with a
                // scale of 0.25.
                durationAnimation
                        .setFrame(32)
                        .setToX(getViewWidth() / 2)
                        .setToY(getViewHeight() / 2)
                        .setToAlpha(200)
                        .setToScale(0.25f)
                        .prepare(BaseAnimation.TYPE_LINE);
                energyBallAnims.add(durationAnimation);
                i++;
            }
        }

        // 初始化egls圖標
        eglsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_egls_00);

        // 设置动画刷新频率
        setDrawIntervalTime(16);
    }

    @Override
    protected void onReset() {

    }

    /**
     * Clamps the value to 0..100: -5 becomes 0, 150 becomes 100 and 42 stays 42.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
            this.progress = progress;
            return;
        }
        this.progress = progress;
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        mOnAnimFinishListener = listener;
    }

    @Override
    public void stop() {
        super.stop();
    }
}
