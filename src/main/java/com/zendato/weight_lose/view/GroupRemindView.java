/*
 * Lists reminders with three sort buttons, a title drop-down menu and a right-hand popup menu. The
 * constructor inflates the layout, builds both popups, routes all clicks to onClick and starts a
 * first fetch of type 0. A sort button refetches only when its type differs from flag. Each fetch
 * runs on a worker thread, writes remindVos and posts Load_Data_Success or Load_Data_Failed, and
 * the handler swaps in a new adapter on the main thread.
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

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.adapter.ReduceScheduleAdapter;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RemindVo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GroupRemindView extends LinearLayout implements
		android.view.View.OnClickListener
{
	/**
	 * 中间位置的popupwindow
	 */
	private PopupWindow pwMyPopWindow;

	private PopupWindow rightPopupWindow;
	private Activity _context;
	private Button titleBtn, rightBtn, leftBtn,btnBest,btnBad,btnNew;
	/**
	 * Index 0 is btnBest, 1 is btnBad and 2 is btnNew, matching the index onClick passes to
	 * SystemData.changeBtnBgImg.
	 */
	Button[] btns = new Button[3];
	private ReduceScheduleAdapter reduceScheduleAdapter;
	private TextView titleContent;
	private LinearLayout titleContentLayout;
	private ListView listView;
	private Vector<RemindVo> remindVos;
	List<Map<String, String>> moreList;
	private TitlePopWindowListener _popWindowListener;
	private ProgressView progressView;
	private final static byte Load_Data_Failed = 0;
	private final static byte Load_Data_Success = 1;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each success replaces the adapter with one over the new list; a failure only hides
			// the progress view and keeps the old rows.
			case Load_Data_Success:

				progressView.dismiss();
				reduceScheduleAdapter = new ReduceScheduleAdapter(_context,
						remindVos);
				listView.setAdapter(reduceScheduleAdapter);
				break;

			case Load_Data_Failed:
				progressView.dismiss();
				break;
			}

		}

	};

	public GroupRemindView(Activity context,
			TitlePopWindowListener popWindowListener) {
		super(context);
		_context = context;
		_popWindowListener = popWindowListener;
		LayoutInflater.from(context).inflate(R.layout.group_remind, this);
		iniPopupWindow();
		iniRightPopupWindow();
		titleContentLayout = (LinearLayout) findViewById(R.id.title_content_layout);
		titleContent = (TextView) findViewById(R.id.title_text);
		titleBtn = (Button) findViewById(R.id.title_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		leftBtn = (Button) findViewById(R.id.left_btn);
		listView = (ListView) findViewById(R.id.everyone_list);
		btnBest = (Button) findViewById(R.id.btn_zuib);
		btnBad = (Button) findViewById(R.id.btn_zuil);
		// btnNew starts selected because flag starts at 0 and the first fetch below uses type 0.
		btnNew = (Button) findViewById(R.id.btn_me);btnNew.setBackgroundResource(R.drawable.sort_btn_bg_selected1);
		
		progressView = (ProgressView)findViewById(R.id.progress);
		
	
		btns[0] = btnBest;btns[1] = btnBad;btns[2] = btnNew;
		titleContentLayout.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		btnBest.setOnClickListener(this);
		btnBad.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		
		progressView.showLoading();
		new Thread()
		{

			@Override
			public void run() {
				
				try {
					// Same arguments as getRemindVoListByType(0, ""), matching the initial flag.
					remindVos = UserData
							.getRemindListFromNet(_context,1,Integer.MAX_VALUE, 0, "");
					
					handler.sendEmptyMessage(Load_Data_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			}
			
		}.start();
	}

	/**
	 * Current sort type: 0 for btn_me, 1 for btn_zuib, 2 for btn_zuil. Clicking the active button
	 * only re-highlights it and does not refetch.
	 */
	private int flag = 0;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_content_layout:
			// Tapping the title toggles the menu; titleBtn shows the pressed background while
			// open, and the dismiss listener restores it.
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();
			} else {

				pwMyPopWindow.showAsDropDown(titleContent, 50, 0);
				titleBtn.setBackgroundResource(R.drawable.title_btn_press);
			}
			break;
		case R.id.right_btn:
			if (rightPopupWindow.isShowing()) {
				rightPopupWindow.dismiss();
			} else {
				rightPopupWindow.showAsDropDown(rightBtn, 0, 0);
			}
			break;
		case R.id.btn_me:
			SystemData.changeBtnBgImg(btns, 2, R.drawable.sort_btn_bg_selected1, R.drawable.sort_btn_bg1);
			if(flag != 0) 
			{
				flag = 0;
				getRemindVoListByType(flag,""); 
			}
			break;
		case R.id.btn_zuib:
			SystemData.changeBtnBgImg(btns, 0, R.drawable.sort_btn_bg_selected1, R.drawable.sort_btn_bg1);
			if(flag != 1) 
			{
				flag = 1;
				getRemindVoListByType(flag,""); 
			}
			break;
		case R.id.btn_zuil:
			SystemData.changeBtnBgImg(btns, 1, R.drawable.sort_btn_bg_selected1, R.drawable.sort_btn_bg1);
			if(flag != 2) 
			{
				flag = 2;
				getRemindVoListByType(flag,""); 
			}
			break;

		}
	}
	/**
	 * The parameter shadows the field and is final so the worker thread can read it. Overlapping
	 * fetches all write remindVos, so the result of the last one to finish is what the next
	 * success message shows.
	 */
	private void getRemindVoListByType(final int flag,final String city)
	{
		progressView.showLoading();
		new Thread()
		{

			@Override
			public void run() {
				
				try {
					remindVos = UserData
							.getRemindListFromNet(_context,1, Integer.MAX_VALUE, flag,city);
					handler.sendEmptyMessage(Load_Data_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			}
			
		}.start();
	}

	/**
	 * Builds a fixed 250 by 120 title menu; being focusable and outside-touchable with a
	 * background set lets a tap outside close it, which runs the dismiss listener.
	 */
	private void iniPopupWindow() {
		TitleCenterDropPopView pv = new TitleCenterDropPopView(_context,
				_popWindowListener,"我的计划");
		pwMyPopWindow = new PopupWindow(pv);
		pv.initRes(pwMyPopWindow, Global.GO_TO_I_REMIND);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setWidth(250);
		pwMyPopWindow.setHeight(120);

		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 背景改为默认
				titleBtn.setBackgroundResource(R.drawable.title_btn_default);
			}
		});

		// 设置pop弹出背景
		pwMyPopWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bg_popupwindow1));
		// 点击pop其他地方,pop消失
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Built the same way as the right-hand menu in FromMeView, and shown or hidden by the
	 * right_btn case in onClick.
	 */
	private void iniRightPopupWindow() {
		PopView pv = new PopView(_context);
		rightPopupWindow = new PopupWindow(pv);
		pv.initRes(rightPopupWindow);
	}
	
}
