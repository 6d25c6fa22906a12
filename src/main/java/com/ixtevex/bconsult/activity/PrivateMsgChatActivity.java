/*
 * Runs a one-to-one private message chat with the user whose id and nickname arrive in the
 * launching Intent. Every network call goes through NetUtil with a result code, and mHandler
 * dispatches the replies. List replies prepend a page of messages to mList, read the block flag
 * and current page number, and close the progress dialog. Sending first validates the text,
 * optionally uploads the cropped picture through UploadImageUtils, then posts the reply; a
 * successful send or block toggle clears the list and reloads the newest page, while pull-down
 * refresh walks pageIndex backwards to fetch older pages.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.adapter.PrivateMsgChatAdapter;
import com.ixtevex.bconsult.bean.PrivateMsgChatInfo;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.FileUtil;
import com.ixtevex.bconsult.utils.ImageUtil;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.ixtevex.bconsult.utils.UploadImageUtils;
import com.ixtevex.bconsult.view.AddPictureWindow;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 私信聊天界面
 * 
 */
public class PrivateMsgChatActivity extends BaseActivity implements View.OnClickListener,
		AddPictureWindow.OnPictureClickListener, UploadImageUtils.OnUploadingFinishAllListener,
		XListView.IXListViewListener {

	/** 用户ID **/
	String uid;
	/** 用户昵称 **/
	String uname;
	/** 本次聊天内容 **/
	String note;
	/** 拉黑标识 "0"为未拉黑，其他为已拉黑 **/
	String blackList;

	/** ListView控件 **/
	XListView mListView;
	/** ListView适配器 **/
	PrivateMsgChatAdapter mAdapter;
	/** ListView数据集合 **/
	List<PrivateMsgChatInfo> mList;

	/** 底部布局 **/
	LinearLayout llBottom;
	/** 底部点击添加图片控件 **/
	ImageView ivAddPicture;
	/** 底部输入框 **/
	EditText etContent;
	/** 底部发送按钮 **/
	Button btnSend;

	/** 拉黑提示文本 **/
	TextView tvBlackText;

	/** 选择添加图片窗体 **/
	AddPictureWindow mAddPictureWindow;
	/** 输入法管理类 **/
	InputMethodManager imm;

	/** 图片路径(拍照上传) */
	Uri mImageUri;
	/** 图片名字 */
	String mPictureName;
	/** 待发送图片的本地路径 */
	String mPicturePath;

	/** 页索引 **/
	int pageIndex;

	boolean isStartTime = true;
	int totalTime = 0;

	/**
	 * Used when a list reply has a status other than "1"; it is handed a Runnable that requests
	 * the rejected page again.
	 */
	LoginPublic loginPublic;
	/** 是否刷新标识 **/
	boolean isRefresh = false;
	/** 是否清除list标识 **/
	boolean isClear = false;

	OtherUtil otherUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_msg_chat);
		// uid is sent as the uid parameter of every request below; uname is only used as the
		// title.
		uid = getIntent().getStringExtra("uid");
		uname = getIntent().getStringExtra("uname");
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStartTime = false;
	}

	@Override
	protected void loginActivityPublic() {

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		showBackBtn(true);
		showTitle(uname);
		showRightIv(true, R.drawable.ic_black_list);
		// The loading view stays up until the first message reaches mHandler, which always calls
		// showLoadView(false).
		showLoadView(true);

		// 获取控件
		mListView = (XListView) findViewById(R.id.lv_private_msg_chat_listview);
		llBottom = (LinearLayout) findViewById(R.id.ll_private_msg_chat_bottom);
		ivAddPicture = (ImageView) findViewById(R.id.iv_private_msg_chat_addPicture);
		etContent = (EditText) findViewById(R.id.et_private_msg_chat_content);
		btnSend = (Button) findViewById(R.id.btn_private_msg_chat_send);
		tvBlackText = (TextView) findViewById(R.id.tv_private_msg_chat_backlist_text);

		mAddPictureWindow = new AddPictureWindow(this);

		// 拍照图片名称
		mPictureName = ImageUtil.getPictureName(".jpg");
		// 拍照图片路径
		mImageUri = Uri.fromFile(new File(FileUtil.getSdCardDir() + "/DCIM/Camera/" + mPictureName));

		mAddPictureWindow.setOnPictureClickListener(this);

		// 实例化集合并集合适配器
		mList = new ArrayList<PrivateMsgChatInfo>();
		// The adapter holds mList itself, so the handler's changes to mList followed by
		// notifyDataSetChanged are what update the list view.
		mAdapter = new PrivateMsgChatAdapter(this, mList, mListView);
		// 设置listView适配器
		mListView.setAdapter(mAdapter);

		// Only pull-down is enabled: it loads older pages through onRefresh, while onLoadMore does
		// nothing.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		otherUtil = new OtherUtil();

		loginPublic = new LoginPublic(this);
		// 添加监听
		ivRight.setOnClickListener(this);
		ivAddPicture.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		mAddPictureWindow.setOnPictureClickListener(this);
		// 后台请求并获取集合对象
		requestList(1000);
	}

	/**
	 * 初始化参数
	 */
	private void initParam() {
		// 拍照图片名称
		mPictureName = ImageUtil.getPictureName(".jpg");
		// 拍照图片路径
		mImageUri = Uri.fromFile(new File(FileUtil.getSdCardDir() + "/DCIM/Camera/" + mPictureName));
		// Runs after a successful send: the pending picture and text are cleared so the next send
		// is text-only unless a new picture is cropped, and a fresh file name from getPictureName
		// is used for the next photo.
		mPicturePath = "";
		note = "";

		etContent.setText("");
		ivAddPicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_picture));

	}

	/**
	 * 获取解析数据
	 */
	private void applyPageInfo(PrivateMsgChatInfo temp) {
		// A null flag becomes "", which is not "0", so the input bar is hidden and the block
		// notice shown.
		blackList = temp.getBlacklist() != null ? temp.getBlacklist() : "";
		if ("0".equals(blackList)) { // 未拉黑时显示底部输入栏，否则显示拉黑提示
			tvBlackText.setVisibility(View.GONE);
			llBottom.setVisibility(View.VISIBLE);
		} else {
			llBottom.setVisibility(View.GONE);
			tvBlackText.setVisibility(View.VISIBLE);
		}
		// pageIndex is the page the server reports, not the page that was requested; a null
		// curpage gives 0, so onRefresh then reports no earlier records. Integer.parseInt throws
		// NumberFormatException if curpage is not a decimal integer.
		pageIndex = Integer.parseInt(temp.getCurpage() != null ? temp.getCurpage() : "0");
	}

	/**
	 * 后台请求获取集合数据
	 * 
	 */
	private void requestList(int page) {
		// User info is read again on every request, so a sid renewed by a login is picked up.
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", info.getUserId() + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("uid", uid + "");
		// The reply comes back to mHandler as REQUEST_LIST_OK; callers set isClear and isRefresh
		// beforehand to control how the page is merged into mList.
		params.addBodyParameter("p", page + "");

		NetUtil.sendRequest(mHandler, ClientConstant.REQUEST_LIST_OK, URLProtocol.PRIVATE_MSG_URL,
				params, 1110);
	}

	/**
	 * 发送数据请求
	 */
	private void sendReply(String note, String imageUrl) {
		// After a successful send the dialog stays open until the reloaded list arrives, because
		// the REQUEST_LIST_OK branch is what dismisses it.
		if (mDialog != null) {
			if (!mDialog.isShowing()) {
				mDialog.setDialogTitle("正在发送...");
				mDialog.show();
			}
		}
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", info.getUserId() + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("note", note + "");
		// img is "" for a text-only message, or the first URL returned by the picture upload.
		params.addBodyParameter("img", imageUrl + "");

		NetUtil.sendRequest(mHandler, ClientConstant.SEND_MESSAGE_OK, URLProtocol.PRIVATE_MSG_REPLY_URL,
				params, 1110);

	}

	/**
	 * 后台请求拉黑数据
	 */
	private void requestBlackList(int typeid) {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", info.getUserId() + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("uid", uid + "");
		// typeid is 1 when blackList is "0" and 2 otherwise, as chosen in showDialog.
		params.addBodyParameter("typeid", typeid + "");

		NetUtil.sendRequest(mHandler, ClientConstant.BLACK_LIST_OK,
				URLProtocol.BLACK_LIST_OPERATION_URL, params, 1110);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_public_right :
				// Passes the block flag read from the last list page; both the dialog wording and
				// the typeid sent follow it.
				showDialog(note, blackList);
				break;

			case R.id.iv_private_msg_chat_addPicture : // 点击添加图片
				OtherUtil.hideInputKeyboard(this);
				if (null != mAddPictureWindow) {
					mAddPictureWindow.showWindow(v);
				}
				break;
			case R.id.btn_private_msg_chat_send :
				OtherUtil.hideInputKeyboard(this);
				// The trimmed text must pass isTextValid even when a picture is attached, so a
				// picture is never sent alone.
				note = etContent.getText().toString().trim();
				if (isTextValid(note)) {
					// With a picture, sendReply is deferred to onUploadingFinishAll, which reads
					// the note field set just above.
					if (mPicturePath != null && !"".equals(mPicturePath)) {
						uploadingPicture(mPicturePath);
					} else {
						sendReply(note, "");
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 键盘输入框点击消息框键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				System.out.println("down");
				// getCurrentFocus can be null when no view has focus; both checks keep
				// hideSoftInputFromWindow from being called without a window token.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			default :
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置拍照返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// The camera wrote its image to mImageUri through EXTRA_OUTPUT, so it is cropped in
			// place to a 1:1, 500x500 image.
			case ClientConstant.REQUEST_CODE_TAKE_PHOTO :// 拍照回调
				if (resultCode == RESULT_OK) {
					ImageUtil.cropPicture(this, mImageUri, mImageUri, 1, 1, 500, 500, ClientConstant.REQUEST_CODE_PHOTO_RESULT);
				}
				break;
			case ClientConstant.REQUEST_CODE_PHOTO_ALBUM :// 相册回调
				// Without a returned Intent there is no picked URI, so nothing is cropped.
				if (data != null) {
					Uri uri = data.getData();
					// The picked image is cropped from its own URI into mImageUri, so both the
					// camera path and the album path end with the crop at mImageUri.
					ImageUtil.cropPicture(this, uri, mImageUri, 1, 1, 500, 500, ClientConstant.REQUEST_CODE_PHOTO_RESULT);
				}
				break;

			case ClientConstant.REQUEST_CODE_PHOTO_RESULT :// 裁剪回调
				// The crop result is read back from mImageUri by showPicture, not from data.
				if (data != null) {

					showPicture();
				}
				break;
			default :
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示图片并保存图片
	 */
	private void showPicture() {
		if (mImageUri != null) {
			// The cropped bitmap is shown on the add-picture button and saved again under a new
			// name; mPicturePath points at that saved copy, which is what the send button uploads.
			// If the bitmap is null, mPicturePath keeps its previous value.
			Bitmap bitmap = ImageUtil.getBitmap(this, mImageUri);
			ivAddPicture.setImageBitmap(bitmap);
			if (bitmap != null) {
				mPictureName = ImageUtil.getPictureName(".jpg");// 创建图片名称
				// 图片路径
				mPicturePath = FileUtil.getDirectory() + File.separator + mPictureName;
				FileUtil.saveBitmap(bitmap, mPictureName);
			}
		}
	}

	// ====接口方法====
	/**
	 * 选择照片上传回调
	 */
	@Override
	public void onPictureClick(View v, int what) {
		switch (what) {
			// what is 0 for the camera and 1 for the album, as passed by AddPictureWindow.
			case 0 :// 拍照
				Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				picture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(picture, ClientConstant.REQUEST_CODE_TAKE_PHOTO);
				break;
			case 1 :// 相册
				Intent album = new Intent(Intent.ACTION_PICK, null);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(album, ClientConstant.REQUEST_CODE_PHOTO_ALBUM);
				break;
			default :
				break;
		}
	}

	/**
	 * 开始上传图片
	 */
	private void uploadingPicture(String imagePath) {
		if (imagePath != null && !"".equals(imagePath)) {
			File tempFile = new File(imagePath);
			// If the file is gone, nothing happens: no dialog is shown and no message is sent.
			if (tempFile != null && tempFile.exists()) {
				if (mDialog != null) {
					if (!mDialog.isShowing()) {
						mDialog.setDialogTitle("正在发送...");
						mDialog.show();
					}
				}
				List<String> mPathList = new ArrayList<String>();
				mPathList.add(imagePath);
				// A new uploader is built for each send with a one-path list; its result arrives
				// at onUploadingFinishAll.
				UploadImageUtils mUploadImageUtils = new UploadImageUtils(this, mPathList);
				mUploadImageUtils.setOnUploadingFinishAllListener(this);
				mUploadImageUtils.startUploading();
			}
		}
	}

	/**
	 * 校验输入内容非空且不超长，合格时返回true
	 */
	private boolean isTextValid(String text) {
		boolean valid = false;
		if (text != null && !"".equals(text)) {

			// Example: 120 characters pass, 121 show a toast and return false; null or empty text
			// shows a different toast.
			if (text.length() > 120) {
				ToastUtil.showToast(this, "内容不能超过60个中文字");
			} else {
				valid = true;
			}
		} else {
			ToastUtil.showToast(this, "请输入内容");
		}
		return valid;
	}

	/**
	 * 图片上传完成回调
	 */
	@Override
	public void onUploadingFinishAll(List<String> imageUrlList) {

		// Only the first URL is used. If the list is null or empty, the dialog is dismissed,
		// nothing is sent and the pending picture is kept.
		if (imageUrlList != null && !imageUrlList.isEmpty()) {
			// 发送图片请求
			sendReply(note, imageUrlList.get(0));
		} else if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// Example: pageIndex 3 becomes 2 and page 2 is requested with isRefresh true, so it is
		// prepended without scrolling; at 1 or 0 a toast says there is nothing earlier.
		if (pageIndex > 1) {
			pageIndex--;
			isRefresh = true;
			isClear = false;
			// 请求列表数据
			requestList(pageIndex);
		} else {
			ToastUtil.showToast(this, "已经没有更多记录了！");
			stopListViewLoad();
		}

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * 停止listview刷新或者加载更多任务
	 */
	private void stopListViewLoad() {
		// Called after every handler message and when no earlier page exists, so the pull header
		// is always stopped.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	// ====Handler====
	/**
	 * Handler处理器
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Whatever the code, the steps after this switch hide the load view and stop the
			// list's refresh.
			switch (msg.what) {

				case ClientConstant.BLACK_LIST_OK : // 拉黑请求回调
					String black = (String) msg.obj;
					String statusBlack = StatusInfo.parse(black);
					// The toast is chosen from the flag as it was before the change; the reload
					// then clears the list and reads the new flag through applyPageInfo.
					if ("1".equals(statusBlack)) {
						if ("0".equals(blackList)) {
							ToastUtil.showToast(PrivateMsgChatActivity.this, "已拉黑");
						} else {
							ToastUtil.showToast(PrivateMsgChatActivity.this, "已取消");
						}
						isClear = true;
						isRefresh = false;
						requestList(1000);
					}

					break;
				// Code 2 shows a failure toast, redraws the adapter and closes any open progress
				// dialog.
				case 2 : // 网络请求失败
					ToastUtil.showToast(PrivateMsgChatActivity.this, "网络请求失败");
					mAdapter.notifyDataSetChanged();
					if (mDialog != null) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
					break;
				case 8899115 : // 网络连接异常
					ToastUtil.showToast(PrivateMsgChatActivity.this, "网络连接异常！请检查是否有可用网络");
					break;
				case ClientConstant.SEND_MESSAGE_OK : // 发送私信内容回调
					String send = (String) msg.obj;
					String status = StatusInfo.parse(send);
					if ("1".equals(status)) {
						// The newest page is reloaded to replace the list, and initParam clears
						// the input and picture; the dialog stays until the list reply arrives.
						isClear = true;
						isRefresh = false;
						requestList(1000);
						initParam();
					} else {
						ToastUtil.showToast(PrivateMsgChatActivity.this, "发送失败");
						if (mDialog != null) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					}
					break;
				case ClientConstant.REQUEST_LIST_OK : // 私信消息获取数据
					String result = (String) msg.obj;
					PrivateMsgChatInfo temp = PrivateMsgChatInfo.parse(result);

					if (temp != null) { // 数据非空
						String listStatus = temp.getStatus(); // 获取status标识
						if ("1".equals(listStatus)) { // 成功获取数据
							List<PrivateMsgChatInfo> chatList = temp.getmPrivateMsgChatInfo();
							// An empty page leaves mList, blackList and pageIndex unchanged.
							if (chatList != null && !chatList.isEmpty()) {
								if (isClear) { // 是否清除list
									// isClear is set after a send or block toggle, so the reloaded
									// newest page replaces the list rather than stacking on it.
									mList.clear();
								}

								applyPageInfo(temp); // 初始化自定义数据

								prependData(chatList); // 填充数据至listView中
								// Outside a pull-down the view jumps to the last item; during a
								// pull-down the position is kept near the older messages just
								// added.
								if (!isRefresh) {
									// 设置listView选中最后一项
									mListView.setSelection(mAdapter.getCount());
								}
							}
						} else {
							// Any status other than "1" is handled by asking for a login.
							loginPublic.requestLogin(new Runnable() {
								public void run() {
									// 重发被拒的那一页: 下拉时为较早的一页, 否则为最新一页
									requestList(isRefresh ? pageIndex : 1000);
								}
							});
						}
					} else {
						// 数据请求失败
						ToastUtil.showToast(PrivateMsgChatActivity.this, "数据请求失败");
					}
					// Dismissed for every list reply, including parse failures and login requests.
					if (mDialog != null) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					break;

				default :
					break;
			}
			// 加载完成屏蔽
			showLoadView(false);
			// 下拉刷新停止
			stopListViewLoad();
		}

		/**
		 * 将新数据放在已有数据之前，填充到数据集合mList中
		 */
		private void prependData(List<PrivateMsgChatInfo> msgChatList) {

			// Example: mList [C, D] and a new page [A, B] give [A, B, C, D], so older pages go on
			// top; after isClear emptied mList the result is just the page.
			List<PrivateMsgChatInfo> tempList = new ArrayList<PrivateMsgChatInfo>();

			if (msgChatList != null && !msgChatList.isEmpty()) {
				tempList.addAll(msgChatList);

				if (!mList.isEmpty()) {
					tempList.addAll(mList);
					mList.clear();
				}

				mList.addAll(tempList);

				mAdapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * 拉黑/取消拉黑确认对话框
	 */
	private void showDialog(String note, final String blackList) {

		SelectDialog dialog = new SelectDialog(this, R.style.Dialog);
		dialog.setTitle(R.string.prompt);
		// The parameter blackList hides the field and is final so the button listener can read it;
		// "0" asks to block and confirms with typeid 1, any other value asks to unblock with
		// typeid 2.
		if ("0".equals(blackList)) {
			dialog.setMessage("您是否要拉黑？");
		} else {
			dialog.setMessage("您是否要取消拉黑？");
		}
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if ("0".equals(blackList)) {
					requestBlackList(1);
				} else {
					requestBlackList(2);
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show(true, false);
	}
}
