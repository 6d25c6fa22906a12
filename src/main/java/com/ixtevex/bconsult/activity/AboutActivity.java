/*
 * Shows the app's label and version name, both read from the PackageManager entry for this app's
 * own package, on a titled screen with a back button; no network or login is involved, so the
 * login hook stays empty.
 */
package com.ixtevex.bconsult.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtevex.bconsult.framework.BaseActivity;

/**
 * 关于：应用名称和版本号（取自清单）。
 */
public class AboutActivity extends BaseActivity {

	TextView tvLogoName;
	TextView tvAppVersion;

	@Override
	protected void loginActivityPublic() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		showTitle("关于我们");
		showBackBtn(true);
		tvLogoName = (TextView) findViewById(R.id.tv_logo_name);
		tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
		PackageManager pm = getPackageManager();
		try {
			// If the lookup throws, only the stack trace is printed and both text views keep
			// whatever text the layout gave them.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			tvLogoName.setText(packageInfo.applicationInfo.loadLabel(pm));
			tvAppVersion.setText("版本号：V" + packageInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
