/*
 * A progress indicator on a transparent background. It draws up to four expanding ripples around
 * the centre and a looping twelve-frame waiting image scaled to an eighth of the view. After
 * finish() or error(), a check or cross image is drawn over the waiting image. Any call to finish,
 * error or cancel tells the active ripples to stop repeating. stop() runs onReset, which returns
 * the view to waiting and rebuilds the ripples.
 */
package com.norlavex.support.anim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.norlavex.support.R;
import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.components.BaseAnimation;
import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;

import java.util.ArrayList;
import java.util.List;

public class RippleProgressView extends AnimView {
    // 水波纹相关
    private Context mContext;
    private List<DurationAnimation> rippleAnims;
    private Matrix mMatrix;
    // 颜色参数
    private int rippleAlpha = 255; // 0:transparent 255;opacity
    private int rippleRed = 255;
    private int rippleGreen = 255;
    private int rippleBlue = 255;
    // 校验符相关
    // 状态：-1 等待中，0 完成（画勾），1 取消，2 出错（画叉）
    private int state = -1;

    private Bitmap[] waitProgressBitmaps;
    private int[] waitProgressDurations;
    private FrameAnimation waitProgressFrameAnim;

    private Bitmap checkBitmap;
    private Bitmap crossBitmap;
    private int rippleCount = 1;

    public RippleProgressView(Context context) {
        super(context);
    }

    public RippleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(Context context) {
        // bgAlpha belongs to AnimView, whose initializers have already run, so this 0 sticks and
        // the backdrop is drawn fully transparent.
        this.setBgAlpha(0);
        // mContext has no initializer, so this assignment survives this class's own field
        // initialization.
        mContext = context;
        waitProgressBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_00),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_01),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_02),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_03),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_04),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_05),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_06),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_07),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_08),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_09),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_10),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_progress_wait_11),
        };
        // Twelve frames, each with a duration of 15.
        waitProgressDurations = new int[]{15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15};
        waitProgressFrameAnim = new FrameAnimation(waitProgressBitmaps, waitProgressDurations, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This only delegates; AnimView.onMeasure still records the size and starts the draw
        // thread.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绘制水波纹、等待动画以及完成或出错的标记
     * @param canvas 画布
     */
    @Override
    protected void onPlay(Canvas canvas) {
        if (canvas != null) {
            // Any state other than waiting, cancel included, switches the active ripples to
            // non-repeating. Because this runs every frame, a ripple added after the state change
            // is switched as well.
            if (state != -1) {
                for (int i = 0; i < rippleCount; i++) {
                    rippleAnims.get(i).setRepeat(false);
                }
            }
            for (int i = 0; i < rippleCount; i++) {
                rippleAnims.get(i).play(canvas, getPaint());
                // The ripples join one at a time: when the newest one reports frame index 9,
                // another is added, up to the 4 that setRipple builds.
                if (rippleCount < 4) {
                    if (i == rippleCount - 1 &&
                            rippleAnims.get(i).getFrameIndex() == 9) {
                        rippleCount++;
                    }
                }
            }
            getPaint().setAlpha(255);
            Bitmap frameBp = waitProgressFrameAnim.nextFrame();

            // The frame is scaled per axis to an eighth of the view. Example: a 50 by 50 frame in
            // an 800 by 800 view is scaled by 2 to 100 by 100 and drawn at (350, 350). A
            // non-square view stretches it.
            mMatrix = new Matrix();
            mMatrix.postScale((this.getViewWidth() / 8f) / frameBp.getWidth(),
                    (this.getViewHeight() / 8f) / frameBp.getHeight());
            frameBp = Bitmap.createBitmap(frameBp, 0, 0, frameBp.getWidth(), frameBp.getHeight(), mMatrix, true);
            canvas.drawBitmap(frameBp, this.getViewWidth() / 2 - frameBp.getWidth() / 2, this.getViewHeight() / 2 - frameBp.getHeight() / 2, getPaint());
            // Cancel (state 1) draws no mark, so the waiting image keeps turning on its own.
            switch (state) {
                case -1:
                    break;
                case 0:
                    drawCheckMark(canvas);
                    break;
                case 2:
                    drawCrossMark(canvas);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This runs once, after measuring, so the ripples are centred on the real view size.
     */
    @Override
    protected void onPrepare() {
        // 水波纹参数
        setRipple();
    }

    @Override
    protected void onReset() {
        // Because stop() calls this, a stopped view returns to waiting with a single fresh ripple.
        // The ripple colour setters take effect only here or in onPrepare, when setRipple builds
        // new Circles.
        state = -1;
        rippleCount = 1;
        setRipple();
    }

    /**
     * The check image is decoded and scaled on every call, to the same eighth-of-view size as the
     * waiting frame, and centred over it.
     */
    private void drawCheckMark(Canvas canvas) {
        getPaint().setAlpha(255);
        checkBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_check_00);
        mMatrix = new Matrix();
        mMatrix.postScale((this.getViewWidth() / 8f) / checkBitmap.getWidth(),
                (this.getViewHeight() / 8f) / checkBitmap.getHeight());
        checkBitmap = Bitmap.createBitmap(checkBitmap, 0, 0, checkBitmap.getWidth(), checkBitmap.getHeight(), mMatrix, true);
        canvas.drawBitmap(checkBitmap, this.getViewWidth() / 2 - checkBitmap.getWidth() / 2, this.getViewHeight() / 2 - checkBitmap.getHeight() / 2, getPaint());
    }

    private void drawCrossMark(Canvas canvas) {
        getPaint().setAlpha(255);
        crossBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.egls_support_anim_cross_00);
        mMatrix = new Matrix();
        mMatrix.postScale((this.getViewWidth() / 8f) / crossBitmap.getWidth(),
                (this.getViewHeight() / 8f) / crossBitmap.getHeight());
        crossBitmap = Bitmap.createBitmap(crossBitmap, 0, 0, crossBitmap.getWidth(), crossBitmap.getHeight(), mMatrix, true);
        canvas.drawBitmap(crossBitmap, this.getViewWidth() / 2 - crossBitmap.getWidth() / 2, this.getViewHeight() / 2 - crossBitmap.getHeight() / 2, getPaint());
    }

    /**
     * This replaces the list with four new ripples centred in the view. Each one uses
     * getViewWidth() / 32 as its size argument and the current ripple colour. onPlay draws only
     * the first rippleCount of them.
     */
    private void setRipple() {
        rippleAnims = new ArrayList<DurationAnimation>();
        for (int i = 0; i < 4; i++) {
            Circle circle = new Circle(getViewWidth() / 2,
                    this.getViewHeight() / 2,
                    getViewWidth() / 32,
                    rippleAlpha,
                    rippleRed,
                    rippleGreen,
                    rippleBlue);
            DurationAnimation rippleAnim = new DurationAnimation(circle);
            // Each ripple runs 32 frames toward scale 16 and alpha 0, and it repeats until onPlay
            // turns repeat off.
            rippleAnim.setFrame(32)
                    .setToScale(16)
                    .setToAlpha(0)
                    .setRepeat(true)
                    .prepare(BaseAnimation.TYPE_LINE);
            rippleAnims.add(rippleAnim);
        }
    }

    private void setState(int state) {
        this.state = state;
    }

    public void finish() {
        this.setState(0);
    }

    public void error() {
        this.setState(2);
    }

    /**
     * Cancel sets state 1, which stops the ripples repeating but shows no mark.
     */
    public void cancel() {
        this.setState(1);
    }

    // 水波纹参数设置
    public void setRippleAlpha(int rippleAlpha) {
        this.rippleAlpha  = rippleAlpha;
    }

    public void setRippleRed(int rippleRed) {
        this.rippleRed = rippleRed;
    }

    public void setRippleGreen(int rippleGreen) {
        this.rippleGreen = rippleGreen;
    }

    public void setRippleBlue(int rippleBlue) {
        this.rippleBlue = rippleBlue;
    }
}
