/*
 * A splash view with a looping six-frame fan in the centre, three circling leaf animations, and an
 * image below the fan that fades in with progress. The leaves are built in onPrepare once the view
 * size is known, and onPlay adds them to the drawing one at a time. When setProgress reaches 100,
 * the finish listener is called once.
 */
package com.norlavex.support.anim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.norlavex.support.R;
import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.components.BaseAnimation;
import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;

import java.util.ArrayList;
import java.util.List;

public class FanSplashView extends AnimView {
    /* 风扇动画 */
    private Bitmap[] fanBitmaps;
    private int[] fanDurations;
    private FrameAnimation fanFrames;
    /* 由中心向边缘旋转的叶子动画 */
    private List<DurationAnimation> leafAnims;
    private Bitmap[] leafBitmaps;
    private int[] leafDurations;
    private FrameAnimation leafFrames;

    private Bitmap eglsBitmap; // 显示egls系列的图案

    private OnAnimFinishListener mOnAnimFinishListener;
    private boolean isFinished = false;

    private int progress = 0;
    /**
     * The number of leaf animations drawn so far; onPlay raises it to at most 3.
     */
    private int leafNum = 1;

    public FanSplashView(Context context) {
        super(context);
    }

    public FanSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(Context context) {
        // The fan frames are decoded at their resource size and each is shown with a duration of
        // 15.
        fanBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_fan_blade_04),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_fan_blade_05),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_fan_blade_06),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_fan_blade_07),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_fan_blade_08),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_fan_blade_09)};
        fanDurations = new int[]{15, 15, 15, 15, 15, 15};
        fanFrames = new FrameAnimation(fanBitmaps, fanDurations, true);

        leafAnims = new ArrayList<>();
        leafBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_leaf_00),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_leaf_01),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_leaf_02),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_leaf_03),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_leaf_04),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_leaf_05)};
        leafDurations = new int[]{30, 30, 30, 30, 30, 30};
        // onPrepare hands this single FrameAnimation to all three leaf Circles.
        leafFrames = new FrameAnimation(leafBitmaps, leafDurations, true);

        eglsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.egls_support_anim_egls_00);
    }

    @Override
    protected void onPlay(Canvas canvas) {
        if (canvas != null) {
            // AnimView builds a new Paint for each frame, so alpha values set here do not carry
            // into the next frame.
            getPaint().setAlpha(250);
            Bitmap fanBitmap = fanFrames.nextFrame();
            canvas.drawBitmap(fanBitmap,
                    getViewWidth() / 2 - fanBitmap.getWidth() / 2,
                    getViewHeight() / 2 - fanBitmap.getHeight() / 2,
                    getPaint());

            // The leaves start in turn: leafNum begins at 1 and grows each time the newest leaf
            // reports frame index 20, up to the 3 leaves built in onPrepare.
            for (int i = 0; i < leafNum; i++) {
                leafAnims.get(i).play(canvas, getPaint());
                if (i == (leafNum - 1)
                        && (leafAnims.get(i).getFrameIndex() == 20)) {
                    if (leafNum < 3) {
                        leafNum++;
                    }
                }
            }
            // The alpha follows progress linearly: a progress of 40 gives (int)(0.4 * 255) = 102,
            // and 100 gives 255.
            getPaint().setAlpha((int) ((progress / 100f) * 255));
            // The image is centred horizontally, with its top edge at the bottom edge of the fan
            // image.
            canvas.drawBitmap(eglsBitmap,
                    getViewWidth() / 2 - eglsBitmap.getWidth() / 2,
                    getViewHeight() / 2 + fanBitmap.getHeight() / 2,
                    getPaint());
            // isFinished keeps the listener to a single call, even though later frames still see a
            // progress of 100.
            if (progress == 100) {
                if (!isFinished) {
                    if (mOnAnimFinishListener != null) {
                        mOnAnimFinishListener.onFinished();
                    }
                    isFinished = true;
                }
            }
        }
    }

    @Override
    protected void onPrepare() {
        // This runs once, after measuring, so the centre and half width used below reflect the
        // real view size. Offsets of 0, 120 and 240 degrees space the three leaves evenly.
        for (int i = 0; i < 3; i++) {
            Circle circle = new Circle(0, 0, 16, 255, 255, 255, 255, leafFrames);
            DurationAnimation leafAnim = new DurationAnimation(circle);
            // Each leaf turns 3 * 360 degrees over 60 frames, fading to alpha 0 and scaling to 8
            // as its radius grows from 2 to half the view width, and then it repeats.
            leafAnim.setCX(getViewWidth() / 2)
                    .setCY(getViewHeight() / 2)
                    .setFrame(60)
                    .setCR(2)
                    .setOffsetAngle(i * 120)
                    .setToAngle(3 * 360)
                    .setToAlpha(0)
                    .setToScale(8)
                    .setToCR(getViewWidth() / 2)
                    .setRepeat(true)
            .prepare(BaseAnimation.TYPE_CIRCLE);
            leafAnims.add(leafAnim);
        }
    }

    @Override
    protected void onReset() {

    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        mOnAnimFinishListener = listener;
    }

    /**
     * Clamps the value to 0..100: -5 becomes 0 and 150 becomes 100.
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
}
