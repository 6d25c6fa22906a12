/*
 * Lets the user write a remark and send a receipt for the reservation whose id, uid and formatted
 * time come in the intent. initView binds the views and fills them from the logged-in user's info
 * and the passed time. The title-bar button reads the trimmed remark, and requestSend posts it
 * with the session to the receipt URL. The reply reaches mHandler with what 1; any parsed reply
 * closes the screen with a sent or failed toast. Touching the form layout hides the keyboard.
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
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.ReservationInfo;
import com.ixtevex.bconsult.bean.ReservationReceiptInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentParamSelectListener;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class ReservationReceiptActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	TextView tvReceiver;
	TextView tvReceiveTelNumber;
	TextView tvVisitTime;
	TextView tvHospitalAddress;
	EditText etRemarkDesc;
	Button btnLeftResRec;
	TextView tvTitleBarRefreshResRec;
	TextView tvTitleResRec;
	LinearLayout layoutFmResRec;

	String id;
	String uid;
	OtherUtil otherUtil;
	/**
	 * Kept in a field so loginActivityPublic can resend the same text after a re-login.
	 */
	public String remark;
	/**
	 * Display-only; already formatted by ReservationDetailsActivity.
	 */
	String reservationTime;
	ReservationInfo mReservationInfo;
	ReservationReceiptInfo mReservationReceiptInfo;
	OnFragmentParamSelectListener mParamListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_receipt);

		id = getIntent().getStringExtra("id");
		uid = getIntent().getStringExtra("uid");
		reservationTime = getIntent().getStringExtra("ReservationTime");

		initView();
	}
	
	private void initView() {
		tvReceiver = (TextView) findViewById(R.id.tv_receiver);
		tvReceiveTelNumber = (TextView) findViewById(R.id.tv_receive_tel_number);
		tvVisitTime = (TextView) findViewById(R.id.tv_visit_time);
		tvHospitalAddress = (TextView) findViewById(R.id.tv_hospital_address);
		etRemarkDesc = (EditText) findViewById(R.id.et_remark_desc);
		btnLeftResRec = (Button) findViewById(R.id.btn_left_res_rec);
		tvTitleBarRefreshResRec = (TextView) findViewById(R.id.tv_title_bar_refresh_res_rec);
		tvTitleResRec =  (TextView) findViewById(R.id.tv_title_res_rec);
		layoutFmResRec = (LinearLayout) findViewById(R.id.layout_fm_res_rec);
		otherUtil = new OtherUtil();
		
		btnLeftResRec.setOnClickListener(this);
		tvTitleBarRefreshResRec.setOnClickListener(this);
		layoutFmResRec.setOnTouchListener(this);
		initData();
	}
	private void initData() {
		// Receiver name, phone and hospital address come from the logged-in user's info, not from
		// the reservation.
		tvReceiver.setText(info.getName());
		tvReceiveTelNumber.setText(info.getTel());
		tvVisitTime.setText(reservationTime);
		tvHospitalAddress.setText(info.getHospitalAdderss());
		tvTitleResRec.setText("预约回执");
		etRemarkDesc.setVisibility(View.VISIBLE);
	}
	private void requestSend(String remark) {
		// The dialog is shown only if the inherited one exists and is not already showing.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在发送...");
			mDialog.show();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("uid", "" + uid);
		params.addBodyParameter("topid", "" + id);
		// The remark is sent as "note" alongside the same identifiers the details screen uses.
		params.addBodyParameter("note", "" + remark);

		 NetUtil.sendRequest(mHandler, 1, URLProtocol.RESERVATION_RECEIPT_URL,
		 params, 1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				mReservationReceiptInfo = ReservationReceiptInfo.parse(result);

				// Both status branches finish the activity and return, so the dismiss call after
				// the switch runs only for a null parse and the other message codes.
				if (mReservationReceiptInfo != null) {
					String status = mReservationReceiptInfo.getStatus();
					if ("1".equals(status)) {
						finish();
						ToastUtil.showToast(ReservationReceiptActivity.this,
								"已发送");
						return;
					} else {
						finish();
						ToastUtil.showToast(ReservationReceiptActivity.this,
								"发送失败");
						return;
					}
				}

				break;
			case 2:
				ToastUtil.showToast(ReservationReceiptActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(ReservationReceiptActivity.this,
						"网络连接异常！请检查是否有可用网络");
				break;

			}
			mDialog.dismiss();
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_res_rec:
			finish();
			break;
		case R.id.tv_title_bar_refresh_res_rec:
			// The title-bar button acts as the send button; the remark is trimmed before sending.
			remark = etRemarkDesc.getText().toString().trim();
			requestSend(remark);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		OtherUtil.hideInputKeyboard(this);
		return false;
	}
	@Override
	protected void loginActivityPublic() {
		requestSend(remark);
	}
}
