/*
 * Base for views animated by a background thread that calls postInvalidate at a fixed interval.
 * Each resulting onDraw paints a translucent backdrop and then hands the canvas to the subclass's
 * onPlay. Subclasses supply four hooks: onCreate during construction, onPrepare before the first
 * frame, onPlay on every frame and onReset after stop(). Measuring starts the thread, and stop()
 * or detaching ends it and builds a fresh, unstarted one.
 */
package com.norlavex.support.anim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class AnimView extends View {
    /**
     * In milliseconds; a pass that finishes early sleeps for the rest of this time.
     */
    private int drawIntervalTime = 30; //默认绘制间隔

    private boolean isPrepared = false;
    private boolean isStarted = false;
    private volatile boolean isRunning = false;

    private volatile Thread mThread;

    private int viewHeight;
    private int viewWidth;
    // 长度或宽度中较小的一个
    private int limitLength = -1; // the smaller of viewWidth and viewHeight

    private Paint mPaint;

    // 背景alpha值
    private int bgAlpha = 150; // 0:transparent 255:opacity
    // 背景三原色
    private int bgRed = 75;
    private int bgGreen = 75;
    private int bgBlue = 75;


    protected abstract void onCreate(Context context);

    protected abstract void onPlay(Canvas canvas);

    protected abstract void onPrepare();

    protected abstract void onReset();


    public AnimView(Context context) {
        super(context);
        create(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create(context);
    }

    /**
     * This runs inside the superclass constructor, before subclass field initializers, so a
     * subclass field assigned in onCreate must have no initializer of its own or that initializer
     * overwrites it.
     */
    private void create(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        onCreate(context);
        initThread();
    }

    /**
     * mPaint is replaced on every frame, so the Paint that onPlay gets from getPaint() is this one
     * and still carries the background colour until the subclass sets its own alpha.
     */
    private void drawBackground(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setARGB(bgAlpha, bgRed, bgGreen, bgBlue);
        canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
    }

    private void initThread() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    long curMillis = System.currentTimeMillis();
                    // isRunning is checked at the top of each pass, so stop() ends the loop within
                    // one interval; a thread that reset() has replaced ends there too.
                    if (!isRunning || mThread != Thread.currentThread()) {
                        break;
                    }
                    // postInvalidate queues the redraw on the UI thread, because invalidate may
                    // not be called from this thread.
                    AnimView.this.postInvalidate();
                    long playTime = System.currentTimeMillis() - curMillis;
                    // Example: with an interval of 30, a 2 ms pass sleeps 28 ms, and a pass of 30
                    // ms or more does not sleep.
                    if (playTime < drawIntervalTime) {
                        try {
                            Thread.sleep(drawIntervalTime - playTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void prepare() {
        // isPrepared is never cleared, so prepare() runs onPrepare at most once per view, on its
        // first draw.
        if (!isPrepared) {
            onPrepare();
            isPrepared = true;
        }
    }

    /**
     * A Java Thread can be started only once, so a fresh thread is built here, and clearing
     * isStarted lets the next onMeasure start it.
     */
    private void reset() {
        isStarted = false;
        initThread();
        onReset();
    }

    private void start() {
        if (!isStarted) {
            if (!isRunning) {
                // This is set before the thread starts, so the thread's first check does not see
                // false and quit at once.
                isRunning = true;
                mThread.start();
                isStarted = true;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A detached view stops its draw thread; attached again, it starts a new one on its next
     * layout pass.
     */
    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Preparing here rather than in the constructor lets onPrepare use the sizes recorded in
        // onMeasure.
        prepare();
        if (canvas != null) {
            drawBackground(canvas);
            onPlay(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        // This is set only while the value is still -1: a 1080 by 1920 view gets 1080, and later
        // measurements keep that value unless setLimitLength(-1) is called.
        if (limitLength == -1) {
            limitLength = viewWidth < viewHeight ? viewWidth : viewHeight;
        }

        start();
    }

    /**
     * isRunning is cleared before reset(), so the old thread ends at its next check while the new
     * one waits unstarted.
     */
    public void stop() {
        isRunning = false;
        reset();
    }

    public void setDrawIntervalTime(int drawIntervalTime) {
        this.drawIntervalTime = drawIntervalTime;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getLimitLength() {
        return limitLength;
    }

    public void setLimitLength(int limitLength) {
        this.limitLength = limitLength;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }


    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgRed(int bgRed) {
        this.bgRed = bgRed;
    }

    public void setBgGreen(int bgGreen) {
        this.bgGreen = bgGreen;
    }

    public void setBgBlue(int bgBlue) {
        this.bgBlue = bgBlue;
    }


    /**
     * Subclasses call this once their animation reports completion.
     */
    public interface OnAnimFinishListener {
        void onFinished();
    }
}
