/*
 * Sends a consultation message to an expert, using the same layout and input handling as the
 * comment screen: a 70-character cap, a face grid and a remaining-count label. Commit posts the
 * text to UserData.addExpertReply with the "expertId" extra and the stored uid. The worker thread
 * reports through handler, which re-enables the commit button and shows a toast. On success it
 * also sets result code 1 for the calling screen before finishing.
 */
package com.zendato.weight_lose.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.adapter.FaceGridAdapter;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;

public class ReplyExpertActivity extends BaseActivity implements
		View.OnClickListener {
	private String a_uid;
	private String record_id;
	private final int COMMIT_SUCCESS = 1;
	private final int COMMIT_FAILED = 2;
	private final int NET_ERROR = 0;
	private Button btnCancle;
	private Button btnCommit;
	private Button btnShowFace;
	private Button btnShowKeyboard;
	private GridView faceGridView;
	private boolean isShowIpput = false;
	private final int textLength = 70;
	private EditText ed;
	private TextView textCount_tv;
	private TextView tv_title;
	/**
	 * The expert the message is sent to, read from the "expertId" intent extra in onCreate.
	 */
	private String expertId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply);
		record_id = getIntent().getStringExtra("record_id");
		a_uid = getIntent().getStringExtra("a_uid");
		btnCancle = (Button) findViewById(R.id.left_btn);
		btnCommit = (Button) findViewById(R.id.right_btn);
		btnShowFace = (Button) findViewById(R.id.btn_show_face);
		btnShowKeyboard = (Button) findViewById(R.id.btn_show_keyBoard);
		faceGridView = (GridView) findViewById(R.id.face_gridview);
		textCount_tv = (TextView) findViewById(R.id.text_count);
		ed = (EditText) findViewById(R.id.say_record_content);
		expertId = getIntent().getStringExtra("expertId");
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("专家咨询");
		faceGridView.setAdapter(new FaceGridAdapter(this));
		btnCancle.setOnClickListener(this);
		btnCommit.setOnClickListener(this);

		btnShowFace.setOnClickListener(this);
		btnShowKeyboard.setOnClickListener(this);
		ed.setOnClickListener(this);
		ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textLength) });
		textCount_tv.setText("还可以输入" + textLength + "字");
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The face string is inserted at the cursor position, not at the end of the text.
				int index = ed.getSelectionStart();
				ed.getText().insert(index, SystemData.faces[position]);// 光标所在位置插入文字
			}
		});
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Shows textLength minus the typed length. At 70 characters it reads 0, and the
				// LengthFilter blocks further typing.
				textCount_tv.setText("还可以输入"
						+ (textLength - ed.getText().toString().length())
						+ "字");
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
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:

			// Without a non-blank uid, LoginActivity opens on top and nothing is sent.
			if (UserData.userVo.getUid() != null
					&& !UserData.userVo.getUid().trim().equals("")) {
				// Disabled until handler gets a result, so repeated taps cannot send the same
				// message twice.
				btnCommit.setEnabled(false);
				reply();
			} else {
				Toast.makeText(this, getString(R.string.please_login),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.say_record_content:
			faceGridView.setVisibility(View.GONE);
			break;
		// 显示表情
		case R.id.btn_show_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
			// Hides the keyboard for the focused window before the face grid is toggled.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (faceGridView.getVisibility() == View.GONE) {
				faceGridView.setVisibility(View.VISIBLE);
			} else {
				faceGridView.setVisibility(View.GONE);
			}
			break;
		// 显示键盘
		case R.id.btn_show_keyBoard:
			showKeyboard();
			break;
		}
	}

	private void reply() {
		new Thread() {
			public void run() {
				try {
					int result = UserData.addExpertReply(expertId,
							UserData.userVo.getUid(), ed.getText().toString());
					// Only result 3 counts as success. Every other returned value is shown as a
					// failed commit, not as a network error.
					handler.sendEmptyMessage(result == 3 ? COMMIT_SUCCESS
							: COMMIT_FAILED);
				} catch (Exception e) {
					// Exceptions send NET_ERROR: a toast, and the commit button works again.
					handler.sendEmptyMessage(NET_ERROR);
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESS:
				btnCommit.setEnabled(true);
				Toast.makeText(ReplyExpertActivity.this, "评论成功",
						Toast.LENGTH_LONG).show();
				// Result code 1 lets the caller tell a sent message from a plain finish through
				// the cancel button, which sets no result.
				setResult(1);
				finish();
				break;
			case COMMIT_FAILED:
				btnCommit.setEnabled(true);
				Toast.makeText(ReplyExpertActivity.this, "评论失败",
						Toast.LENGTH_LONG).show();
				break;
			case NET_ERROR:
				btnCommit.setEnabled(true);
				Toast.makeText(ReplyExpertActivity.this, "网络错误",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	private void showKeyboard() {
		// Requests the soft keyboard for the text field and hides the face grid so only one input
		// panel shows.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
		imm.showSoftInput(ed, 0);
		faceGridView.setVisibility(View.GONE);
	}
}
