package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;

import tools.Tools;

public class EditNickActivity extends BaseActivity implements View.OnClickListener{

	private static final int Change_Success = 1;
	private static final int Change_Failed = 0;
	private static final int Error = 2;
	
	private TextView tv_title;
	private Button btn_left,btn_right;
	private EditText ed;
	private String[] titles = new String[]{"昵称","年龄","性别","地区","身高","体重","星座","手机","QQ","邮箱"};
	private int leastLen = 0;											//最少长度
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Only what == 1 closes the screen, returning the edited text under "value"; the
			// failure and error codes say so and leave the screen open so the user can retry.
			switch (msg.what) {
			case Change_Success:		//修改成功
				Intent intent = new Intent();
				intent.putExtra("value", ed.getText().toString());
				setResult(Change_Success, intent);
				finish();
				break;
			case 12:	//年龄
				Intent agef = new Intent();
				agef.putExtra("age", ed.getText().toString());
				finish();
				break;
			case 13:	//邮箱
				Intent emaif = new Intent();
				emaif.putExtra("email", ed.getText().toString());
				setResult(13, emaif);
				finish();
				break;
			case Change_Failed:
				Toast.makeText(EditNickActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case Error:
				Toast.makeText(EditNickActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_nick);
		initView();
	}
	
	private int _flag;//区分 0.昵称 1.年龄 2.性别 3.地区 4.身高 5.体重 6.星座 7.电话 8.qq 9.邮箱
	private void initView(){
		// Indexes titles, so it must be 0 to 9 or the title lookup throws; a missing extra means
		// nickname.
		_flag = getIntent().getIntExtra("id", 0);
		btn_left = (Button) findViewById(R.id.left_btn);
		btn_right = (Button) findViewById(R.id.right_btn);
		ed = (EditText) findViewById(R.id.ed_nick);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("修改" + titles[_flag]);
		
		setTextRule();
		
	}
	
	//统计
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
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
		case R.id.right_btn://提交修改
			String str = ed.getText().toString();
			// Length is checked after trimming, so spaces alone count as empty and do not help
			// reach leastLen.
			int len = str.trim().length();
			if(len == 0){
				Toast.makeText(this, titles[_flag] + "不能为空", Toast.LENGTH_SHORT).show();
			}else if(len < leastLen){
				Toast.makeText(this, "内容再长点吧", Toast.LENGTH_SHORT).show();
			}else {
				if (_flag == 1) {		//年龄
					changeInfo();
				} else if (_flag == 9) {//邮箱
					// The email check sees the untrimmed text, while changeInfo saves the trimmed
					// text.
					if (Tools.checkEmailFormat(str))
						changeInfo();
					else
						Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				} else
					changeInfo();
			}
			break;
		default:
			break;
		}
	}
	
	
	private void changeInfo(){
		new Thread(){
			@Override
			public void run() {
				// Runs off the main thread; the result code is posted to the handler so setResult
				// and finish run on the UI thread. Only 3 counts as success, 2 as failure, and any
				// other value is reported as an error.
				// 性别按 UserVo 的约定发数字（0男 1女），userInfo 读回的也是数字
				String value = ed.getText().toString().trim();
				int i = UserData.editUserInfo(_flag == 2 ? (value.equals("女") ? "1" : "0") : value, _flag);
				switch (i) {
				case 2://修改失败
					handler.sendEmptyMessage(Change_Failed);
					break;
				case 3://修改成功
					handler.sendEmptyMessage(Change_Success);
					break;
				default:
					handler.sendEmptyMessage(Error);
					break;
				}
			}
		}.start();
	}
	
	
	//设置规则
	private void setTextRule(){
		// Each case pairs a maximum length with leastLen. For example, phone is fixed at exactly
		// 11 digits, QQ needs 5 to 12 characters, and nickname needs 2 to 7. Age has no minimum,
		// so it takes 1 or 2 digits. Weight has no length cap.
		switch (_flag) {
		case 0:
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
			leastLen = 2;
			break;
		case 1:
			ed.setKeyListener(new DigitsKeyListener(false, false));
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
			break;
		case 4://身高
			// The second argument allows a decimal point, so a height like "1.7" fits within the
			// 3-character cap.
			ed.setKeyListener(new DigitsKeyListener(false, true));
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
			leastLen =2;
			break;
		case 5://体重
			ed.setKeyListener(new DigitsKeyListener(false, true));
			leastLen =2;
			break;
		case 7:
			ed.setKeyListener(new DigitsKeyListener(false, false));
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			leastLen =11;
			break;
		case 8:
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			leastLen =5;
			break;
		default:
			break;
		}
	}
	
	
}
