/*
 * Shows one sign-up record for an activity and lets the user act on it according to its status.
 * The record is fetched by the topid extra on every onResume, and the reply comes back through
 * mHandler as message 1. requestInitData then fills the views and caches oid, typeStatus and bid,
 * and initStatus uses typeStatus to choose the badge and the visible buttons. The 操作 button opens
 * one of two popup windows, which one depending on typeStatus. Their items either start
 * ChangeStateActivity or ParticipateReceiptActivity, passing the cached ids, or call requestLost,
 * whose reply comes back as message 16 and triggers a reload.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.ParticipateClientDetailInfo;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.ixtevex.bconsult.view.ParticipateNoReceiptWindow;
import com.ixtevex.bconsult.view.ParticipateWinWindow;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

//参与活动
public class ParticipateClientDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The view fields are bound once in initView and refilled by requestInitData from each detail
	 * response.
	 */
	TextView tvTitleNote;
	TextView tvActivityTime;
	TextView tvName;
	TextView tvTel;
	TextView tvSex;
	TextView tvAge;
	TextView tvLocation;
	TextView tvHospitalTime;
	TextView tvSubmitTime;
	TextView tvType;
	Button btnOperationRecord;

	/**
	 * Set from the latest detail response and passed to OperationRecordActivity; null until the
	 * first response arrives, "" if the response has no oid.
	 */
	String oid;

	/**
	 * Taken from the launching Intent and used as the only key for the detail fetch; it is also
	 * forwarded unchanged to the receipt screen.
	 */
	String topid;

	LoginPublic loginPublic;

	ParticipateNoReceiptWindow mNoWindow;
	ParticipateWinWindow mWinWindow;

	/**
	 * typeStatus chooses both the badge and which popup the right button opens; bid identifies the
	 * record for requestLost and ChangeStateActivity.
	 */
	String typeStatus;
	String bid;

	ParticipateClientDetailInfo info;

	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_client_detail);
		topid = getIntent().getStringExtra("topid");
		initView();
	}

	private void initView() {
		showTitle("报名详情");
		showBackBtn(true);
		showRightBtn("操作");

		tvTitleNote = (TextView) findViewById(R.id.tv_par_detail_titile);
		tvActivityTime = (TextView) findViewById(R.id.tv_par_detail_activity_time);
		tvName = (TextView) findViewById(R.id.tv_par_detail_name);
		tvTel = (TextView) findViewById(R.id.tv_par_detail_tel);
		tvSex = (TextView) findViewById(R.id.tv_par_detail_sex);
		tvAge = (TextView) findViewById(R.id.tv_par_detail_age);
		tvLocation = (TextView) findViewById(R.id.tv_par_detail_location);
		tvHospitalTime = (TextView) findViewById(R.id.tv_par_detail_hospital_time);
		tvSubmitTime = (TextView) findViewById(R.id.tv_par_detail_submit_time);
		tvType = (TextView) findViewById(R.id.tv_par_detail_type);
		btnOperationRecord = (Button) findViewById(R.id.btn_par_detail_operation_record);

		loginPublic = new LoginPublic(this);
		info = new ParticipateClientDetailInfo();
		// userInfo is read again before every request, so a sid renewed by a re-login is picked up
		// on the retry.
		sp = MySharedPreferences.getMySharedPreferences(this);
		userInfo = sp.getUserInfo();

		mNoWindow = new ParticipateNoReceiptWindow(this);
		mWinWindow = new ParticipateWinWindow(this);

		btnOperationRecord.setOnClickListener(this);

		// Both popup windows send their item clicks back to this activity's onClick, so their view
		// ids share one switch with the screen's own buttons.
		mNoWindow.tvWant.setOnClickListener(this);
		mNoWindow.tvLost.setOnClickListener(this);
		mNoWindow.tvCancel.setOnClickListener(this);
		mWinWindow.tvChange.setOnClickListener(this);
		mWinWindow.tvLook.setOnClickListener(this);
		mWinWindow.tvCancel.setOnClickListener(this);
		tvRight.setOnClickListener(this);

		// initData does nothing, and the first fetch happens in onResume, which runs after
		// onCreate.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the fetch runs on every resume, the status refreshes after returning from
		// ChangeStateActivity or the receipt screen.
		requestData();
	}

	private void initData() {
	}

	private void requestData() {
		userInfo = sp.getUserInfo();
		RequestParams params = new RequestParams();
		// A missing topid extra is sent as the text "null", because topid + "" turns null into
		// that string.
		params.addBodyParameter("topid", topid + "");
		params.addBodyParameter("sid", userInfo.getSid() + "");
		params.addBodyParameter("user_id", userInfo.getUserId() + "");
		NetUtil.sendRequest(mHandler, 1,
				URLProtocol.PARTICIPATE_CLIENT_DETAIL_URL,
				params, 1110);
	}

	/**
	 * The request posts the cached bid to the receipt URL, and the reply arrives as message 16. It
	 * is reachable only from the no-receipt popup, which opens only after a response set
	 * typeStatus to "0", so by then bid has already been filled in.
	 */
	private void requestLost() {
		userInfo = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("bid", bid + "");
		params.addBodyParameter("tid", "4");
		params.addBodyParameter("sid", userInfo.getSid() + "");
		params.addBodyParameter("user_id", userInfo.getUserId() + "");
		NetUtil.sendRequest(mHandler, 16,
				URLProtocol.PARTICIPATE_RECEIPT_URL,
				params, 1110);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// operation record
		case R.id.btn_par_detail_operation_record:
			Intent operationIntent = new Intent(
					ParticipateClientDetailActivity.this,
					OperationRecordActivity.class);
			operationIntent.putExtra("oid", oid);
			startActivity(operationIntent);
			break;

		// right button
		case R.id.tv_public_right:
			// Before the first response typeStatus is null, and calling equals on the literal
			// keeps that case harmless. For codes 2 to 7 no popup opens.
			if ("0".equals(typeStatus)) {
				// 未回执
				mNoWindow.showWindow(tvRight);
			} else if ("1".equals(typeStatus)) {
				// 报名成功
				mWinWindow.showWindow(tvRight);
			}
			break;

		// 未回执/提交回执
		case R.id.tv_participate_no_receipt:
			Intent noReceiptIntent = new Intent(
					ParticipateClientDetailActivity.this,
					ParticipateReceiptActivity.class);
			noReceiptIntent.putExtra("write", "1");
			noReceiptIntent.putExtra("topid", topid);
			startActivity(noReceiptIntent);
			mNoWindow.dismissWindow();
			break;

		// 未回执/报名失败
		case R.id.tv_participate_no_lost:
			// The window closes at once, and the outcome is reported later by a toast when message
			// 16 arrives.
			requestLost();
			mNoWindow.dismissWindow();
			break;

		// 未回执/取消
		case R.id.tv_participate_no_cancel:
			mNoWindow.dismissWindow();
			break;

		// 报名成功/转状态
		case R.id.tv_participate_win_change:
			Intent changeIntent = new Intent(
					ParticipateClientDetailActivity.this,
					ChangeStateActivity.class);
			changeIntent.putExtra("kind", "participate");
			changeIntent.putExtra("bid", bid);
			startActivity(changeIntent);
			mWinWindow.dismissWindow();
			break;

		// 报名成功/查看回执
		case R.id.tv_participate_win_look:
			Intent winReceiptIntent = new Intent(
					ParticipateClientDetailActivity.this,
					ParticipateReceiptActivity.class);
			winReceiptIntent.putExtra("write", "0");
			winReceiptIntent.putExtra("topid", topid);
			startActivity(winReceiptIntent);
			mWinWindow.dismissWindow();
			break;

		// 报名成功/取消
		case R.id.tv_participate_win_cancel:
			mWinWindow.dismissWindow();
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				ParticipateClientDetailInfo info = ParticipateClientDetailInfo
						.parse(result);
				// A null parse shows a network toast. Any status other than "1" is treated as a
				// lost login: requestLogin receives a Runnable that repeats requestData.
				if (info != null) {
					String status = info.getStatus();
					if ("1".equals(status)) {
						requestInitData(info);
					} else {
						// not logged in: log in again and retry
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestData();
							}
						});
					}
				} else {
					ToastUtil.showToast(ParticipateClientDetailActivity.this,
							"网络请求失败");
				}
				break;

			// 未回执/报名失败
			case 16:
				String send = (String) msg.obj;
				String status = StatusInfo.parse(send);
				// On success the detail is fetched again, so the badge and the popup choice
				// reflect the new status.
				if ("1".equals(status)) {
					ToastUtil.showToast(ParticipateClientDetailActivity.this,
							"已更改为报名失败");
					requestData();
				} else {
					ToastUtil.showToast(ParticipateClientDetailActivity.this,
							"修改失败");
				}
				break;

			case 8899115:
				ToastUtil.showToast(ParticipateClientDetailActivity.this,
						"网络连接异常！请检查是否有可用网络");
				break;
			case 2:
				ToastUtil.showToast(ParticipateClientDetailActivity.this, "网络请求失败");
				break;

			default:
				break;
			}
		};
	};

	private void requestInitData(ParticipateClientDetailInfo info) {
		// Null fields become "", so initStatus and later clicks never receive null from here.
		oid = info.getOid() != null ? info.getOid() : "";
		typeStatus = info.getTypeStatus() != null ? info.getTypeStatus() : "";
		bid = info.getId() != null ? info.getId() : "";

		tvTitleNote.setText(info.getTitle());

		// Each time is parsed as a long and formatted by TimeUtil. Long.parseLong throws
		// NumberFormatException on a null or non-numeric btime, gtime, dtime or ctime, and nothing
		// in this method catches it.
		String btime = TimeUtil.getTime(
				Long.parseLong(info.getBtime()), "yyyy-MM-dd");
		String gtime = TimeUtil.getTime(
				Long.parseLong(info.getGtime()), "yyyy-MM-dd");
		// The result reads as "yyyy-MM-dd至yyyy-MM-dd", built from the begin and end times.
		tvActivityTime.setText(btime + "至" + gtime);

		String dtime = TimeUtil.getTime(Long.parseLong(info.getDtime()),
				"yyyy-MM-dd HH:mm:ss");
		tvHospitalTime.setText(dtime);

		tvName.setText(info.getName());
		tvTel.setText(info.getMobile());

		String sex = null;
		if (info.getSex() != null) {
			sex = info.getSex();
		} else {
			sex = "";
		}
		// Only "1" shows 男. Any other value, including a missing sex mapped to "", shows 女.
		if ("1".equals(sex)) {
			tvSex.setText("男");
		} else {
			tvSex.setText("女");
		}

		tvAge.setText(info.getAge());
		tvLocation.setText(info.getProvince());

		String ctime = TimeUtil.getTime(Long.parseLong(info.getCtime()),
				"yyyy-MM-dd HH:mm:ss");
		tvSubmitTime.setText("提交时间：" + ctime);

		initStatus(info);
	}

	/**
	 * Reads the typeStatus field rather than its argument, so it must run after requestInitData
	 * has set that field. Codes 0 and 1 keep 操作 visible because onClick has a popup for them;
	 * codes 5 and 7 show the operation-record button instead. For a code not listed, such as "6",
	 * the badge becomes visible but keeps its previous text and background.
	 */
	public void initStatus(ParticipateClientDetailInfo info) {
		tvType.setVisibility(View.VISIBLE);
		if (typeStatus.equals("0")) {
			tvType.setText("未回执");
			tvType.setBackgroundResource(R.drawable.status_not_receipt_bg);
			tvRight.setVisibility(View.VISIBLE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (typeStatus.equals("1")) {
			tvType.setText(R.string.participate_success);
			tvType.setBackgroundResource(R.drawable.status_reservation_success_bg);
			tvRight.setVisibility(View.VISIBLE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (typeStatus.equals("2")) {
			tvType.setText(R.string.success_mianzhen);
			tvType.setBackgroundResource(R.drawable.status_appoint_success_bg);
			tvRight.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (typeStatus.equals("3")) {
			tvType.setText("面诊失败");
			tvType.setBackgroundResource(R.drawable.status_appoint_break_bg);
			tvRight.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (typeStatus.equals("4")) {
			tvType.setText(R.string.participate_failed);
			tvType.setBackgroundResource(R.drawable.status_reservation_failed_bg);
			tvRight.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (typeStatus.equals("5")) {
			tvType.setText("手术通过");
			tvType.setBackgroundResource(R.drawable.status_yes_participate_bg);
			btnOperationRecord.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
		} else if (typeStatus.equals("7")) {
			tvType.setText("手术不通过");
			tvType.setBackgroundResource(R.drawable.status_no_participate_bg);
			btnOperationRecord.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loginActivityPublic() {

	}

}
