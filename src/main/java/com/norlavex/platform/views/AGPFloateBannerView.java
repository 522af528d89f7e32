/*
 * Builds a fixed-size banner pinned to the top centre of its parent frame, showing a greeting, a
 * bracketed countdown, an account-channel icon and an optional switch button. Each constructor
 * runs initViews, which inflates the layout, caches the child views and reads the screen size
 * before applying the layout parameters and turning movement off. Callers then fill in the texts
 * and the icon, and animate the banner with fadeIn and slideOut, each of which cancels any
 * animation still running. Clicks go to the switch button, whether they are set through
 * setEnableSwitch or setOnClickListener, and the banner itself consumes every touch event.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.views.EglsFloateLayout;

/**
 * 浮动公告栏
 */
public class AGPFloateBannerView extends EglsFloateLayout {

    private ConstraintLayout container;
    private ImageView frameView;
    private ImageView channelView;
    private TextView helloText;
    private TextView timeText;
    private ImageButton switchButton;
    /**
     * Read once in initViews from AppUtil, so they hold the screen size at construction time.
     */
    private int screenWidth, screenHeight;
    /**
     * Pixel size handed to the layout params in getParams; both must be set before initViews calls
     * setLayoutParams.
     */
    private int bannerWidth, bannerHeight;

    public AGPFloateBannerView(Context context) {
        super(context);
        initViews(context);
    }

    public AGPFloateBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AGPFloateBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Initialize Views and Variables
     */
    private void initViews(Context context) {
        inflate(context, R.layout.egls_agp_floatebanner_layout, this);
        container = findViewById(R.id.cl_floatebanner);
        frameView = findViewById(R.id.iv_floatebanner_frame);
        channelView = findViewById(R.id.iv_floatebanner_channel);
        helloText = findViewById(R.id.tv_floatebanner_hello);
        timeText = findViewById(R.id.tv_floatebanner_time);
        switchButton = findViewById(R.id.ib_floatebanner_switch);
        screenWidth = AppUtil.getScreenWidth(context);
        screenHeight = AppUtil.getScreenHeight(context);
        int virtualBarSize = (AppUtil.getVirtualBarWidth(context) == 0 ? AppUtil.getVirtualBarHeight(context) : AppUtil.getVirtualBarWidth(context));
        if (screenWidth < screenHeight) {
            bannerWidth = screenWidth;
        } else {
            bannerWidth = screenWidth - virtualBarSize;
        }
        // The layout size comes from two dimension resources, which getDimensionPixelSize turns
        // into whole pixels.
        bannerWidth = getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_180);
        bannerHeight = getResources().getDimensionPixelSize(com.norlavex.support.R.dimen.egls_support_dp_40);
        // Params are built only after both sizes are set, because getParams reads bannerWidth and
        // bannerHeight.
        setLayoutParams(getParams());
        // Passes false to the move switch inherited from EglsFloateLayout, while the menu icon
        // view passes true.
        setEnableMove(false);
    }

    /**
     * Get Layout Parameters
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        // Centred horizontally along the top edge; this gravity takes effect when the parent is a
        // FrameLayout.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return params;
    }

    /**
     * Update Channel Icon
     */
    public void updateChannelIcon() {
        // Checks run in a fixed order and the first true one picks the icon, so a guest gets the
        // guest icon even if another flag is also set; if none matches, the previous image stays
        // in place.
        if (AGPHelper.getInstance().getAccountData().isGuest()) {
            channelView.setImageResource(R.drawable.kr_76);
        } else if (AGPHelper.getInstance().getAccountData().isEglsAccount()) {
            channelView.setImageResource(R.drawable.kr_75);
        } else if (AGPHelper.getInstance().getAccountData().isWeChatAccount()) {
            channelView.setImageResource(R.drawable.kr_111);
        } else if (AGPHelper.getInstance().getAccountData().isQQAccount()) {
            channelView.setImageResource(R.drawable.kr_102);
        } else if (AGPHelper.getInstance().getAccountData().isGoogleAccount()) {
            channelView.setImageResource(R.drawable.kr_77);
        } else if (AGPHelper.getInstance().getAccountData().isFacebookAccount()) {
            channelView.setImageResource(R.drawable.kr_69);
        }
    }

    /**
     * Slide-Out(Duration:500 Millisecond)
     */
    public void slideOut(Animation.AnimationListener listener) {
        // Stops any fade or slide still running, so the new animation starts from the view's
        // laid-out position.
        clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        // Moves from its own position up by one full own height (Y delta -1 relative to self), so
        // a 40 px tall banner ends 40 px above where it started and leaves through the top.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        animation.setDuration(500);
        // The listener is attached to the inner translate, not to the set, and receives that
        // animation's start and end callbacks.
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        // With fill-after off, the view jumps back to its laid-out position once the animation
        // ends, so it shows again unless the listener hides or removes it.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(animation);
        startAnimation(animationSet);
    }

    /**
     * Set Enable Switch
     */
    public void setEnableSwitch(boolean enable, OnClickListener listener) {
        LogWrapper.debug("setEnableSwitch():isEnable = " + enable);
        if (switchButton != null) {
            // When disabled, the button is only hidden with GONE; any listener already set stays
            // attached.
            if (enable) {
                switchButton.setVisibility(VISIBLE);
                switchButton.setOnClickListener(listener);
            } else {
                switchButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Fade-In(Duration:500 Milliseconds)
     */
    public void fadeIn() {
        clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        // Alpha goes from 0 to 1 over 500 ms; as in slideOut, fill-after is off, so the view
        // returns to its own alpha when the animation ends.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(animation);
        startAnimation(animationSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees every event first; the banner then returns true to consume all
        // touches, so nothing beneath it receives them.
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    isMoving();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return true;
    }

    /**
     * Set Count Down Time
     */
    public void setCountDownTime(int time) {
        // The count is wrapped in brackets, so a value of 5 shows as (5).
        timeText.setText("(" + time + ")");
    }

    /**
     * Set Message
     */
    public void setMessage(String msg) {
        // Does nothing if the greeting view was not found in the inflated layout.
        if (helloText != null) {
            helloText.setText(msg);
        }
    }

    private OnClickListener clickListener;

    /**
     * Set Listener
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overrides the View method without calling super, so the listener goes only to the switch
        // button and taps on the rest of the banner don't trigger it; a later
        // setEnableSwitch(true, listener) call replaces it.
        clickListener = listener;
        switchButton.setOnClickListener(clickListener);
    }

}
