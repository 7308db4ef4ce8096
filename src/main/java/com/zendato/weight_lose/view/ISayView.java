/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, with a title drop-down popup and
 * buttons for reloading and composing. Loading and deleting each run on a new worker thread that
 * only touches data and then posts a message code; the handler turns those codes into UI changes.
 * myRecordVos is shared: the loader thread replaces it, the delete thread reads from it, and the
 * handler displays and trims it. The constructor starts the first load itself, so a spinner shows
 * as soon as the view is created.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.adapter.ISayAdapter;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import tools.ProgressDialogUtil;

import view.pullToRefresh.MyListView;

public class ISayView extends LinearLayout implements OnClickListener {
	private TextView titleContent, log_tv;
	private LinearLayout titleContentLayout;
	private Button rightBtn, titleBtn;
	private Activity _activity;
	private Vector<RecordVo> myRecordVos;
	private TitlePopWindowListener _popWindowListener;
	private PopupWindow pwMyPopWindow, rightPopupWindow;
	private MyListView listView;
	private ProgressView progressView;
	private ISayAdapter adapter;
	List<Map<String, String>> moreList;
	/**
	 * Message codes for the handler's switch; each must differ from the others, since a shared
	 * value would send a message to the wrong case.
	 */
	private static final byte NET_ERROR = 0;
	private static final byte LOAD_SUCCESS_3 = 5;
	private final byte Del_Record_Success = 13, Del_Record_Failed = 14;

	/**
	 * Both popups are built before the layout is inflated, which works because the title popup's
	 * dismiss listener reads titleBtn only when it fires, and by then findViewById has set it.
	 */
	public ISayView(Activity context, TitlePopWindowListener popWindowListener) {
		super(context);
		_activity = context;
		_popWindowListener = popWindowListener;
		iniPopupWindow();
		iniRightPopupWindow();
		LayoutInflater.from(_activity).inflate(R.layout.i_say, this);
		titleContentLayout = (LinearLayout) findViewById(R.id.title_content_layout);
		titleContent = (TextView) findViewById(R.id.title_text);
		log_tv = (TextView) findViewById(R.id.log);
		titleBtn = (Button) findViewById(R.id.title_btn);
		listView = (MyListView) findViewById(R.id.i_say_list);
		progressView = (ProgressView) findViewById(R.id.progress);
		titleContentLayout.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		progressView = (ProgressView) findViewById(R.id.progress);

		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				getMyRecord();
			}
		});

		// list positions are offset by one because of the pull-to-refresh header
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("recordVo", myRecordVos.get(position - 1));
				intent.setClass(_activity, CommentActivity.class);
				// The record goes along as an intent extra, so RecordVo must be Serializable or
				// Parcelable; the request code lets the hosting activity recognise the result of
				// the comment screen.
				_activity.startActivityForResult(intent, Global.RETURN_FROM_COMMENT);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDelDialog(position - 1);
				// Returning true consumes the long press, so the short-click listener does not
				// also open the comment screen.
				return true;
			}
		});

		// Only this first load shows the full spinner; either handler outcome dismisses it.
		progressView.showLoading();
		getMyRecord();
	}

	/**
	 * Runs on a worker thread and replaces myRecordVos wholesale. The handler only reads it after
	 * the message arrives, so the UI never sees a half-filled list. A null result is reported as
	 * NET_ERROR and keeps the list shown.
	 */
	public void getMyRecord() {
		new Thread() {
			public void run() {
				try {
					Vector<RecordVo> vos = UserData.getListRecordVoFromMe(1, Integer.MAX_VALUE);
					if (vos == null) {
						handler.sendEmptyMessage(NET_ERROR);
					} else {
						myRecordVos = vos;
						handler.sendEmptyMessage(LOAD_SUCCESS_3);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
			}
		}.start();
	}

	/**
	 * The title drop-down has a fixed 280 by 120 pixel size. Its dismiss listener restores the
	 * title button's default background, undoing the pressed background that onClick sets when
	 * showing it.
	 */
	private void iniPopupWindow() {
		TitleCenterDropPopView titleCenterDropPopView = new TitleCenterDropPopView(_activity, _popWindowListener, "大家说");
		pwMyPopWindow = new PopupWindow(titleCenterDropPopView);
		titleCenterDropPopView.initRes(pwMyPopWindow, Global.GO_TO_GROUP_SAY);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setWidth(280);
		pwMyPopWindow.setHeight(120);
		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				titleBtn.setBackgroundResource(R.drawable.title_btn_default);
			}
		});
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow1));
		// A PopupWindow reacts to outside touches and the back key only when it has a background
		// drawable, so the background is set along with setOutsideTouchable.
		pwMyPopWindow.setOutsideTouchable(true);
	}

	private void iniRightPopupWindow() {
		PopView popView = new PopView(_activity);
		rightPopupWindow = new PopupWindow(popView);
		popView.initRes(rightPopupWindow);
	}

	@Override
	public void onClick(View v) {
		// The left button reloads without the spinner; the handler still calls dismiss and
		// onRefreshComplete when the result arrives.
		switch (v.getId()) {
			case R.id.left_btn:
				getMyRecord();
				break;
			case R.id.right_btn:
				Intent intent = new Intent();
				// A null or whitespace-only uid counts as logged out: the user gets a toast and
				// the login screen, and the method returns before the compose screen can open.
				if (UserData.userVo.getUid() == null || UserData.userVo.getUid().trim().equals("")) {
					Toast.makeText(_activity, R.string.please_login, Toast.LENGTH_LONG).show();
					intent.setClass(_activity, LoginActivity.class);
					_activity.startActivity(intent);
					return;
				}
				intent.setClass(_activity, ISayRecordActivity.class);
				_activity.startActivity(intent);
				break;
			case R.id.title_content_layout:
				// Acts as a toggle: tapping the title while the drop-down is open closes it.
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.showAsDropDown(titleContent, -30, 0);
					titleBtn.setBackgroundResource(R.drawable.title_btn_press);
				}
				break;
		}
	}

	/**
	 * Confirming opens the loading dialog before delRecord starts its thread, and the handler's
	 * dismissAll calls close it on both outcomes; cancelling only closes this prompt.
	 */
	private void showDelDialog(final int position) {
		new AlertDialog.Builder(_activity).setTitle("提示").setMessage("是否删除此说说？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				showLoading();
				delRecord(position);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
	}


	/**
	 * The server result is mapped to messages: 3 is success and carries the deleted record in obj;
	 * anything else, or an exception, is a failure, which closes the loading dialog opened by
	 * showDelDialog and says so.
	 */
	private void delRecord(final int position) {
		new Thread() {
			public void run() {
				try {
					// The record is looked up on the worker thread from whatever list myRecordVos
					// holds at that moment.
					RecordVo vo = myRecordVos.get(position);
					int result = UserData.delRecordByAid(vo.getId());
					if (result == 3) {
						Message message = new Message();
						message.what = Del_Record_Success;
						message.arg1 = position;
						message.obj = vo;
						handler.sendMessage(message);
					} else if (result == 2) {
						handler.sendEmptyMessage(Del_Record_Failed);
					} else {// 网络错误：同样告诉用户删除失败
						handler.sendEmptyMessage(Del_Record_Failed);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Del_Record_Failed);
				}
			}
		}.start();
	}

	/**
	 * Created with the no-argument constructor while the view is being built, so it is bound to
	 * that thread's looper, the main thread, and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_SUCCESS_3:
					progressView.dismiss();
					// An empty result shows the log_tv placeholder instead of list rows; a new
					// adapter is built on every successful load rather than updating the old one.
					if (myRecordVos.isEmpty()) {
						log_tv.setVisibility(VISIBLE);
					} else {
						log_tv.setVisibility(GONE);
					}
					adapter = new ISayAdapter(_activity, myRecordVos);
					listView.setAdapter(adapter);
					listView.onRefreshComplete();
					break;
				// Hides the progress view and ends a pull-to-refresh; the list keeps its last contents.
				case NET_ERROR:
					progressView.dismiss();
					listView.onRefreshComplete();
					break;
				case Del_Record_Success:
					// Raises a static flag; QuanZiPage reloads the feed when it shows it again.
					FristActivity.IsDelRecord = true;
					ProgressDialogUtil.dismissAll();
					// Removes the deleted record itself; if the list was reloaded in between, an
					// index could point to a different record.
					myRecordVos.remove(msg.obj);
					adapter.notifyDataSetChanged();
					Toast.makeText(_activity, "删除成功", Toast.LENGTH_LONG).show();
					break;
				case Del_Record_Failed:
					ProgressDialogUtil.dismissAll();
					Toast.makeText(_activity, "删除失败", Toast.LENGTH_LONG).show();
					break;
			}

		}
	};

	/**
	 * Cancelling only closes the dialog; the delete thread keeps running, and its result still
	 * reaches the handler and shows a toast.
	 */
	private void showLoading() {
		ProgressDialogUtil.showLoading(_activity, R.string.loading, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}
}
