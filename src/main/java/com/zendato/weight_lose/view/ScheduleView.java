/*
 * Shows a four-choice poll that takes a single answer. The first tap on any choice records an
 * analytics event through StatService and saves a flag in the "config" preferences, which
 * loadConfig reads back when the view is built. Later taps, even after a restart, only show an
 * already-submitted toast. The right button, hidden at start, opens the record screen for a
 * logged-in user and the login screen otherwise.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.data.UserData;

public class ScheduleView extends LinearLayout implements View.OnClickListener {
	private Button right_btn;
	private PopupWindow rightPopupWindow;
	private Context _context;
	private ImageView img1, img2, img3, img4;
	private boolean isSelected = false;// 已经选择
	public ScheduleView(Context context) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.schedule, this);
		initView();
		iniRightPopupWindow();
	}

	private void initView() {
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);

		right_btn.setVisibility(View.INVISIBLE);
		right_btn.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		loadConfig();
	}

	/**
	 * PopView receives the PopupWindow that holds it through initRes, after the window has been
	 * created around it.
	 */
	private void iniRightPopupWindow() {
		PopView popView = new PopView(_context);
		rightPopupWindow = new PopupWindow(popView);
		popView.initRes(rightPopupWindow);
	}

	private void saveConfig(){
		SharedPreferences preferences=_context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isSel", isSelected);
		// Commit the edits!
		editor.commit();
	}
	private void loadConfig(){
		SharedPreferences preferences=_context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Defaults to false when nothing has been saved, so a fresh start counts as not yet
		// submitted.
		isSelected=preferences.getBoolean("isSel", false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn: {
			Intent intent = new Intent();
			// 登录后操作
			if (UserData.userVo.getUid() != null && !UserData.userVo.getUid().trim().equals("")) {
				intent.setClass(_context, ISayRecordActivity.class);
				_context.startActivity(intent);
			} else {
				Toast.makeText(_context, "请登录后再执行此操作！", Toast.LENGTH_LONG).show();
				intent.setClass(_context, LoginActivity.class);
				_context.startActivity(intent);
			}
			break;
		}
		case R.id.img1:
			getResult(0);
			break;
		case R.id.img2:
			getResult(1);
			break;
		case R.id.img3:
			getResult(2);
			break;
		case R.id.img4:
			getResult(3);
			break;
		}
	}

	private void getResult(int id){
		// The flag is saved before the event is sent. An id outside 0–3 would still mark the poll
		// as submitted without sending any event.
		if(!isSelected){
			isSelected=true;
			saveConfig();
			switch (id){
			case 0:
				StatService.onEvent(_context, "12", "快快出世吧");
				break;
			case 1:
				StatService.onEvent(_context, "13", "有点心动啊");
				break;
			case 2:
				StatService.onEvent(_context, "14", "漠不关心");
				break;
			case 3:
				StatService.onEvent(_context, "15", "别出来了");
				break;
			}
			Toast.makeText(_context, "提交成功", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(_context, "您已经提交过了！", Toast.LENGTH_LONG).show();
		}
	}
}
