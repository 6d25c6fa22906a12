/*
 * Sets up the mass-message center screen with a back button, a title and a plus icon in the bar;
 * tapping the new button opens MassTextFilterActivity.
 */
package com.ixtevex.bconsult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.adapter.MassTextAdapter;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.framework.xlistview.XListView;

/**
 * 群发中心
 */
public class MassTextActivity extends BaseActivity implements View.OnClickListener {
	
	XListView mListView;
	MassTextAdapter mAdapter;
	
	Button btnNew;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass_text);
		initView();
	}
	
	private void initView(){
		showBackBtn(true);
		showTitle("群发中心");
		showRightIv(true, R.drawable.ic_my_client_plus);
		
		btnNew = (Button) findViewById(R.id.btn_mass_text_new);
		btnNew.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new Intent is built and started on each tap, so every tap opens another filter screen.
		case R.id.btn_mass_text_new:
			Intent intent = new Intent(MassTextActivity.this, MassTextFilterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void loginActivityPublic() { }

}
