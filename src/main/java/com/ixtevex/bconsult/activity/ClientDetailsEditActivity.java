/*
 * Lets the user change one client's category and impression tags and post them to the server.
 * onCreate reads the extras, and initView binds the views, ticks boxes from the incoming
 * impression string and builds the category list. The SelectAreaWindow is then created on that
 * list, and its callback overwrites fenzhu. On save, checked() turns the boxes into yinxiangMap,
 * getStringContent() joins it, requestSave() posts it, and mHandler reports the outcome. The
 * screen closes only when the server returns status "1", or when the user confirms the back
 * dialog.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.ClientDetailsEditInfo;
import com.ixtevex.bconsult.bean.MyClientInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.ToastUtils;
import com.ixtevex.bconsult.view.SelectAreaWindow;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for editing one client's category and impression tags. It expects the intent extras
 * "uid", "fenzhu" (current category) and "yinxiang" (current impression codes). initYinxiang() calls
 * contains on the last one, so it must be present.
 */
public class ClientDetailsEditActivity extends BaseActivity implements
		View.OnClickListener, SelectAreaWindow.OnSelectAreaRearListener {

	Button btnLeftClientDetailsEdit;
	TextView tvTitleClientDetailsEdit;
	TextView tvSpecialistAddressName;
	ImageView ivTitleBarRefreshClientDetailsEdit;
	/**
	 * Category labels handed to SelectAreaWindow; initData() fills it, so it stays null until
	 * initView() has run.
	 */
	ArrayList<String> list;
	String uid;
	/**
	 * Current category: it starts from the intent extra, each OnSelectAreaRear callback replaces
	 * it, and requestSave sends it as "fz".
	 */
	String fenzhu;
	/**
	 * Impression codes from the intent; only initYinxiang() reads them, once, to preset the check
	 * boxes.
	 */
	String yinxiang;
	EditText etClientRemark;
	MySharedPreferences sp;
	UserInfo userInfo;
	MyClientInfo mMyClientInfo;
	SelectAreaWindow mSelectAreaWindow;
	InputMethodManager imm;
	Spinner spinner;

	int Counter = 1;
	/**
	 * Maps a slot index to an impression code for each ticked box; checked() rebuilds it on every
	 * save and getStringContent() reads it.
	 */
	Map<Integer, String> yinxiangMap;
	/* 打勾的 */
	CheckBox cbEnvironment;
	CheckBox cbPrice;
	CheckBox cbBrand;
	CheckBox cbSafety;
	CheckBox cbDoctor;
	CheckBox cbElse;

	/**
	 * Snapshots of the boxes taken in checked(); they are refreshed on every save and used only to
	 * fill yinxiangMap.
	 */
	boolean cbEnvironmentChecked;
	boolean cbPriceChecked;
	boolean cbBrandChecked;
	boolean cbSafetyChecked;
	boolean cbDoctorChecked;
	boolean cbElseChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_details_edit);

		uid = getIntent().getStringExtra("uid");
		fenzhu = getIntent().getStringExtra("fenzhu");
		yinxiang = getIntent().getStringExtra("yinxiang");
		initView();

		// This must come after initView(), because initData() inside it builds the category list handed to
		// the window. Built any earlier, the window would receive null.
		mSelectAreaWindow = new SelectAreaWindow(
				ClientDetailsEditActivity.this, tvSpecialistAddressName, list,
				fenzhu);
		mSelectAreaWindow.setOnSelectAreaRearListener(this);
	}

	private void initView() {
		btnLeftClientDetailsEdit = (Button) findViewById(R.id.btn_left_client_details_edit);
		tvTitleClientDetailsEdit = (TextView) findViewById(R.id.tv_title_client_details_edit);
		tvSpecialistAddressName = (TextView) findViewById(R.id.tv_specialist_addressName);
		ivTitleBarRefreshClientDetailsEdit = (ImageView) findViewById(R.id.iv_title_bar_refresh_client_details_edit);
		etClientRemark = (EditText) findViewById(R.id.et_client_remark);
		cbEnvironment = (CheckBox) findViewById(R.id.cb_environment);
		cbPrice = (CheckBox) findViewById(R.id.cb_price);
		cbBrand = (CheckBox) findViewById(R.id.cb_brand);
		cbSafety = (CheckBox) findViewById(R.id.cb_safety);
		cbDoctor = (CheckBox) findViewById(R.id.cb_doctor);
		cbElse = (CheckBox) findViewById(R.id.cb_else);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btnLeftClientDetailsEdit.setOnClickListener(this);
		ivTitleBarRefreshClientDetailsEdit.setOnClickListener(this);
		tvSpecialistAddressName.setOnClickListener(this);
		sp = MySharedPreferences.getMySharedPreferences(this);
		// Supplies user_id and sid for requestSave; it is read once here, so the screen does not
		// see a later change to the stored user.
		userInfo = sp.getUserInfo();
		mMyClientInfo = sp.getMyClientInfo();
		yinxiangMap = new HashMap<Integer, String>();
		// Must follow the check-box lookups above, since it ticks those boxes.
		initYinxiang();
		initData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An Activity's onTouchEvent runs only for touches that no view consumed, so a tap on
		// empty space hides the keyboard. Both the focus and its window token are checked because
		// hideSoftInputFromWindow needs a token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (ClientDetailsEditActivity.this.getCurrentFocus() != null
					&& ClientDetailsEditActivity.this.getCurrentFocus()
							.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(ClientDetailsEditActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void initData() {
		tvTitleClientDetailsEdit.setText("编辑客户类别");
		// A new list on each call. This order is the order passed to SelectAreaWindow.
		list = new ArrayList<String>();
		list.add("普通客户");
		list.add("潜在客户");
		list.add("重点客户");
		list.add("曾经客户");
		list.add("无效客户");

	}

	@Override
	public void OnSelectAreaRear(String result) {
		// Only the field changes here; the new category reaches the server only when the save icon
		// is pressed.
		fenzhu = result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_specialist_addressName:
			if (mSelectAreaWindow != null) {
				mSelectAreaWindow.showWindow(v);
			}
			break;
		case R.id.btn_left_client_details_edit:
			// Back does not save anything; it leaves only after the user confirms in showDialog().
			showDialog();
			break;
		case R.id.iv_title_bar_refresh_client_details_edit:
			String note = etClientRemark.getText().toString()
					.trim();
			// This must run before requestSave so the "ys" field reflects the boxes as they are
			// at save time.
			checked();
			requestSave(1,note);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 expects the response body as a String in obj; cases 2 and 8899115 only show
			// error toasts and keep the screen open.
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				ClientDetailsEditInfo info = ClientDetailsEditInfo.parse(result);
				if (info != null) {
					String status = info.getStatus();
					// Only status "1" counts as success. Any other status, or a reply that parse
					// returns null for, leaves the screen open so the user can save again.
					if ("1".equals(status)) {
						ToastUtils.showShort(ClientDetailsEditActivity.this, R.string.save_succeed);
						yinxiangMap.clear();
						finish();
					} else {
						ToastUtil.showToast(
								ClientDetailsEditActivity.this, "保存失败");
					}
				} else {
					ToastUtil.showToast(
							ClientDetailsEditActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(
						ClientDetailsEditActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(
						ClientDetailsEditActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}

		}

	};

	@Override
	protected void loginActivityPublic() {
	}

	/**
	 * 保存
	 */
	private void requestSave(int page, String remark) {
		// Each value is joined with "", so a null field is sent as the text "null" instead of
		// throwing.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.getUserId() + "");
		params.addBodyParameter("sid", userInfo.getSid() + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("note", remark + "");
		params.addBodyParameter("fz",fenzhu +"");
		// The comma-joined code list: with price and doctor ticked it is "2,5", and with nothing
		// ticked it is an empty string.
		params.addBodyParameter("ys",getStringContent(yinxiangMap) +"");
		Log.e("印象", getStringContent(yinxiangMap) +"");
		// mHandler is passed along with the value 1, which matches the case in handleMessage that
		// parses the save reply.
		NetUtil.sendRequest(mHandler, 1, URLProtocol.SAVE_CLIENT_CLASSIFICATION_URL, params,
				1110);
	}
	/**
	 * 检查有没有选择CheckBox
	 */
	private void checked(){
		// Each checked box puts its code under a fixed key: environment 0 to "1", price 1 to "2",
		// and so on up to else 5 to "6". The map is emptied first, so a box unticked after a
		// failed save is not sent again.
		cbEnvironmentChecked = cbEnvironment.isChecked();
		cbPriceChecked = cbPrice.isChecked();
		cbBrandChecked = cbBrand.isChecked();
		cbSafetyChecked = cbSafety.isChecked();
		cbDoctorChecked = cbDoctor.isChecked();
		cbElseChecked = cbElse.isChecked();
		
		/**
		 * 添加到集合
		 */
		yinxiangMap.clear();
		if(cbEnvironmentChecked){
			yinxiangMap.put(0, "1");
		}
		if(cbPriceChecked){
			yinxiangMap.put(1, "2");
		}
		if(cbBrandChecked){
			yinxiangMap.put(2, "3");
		}
		if(cbSafetyChecked){
			yinxiangMap.put(3, "4");
		}
		if(cbDoctorChecked){
			yinxiangMap.put(4, "5");
		}
		if(cbElseChecked){
			yinxiangMap.put(5, "6");
		}
	}
	/**
	 * 把选中的顾客印象拼成逗号分隔的字符串
	 * @param clientYX
	 * @return 顾客印象
	 */
	private String getStringContent(Map<Integer, String> clientYX) {
		// Reads keys 0 to 6 in order, so codes always come out in box order, whatever order the
		// boxes were ticked in. A missing key gives null, which "" + turns into the text "null",
		// and that text is what each check filters out.
		StringBuffer sb = new StringBuffer();
		if (clientYX != null && !clientYX.isEmpty()) {
			String clientCBNumberOne = "" + clientYX.get(0);
			if (!"null".equals(clientCBNumberOne) && clientCBNumberOne != null) {
				sb.append(clientCBNumberOne).append(",");
			}
			String clientCBNumberTwo = "" + clientYX.get(1);
			if (!"null".equals(clientCBNumberTwo) && clientCBNumberOne != null) {
				sb.append(clientCBNumberTwo).append(",");
			}
			String clientCBNumberThree = "" + clientYX.get(2);
			if (!"null".equals(clientCBNumberThree) && clientCBNumberOne != null) {
				sb.append(clientCBNumberThree).append(",");
			}
			String clientCBNumberFour = "" + clientYX.get(3);
			if (!"null".equals(clientCBNumberFour) && clientCBNumberOne != null) {
				sb.append(clientCBNumberFour).append(",");
			}
			String clientCBNumberFive = "" + clientYX.get(4);
			if (!"null".equals(clientCBNumberFive) && clientCBNumberOne != null) {
				sb.append(clientCBNumberFive).append(",");
			}
			String clientCBNumberSix = "" + clientYX.get(5);
			if (!"null".equals(clientCBNumberSix) && clientCBNumberOne != null) {
				sb.append(clientCBNumberSix).append(",");
			}
			String clientCBNumberSeven = "" + clientYX.get(6);
			if (!"null".equals(clientCBNumberSeven) && clientCBNumberOne != null) {
				sb.append(clientCBNumberSeven).append(",");
			}
			// Drops the trailing comma. This runs only for a non-empty map, and checked() fills
			// only keys 0 to 5, so at least one code was appended. For example, {1:"2",4:"5"}
			// builds "2,5," and leaves "2,5".
			sb.delete(sb.length() - 1, sb.length());
		}
		// A null or empty map gives the empty string.
		return sb.toString();
	}
	
	private void initYinxiang() {
		// Plain substring tests, so a string such as "1,4" ticks environment and safety. This
		// method only sets boxes to checked; a code that is absent leaves its box as the layout
		// set it.
		if(yinxiang.contains("1")){
			cbEnvironment.setChecked(true);
		}
		if(yinxiang.contains("2")){
			cbPrice.setChecked(true);
		}
		if(yinxiang.contains("3")){
			cbBrand.setChecked(true);
		}
		if(yinxiang.contains("4")){
			cbSafety.setChecked(true);
		}
		if(yinxiang.contains("5")){
			cbDoctor.setChecked(true);
		}
		if(yinxiang.contains("6")){
			cbElse.setChecked(true);
		}
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {

		SelectDialog dialog = new SelectDialog(ClientDetailsEditActivity.this,
				R.style.Dialog);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage(R.string.quit_current_compile);
		dialog.setPositiveButton(R.string.ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Confirming closes the activity without saving, so the remark and any box
						// changes are discarded.
						ClientDetailsEditActivity.this.finish();
					}
				});
		dialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		dialog.show(true, false);
	}
}
