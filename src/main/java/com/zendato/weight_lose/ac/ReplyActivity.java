/*
 * Posts a comment on a record. The "record_id", "a_uid" and "nick" extras set the target and the
 * hint, and the user types up to 70 characters or picks faces from a grid. The commit button sends
 * the text with the stored user id on a worker thread. The result returns through handler on the
 * UI thread, which re-enables the button disabled at commit time and shows a toast; on success it
 * also increments GroupView.addCounts and closes the screen. Showing the keyboard hides the face
 * grid, and opening the grid hides the keyboard.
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
import com.zendato.weight_lose.view.GroupView;

/**
 * 
 * 评论
 * 
 * 
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener {
	private String a_uid;
	private String record_id;
	/**
	 * Message codes read by handler. Each of them re-enables the commit button.
	 */
	private final int COMMIT_SUCCESS = 1;
	private final int COMMIT_FAILED = 2;
	private final int NET_ERROR = 0;
	private Button btnCancle;
	private Button btnCommit;
	private Button btnShowFace;
	private Button btnShowKeyboard;
	private GridView faceGridView;
	private boolean isShowIpput = false;
	/**
	 * The maximum comment length, enforced by the LengthFilter and used for the remaining-count
	 * label.
	 */
	private final int textLength =70;
	private EditText ed;
	private TextView textCount_tv;
	private TextView tv_title;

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
		textCount_tv =(TextView) findViewById(R.id.text_count);
		ed = (EditText) findViewById(R.id.say_record_content);
		ed.setHint("您正在对 " + getIntent().getStringExtra("nick") + " 进行评论哦~");
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("评论");
		faceGridView.setAdapter(new FaceGridAdapter(this));
		btnCancle.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		
		btnShowFace.setOnClickListener(this);
		btnShowKeyboard.setOnClickListener(this);
		ed.setOnClickListener(this);
		ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textLength) });
		textCount_tv.setText("还可以输入"+textLength+"字");
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen face string is inserted at the cursor rather than appended at the end
				// of the text.
				int index = ed.getSelectionStart();
				ed.getText().insert(index, SystemData.faces[position]);// 光标所在位置插入文字
			}
		});
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The remaining count is textLength minus the current length. For example, 12
				// characters typed shows 还可以输入58字.
				textCount_tv.setText("还可以输入"+(textLength-ed.getText().toString().length())+"字");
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

			// A null or blank uid means no user is logged in. LoginActivity is opened on top while
			// this screen stays open, so the user can come back and commit.
			if (UserData.userVo.getUid() != null
					&& !UserData.userVo.getUid().trim().equals("")) {
				// Disabling the button stops a second tap from sending a duplicate comment while
				// the thread runs. handler enables it again for every outcome.
				btnCommit.setEnabled(false);
				send();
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
			// getCurrentFocus() supplies the window token needed to hide the keyboard before the
			// grid toggles.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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

	private void send() {
		new Thread() {
			public void run() {
				try {
					// The text and uid are read at send time. Result 3 is success, 0 or an
					// exception is a network error, and any other value is a failed commit.
					int result = UserData.addReplyRecord(record_id, UserData.userVo.getUid(), a_uid, ed.getText().toString());
					if (result == 3) {
						handler.sendEmptyMessage(COMMIT_SUCCESS);
					} else if (result == 0) {
						handler.sendEmptyMessage(NET_ERROR);
					} else {
						handler.sendEmptyMessage(COMMIT_FAILED);
					}
				} catch (Exception e) {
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
				// A static counter in GroupView, raised once for each successful comment.
				GroupView.addCounts++;
				Toast.makeText(ReplyActivity.this, "评论成功", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case COMMIT_FAILED:
				btnCommit.setEnabled(true);
				Toast.makeText(ReplyActivity.this, "评论失败", Toast.LENGTH_LONG)
						.show();
				break;
			case NET_ERROR:
				btnCommit.setEnabled(true);
				Toast.makeText(ReplyActivity.this, "网络错误", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
		// Flag 0 requests the keyboard with no extra options. The face grid is hidden so the two
		// do not cover each other.
		imm.showSoftInput(ed, 0);
		faceGridView.setVisibility(View.GONE);
	}
}
