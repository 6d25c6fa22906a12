/*
 * Lets the user mark a record with one of two outcomes plus an optional note, and sends it to one
 * of two server endpoints. The launching intent supplies id, uid, bid and kind. A kind of
 * "reservation" selects the reservation endpoint, which replies as message 17; any other kind
 * selects the participation endpoint, which replies as message 16. The radio group keeps zt
 * matched to the chosen outcome, and the send button stores the note before sending, which lets
 * loginActivityPublic repeat the same request later. Every reply closes the progress dialog, and a
 * status of "1" shows a success toast and closes the screen.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtevex.bconsult.bean.ReservationDetailsInfo;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class ChangeStateActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

	Button btnLeftChangeState;
	RadioGroup rbChangeState;
	RadioButton rbChangeStateWin, rbChangeStateLost;
	TextView tvTitleChangeState, tvTitleBarRefreshChangeState;
	EditText etChangeStateDesc;
	LinearLayout layoutFmChangeState;

	/**
	 * zt starts at "2" to match the win button that initData checks; note stays null until the
	 * first send click.
	 */
	String id, uid, zt = "2", note, kind, bid;

	/**
	 * An empty object set in initView, replaced by the parsed reply when message 17 arrives.
	 */
	ReservationDetailsInfo mReservationDetailsInfo;

	OtherUtil otherUtil;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8899115:
				ToastUtil.showToast(ChangeStateActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			case 2:
				ToastUtil.showToast(ChangeStateActivity.this, "网络请求失败");
				break;
			case 17:
				String mresult = (String) msg.obj;
				mReservationDetailsInfo = ReservationDetailsInfo.parse(mresult);
				// For reply 17, only statuses "1" and "0" show a toast; any other status just
				// closes the dialog and leaves the screen open.
				if (mReservationDetailsInfo != null) {
					String mstatus = mReservationDetailsInfo.getStatus();
					if ("1".equals(mstatus)) {
						ToastUtil.showToast(ChangeStateActivity.this, "发送成功");
						ChangeStateActivity.this.finish();
					} else if ("0".equals(mstatus)) {
						ToastUtil.showToast(ChangeStateActivity.this, "发送失败");
					}
				} else {
					ToastUtil.showToast(ChangeStateActivity.this, "网络请求失败");
				}
				break;
			case 16:
				String send = (String) msg.obj;
				// Reply 16 is parsed with StatusInfo, and any value other than "1" is reported as
				// a failure.
				String status = StatusInfo.parse(send);
				if ("1".equals(status)) {
					ToastUtil.showToast(ChangeStateActivity.this, "发送成功");
					ChangeStateActivity.this.finish();
				} else {
					ToastUtil.showToast(ChangeStateActivity.this, "发送失败");
				}
				break;
			default:
				break;
			}
			// Runs after every message, so the dialog opened by either send closes whatever the
			// result.
			mDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_state);
		// A missing extra is null; the request methods append "" to uid, id and bid, so a missing
		// value is sent as the text null.
		id = getIntent().getStringExtra("id");
		uid = getIntent().getStringExtra("uid");
		bid = getIntent().getStringExtra("bid");
		kind = getIntent().getStringExtra("kind");
		initView();
	}

	private void initView() {
		btnLeftChangeState = (Button) findViewById(R.id.btn_left_change_state);
		tvTitleChangeState = (TextView) findViewById(R.id.tv_title_change_state);
		tvTitleBarRefreshChangeState = (TextView) findViewById(R.id.tv_title_bar_refresh_change_state);
		rbChangeState = (RadioGroup) findViewById(R.id.rb_change_state);
		rbChangeStateWin = (RadioButton) findViewById(R.id.rb_change_state_win);
		rbChangeStateLost = (RadioButton) findViewById(R.id.rb_change_state_lost);
		etChangeStateDesc = (EditText) findViewById(R.id.et_change_state_desc);
		layoutFmChangeState = (LinearLayout) findViewById(R.id.layout_fm_change_state);

		mReservationDetailsInfo = new ReservationDetailsInfo();
		otherUtil = new OtherUtil();
		btnLeftChangeState.setOnClickListener(this);
		tvTitleBarRefreshChangeState.setOnClickListener(this);
		rbChangeState.setOnCheckedChangeListener(this);
		layoutFmChangeState.setOnTouchListener(this);
		initData();
	}

	private void initData() {
		// Checking the win button fires onCheckedChanged, which sets zt to "2" again, the same as
		// the field's starting value.
		rbChangeStateWin.setChecked(true);
		tvTitleChangeState.setText("变更状态");
	}

	private void requestResSend(String note) {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在发送...");
			mDialog.show();
		}
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("user_id", info.getUserId() + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("topid", id + "");
		// For the reservation endpoint, an empty note or the literal 0 is replaced by a fixed
		// default text; requestParSend sends the note unchanged.
		if (note.equals("0") || note.equals("")) {
			params.addBodyParameter("anstext", "用户无输入");
		} else {
			params.addBodyParameter("anstext", note + "");
		}
		// zt is "2" or "3", depending on which radio button is checked.
		params.addBodyParameter("zt", zt);
		NetUtil.sendRequest(mHandler, 17,
				URLProtocol.RESERVATION_LOST_URL, params,
				1110);
	}

	private void requestParSend(String note) {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在发送...");
			mDialog.show();
		}
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("bid", bid + "");
		// The same zt value is sent as tid on this endpoint.
		params.addBodyParameter("tid", zt + "");
		params.addBodyParameter("note", note + "");
		params.addBodyParameter("sid", info.getSid()+"");
		params.addBodyParameter("user_id", info.getUserId()+"");
		NetUtil.sendRequest(mHandler, 16,
				URLProtocol.PARTICIPATE_RECEIPT_URL, params, 1110);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_change_state:
			this.finish();
			break;
		case R.id.tv_title_bar_refresh_change_state:
			// The note is trimmed, so input of only spaces counts as empty; it is stored in the
			// field so loginActivityPublic can send it again.
			note = etChangeStateDesc.getText().toString().trim();
			if ("reservation".equals(kind)) {
				requestResSend(note);
			} else {
				requestParSend(note);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection instead of checkedId; if the group is cleared, zt
		// keeps its last value.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_change_state_win:
			zt = "2";
			break;
		case R.id.rb_change_state_lost:
			zt = "3";
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		OtherUtil.hideInputKeyboard(this);
		return false;
	}

	@Override
	protected void loginActivityPublic() {
		if (note == null) {// 还未发送过, 无需重发
			return;
		}
		// Resends using the current kind and zt, so a radio change made after the first send is
		// included in the resend.
		if ("reservation".equals(kind)) {
			requestResSend(note);
		} else {
			requestParSend(note);
		}
	}
}
