/*
 * Shows one reservation fetched from the server each time the screen resumes, and offers actions
 * that depend on its status. onResume calls requestData, which posts the session and the intent's
 * ids through NetUtil. The reply reaches mHandler with what 1. A status of "1" fills the views
 * through initData and initStatus; any other status runs a re-login that repeats the request.
 * initData stores ystatus, which onClick later reads to choose which popup the title-bar button
 * opens. Popup items open other screens or call reservationLost, whose reply under
 * ClientConstant.RESERVATION_LOST closes this screen on success.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.ReservationDetailsInfo;
import com.ixtevex.bconsult.bean.ReservationInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.NoReceiptOperationWindow;
import com.ixtevex.bconsult.view.ReservationWinOperationWindow;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

public class ReservationDetailsActivity extends BaseActivity implements View.OnClickListener  {
	TextView tvHospitalName;
	TextView tvUserName;
	TextView tvTelNumber;
	TextView tvAge;
	TextView tvSex;
	TextView tvLocation;
	TextView tvReservationTime;
	TextView tvReservationContent;
	TextView tvSubmitTime;
	public TextView tvReservationStatus;
	Button btLeftResDet;
	Button btnOperationRecord;
	TextView tvTitleResDet;
	TextView tvTitleBarRefreshResDet;
	NoReceiptOperationWindow mNoReceiptOperationWindow;
	ReservationWinOperationWindow mReservationWinOperationWindow;
	/**
	 * Taken from the "id" extra and sent to the server as "topid"; uid below comes from the "uid"
	 * extra and is sent under the same name.
	 */
	String id;
	String uid;
	/**
	 * Formatted reservation time set by initData; it stays null until the first successful load
	 * and is passed to ReservationReceiptActivity as "ReservationTime".
	 */
	String reservationTime;
	ReservationInfo mReservationInfo;
	ReservationDetailsInfo mReservationDetailsInfo;
	LoginPublic loginPublic;
	ImageView ivLoading;
	/**
	 * Never null after initData, which substitutes an empty string, so the extra handed to
	 * OperationRecordActivity is always a string.
	 */
	String oid;
	/**
	 * Status code as a string, null until initData runs; onClick compares with
	 * "1".equals(ystatus), so a click before the first load does nothing.
	 */
	String ystatus;
	String standby;
	OnFragmentSelectListener mListener;
	protected LoadingDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_details);
		
		// The extras are read before initView, but the first request waits for onResume.
		id = getIntent().getStringExtra("id");
		uid = getIntent().getStringExtra("uid");
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the receipt or change screens reloads the
		// details and status.
		requestData(1);
	}
	
	private void initView() {
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvTelNumber = (TextView) findViewById(R.id.tv_tel_number);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvReservationTime = (TextView) findViewById(R.id.tv_reservation_time);
		tvReservationContent = (TextView) findViewById(R.id.tv_reservation_content);
		tvSubmitTime = (TextView) findViewById(R.id.tv_submit_time);
		tvReservationStatus = (TextView) findViewById(R.id.tv_reservation_status);
		btLeftResDet = (Button) findViewById(R.id.btn_left_res_det);
		btnOperationRecord = (Button) findViewById(R.id.btn_res_detail_operation_record);
		tvTitleResDet = (TextView) findViewById(R.id.tv_title_res_det);
		tvTitleBarRefreshResDet = (TextView) findViewById(R.id.tv_title_bar_refresh_res_det);
		ivLoading = (ImageView) findViewById(R.id.iv_public_loading);
		// The loading image stays visible until the first handler message hides it.
		showLoadView(true);
		loginPublic = new LoginPublic(this);
		// Both popups are built once and their items are routed to this activity's onClick, which
		// is why their ids appear in that switch.
		mNoReceiptOperationWindow = new NoReceiptOperationWindow(this);
		mReservationWinOperationWindow = new ReservationWinOperationWindow(this);
		
		mNoReceiptOperationWindow.tvWant.setOnClickListener(this);
		mNoReceiptOperationWindow.tvLost.setOnClickListener(this);
		mNoReceiptOperationWindow.tvCancel.setOnClickListener(this);
		mReservationWinOperationWindow.tvChange.setOnClickListener(this);
		mReservationWinOperationWindow.tvLook.setOnClickListener(this);
		mReservationWinOperationWindow.tvCancel.setOnClickListener(this);
		btLeftResDet.setOnClickListener(this);
		tvTitleBarRefreshResDet.setOnClickListener(this);
		btnOperationRecord.setOnClickListener(this);
		
	}
	
	private void requestData(int page) {
		// The inherited dialog is shown only if it exists and is not already showing, so repeated
		// requests never stack it.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正请求列表...");
			mDialog.show();
		}
		// User info is re-read on every call, so after a re-login the renewed sid is the one sent.
		info = sp.getUserInfo();
		
		RequestParams params = new RequestParams();
		// The "" + prefix turns each value into a string; a null value becomes the text "null".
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
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				mReservationDetailsInfo = ReservationDetailsInfo.parse(result);
				
				if (mReservationDetailsInfo != null) {
					String status = mReservationDetailsInfo.getStatus();
					// Only "1" counts as success; every other status, not just a session error,
					// leads to requestLogin and a second requestData.
					if ("1".equals(status)) {
						initData(mReservationDetailsInfo);
					} else {
						// Session no longer valid: log in again and reload
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestData(1);
							}
						});
					}
				} else {
					ToastUtil.showToast(ReservationDetailsActivity.this, "网络请求失败");
				}
				
				break;
			case 2:
				ToastUtil.showToast(ReservationDetailsActivity.this, "网络请求失败");
				break;
			case ClientConstant.RESERVATION_LOST:
				String mresult = (String) msg.obj;
				mReservationDetailsInfo = ReservationDetailsInfo.parse(mresult);
				
				// A status of "1" closes the screen and returns to the previous one; "0" shows a
				// retry message; any other status shows nothing.
				if (mReservationDetailsInfo != null) {
					String mstatus = mReservationDetailsInfo.getStatus();
					if ("1".equals(mstatus)) {
						ToastUtil.showToast(ReservationDetailsActivity.this, "已更改为“预约失败”");
						finish();
					} else if ("0".equals(mstatus)){
						ToastUtil.showToast(ReservationDetailsActivity.this, "更改失败，请稍后再试");
					}
				} else {
					ToastUtil.showToast(ReservationDetailsActivity.this, "网络请求失败");
				}
				break;
			case 8899115:
				ToastUtil.showToast(ReservationDetailsActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
				
			}
			// Reached for every message code, including unrecognised ones, so the loading image is
			// hidden after any reply.
			showLoadView(false);
		};
	};
		// Sets the reservation status to "failed" (zt 4)
		private void reservationLost() {
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.setDialogTitle("正请求列表...");
				mDialog.show();
			}
			
			// Sends the same identifiers as requestData. The reply comes back under
			// ClientConstant.RESERVATION_LOST, not 1, so the handler does not treat it as a
			// details reload.
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", "" + info.getSid());
			params.addBodyParameter("user_id", "" + info.getUserId());
			params.addBodyParameter("uid", "" + uid);
			params.addBodyParameter("topid", "" + id);
			params.addBodyParameter("anstext", "" + standby);
			params.addBodyParameter("zt", "4");
	 
			NetUtil.sendRequest(mHandler, ClientConstant.RESERVATION_LOST, URLProtocol.RESERVATION_LOST_URL, params,
					1110);
		}
	
	private void initData(ReservationDetailsInfo resInfo) {
		// getYstatus() + "" gives a string whatever type the getter returns, so initStatus and
		// onClick can compare it with string literals.
		oid = resInfo.getOid() != null ? resInfo.getOid() : "";
		ystatus = resInfo.getYstatus() + "";
		
		tvTitleResDet.setText("预约详情");
		tvHospitalName.setText(resInfo.getHosname());
		tvUserName.setText(resInfo.getName());
		tvTelNumber.setText(resInfo.getTel());
		tvAge.setText(resInfo.getAge());
		// Any value other than "1" is shown as female.
		if (resInfo.getSex().equals("1")) {
			tvSex.setText("男");
		} else {
			tvSex.setText("女");
		}
		// The time is parsed as a long and formatted as "yyyy-MM-dd HH:mm"; the result is also
		// kept for the receipt screen.
		reservationTime = TimeUtil.getTime(Long.parseLong(resInfo.getYtime() != null ? resInfo.getYtime() : ""), "yyyy-MM-dd HH:mm");
		tvReservationTime.setText(reservationTime);
		tvLocation.setText(resInfo.getProvince());
		String note = resInfo.getNote();
		// An empty note and a note of "0" both show the placeholder text.
		if ("".equals(note) || "0".equals(note)) {
			tvReservationContent.setText("这个家伙很懒，什么都没有留下");
		} else {
			tvReservationContent.setText(resInfo.getNote());
		}
		String submitTime = TimeUtil.getTime(Long.parseLong(resInfo.getCtime() != null ? resInfo.getCtime() : ""), "yyyy-MM-dd HH:mm");
		tvSubmitTime.setText("提交时间：" + submitTime);
		initStatus(resInfo);
	
	}
	/**
	 * Maps the status codes 0–5 and 7 to a label and background. The title-bar button stays
	 * visible only for 0 and 1, the two codes onClick has popups for. The record button shows only
	 * for 5 and 7, which open OperationRecordActivity with oid. Any other code leaves the views as
	 * they were.
	 */
	public void initStatus(ReservationDetailsInfo resInfo){
		if (ystatus.equals("0")) {
			tvReservationStatus.setVisibility(View.VISIBLE);
			tvReservationStatus.setText("未回执");
			tvReservationStatus.setBackgroundResource(R.drawable.status_not_receipt_bg);
			btnOperationRecord.setVisibility(View.GONE);
			tvTitleBarRefreshResDet.setVisibility(View.VISIBLE);
		} else if (ystatus.equals("1")) {
			tvReservationStatus.setText(R.string.reservation_success);
			tvReservationStatus.setBackgroundResource(R.drawable.status_reservation_success_bg);
			tvTitleBarRefreshResDet.setVisibility(View.VISIBLE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (ystatus.equals("2")) {
			tvReservationStatus.setText(R.string.success_mianzhen);
			tvReservationStatus.setBackgroundResource(R.drawable.status_appoint_success_bg);
			tvTitleBarRefreshResDet.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (ystatus.equals("3")) {
			tvReservationStatus.setText(R.string.client_break_appoint);
			tvReservationStatus.setBackgroundResource(R.drawable.status_appoint_break_bg);
			tvTitleBarRefreshResDet.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (ystatus.equals("4")){
			tvReservationStatus.setText(R.string.reservation_failed);
			tvReservationStatus.setBackgroundResource(R.drawable.status_reservation_failed_bg);
			tvTitleBarRefreshResDet.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.GONE);
		} else if (ystatus.equals("5")) {
			tvReservationStatus.setText("手术通过");
			tvReservationStatus.setBackgroundResource(R.drawable.status_yes_participate_bg);
			tvTitleBarRefreshResDet.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.VISIBLE);
		} else if (ystatus.equals("7")) {
			tvReservationStatus.setText("手术不通过");
			tvReservationStatus.setBackgroundResource(R.drawable.status_no_participate_bg);
			tvTitleBarRefreshResDet.setVisibility(View.GONE);
			btnOperationRecord.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_res_detail_operation_record:
			Intent operIntent = new Intent(this, OperationRecordActivity.class);
			operIntent.putExtra("oid", oid);
			startActivity(operIntent);
			break;
		case R.id.tv_title_bar_refresh_res_det:
			// The keyboard is hidden before a popup opens. Status "1" opens the win popup and "0"
			// the no-receipt popup; any other status does nothing.
			OtherUtil.hideInputKeyboard(this);
			if ("1".equals(ystatus)) {
				if (mReservationWinOperationWindow != null) {
					mReservationWinOperationWindow.showWindow(v);
				}
			} else if ("0".equals(ystatus)){
				if (mNoReceiptOperationWindow != null) {
					mNoReceiptOperationWindow.showWindow(v);
				}
			}
			break;
		case R.id.btn_left_res_det:
			finish();
			break;
		case R.id.tv_no_receipt_want:
			// The current reservationTime goes along so the receipt screen can show the visit time
			// without its own request.
			Intent resReceiptIntent = new Intent(this, ReservationReceiptActivity.class);
			resReceiptIntent.putExtra("id", id);
			resReceiptIntent.putExtra("uid", uid);
			resReceiptIntent.putExtra("ReservationTime", reservationTime);
			startActivity(resReceiptIntent);
			mNoReceiptOperationWindow.dismissWindow();
			break;
		case R.id.tv_no_receipt_lost:
			// The request is asynchronous, so the popup is dismissed right away and the result
			// arrives later in mHandler.
			reservationLost();
			mNoReceiptOperationWindow.dismissWindow();
			break;
		case R.id.tv_no_receipt_cancel:
			mNoReceiptOperationWindow.dismissWindow();
			break;
		case R.id.tv_reservation_win_change:
			Intent changeIntent = new Intent(this, ChangeStateActivity.class);
			changeIntent.putExtra("id", id);
			changeIntent.putExtra("uid", uid);
			changeIntent.putExtra("kind", "reservation");
			startActivity(changeIntent);
			mReservationWinOperationWindow.dismissWindow();
			break;
		case R.id.tv_reservation_win_look:
			Intent lookIntent = new Intent(this, LookReservationReceiptActivity.class);
			lookIntent.putExtra("id", id);
			lookIntent.putExtra("uid", uid);
			startActivity(lookIntent);
			mReservationWinOperationWindow.dismissWindow();
			break;
		case R.id.tv_reservation_win_cancel:
			mReservationWinOperationWindow.dismissWindow();
			break;
		}
	}
	@Override
	public void showLoadView(boolean isShow) {
		// Logs and returns when the layout has no loading image, so callers need not check.
		if (ivLoading == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
			return;
		}
		if (isShow) {
			ivLoading.setVisibility(View.VISIBLE);
			ivLoading.setImageResource(R.drawable.image_loading_progress);
			
			final AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading
					.getDrawable();
			
			// Starting the animation is posted to the view's queue, so it runs after the current
			// main-thread work rather than inside this call.
			ivLoading.post(new Runnable() {
				@Override
				public void run() {
					mAnimationDrawable.start();
				}
			});
		} else {
			ivLoading.setVisibility(View.GONE);
		}
	}
	@Override
	protected void loginActivityPublic() {
		// Base-class hook; here it reloads the reservation details.
		requestData(1);
	}
}
