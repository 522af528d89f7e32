/*
 * Builds a themed Android dialog from a fixed layout with a title, either a message or a custom
 * view, and up to two buttons. Builder setters only store values. create() reads them once: it
 * inflates the layout, wires each button to call its DialogInterface listener with the new dialog,
 * and applies the cancel flags, so setter calls after create() do not change that dialog. The
 * dialog keeps a handle to its message view only when a message was given, and that handle is what
 * its own setMessage methods update.
 */
package com.norlavex.support.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.support.R;

/**
 * <p>
 * <strong>EglsDialog</strong> 是SDK内置弹窗类, <strong>EglsDialog.Builder</strong> 为弹窗UI构造类.
 * </p>
 * 使用说明(以提示弹窗为例):<br>
 * <code>
 * <pre>
 *     EglsDialog eglsDialog = new EglsDialog.Builder(cocos2dxActivity)
 *               .setTitle("Notice")
 *               .setMessage("The file / tmp / final.mp4 does not exist, please check it again!")
 *               .setPositiveButton("OK", null).create();
 *      ((EglsDialog) eglsDialog).show();
 * </pre>
 * </code>
 */

public class EglsDialog extends Dialog {

    /**
     * Set only by Builder.create() when a message was supplied. It stays null when the dialog
     * shows a custom view or no message, and then both setMessage methods do nothing.
     */
    private TextView tvMessage = null;

    /**
     * These are static, so every instance shares them, and each create() call overwrites both with
     * the buttons of the dialog it just built.
     */
    private static Button btnPositive, btnNegative;

    public EglsDialog(Context context) {
        super(context);
    }

    public EglsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置显示消息
     *
     * @param resId
     */
    public void setMessage(int resId) {
        if (tvMessage != null) {
            tvMessage.setText(resId);
        }
    }

    /**
     * 设置显示消息
     *
     * @param message
     */
    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public static class Builder {

        private Context context;
        private View contentView;

        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Both default to false, so a built dialog can't be cancelled by the back key or an
         * outside touch unless these setters are called before create().
         */
        private boolean isCancelable, isCanceledOnTouchOutside;

        private DialogInterface.OnClickListener
                positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public EglsDialog create() {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final EglsDialog agpDialog = new EglsDialog(context, R.style.EglsTheme_Dialog);

            View layout = inflater.inflate(R.layout.egls_support_dialog_layout, null);

            agpDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.title)).setText(title);

            btnPositive = layout.findViewById(R.id.positiveButton);
            // Text is replaced only when given, so a null text keeps the label defined in the
            // layout.
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
            }

            // A null listener hides the button even if text was set; for example,
            // setPositiveButton("OK", null) gives a dialog with no visible positive button. The
            // click wrapper only forwards the dialog and BUTTON_POSITIVE to the listener and does
            // not dismiss anything itself.
            if (positiveButtonClickListener != null) {
                btnPositive.setOnClickListener(
                        new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                positiveButtonClickListener
                                        .onClick(agpDialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            } else {
                btnPositive.setVisibility(android.view.View.GONE);
            }

            btnNegative = layout.findViewById(R.id.negativeButton);
            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
            }

            // Same rules as the positive button, except the listener receives BUTTON_NEGATIVE.
            if (negativeButtonClickListener != null) {
                btnNegative.setOnClickListener(
                        new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                negativeButtonClickListener
                                        .onClick(agpDialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            } else {
                btnNegative.setVisibility(android.view.View.GONE);
            }

            // A message takes precedence, and the custom content view is used only when no message
            // was set; in that case the content container is emptied and the view is added filling
            // it. The scrolling movement method lets long message text scroll inside the view's
            // bounds.
            if (message != null) {
                agpDialog.tvMessage = layout.findViewById(R.id.message);
                agpDialog.tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
                agpDialog.tvMessage.setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();

                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }

            // The builder's own cancel setters return void, so they can't be chained and must be
            // called before create() to take effect here.
            agpDialog.setCancelable(isCancelable);
            agpDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            agpDialog.setContentView(layout);
            return agpDialog;
        }

        public void setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
        }

        public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence, and the cast works only for a plain unstyled
            // resource, because styled resources come back as a non-String type.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(
                int negativeButtonText, DialogInterface.OnClickListener listener) {

            // Same cast rule as setMessage(int).
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(
                int positiveButtonText,
                DialogInterface.OnClickListener listener
        ) {

            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(
                String positiveButtonText,
                DialogInterface.OnClickListener listener
        ) {

            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            // Same cast rule as setMessage(int).
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
