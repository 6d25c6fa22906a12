/*
 * Two-button prompt dialog on a fixed layout. The layout is inflated and its views looked up once,
 * in the constructor. Title, message and button texts are only stored by the setters, and
 * show(boolean, boolean) applies them to the views, so setters called after a show take effect
 * only at the next show. A button whose text was never set is hidden. A button with text but no
 * listener is visible but has no click handler from this class.
 */
package com.ixtevex.bconsult.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;

public class SelectDialog extends Dialog {
	private Context mContext;
	private View view_dialog_prompt;
	private TextView tv_dialog_title;
	private TextView tv_dialog_message;
	private LinearLayout layout_dialog_message;
	private Button btn_dialog_positive;
	private Button btn_dialog_negative;
	private String mDialogTitle;
	private String mDialogMessage;
	private View mContentView;
	private String mPositiveButtonText;
	private String mNegativeButtonText;

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		initDialogView(context);
	}

	public SelectDialog(Context context) {
		super(context);
		initDialogView(context);
	}

	/**
	 * 通过findviewbyid找到布局的控件
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void initDialogView(Context context) {
		mContext = context;
		// 获取对话框提示视图
		view_dialog_prompt = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_dialog_prompt_select, null);
		// 获取标题
		tv_dialog_title = (TextView) view_dialog_prompt.findViewById(R.id.tv_dialog_title);
		// 获取内容
		tv_dialog_message = (TextView) view_dialog_prompt.findViewById(R.id.tv_dialog_message);
		// 获取内容布局
		layout_dialog_message = (LinearLayout) view_dialog_prompt.findViewById(R.id.layout_dialog_message);
		// 获取确定按钮
		btn_dialog_positive = (Button) view_dialog_prompt.findViewById(R.id.btn_dialog_positive);
		// 获取取消按钮
		btn_dialog_negative = (Button) view_dialog_prompt.findViewById(R.id.btn_dialog_negative);
		// 关联布局视图对象
		addContentView(view_dialog_prompt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 标题内容
	 * @param title
	 */
	public void setTitle(String title) {
		// Only stored here; show writes it into the title view, and a null title leaves the
		// layout's own text.
		mDialogTitle = title;
	}

	@Override
	public void setTitle(int titleId) {
		// The resource is resolved to text at once, so later calls see a plain string like the
		// String overloads.
		mDialogTitle = mContext.getText(titleId).toString();
	}

	public void setMessage(String message) {
		mDialogMessage = message;
	}

	public void setMessage(int messageId) {
		mDialogMessage = mContext.getText(messageId).toString();
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		mPositiveButtonText = mContext.getText(textId).toString();
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		mNegativeButtonText = mContext.getText(textId).toString();
		mNegativeButtonListener = listener;
	}

	/**
	 * Each listener is called with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The click
	 * handlers do not dismiss the dialog, so a listener that should close it must call dismiss
	 * itself.
	 */
	DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;

	/**
	 * 根据设置的值 设置显示布局
	 * 
	 */
	public void show(boolean isCancelable, boolean isCanceledOnTouchOutside) {
		// 1.是否设置触摸Dialog以外的地方取消Dialog
		setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		// 设置标题
		if (mDialogTitle != null) {
			tv_dialog_title.setText(mDialogTitle);
		}
		// 获得确定按钮的文字
		if (mPositiveButtonText != null) {
			// 设置文字
			btn_dialog_positive.setText(mPositiveButtonText);
			// The click handler is installed only when a listener exists. A later show with no
			// listener keeps any handler installed earlier.
			if (mPositiveButtonListener != null) {
				btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mPositiveButtonListener.onClick(SelectDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			// 2.设置按钮默认隐藏
			btn_dialog_positive.setVisibility(View.GONE);
		}
		// 获得取消按钮的文字
		if (mNegativeButtonText != null) {
			// 1.设置文字
			btn_dialog_negative.setText(mNegativeButtonText);
			// 2.设置点击事件
			if (mNegativeButtonListener != null) {
				// GONE is never reversed here, so once a button has been hidden by a show without
				// text, a later show with text does not bring it back.
				btn_dialog_negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNegativeButtonListener.onClick(SelectDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			// 2.设置按钮默认隐藏
			btn_dialog_negative.setVisibility(View.GONE);
		}
		// 获得内容
		if (mDialogMessage != null) {
			// Message text takes precedence. The custom content view is used only when no message
			// is set, and it replaces everything in the message layout.
			tv_dialog_message.setText(mDialogMessage);
		} else if (mContentView != null) {
			layout_dialog_message.removeAllViews();
			layout_dialog_message.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Makes the inflated prompt the dialog's whole content just before showing.
		setContentView(view_dialog_prompt);
		show();
	}
	
	public void setLocation(float widthMultiple,float heightMultiple) {
		Window dialogWindow = getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams  layoutParams =  dialogWindow.getAttributes(); 
		// Width and height are fractions of the default display, and the cast truncates. For
		// example, 0.8 on a 1080 px wide screen gives 864 px.
		layoutParams.width =  (int)(display.getWidth() * widthMultiple); 
		layoutParams.height =  (int)(display.getHeight() * heightMultiple); 
		dialogWindow.setAttributes(layoutParams);
	}
}
