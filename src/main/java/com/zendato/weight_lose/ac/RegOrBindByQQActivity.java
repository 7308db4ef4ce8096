/*
 * Offers a QQ user with no linked account two choices, and both pass the same openId to
 * LoginActivity. Either button starts the login page. The add-account button also stacks
 * RegActivity on top with a slide-down animation. The page always finishes afterward, so back
 * returns to login rather than here.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;

/**
 * QQ账号尚未绑定：绑定已有账号，或注册新账号。
 * 绑定都在 LoginActivity 里完成：带着 openId 登录时，服务器把 QQ 账号绑到该账号上。
 */
public class RegOrBindByQQActivity extends BaseActivity implements View.OnClickListener {
	private String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_or_bind_by_qq_activity);
		openId = getIntent().getStringExtra("openId");
		findViewById(R.id.btn_bind_account).setOnClickListener(this);
		findViewById(R.id.btn_add_account).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so any click starts the login page first.
		Intent login = new Intent(this, LoginActivity.class);
		login.putExtra("openId", openId);
		startActivity(login);
		// 注册新账号：注册页盖在登录页上，注册成功后回到登录页，登录即绑定
		if (v.getId() == R.id.btn_add_account) {
			Intent reg = new Intent(this, RegActivity.class);
			reg.putExtra("openId", openId);
			startActivity(reg);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		}
		finish();
	}
}
