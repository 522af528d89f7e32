/*
 * Lazily created singleton that shows a welcome banner on the root layout of the current game
 * activity for SHOW_SECONDS seconds. refresh must run first to build the banner for that activity.
 * showMessage then attaches it, fades it in and starts a countdown that updates the shown seconds
 * and then slides it out. hide cancels the timer and detaches the view, and it runs at the start
 * of refresh and showMessage, so an older banner and timer are stopped before a new one starts.
 */
package com.norlavex.platform.components;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.norlavex.platform.views.AGPFloateBannerView;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ViewUtil;

/**
 * 登录成功后在游戏页面顶部显示的欢迎横幅
 */
public class FloatBannerManager {

    private static final int SHOW_SECONDS = 3; // 横幅显示的秒数

    private static FloatBannerManager instance;

    private AGPFloateBannerView banner = null;
    private CountDownTimer countDownTimer = null;

    private FloatBannerManager() {

    }

    public static FloatBannerManager getInstance() {
        if (instance == null) {
            instance = new FloatBannerManager();
        }
        return instance;
    }

    /**
     * 按当前游戏页面重新创建横幅（初始化完成时调用）
     */
    public void refresh() {
        LogWrapper.debug("FloatBannerManager -> refresh()");
        hide();
        if (EglsBase.gameActivity != null) {
            banner = new AGPFloateBannerView(EglsBase.gameActivity);
        }
    }

    /**
     * 显示欢迎信息，几秒后滑出
     * @param content
     *          欢迎信息
     * @param enableSwitch
     *          是否显示切换账号按钮
     */
    public void showMessage(String content, boolean enableSwitch) {
        FrameLayout root = ViewUtil.getRoot(EglsBase.gameActivity);
        // If refresh has not run, or there is no root layout, the call does nothing.
        if (banner == null || root == null) {
            return;
        }
        hide();
        banner.setMessage(content);
        banner.updateChannelIcon();
        banner.setEnableSwitch(enableSwitch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AGPManager.eglsSwitch();
            }
        });
        banner.setCountDownTime(SHOW_SECONDS);
        root.addView(banner);
        banner.fadeIn();
        // The timer runs 3000 ms with 1000 ms ticks; adding 999 rounds up, so 2400 ms left shows 3
        // and 1 ms left shows 1.
        countDownTimer = new CountDownTimer(SHOW_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                banner.setCountDownTime((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                banner.slideOut(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Detaching only after the slide-out animation ends keeps the view on
                        // screen while it moves.
                        hide();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }.start();
    }

    /**
     * 立即隐藏横幅
     */
    public void hide() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (banner != null && banner.getParent() != null) {
            // The animation is cleared before removal, and the view object is kept, so the next
            // showMessage can attach it again.
            banner.clearAnimation();
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
