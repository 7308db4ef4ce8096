/*
 * Shows the current user's reminders in a list, fetched in one request on a worker thread and
 * handed to an adapter through the handler. The left button fetches the list again. The right
 * button and the title area each open or close a popup anchored below them.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.adapter.MyRemindAdapter;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RemindVo;

import java.util.Vector;

public class IRemindView extends LinearLayout implements View.OnClickListener{
	/**
	 * Message codes for the handler. No code in this class sends NET_ERROR.
	 */
	private static final byte LOAD_SUCCESS_1 = 1, NET_ERROR = 0;
	private static final byte Load_Data_Failed = 2;
	private Button rightBtn;
	private ProgressView progressView;
	private ListView listView;
	private MyRemindAdapter adapter;
	private Vector<RemindVo> myRemindVos;
	private Activity _activity;
	private Button titleBtn,leftBtn;
	private TextView titleContent;
	private LinearLayout titleContentLayout;
	private TitlePopWindowListener _popWindowListener;
	private PopupWindow pwMyPopWindow, rightPopupWindow;

	/**
	 * Runs on the thread that built the view. A successful load always builds a new adapter over
	 * the newly fetched Vector.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_SUCCESS_1:
			adapter = new MyRemindAdapter(_activity, myRemindVos);
			listView.setAdapter(adapter);
			break;
		case NET_ERROR:
			progressView.dismiss();
			break;
		case Load_Data_Failed:
			Toast.makeText(_activity, "加载失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	};
	public IRemindView(Activity context, TitlePopWindowListener popWindowListener) {
		super(context);
		_activity = context;
		_popWindowListener = popWindowListener;
		// The popups are built before the layout is inflated. Their dismiss listener reads
		// titleBtn only when it fires, and by then the constructor has assigned it.
		iniPopupWindow();
		iniRightPopupWindow();
		LayoutInflater.from(_activity).inflate(R.layout.i_say, this);
		titleContentLayout = (LinearLayout)findViewById(R.id.title_content_layout);
		titleContent = (TextView) findViewById(R.id.title_text);
		titleContent.setText("我的计划");
		titleBtn = (Button) findViewById(R.id.title_btn);
		listView = (ListView) findViewById(R.id.i_say_list);
		titleContentLayout.setOnClickListener(this);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		progressView = (ProgressView) findViewById(R.id.progress);
		new Thread(){
			public void run(){//首次加载提醒列表
			try {
				// Asks for page 1 with Integer.MAX_VALUE as the page size, so every reminder of
				// the logged-in uid comes back in one list.
				myRemindVos = UserData.getRemindListFromNet(_activity,1, Integer.MAX_VALUE, 0, UserData.userVo.getUid());
				handler.sendEmptyMessage(LOAD_SUCCESS_1);
			} catch (Exception e) {
				handler.sendEmptyMessage(Load_Data_Failed);
			}
			}
		}.start();
	}
	
	private void iniPopupWindow(){
		TitleCenterDropPopView titleCenterDropPopView = new TitleCenterDropPopView(_activity, _popWindowListener,"大家的计划");//创建自定义view
        //创建pop对象
		pwMyPopWindow = new PopupWindow(titleCenterDropPopView);
		titleCenterDropPopView.initRes(pwMyPopWindow,Global.GO_TO_GROUP_REMIND);
        pwMyPopWindow.setFocusable(true);
        pwMyPopWindow.setWidth(250);
        pwMyPopWindow.setHeight(120);
        pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				titleBtn.setBackgroundResource(R.drawable.title_btn_default);
			}
		});
        pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow1));
        pwMyPopWindow.setOutsideTouchable(true);
	}
	private void iniRightPopupWindow(){
		PopView popView = new PopView(_activity);//创建自定义view
        //创建pop对象
		rightPopupWindow = new PopupWindow(popView);
		popView.initRes(rightPopupWindow);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Runs the same fetch as the constructor. On success the adapter is replaced, and on
		// failure a short toast appears.
		case R.id.left_btn:
			// 重新加载提醒列表
			new Thread(){
				public void run(){
				try {
					myRemindVos = UserData.getRemindListFromNet(_activity,1, Integer.MAX_VALUE, 0, UserData.userVo.getUid());
					handler.sendEmptyMessage(LOAD_SUCCESS_1);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
				}
			}.start();
			break;
		case R.id.right_btn:
              // Toggles the right popup, which drops down under the right button.
              if(rightPopupWindow.isShowing()){
            	  rightPopupWindow.dismiss();
              }else{
            	  rightPopupWindow.showAsDropDown(rightBtn);
              }
			break;
			
		case R.id.title_content_layout:
            if(pwMyPopWindow.isShowing()){
            	pwMyPopWindow.dismiss();
            }else{
            	// Zero offsets place the drop-down directly under the title text. The title button
            	// shows its pressed background until the popup closes.
            	pwMyPopWindow.showAsDropDown(titleContent,0,0);
            	titleBtn.setBackgroundResource(R.drawable.title_btn_press);
            }
			break;
		}
	}
}
