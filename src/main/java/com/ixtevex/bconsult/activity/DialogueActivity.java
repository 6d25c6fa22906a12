/*
 * Shows one conversation thread, picked by the "uid" and "id" intent extras, and lets the user
 * post text replies with an optional cropped picture. Every network call goes through NetUtil with
 * mHandler, so results arrive as messages on the main thread. There the handler parses them,
 * updates mList and the adapter, and dismisses the progress dialog. A background timer thread
 * posts a tick every second, and the handler reloads the list on every 30th tick. A reply with a
 * picture first uploads it through UploadImageUtils, whose callback then posts the reply with the
 * returned URL; a successful send clears the input and reloads the list.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.adapter.DialogueAdapter;
import com.ixtevex.bconsult.bean.DialogueInfo;
import com.ixtevex.bconsult.bean.QaskAnswerInfo;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.FileUtil;
import com.ixtevex.bconsult.utils.ImageUtil;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.ixtevex.bconsult.utils.UploadImageUtils;
import com.ixtevex.bconsult.view.AddPictureWindow;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述 对话界面
 */
public class DialogueActivity extends BaseActivity implements AddPictureWindow.OnPictureClickListener,
		View.OnClickListener, View.OnTouchListener, UploadImageUtils.OnUploadingFinishAllListener {
	private static final String TAG = "DialogueActivity";
	
	/** 标题栏 */
	Button btnLeftThree;
	TextView tvTitle;
	ImageView ivTitleBarRefreshThree;
	/** 加载视图 */
	ListView mListView;
	/**
	 * The adapter reads mList directly, so the list is only changed inside the handler and is
	 * always followed by notifyDataSetChanged.
	 */
	DialogueAdapter mAdapter;
	List<DialogueInfo> mList;
	DialogueInfo mDialogueInfo;
	/** 控件 */
	ImageView ivDialogueAddPicture;
	EditText etDialogueContent;
	Button btnDialogueSend;
	LinearLayout llDialogueBottom;
	InputMethodManager imm;
	/** 数据保存 */
	UserInfo userInfo;
	MySharedPreferences sp;
	QaskAnswerInfo mQaskAnswerInfo;
	/**
	 * Kept in a field because on the picture path the reply is posted later, from
	 * onUploadingFinishAll.
	 */
	String note;
	
	/** 图片 */
	AddPictureWindow mAddPictureWindow;
	/**
	 * mPicturePath stays empty until a cropped picture is saved; a non-empty value makes the send
	 * button upload the picture before replying.
	 */
	String mPictureName, mPicturePath;
	/**
	 * Serves as both the camera output file and the crop destination; initParam gives it a fresh
	 * file name after each successful send.
	 */
	Uri mImageUri;
	
	/** 判断登录超时工具 */
	LoginPublic loginPublic;
	OtherUtil otherUtil;
	/** 标识 */
	String uid,id;
	int pageIndex = 1;
	boolean isRefresh = false;
	/**
	 * When true, the next non-empty list response replaces mList instead of appending to it.
	 */
	boolean isClear = false;
	/** 退出标识 */
	volatile boolean isStartTime = true;
	/** 当前的时间线程, 新线程启动后旧线程退出 */
	volatile Thread timer;
	/** 频率控制 */
	int totalTime = 0;

	/**
	 * Created on the main thread, so every message, timer ticks included, is handled on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastUtil.showToast(DialogueActivity.this, "网络请求失败");
				mAdapter.notifyDataSetChanged();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			// 发送回复的结果
			case ClientConstant.SEND_MESSAGE_OK:
				String send = (String) msg.obj;
				// On status "1" the list is reloaded with isClear set so the new reply shows, and
				// initParam resets the input. On failure only the dialog is dismissed, so the
				// typed text and picture remain for a retry.
				String status = StatusInfo.parse(send);
				if ("1".equals(status)) {
					isClear = true;
					requestList();
					initParam();
				}else{
					ToastUtil.showToast(DialogueActivity.this, "发送失败");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				break;
			// 根据大问题id获取其下对话列表
			case ClientConstant.REQUEST_LIST_OK:
				String result = (String) msg.obj;
				// A null parse result skips the list update and shows the data-request-failed
				// toast.
				DialogueInfo temp = DialogueInfo.parse(result);
				if (temp != null) {
					String listStatus = temp.getStatus();
					if ("1".equals(listStatus)) {
						List<DialogueInfo> mDialogueList = temp.getmList();
						// A null or empty list leaves the current rows, title and reply bar
						// unchanged.
						if (mDialogueList != null&&!mDialogueList.isEmpty()) {
							if(isClear){
								mList.clear();
							}
							showTitleAndReplyBar(temp);
							mList.addAll(mDialogueList);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getBottom());
						}
					} else {
						// Any status other than "1" hands loginPublic a Runnable that repeats
						// requestList.
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestList();
							}
						});
					}
				} else {
					ToastUtil.showToast(DialogueActivity.this, "数据请求失败");
				}
				// Runs for every outcome of a list response, including the login branch.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			// 每隔30秒刷新一次对话列表
			case ClientConstant.TIMING_REFRESH:
				// arg1 is the tick count the timer copied into the message. For example, ticks 30,
				// 60 and 90 reload the list and tick 31 does nothing. totalTime is never reset, so
				// the count carries on across timer restarts.
				int time = msg.arg1;
				if (time % 30 == 0) {
					isClear = true;
					requestList();
				}
				break;
			case 8899115:
				ToastUtil.showToast(DialogueActivity.this, "网络连接异常！请检查是否有可用网络");
				break;

			default:
				break;
			}
			// Runs after every message, timer ticks included, so the spinner shown in initView is
			// hidden by the first message of any kind.
			showLoadView(false);
		}
	};
	/**
	 * 添加appbar的相关信息
	 * @param temp
	 */
	private void showTitleAndReplyBar(DialogueInfo temp) {
		//标题设置
		String province = temp.getProvince();
		String title = "未定位-" + temp.getUname();
		if(!"".equals(province)&&province!=null&&!"(null)".equals(province)&&!"null".equals(province)){
			title = temp.getProvince() + "-" + temp.getUname();
		}
		// The title is shown only when both province and user name are non-empty, non-null and not
		// the text "null".
		if ("".equals(temp.getProvince()) || "null".equals(temp.getProvince()) || temp.getProvince() == null
						|| "".equals(temp.getUname()) || "null".equals(temp.getUname()) || temp.getUname() == null) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
		//设置底部的栏目
		String isClose = temp.getIsClose();
		// isClose "1" hides the bottom input bar, so no reply can be typed or sent.
		if("1".equals(isClose)){
			llDialogueBottom.setVisibility(View.GONE);
		}else{
			llDialogueBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 说明：重写 onCreate()
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initView, because initView calls requestList, which sends
		// uid and id.
		uid = getIntent().getStringExtra("uid");
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_dialogue);
		initView();
	}

	// 重新准备状态
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads the whole list and starts a fresh timer thread; any older thread
		// stops once timer no longer refers to it.
		isClear = true;
		requestList();
		isStartTime = true;
		startTime();
	}
	//停止线程
	@Override
	protected void onStop() {
		super.onStop();
		// The running thread sees the flag only at the top of its loop, so it can still post one
		// more tick after its current sleep.
		isStartTime = false;
	}

	/**
	 * 说明：初始化UI的方法
	 */
	private void initView() {
		/** 标题栏 */
		btnLeftThree = (Button) findViewById(R.id.btn_left_three);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivTitleBarRefreshThree = (ImageView) findViewById(R.id.iv_title_bar_refresh_three);
		
		/** 界面 */
		ivDialogueAddPicture = (ImageView) findViewById(R.id.iv_dialogue_addPicture);
		etDialogueContent = (EditText) findViewById(R.id.et_dialogue_content);
		btnDialogueSend = (Button) findViewById(R.id.btn_dialogue_send);
		/** 加载视图 */
		mListView = (ListView) findViewById(R.id.lv_dialogue_listview);
		ivLoading = (ImageView) findViewById(R.id.iv_public_loading);
		llDialogueBottom = (LinearLayout) findViewById(R.id.ll_dialogue_bottom);
		/** 数据存储 */
		sp = MySharedPreferences.getMySharedPreferences(this);
		/** 图片选择 */
		mAddPictureWindow = new AddPictureWindow(this);
		mPictureName = ImageUtil.getPictureName(".jpg");
		// The camera target file lives in DCIM/Camera on the SD card, under a generated .jpg name.
		mImageUri = Uri.fromFile(new File(FileUtil.getSdCardDir() + "/DCIM/Camera/" + mPictureName));
		mAddPictureWindow.setOnPictureClickListener(this);
		/** 适配器 */
		mList = new ArrayList<DialogueInfo>();
		mAdapter = new DialogueAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		/** 判断登录 */
		loginPublic = new LoginPublic(this);
		/** 常用工具 */
		otherUtil = new OtherUtil();
		mDialogueInfo = new DialogueInfo();
		userInfo = new UserInfo();
		/** 获得InputMethodManager的实例 */
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		btnLeftThree.setOnClickListener(this);
		ivTitleBarRefreshThree.setVisibility(View.GONE);
		ivDialogueAddPicture.setOnClickListener(this);
		btnDialogueSend.setOnClickListener(this);
		mListView.setOnTouchListener(this);
		// 启动线程
		startTime();
		showLoadView(true);
		requestList();
	}
	
	/**
	 * 说明：启动时间线程
	 */
	private void startTime() {
		timer = new Thread() {
			public void run() {
				// The timer == this check makes a superseded thread leave its loop, so only the
				// newest thread keeps ticking.
				while (isStartTime && timer == this) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					totalTime++;
					Message msg = new Message();
					msg.arg1 = totalTime;
					msg.what = ClientConstant.TIMING_REFRESH;
					mHandler.sendMessage(msg);
				}
			}
		};
		timer.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new extras; the list is then reloaded
		// for the new ids.
		setIntent(intent);
		uid = intent.getStringExtra("uid");
		id = intent.getStringExtra("id");
		requestList();
	}

	/* 点击屏幕空白区域隐藏软键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/** 获取触摸动作，如果ACTION_DOWN，会将输入法隐藏 */
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			// Guards against there being no focused view, or a view that has no window yet.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 说明：获取对话信息
	 */
	private void requestList() {
		// Reloads info from stored preferences. sendReply reuses the same info, which requestList
		// has already filled by the time initView finishes.
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("uid", "" + uid);
		params.addBodyParameter("topid", "" + id);
		// The response comes back to mHandler as a REQUEST_LIST_OK message.
		NetUtil.sendRequest(mHandler, ClientConstant.REQUEST_LIST_OK,
				URLProtocol.DIALOGUE_MORE_URL, params,
				1110);
	}

	/** 用户点击方法 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dialogue_addPicture:
			OtherUtil.hideInputKeyboard(this);
			// 选择照片
			if (mAddPictureWindow != null) {
				mAddPictureWindow.showWindow(v);
			}
			break;
		case R.id.btn_dialogue_send:
			OtherUtil.hideInputKeyboard(this);
			// The text is checked first, so a picture with empty text is rejected.
			note = etDialogueContent.getText().toString().trim();
			if(isTextValid(note)){
				// With a saved picture the reply waits for the upload callback; otherwise it is
				// posted at once with an empty image URL.
				if (mPicturePath != null && !"".equals(mPicturePath)) {
					uploadingPicture(mPicturePath);
				} else {
					sendReply(note,"");
				}
			}
			break;
		case R.id.btn_left_three:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 说明：拍摄、选图和裁剪后的回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ClientConstant.REQUEST_CODE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// The camera photo is cropped in place to a 1:1, 500x500 image, and the crop
				// returns with REQUEST_CODE_PHOTO_RESULT.
				ImageUtil.cropPicture(this, mImageUri, mImageUri, 1, 1, 500, 500,
						ClientConstant.REQUEST_CODE_PHOTO_RESULT);
			}
			break;
		case ClientConstant.REQUEST_CODE_PHOTO_ALBUM:
			if (data != null) {
				Uri uri = data.getData();
				// The album image at the returned URI is cropped into mImageUri, so both sources
				// end up in the same file.
				ImageUtil.cropPicture(this, uri, mImageUri, 1, 1, 500, 500,
						ClientConstant.REQUEST_CODE_PHOTO_RESULT);
			}
			break;
		case ClientConstant.REQUEST_CODE_PHOTO_RESULT:
			if (data != null) {
				showPicture();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 说明：在空间上显示图片
	 */
	private void showPicture() {
		if (mImageUri != null) {
			// The bitmap becomes the preview on the add-picture button. Only a non-null bitmap is
			// saved under a new name and recorded in mPicturePath.
			Bitmap bitmap = ImageUtil.getBitmap(this, mImageUri);
			ivDialogueAddPicture.setImageBitmap(bitmap);
			if (bitmap != null) {
				mPictureName = ImageUtil.getPictureName(".jpg");
				mPicturePath = FileUtil.getDirectory() + File.separator + mPictureName;
				FileUtil.saveBitmap(bitmap, mPictureName);
			}
		}
	}

	/**
	 * 说明：添加照片点击事件 实现 OnPictureClickListener 接口
	 * 
	 * @param v
	 * @param what
	 */
	@Override
	public void onPictureClick(View v, int what) {
		switch (what) {
		// what 0 opens the camera writing to mImageUri; what 1 opens the image picker.
		case 0:
			Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(picture, ClientConstant.REQUEST_CODE_TAKE_PHOTO);
			break;
		case 1:
			Intent album = new Intent(Intent.ACTION_PICK, null);
			album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(album, ClientConstant.REQUEST_CODE_PHOTO_ALBUM);
			break;

		default:
			break;
		}
	}
	/**
	 * Runs after a successful send. The new file name keeps the next photo from reusing the
	 * previous crop file, and the cleared path makes the next send text-only.
	 */
	private void initParam() {
		mPictureName = ImageUtil.getPictureName(".jpg");
		mImageUri = Uri.fromFile(new File(FileUtil.getSdCardDir() + "/DCIM/Camera/" + mPictureName));
		mPicturePath = "";
		note = "";
		etDialogueContent.setText("");
		ivDialogueAddPicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_picture));
	}
	/**
	 * 说明：发送回复内容和图片
	 * @param note
	 * @param imageUrl
	 */
	private void sendReply(String note, String imageUrl) {
		// Checking isShowing avoids re-showing the dialog when the upload path has already opened
		// it.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在发送...");
			mDialog.show();
		}
		/** 用户回复和发送图片 */
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ""+info.getUserId());
		params.addBodyParameter("sid", ""+info.getSid());
		params.addBodyParameter("topid", ""+id);
		params.addBodyParameter("uid", ""+uid);
		params.addBodyParameter("ansText", ""+note);
		// The pic parameter is an empty string for text-only replies.
		params.addBodyParameter("pic", ""+imageUrl);
		NetUtil.sendRequest(mHandler, ClientConstant.SEND_MESSAGE_OK, URLProtocol.DIALOGUE_REPLY_URL, params, 1110);
	}
	
	//判断文本是否合格
	private boolean isTextValid(String text) {
		boolean result = false;
		// Rejects empty text and anything longer than 120 String characters, showing a toast each
		// time; only text within both bounds returns true.
		if("".equals(text)||text==null){
			ToastUtil.showToast(this, "请输入内容");
		}else if(text.length()>120){
			ToastUtil.showToast(this, "内容不能超过60个中文字");
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * 说明：上传回复需要的图片
	 * @param imagePath
	 */
	private void uploadingPicture(String imagePath) {
		// A missing path or file returns quietly: no dialog, no upload, no reply.
		if (imagePath == null || "".equals(imagePath)) {
			return;
		}
		File tempFile = new File(imagePath);
		if (tempFile == null || !tempFile.exists()) {
			return;
		}
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在发送...");
			mDialog.show();
		}
		// UploadImageUtils takes a list, so the single picture is wrapped in a one-item list.
		List<String> mPathList = new ArrayList<String>();
		mPathList.add(imagePath);
		UploadImageUtils mUploadImageUtils = new UploadImageUtils(this, mPathList);
		mUploadImageUtils.setOnUploadingFinishAllListener(this);
		mUploadImageUtils.startUploading();
	}

	// 隐藏软键盘,TouchListener事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still receives the touch and scrolls.
		OtherUtil.hideInputKeyboard(this);
		return false;
	}
	// 显示加载动画
	@Override
	public void showLoadView(boolean isShow) {
		// ivLoading is set in initView; without it the method logs and returns.
		if (ivLoading == null) {
        	LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
        	return;
        }
		if (isShow) {
			ivLoading.setVisibility(View.VISIBLE);
			ivLoading.setImageResource(R.drawable.image_loading_progress);
			// The animation start is posted to the view so it runs on a later pass of the UI
			// thread, after the drawable is set.
			final AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
			ivLoading.post(new Runnable() {
				@Override
				public void run() {
					mAnimationDrawable.start();
				}
			});
		}else{
			ivLoading.setVisibility(View.GONE);
		}
	}
	// 重新定义返回键,直接返回上一界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; repeat events from a held key fall
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// finish()方法快速关闭当前 activity
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 实现登录超时重新登录
	@Override
	protected void loginActivityPublic() {
		// Reloads the conversation after the base class re-logs in.
		requestList();
	}
	// 完成图片上传之后的回调
	@Override
	public void onUploadingFinishAll(List<String> imageUrlList) {
		// Only the first returned URL is used. An empty or null result dismisses the dialog
		// without sending and keeps the typed text.
		if(imageUrlList!=null&&!imageUrlList.isEmpty()){
			sendReply(note, imageUrlList.get(0));
		}else if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
}
