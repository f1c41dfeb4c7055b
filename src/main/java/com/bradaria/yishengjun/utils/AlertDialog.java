/*
 * Modal dialog built from a layout picked by code or resource id, whose title, message and two
 * button views are found by fixed ids and may be absent. Chainable setters store text and push it
 * to whichever views exist. The click listeners are read at click time, so they may be set after
 * construction. Each button click calls its listener with the button's view id, then dismisses.
 * show sizes the window width from type and applies the stored gravity.
 */
package com.bradaria.yishengjun.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaria.yishengjun.R;

public class AlertDialog extends Dialog {

    public int type = 0;// 1=宽度90% 2=全宽 3=全宽减40px 其他=默认80%宽度
    /**
     * Window gravity applied in show; the shorter constructors pass Gravity.CENTER.
     */
    private int gravity;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView closeButton;
    /**
     * Read only when a button is clicked, so replacing it later through the setter still takes
     * effect.
     */
    private DialogInterface.OnClickListener positiveOnClickListener;
    private DialogInterface.OnClickListener negativeOnClickListener;

    private String title;
    private String message;
    private String positiveMsg;
    private String negativeMsg;


    /**
     * Shortest form: empty message, no positive listener, default width, centered.
     */
    public AlertDialog(Context context, @LayoutRes int style) {
        this(context, style, 0, Gravity.CENTER, "", null);
    }

    public AlertDialog(Context context, @LayoutRes int style, String message, OnClickListener positiveOnClickListener) {
        this(context, style, 0, Gravity.CENTER, message, positiveOnClickListener);
    }

    /**
     * The style argument only chooses the content layout; the dialog theme is always
     * loading_dialog. type and gravity take effect only in show.
     */
    public AlertDialog(Context context, @LayoutRes int style, int type, int gravity, String message, OnClickListener positiveOnClickListener) {
        super(context, R.style.loading_dialog);

        this.type = type;
        this.gravity = gravity;
        this.positiveOnClickListener = positiveOnClickListener;
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0 and 1 pick the two built-in layouts, so those values act as codes, not resource ids.
        if (style != 0 && style != 1) setContentView(style);
        if (style == 0) {
            setContentView(R.layout.dialog_default);
        }
        if (style == 1) {
            setContentView(R.layout.dialog_white_bg_title1);
        }


        // Views are looked up by fixed ids; a custom layout lacking one leaves that field null,
        // which the setters and click wiring check for.
        messageView = (TextView) findViewById(R.id.tv_tips_dialog_tips);
        titleView = (TextView) findViewById(R.id.tv_tips_dialog_title);
        positiveButton = (TextView) findViewById(R.id.tv_tips_dialog_confirm);
        negativeButton = (TextView) findViewById(R.id.tv_tips_dialog_cancel);


        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AlertDialog.this.positiveOnClickListener != null) {
                        // The which argument passed here is the clicked view's id, not
                        // DialogInterface.BUTTON_POSITIVE.
                        AlertDialog.this.positiveOnClickListener.onClick(AlertDialog.this, v.getId());
                    }

                    // Dismisses even when no listener is set, after any listener has run.
                    dismiss();

                }
            });
        }

        // Same as the positive button: optional listener, then dismiss.
        if (negativeButton != null)
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeOnClickListener != null) {
                        negativeOnClickListener.onClick(AlertDialog.this, v.getId());
                    }
                    dismiss();
                }
            });
        setCanceledOnTouchOutside(false);// 点击空白处无法取消弹出的窗口。
        setCancelable(false); // 点击返回按钮无法取消弹出的窗口

        // The title and button fields are still null inside the constructor, so these show the
        // default title and button labels, and the given message, until the setters run.
        if (titleView != null)
            titleView.setText(title == null ? getContext().getString(R.string.promot) : title);
        if (messageView != null)
            messageView.setText(message == null ? "" : message);

        if (negativeButton != null)
            negativeButton.setText(negativeMsg == null ? getContext().getString(R.string.cancel) : negativeMsg);
        if (positiveButton != null)
            positiveButton.setText(positiveMsg == null ? getContext().getString(R.string.confirm) : positiveMsg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A null title hides the title view rather than keeping the default prompt; non-null text is
     * set as is.
     */
    public AlertDialog setTitle(String title) {
        this.title = title;

        if (titleView != null && title != null)
            titleView.setText(title);

        if (title == null && titleView != null) {
            titleView.setVisibility(View.GONE);
        }


        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    /**
     * Width uses integer math on the screen width, e.g. on a 1080px screen type 1 gives 972, type
     * 2 gives 1080, type 3 gives 1040, anything else 864.
     */
    @Override
    public void show() {
        super.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 对话框宽度自适应
        if (type == 1) {
            params.width = metrics.widthPixels * 9 / 10;
        } else if (type == 2) {
            params.width = metrics.widthPixels;
        } else if (type == 3) {

            params.width = metrics.widthPixels - 40;
        } else {
            params.width = metrics.widthPixels * 4 / 5;

        }
        getWindow().setGravity(gravity);
        getWindow().setAttributes(params);
    }

    /**
     * A null msg is stored but leaves the button's current text unchanged; setPositiveMsg behaves
     * the same.
     */
    public AlertDialog setNegativeMsg(String msg) {
        this.negativeMsg = msg;
        if (negativeButton != null && msg != null)
            negativeButton.setText(msg);
        return this;
    }

    public AlertDialog setPositiveMsg(String msg) {
        this.positiveMsg = msg;
        if (positiveButton != null && msg != null)
            positiveButton.setText(msg);
        return this;
    }

    /**
     * Parses msg as HTML, so tags like <b> render as styling; setMessageOutofHtml shows raw text
     * instead. Null leaves the current text.
     */
    public AlertDialog setMessage(String msg) {
        this.message = msg;
        if (messageView != null && msg != null) {
            messageView.setText(Html.fromHtml(msg));

        }
        return this;
    }

    public AlertDialog setMessageOutofHtml(String msg) {
        this.message = msg;
        if (messageView != null && msg != null) {
            messageView.setText(msg);
        }

        return this;
    }

    /**
     * Returns this so calls chain, e.g. new AlertDialog(ctx,
     * 0).setTitle(t).setPositiveOnClickListener(l).show().
     */
    public AlertDialog setPositiveOnClickListener(OnClickListener positiveOnClickListener) {
        this.positiveOnClickListener = positiveOnClickListener;
        return this;
    }

    public AlertDialog setNegativeOnClickListener(OnClickListener negativeOnClickListener) {
        this.negativeOnClickListener = negativeOnClickListener;

        return this;
    }


}
