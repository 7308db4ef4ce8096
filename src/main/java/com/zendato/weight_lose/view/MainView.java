/*
 * Hosts three content pages behind three title buttons and shows one at a time in contentLayout.
 * Pressing button i calls showView(i). showView builds page i on first use, swaps it into the
 * layout, and marks only that button selected. The constructor opens page 0.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.view.mainview.MainContentView;
import com.zendato.weight_lose.view.mainview.MainPluginView;
import com.zendato.weight_lose.view.mainview.MainRecordView;

/**
 * 精选：标题栏三个按钮切换 享瘦杂志、推荐说说、享瘦工具
 */
public class MainView extends LinearLayout implements OnClickListener {

	private Activity _activity;
	private LinearLayout contentLayout;
	private Button[] btns;
	/**
	 * Each child view is built the first time its button is chosen and then kept.
	 */
	private View[] views = new View[3];

	public MainView(Activity activity) {
		super(activity);
		_activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.main_view, this);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		btns = new Button[] { (Button) findViewById(R.id.btn_1),
				(Button) findViewById(R.id.btn_2),
				(Button) findViewById(R.id.btn_3) };
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(this);
		}
		showView(0);
	}

	// 切换显示的子视图
	private void showView(int index) {
		if (views[index] == null) {
			switch (index) {
			case 0:
				views[0] = new MainContentView(_activity);
				break;
			case 1:
				views[1] = new MainRecordView(_activity);
				break;
			// Any index other than 0 or 1 builds the tools page into slot 2. Only 0 to 2 are
			// passed, from the button loop.
			default:
				views[2] = new MainPluginView(_activity);
				break;
			}
		}
		// Pages are kept in views, so removing one only detaches it, and its state survives until
		// it is shown again.
		contentLayout.removeAllViews();
		contentLayout.addView(views[index], new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		for (int i = 0; i < btns.length; i++) {
			btns[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < btns.length; i++) {
			// This is an identity comparison: only a click on one of btns changes the page.
			if (v == btns[i]) {
				showView(i);
			}
		}
	}
}
