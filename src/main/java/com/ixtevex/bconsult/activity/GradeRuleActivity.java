/*
 * Shows the points-rules screen by inflating its layout and then setting the title and back button
 * through BaseActivity helpers.
 */
package com.ixtevex.bconsult.activity;

import android.os.Bundle;

import com.ixtevex.bconsult.framework.BaseActivity;

public class GradeRuleActivity extends BaseActivity{

	@Override
	protected void loginActivityPublic() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_rule);
		initView();
	}
	
	private void initView(){
		showTitle("积分规则");
		showBackBtn(true);
	}

}
