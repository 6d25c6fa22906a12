/*
 * Shows the operation record for the "oid" extra and, when the server allows it, a right-hand
 * button that opens OperationCheckActivity for the same record. The request is sent from onResume,
 * so the record reloads whenever the user comes back, for example after submitting a check result.
 * mHandler parses the reply and hands it to requestInitData. That method fills the text views,
 * loads the receipt image and builds the OperationReceiptWindow that an image click shows.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.OperationRecordInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.view.OperationReceiptWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class OperationRecordActivity extends BaseActivity implements
		OnClickListener {

	TextView tvType, tvName, tvTime, tvDoctor;
	ImageView ivReceipt;
	BitmapUtils mBitmapUtils;
	OperationReceiptWindow mReceiptWindow;
	String oid;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// This local info shadows the BaseActivity field that requestData fills with the
				// stored user.
				OperationRecordInfo info = OperationRecordInfo.parse(result);
				if (info != null) {
					String status = info.getStatus();
					if ("1".equals(status)) {
						requestInitData(info);
					}
				} else {
					ToastUtil.showToast(OperationRecordActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(OperationRecordActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(OperationRecordActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}
			// The loading indicator is hidden after every message, whatever the outcome.
			ivLoading.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_record);
		oid = getIntent().getStringExtra("oid");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestData();
	}

	private void initView() {
		showTitle("手术记录");
		showBackBtn(true);
		showLoadView(true);
		tvType = (TextView) findViewById(R.id.tv_operation_type);
		tvName = (TextView) findViewById(R.id.tv_operation_name);
		tvTime = (TextView) findViewById(R.id.tv_operation_time);
		tvDoctor = (TextView) findViewById(R.id.tv_operation_doctor);
		ivReceipt = (ImageView) findViewById(R.id.iv_operation_receipt);
		mBitmapUtils = new BitmapUtils(this);
		ivReceipt.setOnClickListener(this);
	}

	private void requestData() {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("oid", "" + oid);
		NetUtil.sendRequest(mHandler, 1, URLProtocol.OPERATION_RECORD_URL, params, 1110);
	}

	private void requestInitData(OperationRecordInfo info) {
		// Only a typeStats of "1" wires a click listener to the right button, so the
		// tv_public_right case in onClick is reachable only then. Any other value shows the button
		// with empty text.
		if("1".equals(info.getTypeStats())){
			showRightBtn("操作");
			tvRight.setOnClickListener(this);
		} else {
			showRightBtn("");
		}
		
		// An empty img means no image: the window is still built with it, but display is skipped.
		String img = "";
		if (info.getOptimg() != null) {
			img = info.getOptimg();
		}
		// A new window replaces the previous one on each reload, so it always holds the latest
		// receipt image.
		mReceiptWindow = new OperationReceiptWindow(OperationRecordActivity.this , img);
		tvType.setText(info.getTitle() != null ? info.getTitle() : "");
		tvName.setText(info.getOpttitle() != null ? info.getOpttitle() : "");
		String time = "";
		if (info.getOpttime() != null)
			time = info.getOpttime();
		tvTime.setText(time);
		tvDoctor.setText(info.getOptdoctor() != null ? info.getOptdoctor() : "");
		if (!"".equals(img))
			mBitmapUtils.display(ivReceipt, img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_operation_receipt:
			// the window exists only once the record has loaded
			if (mReceiptWindow != null)
				mReceiptWindow.showPersonWindow();
			break;
		case R.id.tv_public_right:
			// The check screen posts its result and finishes, and onResume here then requests the
			// record again.
			Intent intent = new Intent(this, OperationCheckActivity.class);
			intent.putExtra("oid", oid);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void loginActivityPublic() {
	}

}
