/*
 * Registers a new account. onClick checks the typed name and passwords on the device, then
 * checkUserName asks UserData on a worker thread whether the name is free. If it is, reg submits
 * the account from that same thread. Both worker steps report only through handler, which runs on
 * the UI thread, closes the loading dialog opened by showLoading, and then shows a toast or
 * finishes the screen. The "openId" intent extra is read into a field in onCreate.
 */
package com.zendato.weight_lose.ac;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.ProgressDialogUtil;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_userName;
	private EditText ed_pwd;
	private EditText ed_rePwd;
	private Button reg;
	private Button toLogin;
	private String openId;
	/**
	 * Message codes the worker threads post to handler. REG_FAILED closes the loading dialog
	 * without showing any toast.
	 */
	private static final byte REG_FAILED = 2;
	private static final byte REG_SUCCESS = 3;
	private static final byte NET_ERROR = 4;
	private static final byte USER_EXITS = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		openId = getIntent().getStringExtra("openId");
		initView();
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

	private void initView() {
		reg = (Button) findViewById(R.id.btn_reg);
		toLogin = (Button) findViewById(R.id.to_login);
		ed_userName = (EditText) findViewById(R.id.edit_name);
		ed_pwd = (EditText) findViewById(R.id.edit_pwd);
		ed_rePwd = (EditText) findViewById(R.id.edit_repwd);
		reg.setOnClickListener(this);
		toLogin.setOnClickListener(this);
	}

	/**
	 * Returns true for every key code, so no key event reaches the default handling. Back closes
	 * the screen with the same slide animation as the login button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg:
			String name = ed_userName.getText().toString();
			String pwd = ed_pwd.getText().toString();
			String rePwd = ed_rePwd.getText().toString();
			// The name format is checked first, and only result 3 goes on to the length and
			// password checks. For example, "abc_12" gives 3 and then passes the 3–7 length check
			// with 6 characters.
			int result = regUserNameFormat(name);
			switch (result) {
			case 1:
				Toast.makeText(this, "包含非法字符", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, "用户名首字符不能为数字", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The format check allows up to 15 characters, so this tighter bound sets the real
				// length. An 8-character name such as "abcdefgh" passes the pattern but is stopped
				// here.
				if (name.length() < 3 || name.length() > 7) {
					Toast.makeText(this, "用户名为3~7个字符", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pwd.length() < 6 || pwd.length() > 14) {
					Toast.makeText(this, "密码为6~14个字符", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!pwd.equals(rePwd)) {
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				checkUserName(name, pwd);
			}
			break;
		case R.id.to_login:
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		}
	}

	private void checkUserName(final String userName, final String pwd) {
		// The dialog opened here stays up until handler receives one of the four result codes. The
		// two threads below post one of them on every path, including exceptions.
		showLoading();
		new Thread() {
			public void run() {
				try {
					// Code 2 means the name is free and 3 means it is taken. Any other value, or
					// an exception, is shown as a network error.
					int result = UserData.checkUserName(userName);
					if (result == 2) {
						// The password checked at click time is the one registered.
						reg(userName, pwd);
					} else if (result == 3) {
						handler.sendEmptyMessage(USER_EXITS);
					} else {
						handler.sendEmptyMessage(NET_ERROR);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
			};
		}.start();

	}

	private void reg(final String name, final String pwd) {
		new Thread() {
			public void run() {
				try {
					// Code 3 is success and 2 is failure. Other values and exceptions both become
					// NET_ERROR.
					int result = UserData.regData(name, pwd);
					if (result == 3) {
						handler.sendEmptyMessage(REG_SUCCESS);
					} else if (result == 2) {
						handler.sendEmptyMessage(REG_FAILED);
					} else {
						handler.sendEmptyMessage(NET_ERROR);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
			};
		}.start();
	}

	/**
	 * 
	 * 检查用户名格式
	 * 
	 * @param username
	 * @return 1为包含非法字符，2为首字符为数字，3为格式正确
	 */
	private int regUserNameFormat(String username) {
		// The first pattern accepts only letters, digits, CJK ideographs in U+4E00–U+9FA5 and
		// underscore, from 0 to 15 of them. Any other character, or a longer name, returns 1.
		Pattern pat = Pattern.compile("([a-zA-Z0-9\u4e00-\u9fa5]|[_]){0,15}");
		Matcher mat = pat.matcher(username);
		if (!mat.matches()) {
			return 1;
		}
		// The second pattern also requires the first character to be a letter, ideograph or
		// underscore. A name that passed the first test fails here when it starts with a digit, so
		// "9abc" returns 2.
		Pattern pat2 = Pattern
				.compile("^[a-zA-Z\u4e00-\u9fa5_]{1}([a-zA-Z0-9\u4e00-\u9fa5]|[_]){0,15}");
		Matcher mat2 = pat2.matcher(username);
		if (!mat2.matches()) {
			return 2;
		}
		return 3;
	}

	/**
	 * 
	 * 处理注册结果及用户资料
	 * 
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REG_SUCCESS:
				ProgressDialogUtil.dismiss(RegActivity.this);
				Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case REG_FAILED:
				ProgressDialogUtil.dismiss(RegActivity.this);
				break;
			case NET_ERROR:
				ProgressDialogUtil.dismiss(RegActivity.this);
				Toast.makeText(RegActivity.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case USER_EXITS:
				ProgressDialogUtil.dismiss(RegActivity.this);
				Toast.makeText(RegActivity.this, "用户名已存在", Toast.LENGTH_SHORT)
						.show();
				break;
			// Copies the profile fields of the UserVo carried in msg.obj into the shared
			// UserData.userVo. Fields not listed, such as the uid, keep their old values.
			case SourceManager.USERINFO:
				UserVo userVo = (UserVo) msg.obj;
				UserData.userVo.setAge(userVo.getAge());
				UserData.userVo.setArea(userVo.getArea());
				UserData.userVo.setEmail(userVo.getEmail());
				UserData.userVo.setSex(userVo.getSex());
				UserData.userVo.setTel(userVo.getTel());
				UserData.userVo.setQQ_No(userVo.getQQ_No());
				UserData.userVo.setWeight(userVo.getWeight());
				UserData.userVo.setHeight(userVo.getHeight());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示提交中的加载框
	 */
	private void showLoading() {
		// Cancelling only closes the dialog. The worker thread keeps running, and its later
		// message still reaches handler.
		ProgressDialogUtil.showLoading(this, R.string.loading_commit,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}
}
