/*
 * Full-screen translucent popup for composing one text message to a group of users. The title is
 * built from a string in which the digits 1 to 5 are replaced by user-type names. Tapping send
 * trims the note and hands it to the OnMassTextSendListener, or shows a toast if the note is
 * empty. The close icon dismisses the popup. The popup stays open after a send, so the caller
 * closes it with dismissPersonWindow.
 */
package com.ixtevex.bconsult.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.ext.util.ToastUtil;

public class MassTextSendWindow {

	/**
	 * Public so callers can read the note or restyle the send button directly.
	 */
	public Button btnSend;
	public EditText etNote;
	TextView tvTitle;
	ImageView icClose;
	Context mContext;
	PopupWindow mPop;
	View view;
	String title;
	OnMassTextSendListener sendListener;

	public MassTextSendWindow(Context mContext,String title) {
		this.mContext = mContext;
		this.title= title;
		initView();
	}
	
	private void initView() {

		// mPop is still null here because initView runs only from the constructor, so this block
		// builds the popup exactly once.
		if (mPop == null) {
			
			view = LayoutInflater.from(mContext).inflate(R.layout.view_mass_text_window, null);
			tvTitle = (TextView) view.findViewById(R.id.tv_mass_text_window_title);
			etNote = (EditText) view.findViewById(R.id.et_mass_text_window_note);
			icClose =  (ImageView) view.findViewById(R.id.iv_mass_text_window_close);
			btnSend = (Button) view.findViewById(R.id.btn_mass_text_window_send);
		
			mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			mPop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));

			mPop.setFocusable(true);

			mPop.setTouchable(true);

			mPop.setOutsideTouchable(false);
			
			initTitle();
			icClose.setOnClickListener(new CloseOnclickListener());
			btnSend.setOnClickListener(new SendOnclickListener());
		}
	}
	
	/**
	 * 初始化标题，将用户类型编号替换为类型名称
	 */
	private void initTitle() {
		// Replacements run in order, each working on the previous result. For example, "1,3"
		// becomes "潜在用户,普通用户". Every occurrence of a digit is replaced, so "12" becomes two names.
		String replace = replace("1","潜在用户", title);
		String replace2 = replace("2","重点用户", replace);
		String replace3 = replace("3","普通用户", replace2);
		String replace4 = replace("4","曾经用户", replace3);
		String replace5 = replace("5","无效用户", replace4);
		tvTitle.setText("你将发消息给:"+replace5);
		
		
		
	}

	/**
	 * 显示或关闭弹窗
	 */
	public void showPersonWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		} else {
			mPop.setAnimationStyle(R.anim.picture_preview_window_open);
			// The context must be an Activity, because the popup is anchored on its decor view;
			// any other context fails this cast.
			mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	public void dismissPersonWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	class CloseOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// This listener is attached only to the close icon, so the check always matches.
			if(icClose==v){
				dismissPersonWindow(); 
			}
		}
	}

	
	
	class SendOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Trimming makes whitespace-only input count as empty.
			String message = etNote.getText().toString().trim();
				
				if(!"".equals(message)){
					
					if(sendListener!=null){
						// Only the text is handed over; the popup stays open.
						sendListener.OnTextSend(message);
					}
					
				}else{
					ToastUtil.showToast(mContext, "请输入内容！");
				}
		}
	}
	
	/**
	 * Returns null if any argument is null. Otherwise it copies the source, replacing each match
	 * from left to right. For example, replace("1","A","a1b1") gives "aAbA".
	 */
	public static String replace(String from, String to, String source) {
        if (source == null || from == null || to == null) {
            return null;
        }
        StringBuffer bf = new StringBuffer("");
        while(true) {
            int index = source.indexOf(from);
            if (index == -1) {
                bf.append(source);
                break;
            }
            bf.append(source.substring(0, index) + to);
            // Scanning continues after the match, so text already replaced is never scanned again.
            source = source.substring(index+from.length());
        }
        return bf.toString();
    }
	
	
	
	public interface OnMassTextSendListener {
		
		public void OnTextSend(String text);
	
	}
	
	public void setMassTextSendListener(OnMassTextSendListener listener){
		sendListener = listener;
	}
	
}
