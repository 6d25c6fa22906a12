/*
 * Fetches one notice by the "nid" intent extra and shows its title in the header, its HTML body in
 * a WebView and its creation time as formatted text. onCreate reads the extra, and initView binds
 * the views and immediately sends the request. mHandler fills the views once the reply arrives
 * with code 1.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.NewInformDetailInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class NewInformDetailActivity extends BaseActivity {

	WebView wvInformDetail;
	TextView tvTime;

	String nid;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				NewInformDetailInfo newInfo = NewInformDetailInfo
						.parse(result);
				// A null parse result shows a failure toast. A parsed reply whose status is not
				// "1" leaves the screen blank without any message.
				if (newInfo != null) {
					String status = newInfo.getStatus();
					if ("1".equals(status)) {
						requestInitData(newInfo);
					}
				} else {
					ToastUtil.showToast(NewInformDetailActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(NewInformDetailActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(NewInformDetailActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_text);
		nid = getIntent().getExtras().getString("nid");
		initView();
	}

	private void initView() {
		showBackBtn(true);

		wvInformDetail = (WebView) findViewById(R.id.wv_inform_detail);
		tvTime = (TextView) findViewById(R.id.tv_inform_detail_time);
		requestData();
	}

	private void requestData() {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "2");
		params.addBodyParameter("nid", nid);
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("user_id", "" + info.getUserId());
		NetUtil.sendRequest(mHandler, 1, URLProtocol.INFORM_TEXT_URL, params, 1110);
	}

	/**
	 * A missing title or body falls back to an empty string. The body is loaded as HTML with a
	 * null base URL, so the WebView resolves relative links against about:blank.
	 */
	private void requestInitData(NewInformDetailInfo newInfo) {
		showTitle(newInfo.getTitle() != null ? newInfo.getTitle() : "");
		String note = newInfo.getNote() != null ? newInfo.getNote() : "";
		wvInformDetail.loadDataWithBaseURL(null, note, "text/html", "UTF-8",
				null);
		// ctime is parsed as a long and formatted by TimeUtil.getShowTime with the given date-time
		// pattern.
		String time = TimeUtil.getShowTime(Long.parseLong(newInfo.getCtime()),
				"yyyy-MM-dd HH:mm:ss");
		tvTime.setText(time);
	}

	@Override
	protected void loginActivityPublic() {
	}

}
