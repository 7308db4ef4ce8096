package com.zendato.weight_lose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendato.plugins.SooToolsActivity;
import com.zendato.plugins.WeightTestActivity;
import com.zendato.sinadd.RemindDialogActivity;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.LogoActivity;
import com.zendato.weight_lose.ac.SettingRemindActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;
import com.zendato.weight_lose.weibo.SharePage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tools.AddRemindData;
import tools.Tools;
import view.wheel.WheelView;

/** 享瘦工具, the weight test, plans, reminders, other users' plans and the reboot. */
@RunWith(RobolectricTestRunner.class)
public class ToolsRemindJobsTest extends ServerRule {
	/**
	 * One day in milliseconds, 86,400,000; the long literal makes the whole product a long.
	 */
	private static final long DAY = 24 * 3600000L;
	private Application app;

	/**
	 * Runs before each test and is also called mid-test to switch users: it clears the kept user
	 * and replaces the in-memory UserVo.
	 */
	@Before
	public void logOut() {
		app = RuntimeEnvironment.getApplication();
		UserData.clearUserInfo(app);
		UserData.userVo = new UserVo();
	}

	/**
	 * Registers the name with a fixed password and logs in with its MD5 hash; 3 is the result
	 * taken as success. regData's result is not checked, so a name registered earlier on the
	 * shared server still logs in.
	 */
	private String logIn(String name) {
		UserData.regData(name, "secret1");
		assertEquals(3, UserData.login(app, name, Tools.toMd5("secret1".getBytes()), null));
		return UserData.userVo.getUid();
	}

	/** Clicks the row (or view) that holds the given text, as a finger on it would. */
	private static void tap(View root, String text) {
		// find searches depth-first and needs the whole text to match exactly.
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs from the label to the nearest ancestor with a click listener, since the label
		// itself may have none.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled alarms' intents whose extra key has the value. */
	private List<ShadowAlarmManager.ScheduledAlarm> alarmsWith(String key, Object value) {
		List<ShadowAlarmManager.ScheduledAlarm> l = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			// The boxed value must equal the extra exactly, so Integer 0 matches an int extra but
			// not a long or the string "0"; a missing key gives null and no match.
			if (value.equals(intentOf(a.operation).getExtras().get(key))) {
				l.add(a);
			}
		}
		return l;
	}

	/** Asserts that one scheduled alarm's intent has the value under the key and rings at the time; returns it. */
	private ShadowAlarmManager.ScheduledAlarm oneAlarmAt(long time, String key, Object value) {
		List<ShadowAlarmManager.ScheduledAlarm> l = alarmsWith(key, value);
		// Exactly one alarm may carry the value, so a plan set twice or not at all fails here.
		assertEquals(1, l.size());
		assertEquals(time, l.get(0).triggerAtTime);
		return l.get(0);
	}

	private static Intent intentOf(PendingIntent p) {
		// Returns the intent the PendingIntent was made from, as Robolectric saved it.
		return shadowOf(p).getSavedIntent();
	}

	private Notification notification1() {
		// Notification id 1 is where the tests expect both the plan confirmation and other users'
		// plans to be posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private static void share(String uid, String tag, String content, long time) {
		// The server keeps times in seconds, hence the division by 1000; 3 is taken as success, as
		// in logIn.
		assertEquals(3, UserData.sharedRemind(uid, tag, content, time / 1000));
	}

	@Test
	public void toolsItemOpensWeightTestAndPlan() {
		// Built while logged out: the 更多 tab, index 4, must refuse the tools with a toast and
		// start nothing.
		TabActivity main = Robolectric.buildActivity(FristActivity.class).setup().get();
		main.getTabHost().setCurrentTab(4);
		tap(main.getTabHost().getCurrentView(), "享瘦工具");
		assertEquals("登录后才能进行享瘦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) main).getNextStartedActivity());

		logIn("i9tools");
		// A new FristActivity is built after logIn, because the first one was set up while logged
		// out.
		main = Robolectric.buildActivity(FristActivity.class).setup().get();
		main.getTabHost().setCurrentTab(4);
		tap(main.getTabHost().getCurrentView(), "享瘦工具");
		Intent i = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(SooToolsActivity.class.getName(), i.getComponent().getClassName());
		Activity tools = Robolectric.buildActivity(SooToolsActivity.class, i).setup().get();
		tap(tools.getWindow().getDecorView(), "肥胖测试");
		assertEquals(WeightTestActivity.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		tap(tools.getWindow().getDecorView(), "减肥计划");
		assertEquals(SettingRemindActivity.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weightTestShowsVerdictAndShares() {
		logIn("i9weight");
		// Height 170 and sex 0 must appear in the form; the weight is left empty, so the first
		// click has nothing to work on.
		UserData.userVo.setHeight("170");
		UserData.userVo.setWeight("");
		UserData.userVo.setSex(0);
		Activity a = Robolectric.buildActivity(WeightTestActivity.class).setup().get();
		assertEquals("170", text(a, R.id.height_edit));
		assertTrue(((RadioButton) a.findViewById(R.id.rad_1)).isChecked());
		// empty weight: nothing happens
		a.findViewById(R.id.btn_result).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.test_view2).getVisibility());
		// a lone point is no number: nothing happens either
		((EditText) a.findViewById(R.id.weight_edit)).setText(".");
		a.findViewById(R.id.btn_result).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.test_view2).getVisibility());

		((EditText) a.findViewById(R.id.weight_edit)).setText("80");
		a.findViewById(R.id.btn_result).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.test_view2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.test_view).getVisibility());
		// For height 170 and sex 0 the page gives 63.00 kg as the standard weight, and judges 80
		// against it as 偏重.
		assertEquals("您的标准体重：63.00公斤", text(a, R.id.tv_st_weight));
		assertEquals("您目前的体重：偏重", text(a, R.id.tv_result1));
		assertEquals(a.getString(R.string.weight_test_result1), text(a, R.id.tv_result2));

		// Each share button starts SharePage with its own platform name; the Sina content is the
		// weight_test_result111 string.
		a.findViewById(R.id.share_sina).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SharePage.class.getName(), i.getComponent().getClassName());
		assertEquals("SinaWeibo", i.getStringExtra("platform"));
		assertEquals(a.getString(R.string.weight_test_result111), i.getStringExtra("content"));
		a.findViewById(R.id.share_tencent).performClick();
		assertEquals("TencentWeibo", shadowOf(a).getNextStartedActivity().getStringExtra("platform"));
		// Sharing to the app's own record screen finishes the test page and hands
		// ISayRecordActivity text that mentions the standard weight.
		a.findViewById(R.id.share_lifesoo).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		Activity say = Robolectric.buildActivity(ISayRecordActivity.class, i).setup().get();
		assertTrue(text(say, R.id.say_record_content).contains("应该是63.00公斤"));
	}

	@Test
	public void setPlanSetsAlarmAndSharesIt() {
		// the app started logged out (AddRemindData loads then), the user logs in after
		Robolectric.buildActivity(LogoActivity.class).setup();
		// The start's background work is waited for here, so it runs to its end before logIn,
		// while the app is still logged out.
		settle();
		String uid = logIn("i9plan");
		Activity a = Robolectric.buildActivity(SettingRemindActivity.class).setup().get();
		// btn_4 fills msg1 with a preset that starts with 慢跑; the plan text checked below is msg1
		// followed by the custom text typed into msg4.
		a.findViewById(R.id.btn_4).performClick();
		String msg1 = text(a, R.id.msg1);
		assertTrue(msg1.startsWith("慢跑"));
		a.findViewById(R.id.toggle_btn1).performClick();
		((EditText) a.findViewById(R.id.msg4)).setText("晚饭后快走半小时");
		a.findViewById(R.id.toggle_btn4).performClick();
		a.findViewById(R.id.day).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(8);
		((WheelView) d.findViewById(R.id.mins)).setCurrentItem(30);
		// On the picker, day wheel item 1 shows as 明天 and hour item 8 as 08时; minute item 30 adds
		// 30 minutes to the time checked below.
		d.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("明天", text(a, R.id.day));
		assertEquals("08时", text(a, R.id.hour));
		a.findViewById(R.id.btn_OK).performClick();

		// One day plus 8 h 30 min after Tools.TodayBaseTime: 86,400,000 + 28,800,000 + 1,800,000 =
		// 117,000,000 ms later.
		long t = Tools.TodayBaseTime + DAY + 8 * 3600000L + 30 * 60000L;
		String plan = msg1 + "晚饭后快走半小时";
		// The next alarm must be the plan's: an RTC_WAKEUP that carries the whole plan text as its
		// message.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(t, alarm.triggerAtTime);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(plan, intentOf(alarm.operation).getStringExtra("message"));
		// The plan is also kept per user in preferences named alarm plus the uid, under keys
		// prefixed with the tag 运动; alarmSet_ plus the uid records the tag itself.
		SharedPreferences kept = app.getSharedPreferences("alarm" + uid, Context.MODE_PRIVATE);
		assertEquals(t, kept.getLong("运动_time", 0));
		assertEquals(plan, kept.getString("运动_remindContent", null));
		assertEquals("运动", app.getSharedPreferences("alarmSet_" + uid, Context.MODE_PRIVATE).getString("运动", null));
		// Setting the plan posts notification 1, whose intent leads back to SettingRemindActivity.
		Notification n = notification1();
		assertEquals("运动计划己设置,剩下的就是执行力度了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SettingRemindActivity.class.getName(), intentOf(n.contentIntent).getComponent().getClassName());

		// The share to the server runs in the background. Only after it ends come the success
		// toast, the finish and the new tag row.
		settle();
		assertEquals("计划设置并分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The newest tag row is this plan's, and its tag_time holds seconds, t / 1000.
		Map<String, Object> tag = SERVER.table("tag").get(SERVER.table("tag").size() - 1);
		assertEquals(uid, String.valueOf(tag.get("uid")));
		assertEquals(plan, tag.get("content"));
		assertEquals(t / 1000, ((Number) tag.get("tag_time")).longValue());
	}

	@Test
	public void planRulesAnswerWithToasts() {
		logIn("i9plan");
		// Counted before the rules are tried, to prove later that no tag row was added.
		int tags = SERVER.table("tag").size();
		Activity a = Robolectric.buildActivity(SettingRemindActivity.class).setup().get();
		// Each refusal is read from the latest toast right after its click.
		a.findViewById(R.id.btn_OK).performClick();
		assertEquals("您还没有设置计划内容", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.toggle_btn4).performClick();
		assertEquals("请输入自定义内容", ShadowToast.getTextOfLatestToast());
		// Turning on toggles 1, 2 and 3 must end with the two-per-tag refusal.
		a.findViewById(R.id.toggle_btn1).performClick();
		a.findViewById(R.id.toggle_btn2).performClick();
		a.findViewById(R.id.toggle_btn3).performClick();
		assertEquals("同一标签下最多设置两个提醒", ShadowToast.getTextOfLatestToast());
		// the picker left alone means 00:00 today, which has passed
		a.findViewById(R.id.btn_OK).performClick();
		assertEquals("请选择有效的时间", ShadowToast.getTextOfLatestToast());
		// the day wheel turned, then cancel: still 今天, so still 00:00 today
		a.findViewById(R.id.day).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(1);
		d.findViewById(R.id.btn_datetime_cancel).performClick();
		settle();
		assertEquals("今天", text(a, R.id.day));
		a.findViewById(R.id.btn_OK).performClick();
		settle();
		// After all the refusals, no alarm is set, no tag row is added and the screen stays open.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(tags, SERVER.table("tag").size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void alarmOpensReminderWithSoundAndButtons() {
		logIn("i9ring");
		final List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();
		// A 400 ms duration for any source lets the players prepare. Each created player's shadow
		// is kept in creation order, so played.get(k) belongs to the k-th opening of the reminder.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
				return new ShadowMediaPlayer.MediaInfo(400, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
				played.add(s);
			}
		});
		// The alarm is set one minute ahead and fired at once; firing sends its intent, and the
		// app must then start RemindDialogActivity.
		AddRemindData.addAlarm(app, "吃饭", System.currentTimeMillis() + 60000, "细嚼慢咽", true);
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(RemindDialogActivity.class.getName(), i.getComponent().getClassName());

		String[] toasts = { "好样的,加油,坚持就是胜利！", "慢吞吞可是会被淘汰的哦！", "你是想肥呢?还是想胖呢?还是想肿呢?" };
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		// The reminder is opened three times from the same intent, pressing the positive, neutral
		// and negative button in turn. Each button must answer with its own toast and finish the
		// activity.
		for (int k = 0; k < 3; k++) {
			Activity a = Robolectric.buildActivity(RemindDialogActivity.class, i).setup().get();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("细嚼慢咽", shadowOf(d).getMessage().toString());
			// Each opening creates a new player, which must already be playing when the dialog
			// shows.
			assertEquals(ShadowMediaPlayer.State.STARTED, played.get(k).getState());
			d.getButton(buttons[k]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
		// The sound played is the recvmsg raw resource.
		assertEquals(R.raw.recvmsg, played.get(0).getSourceResId());
	}

	@Test
	public void othersPlansRingAsNotifications() {
		String uidA = logIn("i9other");
		// the server keeps seconds
		long t1 = (System.currentTimeMillis() / 1000 + 7200) * 1000;
		share(uidA, "运动", "一起去跑步", t1);
		// The tid of A's first plan, read from the newest tag row right after it was shared.
		Object tidA = SERVER.table("tag").get(SERVER.table("tag").size() - 1).get("tid");
		share(uidA, "聚会", "少喝啤酒", t1 + 3600000L);
		UserData.clearUserInfo(app);
		UserData.userVo = new UserVo();
		String uidB = logIn("i9me");
		share(uidB, "吃饭", "细嚼慢咽", t1);

		Robolectric.buildActivity(LogoActivity.class).setup();
		settle();
		// The start runs as B: A's plans must be scheduled, but not B's own, which would carry
		// nick i9me.
		assertTrue(alarmsWith("nick", "i9me").isEmpty());
		// The mark joins tid, uid and time as strings; for example, tid 12, uid 34 and t1
		// 1,007,200,000 give 12341007200000.
		String mark = tidA + uidA + t1;
		ShadowAlarmManager.ScheduledAlarm alarm = oneAlarmAt(t1, "mark", mark);
		assertEquals(1, alarmsWith("message", "少喝啤酒").size());
		// Once the plan is scheduled, the remind preferences must hold 1 under its mark.
		assertEquals(1, app.getSharedPreferences("remind", Context.MODE_PRIVATE).getInt(mark, -1));

		// Firing the alarm must post notification 1, titled with A's nick and tag and with the
		// plan text as its body.
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = notification1();
		assertEquals("i9other正在运动:", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("一起去跑步", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SettingRemindActivity.class.getName(), intentOf(n.contentIntent).getComponent().getClassName());

		// a plan seen before is not set again at the next start
		Robolectric.buildActivity(LogoActivity.class).setup();
		settle();
		assertTrue(alarmsWith("mark", mark).isEmpty());
	}

	@Test
	public void ownPlanAfterLoginKeepsOthersAlarm() {
		// the app started logged out (AddRemindData loads then), the user logs in and starts it again
		Robolectric.buildActivity(LogoActivity.class).setup();
		settle();
		String uidA = logIn("i13other");
		long t1 = (System.currentTimeMillis() / 1000 + 7200) * 1000;
		share(uidA, "吃饭", "多喝温水", t1);
		// logOut is the @Before method, reused here to switch users.
		logOut();
		logIn("i13me");
		Robolectric.buildActivity(LogoActivity.class).setup();
		settle();
		// B's own plan, an hour ahead, is added after the start that scheduled A's plan.
		long t = System.currentTimeMillis() + 3600000L;
		AddRemindData.addAlarm(app, "休息", t, "伸个懒腰", true);
		// Each plan must still be scheduled exactly once, so adding B's plan has left A's alarm in
		// place.
		oneAlarmAt(t1, "message", "多喝温水");
		oneAlarmAt(t, "message", "伸个懒腰");
	}

	@Test
	public void usersOnOnePhoneKeepEachOthersAlarms() {
		String uidA = logIn("i17a");
		long t = System.currentTimeMillis() + 3600000L;
		// A's own plan, an hour ahead, is kept under A's uid before A logs out.
		AddRemindData.addAlarm(app, "休息", t, "伸个懒腰", true);
		long t1 = (System.currentTimeMillis() / 1000 + 7200) * 1000;
		share(uidA, "聚会", "少吃夜宵", t1);
		// A logs out, B logs in and starts the app: A's shared plan is set beside A's own
		logOut();
		logIn("i17b");
		Robolectric.buildActivity(LogoActivity.class).setup();
		settle();
		// Under B, A's own plan and A's shared plan must each be scheduled once.
		oneAlarmAt(t, "message", "伸个懒腰");
		oneAlarmAt(t1, "message", "少吃夜宵");
	}

	@Test
	public void bootSetsKeptPlansAgain() {
		String uid = logIn("i9boot");
		// One plan is set an hour ahead and one at Tools.TodayBaseTime itself.
		long t = System.currentTimeMillis() + 3600000L;
		AddRemindData.addAlarm(app, "休息", t, "扶住桌沿", true);
		AddRemindData.addAlarm(app, "上班", Tools.TodayBaseTime, "深呼吸", true);
		// the reboot: alarms and the app's memory are gone
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
		}
		// With userVo replaced, the uid checked after the boot can only come from what was kept on
		// the phone.
		UserData.userVo = new UserVo();

		// The boot broadcast must start BootService; the test then creates the service and runs it
		// itself.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(BootService.class.getName(), s.getComponent().getClassName());
		Robolectric.buildService(BootService.class, s).create().startCommand(0, 1);
		settle();
		assertEquals(uid, UserData.userVo.getUid());
		// Exactly one alarm may carry other = 0, an Integer extra, and it must be the plan an hour
		// ahead; the plan at TodayBaseTime is not among them.
		assertEquals("扶住桌沿", intentOf(oneAlarmAt(t, "other", 0).operation).getStringExtra("message"));
	}

	@Test
	public void bootSetsOthersPlansAgain() {
		String uidA = logIn("i13bootother");
		long t1 = (System.currentTimeMillis() / 1000 + 7200) * 1000;
		share(uidA, "聚会", "少吃甜食", t1);
		// t1 is about two hours ahead, so t1 minus 3 h is about an hour ago.
		share(uidA, "上班", "早睡早起", t1 - 3 * 3600000L);
		logOut();
		logIn("i13bootme");
		Robolectric.buildActivity(LogoActivity.class).setup();
		settle();
		// After the normal start, the plan whose time has passed has one alarm.
		assertEquals(1, alarmsWith("message", "早睡早起").size());
		// the reboot: alarms and the app's memory are gone
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
		}
		UserData.userVo = new UserVo();
		// Started without an intent, since only the service's work is under test.
		Robolectric.buildService(BootService.class).create().startCommand(0, 1);
		settle();
		// the plan still ahead rings at its time with its text; the one whose time has passed is not posted again
		assertEquals("聚会", intentOf(oneAlarmAt(t1, "message", "少吃甜食").operation).getStringExtra("state"));
		assertTrue(alarmsWith("message", "早睡早起").isEmpty());
	}
}
