/*
 * Builds a reminder-setup panel with four reminder messages, their on/off toggles, a
 * day/hour/minute choice and a confirm button. Toggles change the flag on each RemindMsgVo in the
 * shared vector. The picker dialog stores the chosen day, hour and minute as indices in fields.
 * Confirming joins the enabled messages, turns the indices into an absolute time, registers an
 * alarm through AddRemindData and posts the reminder to the server on a background thread, whose
 * result comes back through the handler.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RemindMsgVo;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import tools.AddRemindData;
import tools.Tools;

import view.wheel.ArrayWheelAdapter;
import view.wheel.NumericWheelAdapter;
import view.wheel.OnWheelChangedListener;
import view.wheel.WheelView;

public class RemindView extends LinearLayout implements View.OnClickListener {
	private Activity context;
	private EditText custom4;
	private Button btnOk;
	private LayoutInflater inflater;
	/**
	 * The index into this array is the day offset used in addRemind: the first entry adds no days,
	 * the second one day, the third two days.
	 */
	private String[] days = new String[] { "今天", "明天", "后天" };
	/**
	 * addRemind reads the three indices below to build the alarm time. The picker's confirm button
	 * sets all three, and the day wheel also sets the day index while it turns.
	 */
	private int currentDayIndex = 0;
	private int currentHourIndex = 0;
	private int currentMinuteIndex = 0;
	private TextView textDay;
	private TextView textHour;
	private TextView textMinute;
	private Dialog dialog;
	private String tag;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;

	private int flags = 0;
	private TextView sys1;
	private TextView sys2;
	private TextView sys3;

	private Vector<RemindMsgVo> remindMsgVos;
	public String remindStr = "";

	private final static byte Net_Error = 0;
	private final static byte Share_Remind_Success = 1;
	private final static byte Share_Remind_Failed = 2;

	/**
	 * Runs on the thread that created the view and gets at most one message per share attempt.
	 * Whatever the code, after the toast it starts a thread that reloads reminders through
	 * AddRemindData.getRemind and then finishes the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Net_Error:
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case Share_Remind_Failed:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

				break;
			case Share_Remind_Success:
				Toast.makeText(context, "计划设置并分享成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					AddRemindData.getRemind(context);
					context.finish();
				}
			}).start();
		}
	};

	/**
	 * vo needs at least three entries for the labels and a fourth for the custom toggle. It is
	 * kept by reference, so flag and message changes made here show in the caller's vector. tag
	 * goes with both the alarm and the server share.
	 */
	public RemindView(Activity context, Vector<RemindMsgVo> vo, String tag) {
		super(context);
		this.context = context;
		this.tag = tag;
		this.inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.remind_view, this);
		this.remindMsgVos = vo;
		this.dialog = new Dialog(context);
		initChildView();
	}

	private void initChildView() {
		sys1 = (TextView) findViewById(R.id.msg1);
		sys2 = (TextView) findViewById(R.id.msg2);
		sys3 = (TextView) findViewById(R.id.msg3);
		custom4 = (EditText) findViewById(R.id.msg4);

		img1 = (ImageView) findViewById(R.id.toggle_btn1);
		img2 = (ImageView) findViewById(R.id.toggle_btn2);
		img3 = (ImageView) findViewById(R.id.toggle_btn3);
		img4 = (ImageView) findViewById(R.id.toggle_btn4);
		initRemindContent();
		btnOk = (Button) findViewById(R.id.btn_OK);
		textDay = (TextView) findViewById(R.id.day);
		textHour = (TextView) findViewById(R.id.hour);
		textMinute = (TextView) findViewById(R.id.minute);
		Date date = new Date(System.currentTimeMillis());
		textDay.setText(days[0]);
		textHour.setText(Tools.format(date.getHours()) + "时");
		textMinute.setText(Tools.format(date.getMinutes()) + "分");
		textDay.setOnClickListener(this);
		textHour.setOnClickListener(this);
		textMinute.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
	}

	private void initRemindContent() {
		sys1.setText(remindMsgVos.get(0).getMsg());
		sys2.setText(remindMsgVos.get(1).getMsg());
		sys3.setText(remindMsgVos.get(2).getMsg());

	}

	private void addRemind() {
		remindStr = "";
		// The offset from Tools.TodayBaseTime in milliseconds is days × 86,400,000 plus hours ×
		// 3,600,000 plus minutes × 60,000. For example, day index 1, hour 8 and minute 30 give
		// base + 86,400,000 + 28,800,000 + 1,800,000 = base + 117,000,000. Each product fits in
		// int, the largest being 172,800,000.
		long remindTime = Tools.TodayBaseTime + currentDayIndex * 60 * 24
				* 60000 + currentHourIndex * 60 * 60000 + currentMinuteIndex
				* 60000;
		// Enabled messages are appended in vector order with no separator. With items 0 and 3 on,
		// the result is the first message followed directly by the custom text.
		for (int j = 0; j < remindMsgVos.size(); j++) {
			RemindMsgVo remindMsgVo = remindMsgVos.get(j);
			if (remindMsgVo.getFlag() == 1) {
				remindStr += remindMsgVos.get(j).getMsg();
			}
		}
		if (remindStr.length() > 0) {
			// A time that is not later than now is refused, and nothing is scheduled or shared.
			// The empty-selection check runs first, so with nothing enabled the time is never
			// checked.
			if (remindTime > System.currentTimeMillis()) {
				AddRemindData.addAlarm(context, tag, remindTime, remindStr, true);
				// The server receives the time in whole seconds, truncated by integer division.
				shareRemind(remindStr, remindTime / 1000);
			} else {
				Toast.makeText(context, "请选择有效的时间", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "您还没有设置计划内容", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareRemind(final String content, final long time) {
		new Thread() {
			public void run() {
				// Runs off the main thread and reports back only through the handler. A result
				// other than 0, 2 or 3 sends no message, so no toast appears and the activity is
				// not finished.
				int flag = UserData.sharedRemind(UserData.userVo.getUid(), tag,
						content, time);
				// server result: 0 network error, 2 failed, 3 success
				switch (flag) {
				case 0:
					handler.sendEmptyMessage(Net_Error);
					break;
				case 3:
					handler.sendEmptyMessage(Share_Remind_Success);
					break;
				case 2:
					handler.sendEmptyMessage(Share_Remind_Failed);
					break;
				default:
					break;
				}
			};
		}.start();
	}

	private void showDateTimePicker() {
		// The wheels open on day index 0 and the current clock time, not on the last confirmed
		// values.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		dialog = new Dialog(context);
		dialog.setTitle("请选择提醒时间");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timepickerview = inflater.inflate(R.layout.time_layout, null);
		// 日
		final WheelView wv_day = (WheelView) timepickerview
				.findViewById(R.id.year);
		wv_day.setAdapter(new ArrayWheelAdapter<String>(days));
		wv_day.setCyclic(true);
		wv_day.setLabel("");
		wv_day.setCurrentItem(0);
		// 时
		final WheelView wv_hours = (WheelView) timepickerview
				.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(00, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);
		// 分
		final WheelView wv_mins = (WheelView) timepickerview
				.findViewById(R.id.mins);
		wv_mins.setAdapter(new NumericWheelAdapter(00, 59, "%02d"));
		wv_mins.setLabel("分");
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);
		// Only the day wheel reports live changes; cancelling the picker puts the day back. The
		// hour and minute are read when the user confirms.
		final int shownDayIndex = currentDayIndex;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				currentDayIndex = shownDayIndex;
			}
		});
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentDayIndex = newValue;
			}
		};
		wv_day.addChangingListener(listener);
		int textSize = 18;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		Button btn_sure = (Button) timepickerview
				.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.btn_datetime_cancel);
		// 确定
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDayIndex = wv_day.getCurrentItem();
				currentHourIndex = wv_hours.getCurrentItem();
				currentMinuteIndex = wv_mins.getCurrentItem();
				textDay.setText(days[currentDayIndex]);
				textHour.setText(Tools.format(currentHourIndex) + "时");
				textMinute.setText(Tools.format(currentMinuteIndex) + "分");
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(timepickerview);
		dialog.show();
	}

	/**
	 * id 0–3 matches toggle_btn1–4 and indexes remindMsgVos. Turning an item off lowers flags.
	 * Turning one on is refused with a toast when flags is already 2, so with items 0 and 1 on,
	 * tapping item 2 only shows the limit toast.
	 */
	private void changeRemindState(int id) {
		RemindMsgVo remindMsgVo = remindMsgVos.get(id);
		switch (id) {
		case 0:
			if (remindMsgVo.getFlag() == 1) {
				flags--;
				remindMsgVos.get(id).setFlag(0);
				img1.setImageResource(R.drawable.butn_close);
			} else {
				if (flags > 1) {
					Toast
							.makeText(context, "同一标签下最多设置两个提醒",
									Toast.LENGTH_SHORT).show();
				} else {
					flags++;
					remindMsgVos.get(id).setFlag(1);
					img1.setImageResource(R.drawable.butn_open);
				}
			}
			break;
		case 1:
			if (remindMsgVo.getFlag() == 1) {
				flags--;
				remindMsgVos.get(id).setFlag(0);
				img2.setImageResource(R.drawable.butn_close);
			} else {
				if (flags > 1) {
					Toast
							.makeText(context, "同一标签下最多设置两个提醒",
									Toast.LENGTH_SHORT).show();
				} else {
					flags++;
					remindMsgVos.get(id).setFlag(1);
					img2.setImageResource(R.drawable.butn_open);
				}
			}
			break;
		case 2:
			if (remindMsgVo.getFlag() == 1) {
				flags--;
				remindMsgVos.get(id).setFlag(0);
				img3.setImageResource(R.drawable.butn_close);
			} else {
				if (flags > 1) {
					Toast
							.makeText(context, "同一标签下最多设置两个提醒",
									Toast.LENGTH_SHORT).show();
				} else {
					flags++;
					remindMsgVos.get(id).setFlag(1);
					img3.setImageResource(R.drawable.butn_open);
				}
			}
			break;
		case 3:
			if (remindMsgVo.getFlag() == 1) {
				flags--;
				remindMsgVos.get(id).setFlag(0);
				img4.setImageResource(R.drawable.butn_close);
			} else {
				if (flags > 1) {
					Toast
							.makeText(context, "同一标签下最多设置两个提醒",
									Toast.LENGTH_SHORT).show();
				} else {
					// The custom item can be switched on only with non-empty text, which is copied
					// into its message at that moment. Later edits to the field are not picked up
					// until the item is switched off and on again.
					if (custom4.getText().toString().length() > 0) {
						flags++;
						remindMsgVos.get(id).setFlag(1);
						remindMsgVos.get(id).setMsg(
								custom4.getText().toString());
						img4.setImageResource(R.drawable.butn_open);
					} else {
						Toast
								.makeText(context, "请输入自定义内容",
										Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Toggle taps go to changeRemindState with a 0-based index, any of the three time labels
		// opens the same picker, and the OK button runs addRemind.
		switch (v.getId()) {
		case R.id.toggle_btn1:
			changeRemindState(0);
			break;
		case R.id.toggle_btn2:
			changeRemindState(1);
			break;
		case R.id.toggle_btn3:
			changeRemindState(2);
			break;
		case R.id.toggle_btn4:
			changeRemindState(3);
			break;
		case R.id.day:
		case R.id.hour:
		case R.id.minute:
			showDateTimePicker();
			break;
		case R.id.btn_OK:
			addRemind();

			break;
		default:
			break;
		}
	}
}
