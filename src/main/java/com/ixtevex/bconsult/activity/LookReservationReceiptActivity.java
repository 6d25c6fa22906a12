/*
 * Loads one reservation's receipt and shows it read-only. onCreate takes the id and uid extras,
 * then initView binds the five text views and calls requestData, which posts them with the stored
 * session to the reservation-details endpoint and hands mHandler over for the outcome. mHandler
 * hides the loading dialog, parses the reply, and either fills the views through initData or, when
 * status is not "1", logs in again through LoginPublic and repeats requestData.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixtevex.bconsult.bean.ReservationDetailsInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 查看预约回执（只读）：接待人、电话、到院时间、医院地址和回执备注，取自预约详情。
 */
public class LookReservationReceiptActivity extends BaseActivity {
	TextView tvReceiver;
	TextView tvReceiveTelNumber;
	TextView tvVisitTime;
	TextView tvHospitalAddress;
	TextView tvRemark;

	String id;
	String uid;
	LoginPublic loginPublic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_look_reservation_receipt);

		// Either extra may be absent; the "" + concatenation in requestData then posts the text
		// "null" for it.
		id = getIntent().getStringExtra("id");
		uid = getIntent().getStringExtra("uid");

		initView();
	}

	private void initView() {
		showTitle("预约回执");
		showBackBtn(true);
		tvReceiver = (TextView) findViewById(R.id.tv_receiver);
		tvReceiveTelNumber = (TextView) findViewById(R.id.tv_receive_tel_number);
		tvVisitTime = (TextView) findViewById(R.id.tv_visit_time);
		tvHospitalAddress = (TextView) findViewById(R.id.tv_hospital_address);
		tvRemark = (TextView) findViewById(R.id.tv_remark_desc_two);
		loginPublic = new LoginPublic(this);
		requestData();
	}

	private void requestData() {
		// The dialog is shown only if it exists and is not already up, so a repeat after re-login
		// leaves one dialog on screen.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在加载...");
			mDialog.show();
		}
		// User info is read again on every call, so the retry after re-login sends whatever sid sp
		// holds at that point.
		info = sp.getUserInfo();

		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("uid", "" + uid);
		params.addBodyParameter("topid", "" + id);

		NetUtil.sendRequest(mHandler, 1, URLProtocol.RESERVATION_DETAILS_URL, params,
				1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissing before the switch closes the dialog on success, failure and no-network
			// alike.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// A null result from parse ends in the failure toast in the else branch.
				ReservationDetailsInfo resInfo = ReservationDetailsInfo.parse(result);

				if (resInfo != null) {
					String status = resInfo.getStatus();
					if ("1".equals(status)) {
						initData(resInfo);
					} else {
						// 登录失效：重新登录后再请求
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestData();
							}
						});
					}
				} else {
					ToastUtil.showToast(LookReservationReceiptActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(LookReservationReceiptActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(LookReservationReceiptActivity.this,
						"网络连接异常！请检查是否有可用网络");
				break;
			}
		};
	};

	/**
	 * Copies receiver, receiver phone, visit time, hospital address and note into the views; ytime
	 * is parsed as a long and TimeUtil formats it with the pattern yyyy-MM-dd HH:mm.
	 */
	private void initData(ReservationDetailsInfo resInfo) {
		tvReceiver.setText(resInfo.getJdren());
		tvReceiveTelNumber.setText(resInfo.getJdtel());
		tvVisitTime.setText(TimeUtil.getTime(Long.parseLong(resInfo.getYtime() != null ? resInfo.getYtime() : ""), "yyyy-MM-dd HH:mm"));
		tvHospitalAddress.setText(resInfo.getJdaddress());
		tvRemark.setText(resInfo.getZxsnote());
	}

	@Override
	protected void loginActivityPublic() {
		// Running requestData from the hook reloads the receipt with fresh user info.
		requestData();
	}
}
