/*
 * Signs the user in with a name and password, or through QQ, and can bind a QQ openId passed in as
 * an intent extra. login and getUidByOpenId call UserData on worker threads and turn the integer
 * result into a message for handler. A result of 3 means success; 2 means a wrong name or
 * password, or an unbound QQ account; any other value, or an exception, means a network error. On
 * success the handler requests the full profile and finishes, and the later USERINFO reply copies
 * the fields into UserData.userVo and saves them. An unbound QQ account is sent to
 * RegOrBindByQQActivity along with its openId.
 */
package com.zendato.weight_lose.ac;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import tools.ProgressDialogUtil;
import tools.Tools;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult to route the picked image to doSetAvatar.
	 */
	private static final int REQUEST_SET_AVATAR = 2;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Handler message codes; they share a switch with SourceManager.USERINFO, so they must differ
	 * from it.
	 */
	private static final byte LOGIN_FAILED = 0;
	private static final byte LOGIN_SUCCESS = 1;
	private static final byte NET_ERROR = 4;
	private static final byte QQ_UNBIND = 5;

	private Button btnLogin;
	private Button btnReg;
	private EditText editName;
	private EditText editPwd;
	private Tencent tencent;
	/**
	 * Set when this screen was opened to bind a QQ account. It is passed on to registration and
	 * sent with the password login.
	 */
	private String openId;
	private LinearLayout otherLogin_lLayout;
	private SourceManager sMgr;
	private TextView QQ_login_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		this.sMgr = SourceManager.GetSingleton();
		this.sMgr.setContext(this);
		this.openId = getIntent().getStringExtra("openId");
		this.otherLogin_lLayout = (LinearLayout) findViewById(R.id.other_login_layout);
		this.tencent = Tencent.createInstance(APP_ID, this);
		this.btnReg = (Button) findViewById(R.id.to_reg);
		this.btnLogin = (Button) findViewById(R.id.btn_login);
		this.QQ_login_btn = (TextView) findViewById(R.id.qq_login_btn);
		// When an openId is present, the other-login layout is hidden, leaving only the name and
		// password login, which carries that openId.
		if (this.openId != null && !this.openId.trim().equals("")) {
			otherLogin_lLayout.setVisibility(View.GONE);
		}
		this.editName = (EditText) findViewById(R.id.edit_name);
		this.editPwd = (EditText) findViewById(R.id.edit_pwd);
		this.btnReg.setOnClickListener(this);
		this.btnLogin.setOnClickListener(this);
		this.QQ_login_btn.setOnClickListener(this); // qq登录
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The QQ SDK sees the result first; when it consumes it, this method stops here.
		if (tencent.onActivityResult(requestCode, resultCode, data))
			return;

		// Only a non-null result with REQUEST_SET_AVATAR reaches doSetAvatar.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_SET_AVATAR:
				doSetAvatar(data.getData());
				break;
			}
		}
	}

	private void doSetAvatar(Uri uri) {
		Bundle params = new Bundle();
		params.putString("picture", uri.toString());
		// Uses the base listener, whose doComplete does nothing, so a successful upload shows
		// nothing and an error shows the login-failed toast.
		tencent.setAvatar(this, params, new BaseUiListener(), 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_reg:
			Intent it = new Intent(LoginActivity.this, RegActivity.class);
			it.putExtra("openId", openId);
			startActivity(it);
			LoginActivity.this.overridePendingTransition(R.anim.push_down_in,
					R.anim.push_down_out);
			break;
		case R.id.btn_login:
			String name = editName.getText().toString();
			String pwd = editPwd.getText().toString();
			// An empty name or password is refused here without a request; whitespace-only input
			// still passes.
			if (name.equals("") || pwd.equals("")) {
				Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				login(name, pwd);
			}
			break;
		case R.id.qq_login_btn: // 第三方qq登录
			loginQQ();
			break;
		}
	}

	/* 登录第三方（QQ） */
	private void loginQQ() {
		// When a session is already valid, this logs out instead of logging in.
		if (!tencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					// This local openId comes from the QQ response and is not the field; it goes
					// to getUidByOpenId.
					String openId = values.optString("openid");
					getUidByOpenId(openId);// 发出网络请求
				}
			};
			tencent.login(LoginActivity.this, "all", listener);
		} else {
			tencent.logout(LoginActivity.this);
		}
	}

	// 用户登录
	private void login(final String name, final String pwd) {
		showLoading();
		new Thread() {
			public void run() {
				try {
					// The password is sent as Tools.toMd5 of its default-charset bytes, together
					// with openId, so a successful login can also bind the QQ account.
					int result = UserData.login(LoginActivity.this, name,
							Tools.toMd5(pwd.getBytes()), openId);
					// 3 posts LOGIN_SUCCESS, 2 posts LOGIN_FAILED, and any other value posts
					// NET_ERROR.
					if (result == 3) {
						handler.sendEmptyMessage(LOGIN_SUCCESS);
					} else if (result == 2) {
						handler.sendEmptyMessage(LOGIN_FAILED);
					} else {
						handler.sendEmptyMessage(NET_ERROR);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
			}
		}.start();
	}

	// 通过qq的openId登录软件
	private void getUidByOpenId(final String openId) {
		showLoading();
		new Thread() {
			public void run() {
				try {
					int result = UserData.getUidByQQ_OpenId(LoginActivity.this,
							openId);
					if (result == 3) {
						handler.sendEmptyMessage(LOGIN_SUCCESS);
					} else if (result == 2) {
						// 该QQ账号尚未绑定
						Message message = new Message();
						// The openId travels with the message so the handler can give it to the
						// bind screen.
						message.obj = openId;
						message.what = QQ_UNBIND;
						handler.sendMessage(message);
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
	 * Created on the main thread, so toasts, dialogs and activity starts here run on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// A non-blank openId means this login also bound a QQ account, so success is
				// announced as a binding.
				if (openId != null && !openId.trim().equals("")) {
					Toast.makeText(LoginActivity.this, "QQ账号绑定成功",
							Toast.LENGTH_SHORT).show();
				}
				// The profile request reuses this handler, and its reply arrives as
				// SourceManager.USERINFO, possibly after the finish below.
				sMgr.getUserInfoByUid(0, UserData.userVo.getUid(), handler);
				ProgressDialogUtil.dismiss(LoginActivity.this);
				finish();
				break;
			case LOGIN_FAILED:
				if (openId != null && !openId.trim().equals("")) {
					Toast.makeText(LoginActivity.this, "QQ账号绑定失败",
							Toast.LENGTH_SHORT).show();
				}
				ProgressDialogUtil.dismissAll();
				Toast.makeText(LoginActivity.this, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				ProgressDialogUtil.dismissAll();
				Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case QQ_UNBIND:
				// Shadows the field and takes the openId from the message.
				String openId = (String) msg.obj;
				Intent intent = new Intent(LoginActivity.this,
						RegOrBindByQQActivity.class);
				intent.putExtra("openId", openId);
				startActivity(intent);
				finish();
				break;

			// 用户信息加载完成
			case SourceManager.USERINFO:
				// Only these fields are copied into UserData.userVo; uid, nickname and icon are
				// not touched here.
				UserVo userVo = (UserVo) msg.obj;
				UserData.userVo.setAge(userVo.getAge());
				UserData.userVo.setArea(userVo.getArea());
				UserData.userVo.setEmail(userVo.getEmail());
				UserData.userVo.setSex(userVo.getSex());
				UserData.userVo.setConstellation(userVo.getConstellation());
				UserData.userVo.setTel(userVo.getTel());
				UserData.userVo.setQQ_No(userVo.getQQ_No());
				UserData.userVo.setWeight(userVo.getWeight());
				UserData.userVo.setHeight(userVo.getHeight());
				UserData.saveUserInfo(LoginActivity.this, UserData.userVo);
				break;
			}
		}

	};

	// qq监听器
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			// Passes the response to doComplete, which loginQQ overrides; the base version ignores
			// it.
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Shown for every SDK error, including errors from avatar uploads.
			Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {

		}
	}

	private void showLoading() {
		// Cancelling only closes the dialog. The worker thread keeps running, and its message is
		// still handled.
		ProgressDialogUtil.showLoading(this, R.string.loading_login,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

						dialog.dismiss();
					}
				});
	}

}
