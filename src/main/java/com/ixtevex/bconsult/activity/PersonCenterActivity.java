/*
 * Shows the user's score and name, and its bulb button opens GradeRuleActivity. On creation it
 * posts user_id and sid to the home-page statistics URL. The handler parses a HomeInfo and fills
 * the views only when its status is "1".
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.HomeInfo;
import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.view.CircleImageView;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

//个人中心
public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {

	CircleImageView ivHeader;
	TextView tvLevel;
	TextView tvGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		initView();
	}

	private void initView() {

		showTitle("个人中心");
		showBackBtn(true);
		// Shows ivRightBulb, whose click onClick handles.
		showRightBuble(true);

		ivHeader = (CircleImageView) findViewById(R.id.iv_person_center_header);
		tvLevel = (TextView) findViewById(R.id.tv_person_center_level);
		tvGrade = (TextView) findViewById(R.id.tv_person_center_grade);

		ivRightBulb.setOnClickListener(this);

		requestData();
	}

	private void requestData() {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", info.getUserId() + "");
		params.addBodyParameter("sid", info.getSid());
		// NetUtil.isLogin is a static field, so this write is seen by every other caller of
		// NetUtil.
		NetUtil.isLogin = false;
		NetUtil.sendRequest(mHandler, ClientConstant.HOME_FRAGMENT_REQUEST_DATA_OK,
				URLProtocol.HOME_PAGE_STATISTICS,
				params, 1110);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClientConstant.HOME_FRAGMENT_REQUEST_DATA_OK:
				String result = (String) msg.obj;
				HomeInfo mHomeInfo = HomeInfo.parse(result);
				// Unlike the participation screens, a null parse or a status other than "1" is
				// ignored here: no toast and no re-login, and the fields stay empty.
				if (mHomeInfo != null) {
					String status = mHomeInfo.getStatus();
					if ("1".equals(status)) {
						requestInitData(mHomeInfo);
					}
				}
				break;

			case 8899115:
				ToastUtil.showToast(PersonCenterActivity.this,
						"网络连接异常！请检查是否有可用网络");
				break;
			case 2:
				ToastUtil.showToast(PersonCenterActivity.this, "网络请求失败");
				break;

			default:
				break;
			}
			// The loading view is hidden after every message, whatever its code.
			showLoadView(false);
		};

	};

	private void requestInitData(HomeInfo mHomeInfo) {
		tvGrade.setText(mHomeInfo.getScore() != null ? mHomeInfo.getScore()
				: "");
		// tvLevel shows the stored user's name, not a value from HomeInfo; a null name becomes "".
		tvLevel.setText(info.getName() != null ? info.getName() : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_right_bulb:
			Intent intent = new Intent(PersonCenterActivity.this,
					GradeRuleActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void loginActivityPublic() {

	}

}
