/*
 * Shows a themed waiting dialog with a ripple animation, a percent label, and an optional title
 * and message. The layout is inflated lazily by the first show(). Until then the title, message
 * and flag setters only store values that init() applies; afterwards the text setters update the
 * views directly. Progress updates go through one static Handler shared by all instances, which
 * writes the value plus a percent sign into the TextView carried in each message. dismiss() stops
 * the animation and resets some state while keeping the built views for later shows.
 */
package com.norlavex.support.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.anim.view.RippleProgressView;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * <p>
 * <strong>EglsProgress</strong> SDK内置等待风格弹窗<br/>
 * </p>
 * 使用说明:<br>
 * <code>
 * <pre>
 *     public EglsProgress progress = null;
 *
 *     progress = new EglsProgress(configs.cocos2dxActivity);
 *     progress.setCancelable(false);
 *     progress.setCanceledOnTouchOutside(false);
 *     progress.setTitle(title);
 *     progress.setMessage(msg);
 *     progress.setMax(50);
 *     progress.show();
 *
 *     progress.setProgress((int) percent);
 *
 *     progress.dismiss();
 *
 *     progress = null;
 * </pre>
 * </code>
 */

public class EglsProgress extends Dialog {

    /**
     * Each dialog's own text view; setProgress hands it to the shared handler with the message.
     */
    private TextView tvProgress;

    /**
     * Created with the no-argument constructor when the class loads, so it is bound to the looper
     * of the thread that first loads the class. msg.what is the progress value and msg.obj the
     * target TextView; a null obj, which is what gets sent before the first show(), is dropped.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                ((TextView) msg.obj).setText(msg.what + "%");
            }
        }
    };

    /**
     * max starts at 0, so until setMax is called only progress values of 0 or less reach the
     * label.
     */
    private int max = 0, progress = 0;
    private String message, title;
    /**
     * Null until init() runs. show() and the text setters use it as the marker that the views are
     * not built yet.
     */
    private View contentLayout = null;
    private Context mContext;
    private RippleProgressView rippleBackground;

    /**
     * These mirror the dialog flags so that init() can reapply them after inflating.
     */
    private boolean isCancelable = true;
    private boolean isCanceledOnTouchOutside = true;
    private boolean isVisibleProgress = true;

    public EglsProgress(Context context) {
        super(context, R.style.EglsTheme_Dialog);
        mContext = context;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentLayout = inflater.inflate(R.layout.egls_support_progress_layout, null);

        // This must run before the dialog-level findViewById below, since the ripple view can only
        // be found once the layout is attached to the window.
        addContentView(contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvProgress = contentLayout.findViewById(R.id.textProgress);
        rippleBackground = findViewById(R.id.rippleBackground);
        rippleBackground.setRippleRed(255);
        rippleBackground.setRippleGreen(255);
        rippleBackground.setRippleBlue(255);

        // isVisibleProgress is read only here, so setVisibleProgress has an effect only before the
        // first show().
        tvProgress.setVisibility(isVisibleProgress ?
                android.view.View.VISIBLE : android.view.View.INVISIBLE);

        // A null title or message hides its view here; the setters can make it visible again
        // later.
        if (title != null) {
            ((TextView) contentLayout.findViewById(R.id.title)).setText(title);
        } else {
            ((TextView) contentLayout.findViewById(R.id.title))
                    .setVisibility(android.view.View.GONE);
        }

        if (message != null) {
            ((TextView) contentLayout.findViewById(R.id.message)).setText(message);
        } else {
            ((TextView) contentLayout.findViewById(R.id.message))
                    .setVisibility(android.view.View.GONE);
        }

        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        setContentView(contentLayout);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (rippleBackground != null) {
            rippleBackground.stop();
        }

        // These resets keep the inflated layout. With max 1, later setProgress calls only post 0
        // or 1 until setMax is called again. setCancelable(false) applies at once, while the
        // visibility flag matters only if the dialog was never shown.
        setMax(1);
        setCancelable(false);
        setVisibleProgress(false);
    }

    /**
     * 展示进度条取消状态
     */
    public void displayCancel() {
        // rippleBackground is null before the first show(), so each of these display methods does
        // nothing until then.
        if (rippleBackground != null) {
            rippleBackground.cancel();
        }
    }

    /**
     * 展示进度条错误完成状态
     */
    public void displayError() {
        if (rippleBackground != null) {
            rippleBackground.error();
        }
    }

    /**
     * 展示进度条正确完成状态
     */
    public void displayFinish() {
        if (rippleBackground != null) {
            rippleBackground.finish();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        isCancelable = flag;
        super.setCancelable(isCancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        isCanceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    /**
     * 设置进度条最大进度号
     *
     * @param max
     */
    public void setMax(int max) {
        // Used only as the upper bound in setProgress. The label shows the raw value with a
        // percent sign, not value divided by max: with setMax(50), setProgress(25) shows "25%".
        this.max = max;
    }

    public void setMessage(int resId) {
        // Same cast rule as the String-typed getText casts elsewhere: the resource must be plain
        // unstyled text.
        message = (String) mContext.getText(resId);

        // not shown yet: init() applies the stored message
        if (contentLayout == null) {
            return;
        }

        // The view is hidden when FormatUtil.isEmpty reports the message empty; otherwise the text
        // is set and the view is made visible again in case an earlier call hid it.
        if (FormatUtil.isEmpty(message)) {
            ((EglsAutoScaleMinSizeTextView) contentLayout.findViewById(R.id.message))
                    .setVisibility(android.view.View.GONE);
        } else {
            ((EglsAutoScaleMinSizeTextView) contentLayout.findViewById(R.id.message)).setText(message);
            ((EglsAutoScaleMinSizeTextView) contentLayout.findViewById(R.id.message))
                    .setVisibility(android.view.View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        this.message = message;

        if (contentLayout == null) {
            return;
        }

        if (FormatUtil.isEmpty(this.message)) {
            ((EglsAutoScaleMinSizeTextView) contentLayout.findViewById(R.id.message))
                    .setVisibility(android.view.View.GONE);
        } else {
            ((EglsAutoScaleMinSizeTextView) contentLayout.findViewById(R.id.message)).setText(this.message);
            ((EglsAutoScaleMinSizeTextView) contentLayout.findViewById(R.id.message))
                    .setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * 更新进度条进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // The field is always updated, but only values not above max are posted. For example, with
        // max 50, setProgress(60) leaves the label unchanged, while setProgress(50) shows "50%".
        this.progress = progress;

        if (this.progress <= max) {
            handler.obtainMessage(this.progress, tvProgress).sendToTarget();
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Same cast rule as setMessage(int), and the same hide-or-show handling follows once the
        // views exist.
        title = (String) mContext.getText(titleId);

        // not shown yet: init() applies the stored title
        if (contentLayout == null) {
            return;
        }

        if (FormatUtil.isEmpty(title)) {
            ((TextView) contentLayout.findViewById(R.id.title)).setVisibility(android.view.View.GONE);
        } else {
            ((TextView) contentLayout.findViewById(R.id.title)).setText(title);
            ((TextView) contentLayout.findViewById(R.id.title)).setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * 设置显示的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;

        if (contentLayout == null) {
            return;
        }

        if (FormatUtil.isEmpty(this.title)) {
            ((TextView) contentLayout.findViewById(R.id.title)).setVisibility(android.view.View.GONE);
        } else {
            ((TextView) contentLayout.findViewById(R.id.title)).setText(this.title);
            ((TextView) contentLayout.findViewById(R.id.title)).setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * 是否显示进度条数字
     *
     * @param flag
     */
    public void setVisibleProgress(boolean flag) {
        isVisibleProgress = flag;
    }

    @Override
    public void show() {
        // A null context skips showing entirely.
        if (mContext == null) {
            return;
        }

        // Inflation happens only on the first show, and later shows reuse the same views and
        // label.
        if (contentLayout == null) {
            init();
        }

        super.show();
    }
}
