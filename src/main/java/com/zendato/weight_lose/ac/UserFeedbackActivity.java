/*
 * Lets the user type feedback and send it to the server. A tap on the commit button checks that
 * the text is not empty, shows a loading dialog and sends the text on a background thread. The
 * outcome comes back as a message to handler, which closes the dialog and shows a toast, and on
 * success also closes the screen.
 */
package com.zendato.weight_lose.ac;

import android.content.DialogInterface;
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

import tools.ProgressDialogUtil;

/**
* @Description 类描述：用户反馈
*/
public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener{

	// 控件
	private Button btn_left,btn_commit;
	private EditText editText;
	
	// handler消息
	private final static byte COMMIT_FAILED = 0;// 提交失败
	private final static byte COMMIT_SUCCESS = 1;// 提交数据成功
	/**
	 * Any exception from the submit call is reported with this code, and the handler treats it the
	 * same as COMMIT_FAILED.
	 */
	private final static byte NET_ERROR = 4;// 网络无法连接上

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);

		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_left=(Button)findViewById(R.id.left_btn);
		btn_commit=(Button)findViewById(R.id.commit_feedback);
		editText=(EditText)findViewById(R.id.feedback);
		
		//绑定事件
		btn_commit.setOnClickListener(this);
		btn_left.setOnClickListener(this);

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//左上角的返回键处理
		case R.id.left_btn:
			finish();
			break;
		//提交	
		case R.id.commit_feedback:
			String cont=editText.getText().toString();
			// Only an empty field is refused; text made only of spaces still counts and is sent.
			if(cont.length()>0){
				commit();				
			}else{
				Toast.makeText(this, "多说点吧！", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	private void commit() {
		this.showLoading();
		new Thread() {
			public void run() {
				try {
					// The text is read again here, so what gets sent is the field's content at the
					// moment the thread runs.
					UserData.commitUserFeedback(editText.getText().toString());
					handler.sendEmptyMessage(COMMIT_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
			}

		}.start();
	}
	

	/**
	 * @Description 显示加载等待框
	 */
	private void showLoading() {
		
		ProgressDialogUtil.showLoading(UserFeedbackActivity.this, R.string.loading_commit,
			new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling only hides the dialog; the submit keeps running and its toast
					// still appears.
					dialog.dismiss();
				}
		});
	}
	
	
	// 主线程UI更新Handler
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMMIT_FAILED:
			case NET_ERROR:
				ProgressDialogUtil.dismissAll();
				Toast.makeText(UserFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			case COMMIT_SUCCESS:
				ProgressDialogUtil.dismissAll();
				Toast.makeText(UserFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				// The screen closes only after a success, so after a failure the typed text stays
				// for another try.
				finish();
				break;
			}
		}
	};
}
