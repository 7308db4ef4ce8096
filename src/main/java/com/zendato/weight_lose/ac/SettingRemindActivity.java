/*
 * Shows the five plan types as tab buttons with one RemindView for the chosen type below them.
 * onCreate labels the buttons from tags and opens type 0. Each tap calls showRemind with that
 * button's index. showRemind recolors the buttons through SystemData.changeBtnBgColor and replaces
 * the content with a new RemindView built from that type's message list and tag.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.view.RemindView;

/**
 * 减肥计划：五类计划，每类一个 RemindView（设置后由 RemindView 关闭本页）
 */
public class SettingRemindActivity extends BaseActivity implements View.OnClickListener {
	// 计划类型（提醒的 tag），下标即 SystemData.getRemindMsgVoList 的 viewId
	private static final String[] tags = { "上班", "休息", "吃饭", "运动", "聚会" };
	private Button[] btns;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_remind);
		findViewById(R.id.left_btn).setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.content_layout);
		// The order of btns must match tags, since index i labels button i and selects plan type
		// i.
		btns = new Button[] { (Button) findViewById(R.id.btn_1), (Button) findViewById(R.id.btn_2),
				(Button) findViewById(R.id.btn_3), (Button) findViewById(R.id.btn_4),
				(Button) findViewById(R.id.btn_5) };
		for (int i = 0; i < btns.length; i++) {
			btns[i].setText(tags[i]);
			btns[i].setOnClickListener(this);
		}
		showRemind(0);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	private void showRemind(int viewId) {
		SystemData.changeBtnBgColor(btns, viewId, 0xFF81C784, 0xFFE0E0E0);
		// A new RemindView is built on every switch, so the previous one and any input in it are
		// discarded.
		layout.removeAllViews();
		layout.addView(new RemindView(this, SystemData.getRemindMsgVoList(viewId, ""), tags[viewId]),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_1:
			showRemind(0);
			break;
		case R.id.btn_2:
			showRemind(1);
			break;
		case R.id.btn_3:
			showRemind(2);
			break;
		case R.id.btn_4:
			showRemind(3);
			break;
		case R.id.btn_5:
			showRemind(4);
			break;
		}
	}
}
