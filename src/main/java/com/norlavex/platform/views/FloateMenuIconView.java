/*
 * Builds the draggable entry icon for the floating menu, placed by x and y inside a FrameLayout
 * parent. Touch handling tells a tap from a drag through the shared pressed flag, fires the click
 * listener on a tap, and calls snapToEdge on every release. snapToEdge docks the icon half off the
 * nearest side at half opacity when it is close enough, or brings a docked icon fully back when it
 * is tapped, and records the outcome in docked. savePosition and loadPosition store and restore
 * the position in the game property file, and restoring runs the snap again.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.interfaces.AGPFloateMenuIconClickListener;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.views.EglsFloateLayout;

/**
 * 弹出菜单入口按钮
 */
public class FloateMenuIconView extends EglsFloateLayout {

    private ImageView iconImage;
    /**
     * Distance in pixels from a side within which a tap release docks the icon; releases after a
     * drag, and calls made outside a touch, use a fixed 8 px instead.
     */
    private int edgeThreshold = 32;
    /**
     * pressed is true from a down inside the icon until a drag or the release; docked records
     * whether snapToEdge last left the icon half off screen.
     */
    private boolean pressed = false, docked = false;
    /**
     * Start as the dimension resource sizes and are replaced by the measured size on each
     * onMeasure.
     */
    private int iconWidth, iconHeight;
    private AGPFloateMenuIconClickListener clickListener;

    /**
     * Initialize Views and Variables
     */
    public FloateMenuIconView(Context context) {
        super(context);
        inflate(context, R.layout.egls_agp_floatemenu_icon_layout, this);
        iconImage = findViewById(R.id.iv_floatemenu_icon_img);
        //always size
        iconWidth = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_always_dp_36);
        iconHeight = context.getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_always_dp_42);
        //Set Layout Parameters
        setLayoutParams(getParams());
        // Passes true to the base class's move switch, while the banner and guide views pass
        // false.
        setEnableMove(true);
    }

    /**
     * Snap To Edge
     */
    private void snapToEdge() {
        // Without a press (after a drag, or when called from resetState or loadPosition), the icon
        // docks only when it is within 8 px of a side.
        if (!pressed) {
            // If neither isOnLeft nor isOnRight holds, position, alpha and docked are all left as
            // they were.
            if (isOnLeft()) {
                if (getX() <= 8) {
                    // Moves half the icon off the left edge: a 36 px icon gets x = -18, and
                    // integer division also gives -18 for a 37 px icon.
                    setX(-getDisplayWidth() / 2);
                    setAlpha(0.5f);
                    docked = true;
                } else {
                    setAlpha(1.0f);
                    docked = false;
                }
            } else if (isOnRight()) {
                // Gap to the right edge: with screen width 1080, icon width 36 and x 1040, the gap
                // is 4, so the icon docks at 1080 - 18 = 1062.
                if ((getScreenWidth() - getX() - getDisplayWidth()) <= 8) {
                    setX(getScreenWidth() - getDisplayWidth() / 2);
                    setAlpha(0.5f);
                    docked = true;
                } else {
                    setAlpha(1.0f);
                    docked = false;
                }
            }
        } else {
            // A tap on a docked icon only undocks it, placing it fully on screen at the same side
            // with full opacity; it is not docked again in the same call.
            if (docked) {
                if (isOnLeft()) {
                    setX(0);
                    setAlpha(1.0f);
                } else if (isOnRight()) {
                    setX(getScreenWidth() - getDisplayWidth());
                    setAlpha(1.0f);
                }
                docked = false;
            } else {
                // A tap on an undocked icon uses the wider 32 px threshold: with screen 1080,
                // width 36 and x 1020, the gap is 24, so the icon docks at 1062.
                if (isOnLeft()) {
                    if (getX() <= edgeThreshold) {
                        setX(-getDisplayWidth() / 2);
                        setAlpha(0.5f);
                        docked = true;
                    } else {
                        setAlpha(1.0f);
                        docked = false;
                    }
                } else if (isOnRight()) {
                    if ((getScreenWidth() - getX() - getDisplayWidth()) <= edgeThreshold) {
                        setX(getScreenWidth() - getDisplayWidth() / 2);
                        setAlpha(0.5f);
                        docked = true;
                    } else {
                        setAlpha(1.0f);
                        docked = false;
                    }
                }
            }
        }
    }

    /**
     * Get Layout Parameters
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    /**
     * Hide Background
     */
    public void hideBackground() {
        // Clears only the image view's background, not the background of this layout.
        iconImage.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Reset State
     */
    public void resetState() {
        // Clearing pressed first makes the snap below use the 8 px rule, so it doesn't undock a
        // docked icon.
        pressed = false;
        hideBackground();
        setEnableMove(true);
        snapToEdge();
    }

    /**
     * Save Position
     */
    public void savePosition() {
        // Nothing is written when the property map is null; x and y are stored as float strings
        // under left and top, so 12.5 becomes "12.5".
        if (EglsBase.gamePropData != null) {
            LogWrapper.debug("AGPFloateMenuIcon -> savePoint():desX = " + getX());
            LogWrapper.debug("AGPFloateMenuIcon -> savePoint():desY = " + getY());
            EglsBase.gamePropData.put("left", "" + getX());
            EglsBase.gamePropData.put("top", "" + getY());
            FileUtil.savePropFile(EglsBase.gamePropFile, EglsBase.gamePropData);
        }
    }

    /**
     * Load Position
     */
    public void loadPosition() {
        FileUtil.loadPropFile(EglsBase.gamePropFile, EglsBase.gamePropData);
        // Nothing is restored when the map is null or empty after loading, so the icon keeps its
        // current position.
        if (null != EglsBase.gamePropData && EglsBase.gamePropData.size() > 0) {
            String left = EglsBase.gamePropData.get("left");
            // A missing or empty value falls back to "0"; a non-numeric string makes
            // Float.parseFloat throw NumberFormatException.
            if (FormatUtil.isEmpty(left)) {
                left = "0";
            }
            String top = EglsBase.gamePropData.get("top");
            if (FormatUtil.isEmpty(top)) {
                top = "0";
            }
            float desX = Float.parseFloat(left);
            float desY = Float.parseFloat(top);
            LogWrapper.debug("AGPFloateMenuIcon -> loadPoint():desX = " + desX);
            LogWrapper.debug("AGPFloateMenuIcon -> loadPoint():desY = " + desY);
            setX(desX);
            setY(desY);
            // Snaps with the current pressed flag, so outside a touch a restored position within 8
            // px of a side is docked again.
            snapToEdge();
        }
    }

    /**
     * Before the first measure this is the dimension resource height; after that it is the
     * measured height.
     */
    public int getDisplayHeight() {
        return iconHeight;
    }

    public int getDisplayWidth() {
        return iconWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the snap sums and the tap bounds in onTouchEvent matched to the real size once the
        // view is laid out.
        iconWidth = getMeasuredWidth();
        iconHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down whose offset, as reported by the base class, lies past the icon's
                    // width or height does not count as a press.
                    if (getOffsetTouchX() > iconWidth || getOffsetTouchY() > iconHeight) {
                        pressed = false;
                    } else {
                        pressed = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the base class reports movement, the touch counts as a drag, so the
                    // release won't fire a click.
                    if (isMoving()) {
                        pressed = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The snap runs before pressed is cleared, so a tap on a docked icon undocks
                    // it and then calls onClick, while a release after a drag uses the 8 px rule.
                    snapToEdge();
                    if (pressed) {
                        pressed = false;
                        if (clickListener != null) {
                            clickListener.onClick();
                        }
                    }
                    break;
            }
        }
        // Every event is consumed, so touches on the icon never reach views beneath it.
        return true;
    }

    /**
     * Set AGPFloateMenuIcon Click Listener
     */
    public void setAGPFloateMenuIconClickListener(AGPFloateMenuIconClickListener listener) {
        // Only one listener is kept: setting another replaces it, and null turns the click
        // callback off.
        this.clickListener = listener;
    }

    /**
     * Set Background
     */
    public void setBackground(int resourceId) {
        // Applies the resource to the inner image view, the same view that hideBackground clears.
        iconImage.setBackgroundResource(resourceId);
    }

}
