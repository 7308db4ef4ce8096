/*
 * Shows the app name and the current version name on the about layout under a version-info title.
 * VersionMachine is given this context before getVerName is read. The left title-bar button closes
 * the page.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.sinadd.VersionMachine;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;

/**
 * 版本说明：显示当前版本（与“关于”同一布局）
 */
public class VersionInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.title_text)).setText("版本说明");
		VersionMachine version = new VersionMachine();
		version.setContext(this);
		((TextView) findViewById(R.id.about_content)).setText(getString(R.string.app_name)
				+ "\n\n当前版本  V" + version.getVerName());
		((Button) findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
