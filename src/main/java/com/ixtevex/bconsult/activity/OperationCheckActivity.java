/*
 * Lets the user mark the operation given by the "oid" extra as one of two outcomes, add a note and
 * submit it. The radio group keeps the status field at "2" or "3", and the send button posts it
 * with the note. mHandler then reports the result and closes the screen.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class OperationCheckActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	RadioGroup rgCheck;
	RadioButton rbWin, rbLost;
	EditText etNote;
	/**
	 * status starts as "2", the same value onCheckedChanged sets for the win button, so a send
	 * without touching the radio group still posts a status.
	 */
	String status = "2", oid;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				String send = (String) msg.obj;
				// This local status is the server's reply status and shadows the field that holds
				// the chosen outcome. A "1" reply means success, and the screen closes on either
				// reply.
				String status = StatusInfo.parse(send);
				if ("1".equals(status)) {
					ToastUtil.showToast(OperationCheckActivity.this, "提交成功");
					finish();
				} else {
					ToastUtil.showToast(OperationCheckActivity.this, "提交失败");
					finish();
				}
				break;
			case 2:
				ToastUtil.showToast(OperationCheckActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(OperationCheckActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}
			// The loading view is hidden after every message, including network failures.
			showLoadView(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_check);
		oid = getIntent().getStringExtra("oid");
		initView();
	}

	private void initView() {
		showTitle("核对结果");
		showBackBtn(true);
		showRightBtn("发送");
		rgCheck = (RadioGroup) findViewById(R.id.rg_operation_check);
		rbWin = (RadioButton) findViewById(R.id.rb_operation_check_win);
		rbLost = (RadioButton) findViewById(R.id.rb_operation_check_lost);
		etNote = (EditText) findViewById(R.id.et_operation_check_note);
		tvRight.setOnClickListener(this);
		rgCheck.setOnCheckedChangeListener(this);
	}

	private void requestSend(String note) {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("oid", "" + oid);
		params.addBodyParameter("status", "" + status);
		params.addBodyParameter("note", "" + note);
		NetUtil.sendRequest(mHandler, 16, URLProtocol.OPERATION_CHECK_URL, params, 1110);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_public_right:
			// The note is trimmed, so whitespace-only input is sent as an empty note.
			String note = etNote.getText().toString().trim();
			requestSend(note);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current checked id rather than checkedId. Any other id leaves status
		// unchanged.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_operation_check_win:
			status = "2";
			break;
		case R.id.rb_operation_check_lost:
			status = "3";
			break;
		}
	}

	@Override
	protected void loginActivityPublic() {
	}

}
