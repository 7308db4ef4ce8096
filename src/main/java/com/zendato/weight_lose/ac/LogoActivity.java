/*
 * Splash screen: it records the display size, makes the window fullscreen, and initialises the
 * weibo SDK, faces and saved user info, then starts loading reminder data on a worker thread.
 * After 1200 ms it reads the "login" flag from the "config" preferences. If the flag is set, the
 * app was opened before and goes to FristActivity; if not, it writes the flag and goes to
 * TeachActivity. The delay does not wait for the reminder thread.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import cn.sharesdk.framework.AbstractWeibo;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;

import tools.AddRemindData;

/**
 * 欢迎屏
 * 
 */
public class LogoActivity extends BaseActivity {
	/**
	 * Milliseconds to wait before leaving the splash screen.
	 */
	private static final int SPLASH_DISPLAY_LENGHT = 1200;
	public static final byte Load_Failed = 0;
	public static final byte Load_Success = 1;
	public static final byte No_UserInfo=2;//无用户信息
	public static final byte Check_UserInfo=3;
	public static final byte Check_UserInfo_Over=4;
	/**
	 * Filled by loadConfig just before it is read.
	 */
	private boolean usedBefore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		SystemData.DisplayHeight = display.getHeight();
		SystemData.DisplayWidth = display.getWidth();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		this.setContentView(R.layout.logo);

		// 初始化第三方微博
		AbstractWeibo.initSDK(this);
		// 初始化表情
		SystemData.initFace(this);
		// 初始化用户信息
		UserData.loadUserInfo(this);
		// 设置包名
		Global.pkgName = "com.zendato.weight_lose";

		// 初始化提醒数据
		load();
	}

	// 加载提醒数据，延时后跳转到下一页面
	private void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AddRemindData.getRemind(LogoActivity.this);
			}
		}).start();
		// This Handler is created on the main thread, so the delayed runnable can start
		// activities.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadConfig();// 读取SharedPreferences保存的数据。
				if (usedBefore) {
					Intent mainIntent = new Intent(LogoActivity.this,
							FristActivity.class);
					LogoActivity.this.startActivity(mainIntent);
					LogoActivity.this.finish();
				} else {
					// The flag is written before leaving, so only the first launch shows
					// TeachActivity.
					saveConfig();// 保存标示信息，下次不再第一次使用
					Intent mainIntent = new Intent(LogoActivity.this,
							TeachActivity.class);
					LogoActivity.this.startActivity(mainIntent);
					LogoActivity.this.finish();
				}

			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * 保存标示信息，下次不再第一次使用
	 */
	private void saveConfig() {
		SharedPreferences preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("login", true);
		// commit writes at once on the main thread, and its boolean result is ignored.
		editor.commit();
	}

	/**
	 * 读取SharedPreferences保存的数据。判断时候第一次使用该APP
	 */
	private void loadConfig() {
		SharedPreferences preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// Defaults to false when the key is missing, which is the first-launch case.
		usedBefore = preferences.getBoolean("login", false);
	}

}
