/*
 * Order form for one good. It takes the good's id, name and price and the hosId from the intent,
 * then checks that name, phone and address are filled and that the phone matches the mobile
 * format. The order is submitted on a worker thread, and the handler reports the result. The buy
 * button stays disabled while a submission is pending, is re-enabled on failure or error, and on
 * success the screen closes.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;

import tools.TextMatchTools;

public class BuyActivity extends BaseActivity implements OnClickListener{
	private TextView goodName_tv,price_tv;
	private EditText name_ed,phone_ed,address_ed;
	private Button buy_btn;
	private Button left_btn;
	/**
	 * Both come from intent extras; hosId defaults to 1 and goodId to 0 when the extra is missing.
	 */
	private int goodId,hosId;
	/**
	 * Byte codes for the handler; they widen to int when compared with msg.what.
	 */
	private final byte COMMIT_SUCCESS = 0x01;
	private final byte COMMIT_FAILED = 0x02;
	private final byte NET_ERROR = 0x0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		
		hosId = getIntent().getIntExtra("hosId", 1);
		goodId = getIntent().getIntExtra("goodId", 0);
		
		initView();
	}
	
	private void initView(){
		goodName_tv = (TextView) findViewById(R.id.good_name);
		price_tv = (TextView) findViewById(R.id.price);
		
		name_ed = (EditText) findViewById(R.id.name);
		phone_ed = (EditText) findViewById(R.id.phone);
		address_ed = (EditText) findViewById(R.id.address);
		buy_btn = (Button) findViewById(R.id.buy);
		left_btn = (Button) findViewById(R.id.left_btn);
		
		goodName_tv.setText(getIntent().getStringExtra("goodName"));
		price_tv.setText("￥"+getIntent().getStringExtra("price"));
		
		buy_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
	}
	
	/**
	 * 提交数据
	 */
	private void commit(){
		final String phone = phone_ed.getText().toString();
		final String name = name_ed.getText().toString();
		final String address = address_ed.getText().toString();
		// Parallel arrays: the index that checkStringIsNull returns picks the label in results, so
		// an index of 1 produces the 手机 message.
		String strs[] = {name,phone,address};
		String results[] = {"姓名","手机","地址"};
		int i = TextMatchTools.checkStringIsNull(strs);
		if(i == -1){//表示没有为空的字符串
			if(TextMatchTools.isMobileNO(phone)){//手机号码是正确的
				buy_btn.setEnabled(false);// 提交完成前不能再点，免得重复下单
				new Thread(){
					public void run() {
						try {
							// Only 3 counts as success; 2 and every other value post
							// COMMIT_FAILED.
							int result = UserData.buyGoods(UserData.userVo.getUid(), goodId, phone, name, address, hosId);
							if(result == 3){//成功
								handler.sendEmptyMessage(COMMIT_SUCCESS);
							}else if(result == 2){
								handler.sendEmptyMessage(COMMIT_FAILED);
							}else {
								handler.sendEmptyMessage(COMMIT_FAILED);
							}
						} catch (Exception e) {
							// Any exception posts NET_ERROR, which re-enables the button so the
							// user can retry.
							handler.sendEmptyMessage(NET_ERROR);
						}
					};
				}.start();
			}else {
				Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, results[i]+"不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESS:
				Toast.makeText(BuyActivity.this, "提交成功，商家将会尽快的联系您", Toast.LENGTH_SHORT).show();
				// On success the button stays disabled, and the screen closes after the toast is
				// shown.
				finish();
				break;
				
			case COMMIT_FAILED:
				buy_btn.setEnabled(true);
				Toast.makeText(BuyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
				
			case NET_ERROR:
				buy_btn.setEnabled(true);
				Toast.makeText(BuyActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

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
