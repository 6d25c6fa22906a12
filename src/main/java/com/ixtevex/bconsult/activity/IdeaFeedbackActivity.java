/*
 * Lets a signed-in user type feedback and posts it to the server. init loads the stored user info
 * into the inherited sp and info fields, and requestFeedback reads the user id and sid from them.
 * Tapping the title-bar text trims and checks the input before sending. mHandler receives the
 * reply, either as the response string or as a failure code. loginActivityPublic sends
 * ideaFeedback again, so that field holds the text from the most recent submit tap.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.bconsult.bean.IdeaFeedbackInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.ToastUtils;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class IdeaFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	Button btnLeftFeedback;
	TextView tvTitleFeedback,tvTitleBarFeedback;
	EditText editIdeaFeedback;
	InputMethodManager imm;
	/**
	 * Set on each submit tap and reused by loginActivityPublic.
	 */
	String ideaFeedback;
	
	@Override
	protected void loginActivityPublic() {
		requestFeedback(ideaFeedback);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea_feedback);
		init();
	}
	
	public void init(){
		btnLeftFeedback = (Button)findViewById(R.id.btn_left_feedback);
		tvTitleFeedback = (TextView)findViewById(R.id.tv_title_feedback);
		tvTitleBarFeedback = (TextView)findViewById(R.id.tv_title_bar_feedback);
		editIdeaFeedback = (EditText)findViewById(R.id.edit_idea_feedback);
		
		btnLeftFeedback.setOnClickListener(this);
		tvTitleBarFeedback.setOnClickListener(this);
		
		// info must be loaded here, before any request, because requestFeedback reads its user id
		// and sid.
		sp = MySharedPreferences.getMySharedPreferences(this);
		info = sp.getUserInfo();
		/*限制输入个数*/
		editIdeaFeedback.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏键盘输入时  
	}
	
	/*隐藏键盘输入时*/
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
     // Runs only for touches that no child view consumed. It hides the keyboard for the focused
     // view, and the null checks skip the call when nothing is focused or the view has no window
     // token.
     if (event.getAction() == MotionEvent.ACTION_DOWN) {  
        System.out.println("down");  
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
         imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
     }  
     return super.onTouchEvent(event);  
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left_feedback:{
				finish();
				break;
			}
			case R.id.tv_title_bar_feedback:{
				ideaFeedback = editIdeaFeedback.getText().toString().trim();
				// Counts the trimmed characters, so surrounding spaces don't count toward the
				// limit.
				int number=editIdeaFeedback.getText().toString().trim().length();
				// Empty text after trimming, or more than 50 characters, shows a toast and breaks
				// out without sending. For example, 51 characters are blocked here even though the
				// field accepted them.
				if(TextUtils.isEmpty(ideaFeedback)){
		            ToastUtils.showShort(this, R.string.feedback_not_null); 
		            editIdeaFeedback.requestFocus();
					break;
				}else if(number > 50){
					ToastUtils.showShort(this, R.string.No_more_than_50); 
					break;
				}
				requestFeedback(ideaFeedback);
				break;
			}
		}
	}
	
	/**
	 * 发送服务器反馈意见
	 * @param ideaFeedback
	 */
	private void requestFeedback(String ideaFeedback) {
		// The body carries the stored user id, the sid and the feedback text as note. mHandler
		// handles the reply, and its case 1 expects the response string in msg.obj.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("note", "" + ideaFeedback);
		/*发送请求，反馈意见*/
		NetUtil.sendRequest(mHandler, 1,URLProtocol.IDEA_FEEDBACK_URL
				,params, 1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String result = (String) msg.obj;
				IdeaFeedbackInfo info = IdeaFeedbackInfo.parse(result);
				// A null parse result is reported as a failed request, and the screen stays open.
				if (info != null) {
					String status = info.getStatus();
					// Status "1" closes the screen after a success toast. Any other status also
					// closes it, after the failure toasts.
					if ("1".equals(status)) {  //status为"1"表示请求成功
						ToastUtil.showToast(IdeaFeedbackActivity.this, "反馈信息发送成功");
						IdeaFeedbackActivity.this.finish();  //发送成功，则返回上一个界面
					} else {
						/*发送失败，原因很多，可能没有网络，服务器处理异常*/
						ToastUtil.showToast(IdeaFeedbackActivity.this, "发送失败，请检查网络");
						IdeaFeedbackActivity.this.finish();
						ToastUtil.showToast(IdeaFeedbackActivity.this, "反馈信息发送失败，请检查是否有可用网络");
					}
				} else {
					ToastUtil.showToast(IdeaFeedbackActivity.this, "网络请求失败");
				}
				break;
			}
			// Cases 2 and 8899115 only show a toast and keep the screen open, so the user can tap
			// send again.
			case 2: {
				ToastUtil.showToast(IdeaFeedbackActivity.this, "网络请求失败");
				break;
			}
			case 8899115: {
				/*连接失败，可能是没有网络*/
				ToastUtil.showToast(IdeaFeedbackActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}
			}
		};
	};
}
