/*
 * Frame layout that can be dragged around the screen and that reports where it was touched. Each
 * touch event records raw screen coordinates, and touch-down stores the start positions of both
 * the view and the finger. A move beyond 16px marks the gesture as moving and, when moving is
 * enabled, places the view by the finger's offset, clamped to the screen. Touch-up clears the
 * moving flag and the current and offset values. Screen size is read once in the constructors and
 * is not refreshed.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlavex.support.utils.AppUtil;

/**
 * 可移动的浮层，能够获取触摸事件的控件
 */
public class EglsFloateLayout extends FrameLayout {
    private float currentTouchX;
    private float currentTouchY;
    /**
     * Set only on touch-down, so the 16px threshold is measured from where the gesture began, not
     * from the previous move.
     */
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;
    private float offsetTouchX = 0f;
    private float offsetTouchY = 0f;
    /**
     * Last position set by a drag, 0 until the first drag; touch-down uses it to compute the
     * offset fields.
     */
    private float desX = 0f;
    private float desY = 0f;
    /**
     * Stays true from the first move past the threshold until touch-up.
     */
    private boolean isMoving = false;
    /**
     * Off by default; without setEnableMove(true) gestures are tracked but the view never moves.
     */
    private boolean isEnableMove = false;
    // 控件初始位置
    private float originalX;
    private float originalY;
    // 触摸点的初始位置
    private float originalRawX;
    private float originalRawY;

    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    public EglsFloateLayout(Context context) {
        super(context);
        currentTouchX = 0f;
        currentTouchY = 0f;
        setClickable(true);
        screenWidth = AppUtil.getScreenWidth(getContext());
        screenHeight = AppUtil.getScreenHeight(getContext());
        statusBarHeight = AppUtil.getStatusBarHeight(getContext());
    }

    public EglsFloateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EglsFloateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentTouchX = 0f;
        currentTouchY = 0f;
        setClickable(true);
        screenWidth = AppUtil.getScreenWidth(getContext());
        screenHeight = AppUtil.getScreenHeight(getContext());
        statusBarHeight = AppUtil.getStatusBarHeight(getContext());
    }

    public float getCurrentTouchX() {
        return currentTouchX;
    }

    public float getCurrentTouchY() {
        return currentTouchY;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public float getOffsetTouchX() {
        return offsetTouchX;
    }

    public float getOffsetTouchY() {
        return offsetTouchY;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean isMoving() {
        return isMoving;
    }

    /**
     * Compares the view's horizontal centre with half the screen width. With a 1080px screen, x of
     * 300 and width 200, the centre is 400, which is at most 540, so the view is on the left.
     * isOnRight is the exact opposite.
     */
    public boolean isOnLeft() {
        return (this.getX() + this.getMeasuredWidth() / 2) <= screenWidth / 2;
    }

    public boolean isOnRight() {
        return (this.getX() + this.getMeasuredWidth() / 2) > screenWidth / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        currentTouchX = event.getRawX();
        currentTouchY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                originalX = this.getX();
                originalY = this.getY();

                originalRawX = event.getRawX();
                originalRawY = event.getRawY();

                // 数据重置
                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;
                // Distance from the finger to the last dragged position; before any drag this is
                // just the raw touch point.
                offsetTouchX = currentTouchX - desX;
                offsetTouchY = currentTouchY - desY;
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                // Zeroed on touch-up, so getCurrentTouchX reads 0 between gestures.
                currentTouchX = 0f;
                currentTouchY = 0f;
                offsetTouchX = 0f;
                offsetTouchY = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                // only a move of more than 16px from the touch-down point counts as dragging
                if (Math.abs(lastTouchX - currentTouchX) > 16.0f || Math.abs(lastTouchY - currentTouchY) > 16.0f) {
                    isMoving = true;
                    if (isEnableMove) {
                        // The new position is the start position plus how far the finger has
                        // moved. For a view starting at x 100, touched at raw x 150 and dragged to
                        // raw x 400, desX is 350, which is then kept between 0 and screen width
                        // minus view width.
                        desX = originalX + event.getRawX() - originalRawX;
                        if (desX < 0) {
                            desX = 0;
                        }
                        if (desX > (screenWidth - this.getWidth())) {
                            desX = screenWidth - this.getWidth();
                        }
                        this.setX(desX);

                        // Clamped the same way, between 0 and the screen height minus the view's
                        // height.
                        desY = originalY + event.getRawY() - originalRawY;
                        if (desY < 0) {
                            desY = 0;
                        }
                        if (desY > (screenHeight - this.getHeight())) {
                            desY = (screenHeight - this.getHeight());
                        }
                        this.setY(desY);
                    }
                }
                break;
            default:
                break;
        }
        // Taking the touch keeps the later MOVE and UP events of the gesture coming here.
        return true;
    }

    public void setEnableMove(boolean enable) {
        this.isEnableMove = enable;
    }
}
