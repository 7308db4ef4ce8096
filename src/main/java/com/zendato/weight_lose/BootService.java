/*
 * Re-arms the reminder alarms when the device starts. It loads the user and settings first, and
 * stops at once if the boot option is off. Otherwise a worker thread re-sets each saved reminder
 * whose time is still ahead. Each one becomes a broadcast to AlarmReceiver keyed by the reminder
 * id. The thread then calls AddRemindData.getRemind and stops the service.
 */
package com.zendato.weight_lose;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RemindVo;

import java.util.Vector;

import tools.AddRemindData;

/**
 * 开机后重新设置提醒闹钟，完成后自行停止
 */
public class BootService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// AddRemindData的文件名取自当前用户的uid，所以先读用户信息
		UserData.loadUserInfo(this);
		SystemData.loadSetting(this);
		if (!SystemData.isBoot) {
			stopSelf();
			return;
		}
		new Thread() {
			public void run() {
				// 自己的计划：还没到时间的闹钟按原id重新设置
				Vector<RemindVo> remindVos = AddRemindData.loadAlarmList(BootService.this);
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				for (int i = 0; i < remindVos.size(); i++) {
					RemindVo vo = remindVos.get(i);
					// Reminders whose time has passed are skipped, since setting an alarm in the
					// past would fire it immediately.
					if (vo.getTime() > System.currentTimeMillis()) {
						Intent alarm = new Intent(BootService.this, AlarmReceiver.class);
						alarm.setAction("repeating");
						alarm.putExtra("state", vo.getTag());
						alarm.putExtra("message", vo.getMsg());
						alarm.putExtra("int", vo.getId());
						alarm.putExtra("other", 0);
						// The reminder id is the request code, so setting the same id again
						// replaces this alarm rather than adding a second one.
						am.set(AlarmManager.RTC_WAKEUP, vo.getTime(),
								PendingIntent.getBroadcast(BootService.this, vo.getId(), alarm, 0));
					}
				}
				// 别人分享的新提醒，和设置过还没响的别人的提醒
				AddRemindData.getRemind(BootService.this);
				stopSelf();
			}
		}.start();
	}
}
