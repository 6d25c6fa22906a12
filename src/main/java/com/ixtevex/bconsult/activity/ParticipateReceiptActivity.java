/*
 * Shows the receipt for one sign-up record in one of two modes chosen by the "write" extra: "1"
 * gives an editable note and a 发送 button, and anything else is read-only. On creation it calls the
 * same detail URL as the detail screen, keyed by topid. The handler fills the fields and caches
 * bid, which requestSend later posts together with the note. Any reply to a send closes the
 * screen.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.ParticipateClientDetailInfo;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

//参与活动的回执
public class ParticipateReceiptActivity extends BaseActivity implements
		View.OnClickListener {

	TextView tvReceiver;
	TextView tvTelNumber;
	TextView tvTime;
	TextView tvHospitalAddress;
	TextView tvNote;
	EditText etNote;	
	/**
	 * Filled only by requestInitData. If 发送 is tapped before the detail reply arrives, bid + ""
	 * sends the text "null".
	 */
	String bid;	
	String btime;

	String topid;
	/**
	 * "1" means write mode; null or any other value falls into view mode.
	 */
	String write = "";

	LoginPublic loginPublic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_receipt);
		write = getIntent().getStringExtra("write");
		topid = getIntent().getStringExtra("topid");
		initView();
	}

	private void initView() {
		showBackBtn(true);
		showTitle("报名回执");
		showRightBtn("发送");

		tvReceiver = (TextView) findViewById(R.id.tv_participate_receiver);
		tvTelNumber = (TextView) findViewById(R.id.tv_participate_tel_number);
		tvTime = (TextView) findViewById(R.id.tv_participate_time);
		tvHospitalAddress = (TextView) findViewById(R.id.tv_participate_hospital_address);
		tvNote = (TextView) findViewById(R.id.tv_participate_note);
		etNote = (EditText) findViewById(R.id.et_participate_note);	

		loginPublic = new LoginPublic(this);

		tvRight.setOnClickListener(this);

		initData();
		requestData();
	}

	/**
	 * Visibility is set before the network reply so the right layout shows while loading, and
	 * requestInitData applies the same rule again once data arrives.
	 */
	private void initData() {
		if ("1".equals(write)) {
			// 提交回执
			tvNote.setVisibility(View.GONE);
			etNote.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
		} else {
			// 查看回执
			tvNote.setVisibility(View.VISIBLE);
			etNote.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		}
	}

	private void requestData() {
		// info is the inherited user-info field, not the detail bean. It is read again on each
		// request so a sid renewed by a re-login is used.
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("topid", topid + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("user_id", info.getUserId() + "");
		NetUtil.sendRequest(mHandler, 1,
				URLProtocol.PARTICIPATE_CLIENT_DETAIL_URL,
				params, 1110);
	}

	private void requestSend() {
		info = sp.getUserInfo();
		// The note is trimmed, and an empty note is still sent.
		String note = etNote.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("bid", bid + "");
		params.addBodyParameter("tid", "1");
		params.addBodyParameter("note", note + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("user_id", info.getUserId() + "");
		NetUtil.sendRequest(mHandler, 16,
				URLProtocol.PARTICIPATE_RECEIPT_URL,
				params, 1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				ParticipateClientDetailInfo parInfo = ParticipateClientDetailInfo
						.parse(result);
				// Same pattern as the detail screen: a null parse shows a toast, and a status
				// other than "1" triggers a re-login and then repeats requestData.
				if (parInfo != null) {
					String status = parInfo.getStatus();
					if ("1".equals(status)) {
						requestInitData(parInfo);
					} else {
						// not logged in: log in again and retry
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestData();
							}
						});
					}
				} else {
					ToastUtil.showToast(ParticipateReceiptActivity.this,
							"网络请求失败");
				}
				break;

			// 发送
			case 16:
				String send = (String) msg.obj;
				String status = StatusInfo.parse(send);
				if ("1".equals(status)) {
					ToastUtil.showToast(ParticipateReceiptActivity.this, "提交成功");
					// Both outcomes close the screen, so after a failure the typed note is
					// discarded. The detail screen then fetches again in its onResume.
					finish();
				} else {
					ToastUtil.showToast(ParticipateReceiptActivity.this, "提交失败");
					finish();
				}
				break;

			case 8899115:
				ToastUtil.showToast(ParticipateReceiptActivity.this,
						"网络连接异常！请检查是否有可用网络");
				break;
			case 2:
				ToastUtil.showToast(ParticipateReceiptActivity.this, "网络请求失败");
				break;

			default:
				break;
			}
			// The loading view is hidden after every message, including unknown codes.
			showLoadView(false);
		};
	};

	private void requestInitData(ParticipateClientDetailInfo parInfo) {
		bid = parInfo.getId() != null ? parInfo.getId() : "";
		// Receiver name, phone and hospital address come from the stored user info, while bid,
		// time and note come from the detail response.
		tvReceiver.setText(info.getName() != null ? info.getName() : "");
		tvTelNumber.setText(info.getTel() != null ? info.getTel() : "");

		// A missing btime is replaced by "0" so parseLong gets a number; a non-numeric value still
		// throws.
		String time = TimeUtil
				.getShowTime(
						Long.parseLong(parInfo.getBtime() != null ? parInfo
								.getBtime() : "0"), "yyyy-MM-dd HH:mm:ss");
		tvTime.setText(time);
		tvHospitalAddress.setText(info.getHospitalAdderss() != null ? info
				.getHospitalAdderss() : "");
		if ("1".equals(write)) {
			// 写回执
			tvNote.setVisibility(View.GONE);
			etNote.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
		} else {
			// 查看回执
			tvNote.setText(parInfo.getNote());
			tvNote.setVisibility(View.VISIBLE);
			etNote.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_public_right:
			// send
			requestSend();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loginActivityPublic() {

	}

}
