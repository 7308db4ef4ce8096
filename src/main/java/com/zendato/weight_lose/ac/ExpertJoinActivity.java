/*
 * Collects a name, position, phone and message for an expert application, then sends them on a
 * worker thread through UserData.applyExpert. The handler turns the outcome into a toast,
 * re-enables the submit button, and on success closes the screen.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;

public class ExpertJoinActivity extends BaseActivity implements View.OnClickListener{

	private EditText name_ed;
	private EditText position_ed;
	private EditText phone_ed;
	private EditText msg_ed;
	private Button left_btn;
	private Button apply_btn;
	private final int COMMIT_SUCCESS = 1;
	private final int COMMIT_FAILED = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_join);
		initView();
	}

	private void initView() {
		name_ed  = (EditText) findViewById(R.id.apply_name);
		position_ed = (EditText) findViewById(R.id.apply_position);
		phone_ed = (EditText) findViewById(R.id.apply_phone);
		msg_ed = (EditText) findViewById(R.id.apply_msg);
		left_btn = (Button) findViewById(R.id.left_btn);
		apply_btn = (Button) findViewById(R.id.to_apply);
		
		left_btn.setOnClickListener(this);
		apply_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.to_apply:
			// The button stays disabled while a request runs, so repeated taps send only one. Each
			// outcome below enables it again.
			if (apply_btn.isEnabled()) {
				apply_btn.setEnabled(false);
				String name =  name_ed.getText().toString();
				String position =  position_ed.getText().toString();
				String phone =  phone_ed.getText().toString();
				String msg = msg_ed.getText().toString();
				// All four fields must contain something other than whitespace, but the untrimmed
				// text is what gets sent.
				if(!name.trim().equals("") && !position.trim().equals("")&& !phone.trim().equals("")&& !msg.trim().equals("")){
					apply(name,position,phone,msg);
				}else{
					apply_btn.setEnabled(true);
					Toast.makeText(getApplicationContext(), "信息不完整", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}

	}
	
	private void apply(final String name,final String position,final String phone,final String msg){
		new Thread() {
			@Override
			public void run() {
				try {
					// Any result other than 3 is reported as COMMIT_FAILED, and so is an
					// exception.
					int result = UserData.applyExpert(name,position,phone,msg);
					// 3: accepted, 2: rejected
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
			}

		}.start();
	
	}
	
	/**
	 * Created on the main thread, so the button, the toasts and finish are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESS:
				apply_btn.setEnabled(true);
				Toast.makeText(ExpertJoinActivity.this, "您的信息已提交，正在审核中", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case COMMIT_FAILED:
				apply_btn.setEnabled(true);
				Toast.makeText(ExpertJoinActivity.this, "提交失败", Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}
	};

	
}
