/*
 * Sign-up form for one activity: the title comes from the Intent, and the user enters name, phone,
 * age, address and sex. commit checks that the fields are filled and that the phone is valid, then
 * sends the form on a worker thread. The server's result code becomes a message on handler, which
 * shows a toast on the main thread and closes the form after a success or an earlier sign-up.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;

import tools.TextMatchTools;

public class ActiveJoinActivity extends BaseActivity implements View.OnClickListener {

	private TextView goodName_tv;// 活动名称
	private RadioGroup sex_rgroup;// 性别
	private EditText name_ed;// 姓名
	private EditText phone_ed;// 手机
	private EditText age_ed;// 年龄
	private EditText address_ed;// 地址
	private Button buy_btn;// 提交
	private Button left_btn;// 关闭

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_join);

		// Activity id from the Intent, defaulting to 0 when absent; it is sent with the form.
		activeId = getIntent().getIntExtra("id", 0);
		initView();
	}

	private void initView() {
		goodName_tv = (TextView) findViewById(R.id.active_name);
		name_ed = (EditText) findViewById(R.id.name);
		phone_ed = (EditText) findViewById(R.id.phone);
		age_ed = (EditText) findViewById(R.id.age);
		address_ed = (EditText) findViewById(R.id.address);
		sex_rgroup = (RadioGroup) findViewById(R.id.sex);
		buy_btn = (Button) findViewById(R.id.buy);
		left_btn = (Button) findViewById(R.id.left_btn);

		goodName_tv.setText(getIntent().getStringExtra("title"));

		buy_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
	}

	private int activeId;

	/**
	 * Message codes passed from commit's worker thread to handler.
	 */
	private final byte COMMIT_SUCCESS = 1;
	private final byte COMMIT_FAILED = 2;
	private final byte ALREADY_COMMIT = 3;
	private final byte NET_ERROR = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESS:
				Toast.makeText(ActiveJoinActivity.this,
						"提交成功，活动主办方将会尽快的与您联系", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case COMMIT_FAILED:
				Toast.makeText(ActiveJoinActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(ActiveJoinActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
				break;
			case ALREADY_COMMIT:
				Toast.makeText(ActiveJoinActivity.this, "您已经报名了",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void commit() {
		final String phone = phone_ed.getText().toString();
		final String name = name_ed.getText().toString();
		final String age = age_ed.getText().toString();
		final String address = address_ed.getText().toString();
		String[] strs = { name, phone, age, address };
		String[] results = { "姓名", "手机", "年龄", "地址" };
		// -1 means no field is empty; any other value indexes results, whose labels follow the
		// order of strs, so it must lie within 0..3.
		int i = TextMatchTools.checkStringIsNull(strs);
		if (i == -1) {
			// The phone format is checked only after every field is filled.
			if (TextMatchTools.isMobileNO(phone)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// Sex is sent as the checked RadioButton's view id, which RadioGroup
							// reports as -1 when none is checked.
							int result = UserData.JoinActive(activeId, name,
									phone, age, sex_rgroup
											.getCheckedRadioButtonId(), address);

							// Result 3 means success and 2 means failure; any other value is
							// treated as an earlier sign-up, and an exception becomes NET_ERROR.
							if (result == 3) {
								handler.sendEmptyMessage(COMMIT_SUCCESS);
							} else if (result == 2) {
								handler
										.sendEmptyMessage(COMMIT_FAILED);
							} else {
								handler
										.sendEmptyMessage(ALREADY_COMMIT);
							}

						} catch (Exception e) {
							handler.sendEmptyMessage(NET_ERROR);
						}
					}
				}.start();
			} else {
				Toast.makeText(ActiveJoinActivity.this, "手机格式不正确",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ActiveJoinActivity.this, results[i] + "不能为空",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.buy:
			commit();
			break;
		default:
			break;

		}
	}
}
