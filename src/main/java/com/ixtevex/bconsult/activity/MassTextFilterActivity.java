/*
 * Lets the user pick one or more of five fixed customer categories and send them a mass text. Row
 * check states live in the adapter's static getIsSelected() map, keyed by list position. Row
 * clicks and the select-all row write to that map, and getCheckedTypes() reads it back as a
 * comma-separated string of 1-based category numbers. The send button opens a MassTextSendWindow,
 * whose OnTextSend callback posts the note and categories through NetUtil, and the reply comes
 * back to mHandler.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.adapter.MassTextFilterAdapter;
import com.ixtevex.bconsult.adapter.MassTextFilterAdapter.ViewHolder;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.view.MassTextSendWindow;
import com.ixtevex.bconsult.view.MassTextSendWindow.OnMassTextSendListener;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class MassTextFilterActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnMassTextSendListener, OnTouchListener {

	LinearLayout llAll;
	CheckBox cbAll;
	ListView mListView;
	/**
	 * Category labels in display order. A label's index plus one is the number sent to the server,
	 * so reordering initList changes what each checkbox means.
	 */
	private ArrayList<String> list;
	boolean flag;
	MassTextFilterAdapter mAdapter;

	MassTextSendWindow mWindow;
	/**
	 * Receives NetUtil's reply on the main thread. On SEND_MESSAGE_OK a status of "1" shows a
	 * success toast and anything else shows a failure toast, and the screen closes in both cases.
	 * The other two codes only show network-error toasts and leave the screen open.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClientConstant.SEND_MESSAGE_OK:
				String result = (String) msg.obj;
				String status = StatusInfo.parse(result);
				if ("1".equals(status)) {
					ToastUtil.showToast(MassTextFilterActivity.this, "发送成功");
				} else {
					ToastUtil.showToast(MassTextFilterActivity.this, "发送失败");
				}
				finish();
				break;
			case 2:
				ToastUtil.showToast(MassTextFilterActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(MassTextFilterActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass_text_filter);
		initView();
	}

	private void initView() {
		showBackBtn(true);
		showRightBtn("确定");
		showTitle("选择群发");
		llAll = (LinearLayout) findViewById(R.id.ll_mass_text_filter_all);
		cbAll = (CheckBox) findViewById(R.id.cb_mass_text_filter_all);

		mListView = (ListView) findViewById(R.id.lv_mass_text_filter_property);
		list = new ArrayList<String>();
		initList();
		mAdapter = new MassTextFilterAdapter(this, list);
		mListView.setAdapter(mAdapter);
		tvRight.setOnClickListener(this);
		llAll.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
	}

	private void requestSend(String note) {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("note", "" + note);
		// Categories are read from the adapter again here rather than taken from the window, e.g.
		// "1,3" for the first and third rows.
		params.addBodyParameter("usetype", "" + getCheckedTypes());
		NetUtil.sendRequest(mHandler, ClientConstant.SEND_MESSAGE_OK, URLProtocol.MASS_TEXT_SEND_URL, params, 1110);
	}

	@Override
	public void OnTextSend(String note) {
		requestSend(note);
	}

	@Override
	public void onClick(View v) {
		// A fresh window is built on every click, including select-all clicks, so it holds the
		// categories checked at that moment.
		mWindow = new MassTextSendWindow(this, getCheckedTypes());
		mWindow.setMassTextSendListener(this);
		switch (v.getId()) {
		case R.id.ll_mass_text_filter_all:
			initCheckAll();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_public_right:
			// An empty string from getCheckedTypes means no row is checked, so the window opens
			// only when at least one category is selected.
			if (!"".equals(getCheckedTypes()))
				mWindow.showPersonWindow();
			else
				ToastUtil.showToast(this, "请至少选择一项！");
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the select-all checkbox and copies its new state to every row: if it was checked, all
	 * rows are cleared, otherwise all five are set. The caller then refreshes the adapter so the
	 * rows redraw.
	 */
	private void initCheckAll() {
		if (cbAll.isChecked())
			flag = false;
		else
			flag = true;
		cbAll.setChecked(flag);
		if (!flag) {
			for (int i = 0; i < list.size(); i++) {
				if (MassTextFilterAdapter.getIsSelected().get(i)) {
					MassTextFilterAdapter.getIsSelected().put(i, false);
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				MassTextFilterAdapter.getIsSelected().put(i, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag is the adapter's ViewHolder, so toggling its checkbox and writing the
		// result into the shared map keeps the screen and the map in step.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.cb.toggle();
		MassTextFilterAdapter.getIsSelected().put(position,
				holder.cb.isChecked());
		// Unchecking any row clears select-all. Checking the last missing row makes
		// getCheckedTypes return "1,2,3,4,5", which sets it again.
		for (int i = 0; i < list.size(); i++) {
			if (!holder.cb.isChecked()) {
				cbAll.setChecked(false);
			}
		}
		// every customer type selected
		String allValues = "1,2,3,4,5";
		if (getCheckedTypes().equals(allValues)) {
			cbAll.setChecked(true);
		}
	}

	private void initList() {
		list.add("潜在客户");
		list.add("重点客户");
		list.add("普通客户");
		list.add("曾经客户");
		list.add("无效客户");
	}

	/**
	 * Walks positions 0 to 4 and collects position + 1 for each checked row, e.g. rows 0 and 2
	 * checked give [1, 3].
	 */
	private String getCheckedTypes() {
		ArrayList all = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (MassTextFilterAdapter.getIsSelected().get(i)) {
				all.add(i + 1);
			}
		}
		return getStringContent(all);
	}

	/**
	 * Appends each item followed by a comma and then deletes the final comma, so [1, 3] becomes
	 * "1,3," and then "1,3". A null or empty list returns an empty string.
	 */
	private String getStringContent(ArrayList all) {
		StringBuffer sb = new StringBuffer();
		if (all != null) {
			if (!all.isEmpty()) {
				for (int i = 0; i < all.size(); i++) {
					String item = ""+all.get(i);
					if (!"null".equals(item) && item != null) {
						sb.append(item).append(",");
					}
				}
				sb.delete(sb.length() - 1, sb.length());
			}
		}
		return sb.toString();
	}

	@Override
	protected void loginActivityPublic() {
	}

	// consume move events so the list does not scroll
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			return true;
		default:
			break;
		}
		// Returning false for taps and other actions lets the list still deliver item clicks to
		// onItemClick.
		return false;
	}
}
