/*
 * Shows a modal prompt with a title, message and confirm/cancel buttons, inflating one of several
 * layouts chosen by LayoutStyle. The constructor picks the layout and a width mode, finds the four
 * views by ids shared across layouts, wires both buttons to call the stored listener and then
 * dismiss, and fills default texts. The fluent setters store a value and push non-null text into
 * the view at once, so they work before or after show(). show() then sizes the window from the
 * screen width by the width mode and applies the requested gravity.
 */
package com.bradaria.yishengjun.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaria.yishengjun.R;

/**
 * 通用对话框
 */
public class IAlertDialog extends Dialog {

	private ImageView closeButton;
	private TextView titleView;
	private TextView messageView;
	private TextView positiveButton;
	private TextView negativeButton;
	
	private String title;
	private String message;
	private String positiveMsg;
	private String negativeMsg;
	
	/**
	 * Window gravity applied in show(), e.g. Gravity.CENTER or Gravity.BOTTOM.
	 */
	private int gravity;
	/**
	 * Width mode read by show(): 0 gives four fifths of the screen width, 1 nine tenths, 2 the
	 * full width, 3 the full width minus 40 pixels.
	 */
	private int type = 0;
	
	private DialogInterface.OnClickListener positiveOnClickListener;
	private DialogInterface.OnClickListener negativeOnClickListener;

	public enum LayoutStyle {
		DEFAULT,
		THEME_WHITE_TITLE_SINGLEBUTTON,
		ORDER_PAY_CHOOSE_TYPE,
		SHOW_BUSINESS_PHOTO,
		SHOW_COMMUNITY_LIST,
		SHOW_GOODS_CHOICE_SPEC,
		SHOW_EXPRESS_TYPE,
		UPDATE_STRONG,
		SHOW_Share_PanelFrom_KanJia
	}
	
	public IAlertDialog(Context context, int gravity) {
		this(context, LayoutStyle.DEFAULT, gravity);
	}
	/**
	 * Uses the default centered layout; the content goes through setMessage, so it is parsed as
	 * HTML, and the listener is attached to the confirm button.
	 */
	public IAlertDialog(Context context, String content,
						OnClickListener listener) {
		this(context, LayoutStyle.DEFAULT, Gravity.CENTER);
		setMessage(content);
		setPositiveOnClickListener(listener);

	}
	public IAlertDialog(Context context, LayoutStyle style, int gravity) {
		super(context, R.style.loading_dialog);
		this.gravity = gravity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Every layout chosen here must contain the confirm and cancel ids, since their click
		// listeners are set below without a null check.
		switch (style) {
			case DEFAULT:
				setContentView(R.layout.dialog_default);
				break;
			case THEME_WHITE_TITLE_SINGLEBUTTON:
				setContentView(R.layout.dialog_white_bg_title1);
				break;
			case UPDATE_STRONG:
				setContentView(R.layout.dialog_update_strong);
				break;
			case ORDER_PAY_CHOOSE_TYPE:
				setContentView(R.layout.dialog_show_pay_type);
				break;
			case SHOW_BUSINESS_PHOTO:
				setContentView(R.layout.dialog_show_businessphoto);
				break;
			case SHOW_GOODS_CHOICE_SPEC:
				setContentView(R.layout.activity_goodsdetail_choosespec);
				break;
			case SHOW_EXPRESS_TYPE:
				type = 2;
				setContentView(R.layout.activity_express_type_choose);
				break;
			case SHOW_COMMUNITY_LIST:
				type = 3;
				setContentView(R.layout.dialog_community_list);
				break;
			case SHOW_Share_PanelFrom_KanJia:
				type = 2;
				setContentView(R.layout.dialog_share_kan);
				break;
			default:
				setContentView(R.layout.dialog_default);
				break;
		}
		messageView = (TextView) findViewById(R.id.tv_tips_dialog_tips);
		titleView = (TextView) findViewById(R.id.tv_tips_dialog_title);
		positiveButton = (TextView) findViewById(R.id.tv_tips_dialog_confirm);
		negativeButton = (TextView) findViewById(R.id.tv_tips_dialog_cancel);
		// The listener receives this dialog and the clicked view's id as its which argument; the
		// dialog is dismissed afterwards whether or not a listener was set.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveOnClickListener != null)
					positiveOnClickListener.onClick(IAlertDialog.this,
							v.getId());
				dismiss();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeOnClickListener != null)
					negativeOnClickListener.onClick(IAlertDialog.this,
							v.getId());
				dismiss();
			}
		});
		// The back key and outside touches are ignored, so the dialog closes only through the two
		// buttons or an explicit dismiss().
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// The text fields are still null at this point, so the defaults apply: the prompt title,
		// an empty message and the cancel and confirm strings.
		titleView.setText(title == null ? getContext().getString(R.string.promot) : title);
		messageView.setText(message == null ? "" : message) ;
		negativeButton.setText(negativeMsg == null ? getContext().getString(R.string.cancel) : negativeMsg);
		positiveButton.setText(positiveMsg == null ? getContext().getString(R.string.confirm) : positiveMsg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Passing null hides the title view instead of clearing its text.
	 */
	public IAlertDialog setTitle(String title){
		this.title = title;
		if(titleView != null && title != null)
			titleView.setText(title); 
		if(title == null && titleView != null)
			titleView.setVisibility(View.GONE);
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
		super.show();
		// The attributes are changed after super.show() so the width computed from the display
		// overrides the layout's own size; on a 1080-pixel-wide screen mode 0 gives 864 pixels and
		// mode 3 gives 1040.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if(type == 1){
			params.width = dm.widthPixels * 9 / 10;
		}else if(type == 2){
			params.width = dm.widthPixels;
		}else if(type == 3){
			params.width = dm.widthPixels - 40;
		}else{
			params.width = dm.widthPixels * 4 / 5;
		}
		getWindow().setGravity(gravity);
		getWindow().setAttributes(params);
	}
	
	public IAlertDialog setNegativeMsg(String negativeMsg) {
		this.negativeMsg = negativeMsg;
		if(negativeButton != null && negativeMsg != null)
			negativeButton.setText(negativeMsg);
		return this;
	}
	
	public IAlertDialog setPositiveMsg(String positiveMsg) {
		this.positiveMsg = positiveMsg;
		if(positiveButton != null && positiveMsg != null)
			positiveButton.setText(positiveMsg);
		return this;
	}
	
	/**
	 * The text is parsed as HTML, so tags render as formatting; a null message leaves the view's
	 * current text unchanged.
	 */
	public IAlertDialog setMessage(String message) {
		this.message = message;
		if(messageView != null && message != null)
			messageView.setText(Html.fromHtml(message));
		return this;
	}
	//不编译html
	public IAlertDialog setMessageOutofHtml(String message){
		// Unlike setMessage, the string is shown literally with any markup characters left as
		// typed.
		this.message = message;
		if(messageView != null && message != null)
			messageView.setText(message);
		return this;
	}
	/**
	 * The stored listener is read only at click time, so it can be set or replaced any time before
	 * the user taps.
	 */
	public IAlertDialog setPositiveOnClickListener(
			DialogInterface.OnClickListener positiveOnClickListener) {
		this.positiveOnClickListener = positiveOnClickListener;
		return this;
	}

	public IAlertDialog setNegativeOnClickListener(
			DialogInterface.OnClickListener negativeOnClickListener) {
		this.negativeOnClickListener = negativeOnClickListener;
		return this;
	}
}
