/*
 * Confirm-style dialog built from one of two layouts. The constructor picks the layout by
 * LayoutStyle and finds the title, message and two button views. It also fills in default texts
 * and makes the dialog impossible to cancel by back press or outside touch. The setters can be
 * chained; each stores its string and updates the view. Each button calls its listener, if set,
 * with the dialog and the button's view id, then dismisses the dialog. show sets the window width
 * to a fraction of the screen width and applies the chosen gravity.
 */
package com.ralrarel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarel.R;

public class IAlertBaseDialog extends Dialog {
    /**
     * Width mode read by show: 1 gives nine tenths of the screen width, 2 gives full width, and
     * any other value, including the starting 0, gives four fifths.
     */
    private int type = 0;
    /**
     * Gravity value passed to the window's setGravity in show.
     */
    private int gravity;
    private String title;
    private TextView titleView;
    private TextView messageView;
    private String message;
    private TextView positiveButton, negativeButton;
    private ImageView closeButton;
    private String positiveMsg;
    private String negativeMsg;
    private DialogInterface.OnClickListener positiveOnClickListener;
    private DialogInterface.OnClickListener negativeOnClickListener;

    /**
     * LayoutType: DEFAULT 默认样式
     * @param context
     * @param layoutStyle DEFAULT：默认样式  THEME_WHITE_TITLE_SINGLEBUTTON：白色背景 有标题 单个按钮
     */
    public IAlertBaseDialog(Context context, LayoutStyle layoutStyle, int gravity) {
        // Uses the loading_dialog style from the app's resources.
        super(context, R.style.loading_dialog);
        this.gravity = gravity;
        // Android requires window features to be requested before setContentView, so this must
        // stay above the switch.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题栏
        switch (layoutStyle) {
            case DEFAULT:
                setContentView(R.layout.dialog_default);
                break;
            case THEME_WHITE_TITLE_SINGLEBUTTON:
                setContentView(R.layout.dialog_white_bg_title1);
                break;
            default:
                setContentView(R.layout.dialog_default);
        }
        // Both layouts must contain these four view ids, since the button views are used right
        // away.
        messageView = (TextView) findViewById(R.id.tv_tips_dialog_tips);
        titleView = (TextView) findViewById(R.id.tv_tips_dialog_title);
        positiveButton = (TextView) findViewById(R.id.tv_tips_dialog_confirm);
        negativeButton = (TextView) findViewById(R.id.tv_tips_dialog_cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {  //回调监听后关闭dialog
            @Override
            public void onClick(View v) {
                // The second argument is the clicked view's id, not a DialogInterface.BUTTON_
                // constant.
                if (positiveOnClickListener != null)
                    positiveOnClickListener.onClick(IAlertBaseDialog.this, v.getId());
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {  //回调监听后关闭dialog
            @Override
            public void onClick(View v) {
                if (negativeOnClickListener != null)
                    negativeOnClickListener.onClick(IAlertBaseDialog.this, v.getId());
                dismiss();
            }
        });
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // No setter can have run yet, so these always show the defaults: the prompt, cancel and
        // confirm strings, and an empty message.
        titleView.setText(title == null ? getContext().getString(R.string.promot) : title);
        messageView.setText(message == null ? "" : message);
        negativeButton.setText(negativeMsg == null ? getContext().getString(R.string.cancel) : negativeMsg);
        positiveButton.setText(positiveMsg == null ? getContext().getString(R.string.confirm) : positiveMsg);
    }

    public IAlertBaseDialog(Context context, int gravity) {
        this(context, LayoutStyle.DEFAULT, gravity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public IAlertBaseDialog setTitle(String title) {
        this.title = title;
        // Passing null hides the title view; a later non-null title changes the text but does not
        // make the view visible again.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (title == null) {
            if (titleView != null) titleView.setVisibility(View.GONE);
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

    @Override
    public void show() {
        // Width and gravity are applied after super.show and worked out again from the current
        // display on each show.
        super.show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (type == 1) {
            // Example: on a 1080 px wide screen, type 1 gives 972 px and the default gives 864 px.
            params.width = metrics.widthPixels * 9 / 10;
        } else if (type == 2) {
            params.width = metrics.widthPixels;
        } else {
            params.width = metrics.widthPixels * 4 / 5;
        }
        getWindow().setGravity(gravity);
        getWindow().setAttributes(params);
    }

    public IAlertBaseDialog setNegativeMsg(String msg) {
        this.negativeMsg = msg;
        // A null msg keeps the label already shown.
        if (this.negativeButton != null && msg != null) negativeButton.setText(msg);
        return this;
    }

    public IAlertBaseDialog setPositiveMsg(String msg) {
        this.positiveMsg = msg;
        if (this.positiveButton != null && msg != null) positiveButton.setText(msg);
        return this;
    }

    public IAlertBaseDialog setMessage(String message) {
        this.message = message;
        // Text is read as HTML, so "<b>x</b>" shows bold; setMessageOutofHtml shows the text as
        // written.
        if (messageView != null && message != null) messageView.setText(Html.fromHtml(message));
        return this;
    }

    public IAlertBaseDialog setMessageOutofHtml(String message) {
        this.message = message;
        if (messageView != null && message != null) messageView.setText(message);
        return this;
    }

    public IAlertBaseDialog setPositiveOnClickListener(DialogInterface.OnClickListener positiveOnClickListener) {
        this.positiveOnClickListener = positiveOnClickListener;
        return this;
    }

    public IAlertBaseDialog setNegativeOnClickListener(DialogInterface.OnClickListener negativeOnClickListener) {
        this.negativeOnClickListener = negativeOnClickListener;
        return this;
    }

    public enum LayoutStyle {
        DEFAULT, THEME_WHITE_TITLE_SINGLEBUTTON
    }
}
