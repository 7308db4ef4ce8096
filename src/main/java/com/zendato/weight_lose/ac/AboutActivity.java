/*
 * Shows a static about page. It inflates the about layout, sets the title text, and makes the left
 * title-bar button finish the activity to return to the previous screen.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.title_text)).setText("关于");
		((Button) findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
