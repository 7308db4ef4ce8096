/*
 * Screen for writing a comment in reply to another user, whose nick from the intent appears in the
 * hint. The aid, reply_id and reply_uid extras are sent with the typed text to
 * UserData.addChildReply on a background thread. handler turns the outcome into a toast and
 * finishes the screen on success. isclick blocks repeat submissions until that outcome arrives.
 */
package com.zendato.weight_lose.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;

/**
 * 我说回复页面
 */
public class ISayChildReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private String replyId, replyUid;

	private Button btnCancle;
	private Button btnCommit;
	private TextView textCount_tv;
	private static final int COMMIT_SUCCESS = 1;
	private static final int COMMIT_FAILED = 2;
	private String aid;
	private EditText ed;
	private boolean isclick = false;
	/**
	 * Budget for the remaining-characters counter. For example, 70 typed characters display
	 * 还可以输入0字.
	 */
	private final int textLen = 70;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_say_child_reply);
		replyId = getIntent().getStringExtra("reply_id");
		replyUid = getIntent().getStringExtra("reply_uid");
		aid = getIntent().getStringExtra("aid");
		btnCancle = (Button) findViewById(R.id.left_btn);
		btnCommit = (Button) findViewById(R.id.right_btn);
		ed = (EditText) findViewById(R.id.say_record_content);
		// The nick extra is inserted directly into the hint text.
		ed.setHint("您正在对 " + getIntent().getStringExtra("nick") + " 进行评论哦~");
		textCount_tv = (TextView) findViewById(R.id.text_count);
		textCount_tv.setText("还可以输入70字");
		btnCancle.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		ed.setOnClickListener(this);
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count is taken from the whole text on each change, so pastes and deletions
				// update it too.
				textCount_tv.setText("还可以输入"
						+ (textLen - ed.getText().toString().length()) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		showKeyboard();
	}

	@Override
	protected void onResume() {
		// Reports page visits to the Baidu statistics SDK, paired with the call in onPause.
		StatService.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			String content = ed.getText().toString();
			// A null or blank uid means no one is logged in. The user is sent to LoginActivity
			// instead of submitting.
			if (UserData.userVo.getUid() == null
					|| UserData.userVo.getUid().trim().equals("")) {
				Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.setClass(ISayChildReplyActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Empty text gets a toast. Non-empty text is sent only when no request is already
				// in flight.
				if (content.length() > 0) {
					if(!isclick){
						isclick = true;
						send();
					}
				} else {
					Toast.makeText(this, getString(R.string.content_no_null), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	private void send() {
		new Thread() {
			public void run() {
				try {
					// Only a result of 3 counts as success. A result of 2, any other value, or any
					// exception all end as COMMIT_FAILED.
					int result = UserData.addChildReply(aid, replyId, replyUid,
							ed.getText().toString());
					if (result == 3) {
						handler.sendEmptyMessage(COMMIT_SUCCESS);
					} else if (result == 2) {
						handler.sendEmptyMessage(COMMIT_FAILED);
					} else {
						handler.sendEmptyMessage(COMMIT_FAILED);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(COMMIT_FAILED);
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESS:
				// isclick is reset on both branches so a failed comment can be resubmitted. On
				// success the screen finishes without setting a result code.
				isclick = false;
				Toast.makeText(ISayChildReplyActivity.this, "发表成功", Toast.LENGTH_LONG).show();
				finish();
				break;

			case COMMIT_FAILED:
				isclick = false;
				Toast.makeText(ISayChildReplyActivity.this, "发表失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		imm.showSoftInput(ed, 0);
	}
}
