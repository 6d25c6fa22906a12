/*
 * Contact screen with a back button and a phone row. Tapping the phone row builds a tel: URI and
 * starts an ACTION_VIEW intent, which opens the dialer with the number filled in rather than
 * placing the call.
 */
package com.ixtevex.bconsult.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.framework.BaseActivity;

public class ClientServiceCenterActivity extends BaseActivity implements
		View.OnClickListener {

	Button btnLeftServiceCenter;
	TextView tvTitleServiceCenter;
	RelativeLayout layoutServiceTel;
	RelativeLayout layoutServiceQQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_center);
		init();
	}

	/**
	 * Called from onCreate after setContentView; before the layout is set, these findViewById
	 * lookups would return null.
	 */
	public void init() {
		btnLeftServiceCenter = (Button) findViewById(R.id.btn_left_service_center);
		tvTitleServiceCenter = (TextView) findViewById(R.id.tv_title_service_center);
		layoutServiceTel = (RelativeLayout) findViewById(R.id.layout_service_tel);
		layoutServiceQQ = (RelativeLayout) findViewById(R.id.layout_service_qq);
		btnLeftServiceCenter.setOnClickListener(this);
		layoutServiceTel.setOnClickListener(this);
		layoutServiceQQ.setOnClickListener(this);
		tvTitleServiceCenter.setText("联系客服");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_service_center:
			finish();
			break;
		case R.id.layout_service_tel:
			String uri = "tel:"+"4000000000";  
            // Unlike ACTION_CALL, ACTION_VIEW on a tel: URI needs no call permission; the user
            // still presses call in the dialer.
            Intent callIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(uri));  
            startActivity(callIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void loginActivityPublic() {
		
	}

}
