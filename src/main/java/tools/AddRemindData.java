/*
 * Schedules reminder alarms with AlarmManager and keeps their records in SharedPreferences.
 * getRemind pulls reminders other users sent and schedules each new one. The public addAlarm
 * schedules a local plan, stores its settings under the tag and lists the tag in
 * PRE_ALARM_LIST_XML, and loadAlarmList rebuilds those plans from the two files. Every
 * PendingIntent targets AlarmReceiver with action "repeating" and uses the alarm id as request
 * code, so cancelling by id matches the scheduled alarm whatever its extras. Ids come from one
 * counter in the "remind" file.
 */
package tools;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendato.weight_lose.AlarmReceiver;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.SettingRemindActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RemindVo;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AddRemindData {
	
	/**
	 * Preference file names take the uid when this class loads; getRemind, addAlarm and loadAlarmList
	 * take them again (setAlarmXml), so after a later login plans are kept in that user's files.
	 */
	public static String PRE_ALARM_XML = "alarm"+UserData.userVo.getUid();
	/**
	 * Lists the tags of local plans, each stored with key and value both set to the tag.
	 */
	public static String PRE_ALARM_LIST_XML = "alarmSet_"+UserData.userVo.getUid();
	
	/**
	 * Static, but only the constructor assigns it, so the dialog helpers need an instance created
	 * first.
	 */
	private static Calendar calendar;
	private long time = 0;

	public AddRemindData() {
		calendar = Calendar.getInstance();
	}

	/**
	 * 加载改日和双方联系的信息 
	 * @param context Activity Context
	 */
	public static void getRemind(Context context){
		// With no logged-in uid nothing is fetched, scheduled or stored.
		String uid = UserData.userVo.getUid();
		if (uid == null || uid.equals(""))
			return;
		setAlarmXml();
		
		// The shared "remind" file holds remind_count, a 1 for each scheduled mark, and the alarm
		// id counter.
		SharedPreferences sharedPreferences = context.getSharedPreferences("remind", context.MODE_PRIVATE);
		SharedPreferences alarmPre = context.getSharedPreferences(PRE_ALARM_XML, Context.MODE_PRIVATE);
		Vector<String> marks = new Vector<String>();
		
		int remind_count = sharedPreferences.getInt("remind_count", 0);
		//之前是否已经获取过数据（第一次获取返回0，以后为1）
		int type = remind_count > 0 ? 1:0;
		// Requests page 1 with Integer.MAX_VALUE entries, which asks for all reminders at once.
		Vector<RemindVo> vector = UserData.getRemindListFromNet(context, 1, Integer.MAX_VALUE, 0,"");
		
		// The stored count becomes this fetch's size, including the user's own reminders that the
		// loops skip.
		remind_count = vector.size();
		
		// In the test below && binds tighter than ||. A mark never recorded is scheduled even if
		// its time has passed, while a recorded mark is rescheduled only if its id is still stored
		// and its time lies ahead.
		if (type > 0) {
			int size = vector.size();
			RemindVo rv;
			String mark;
			for (int i = 0; i < size; i++){
				rv = vector.get(i);
				if (!rv.getUid().equals(uid)) {
					// mark joins id, sender uid and time, e.g. id 7, uid "42" and time 1000 give
					// "7421000".
					mark = Integer.toString(rv.getId()) + rv.getUid() + Long.toString(rv.getTime());
					// 已设置还没响的闹钟（开机后已丢失）也重新设置
					if (sharedPreferences.getInt(mark, -1) < 0 || alarmPre.contains(mark) && rv.getTime() > System.currentTimeMillis()){
						//本地没有数据，将其加入闹钟(id为mark，对方uid，时间，提醒内容(约会时间等等) )
						addAlarm(context, mark, rv.getTag(), rv.getUserNick(), rv.getUserIcon(), rv.getTime(), rv.getMsg());
						marks.add(mark);
					}
				}
			}
		} else {
			// First fetch: every reminder from another user is scheduled, past or future.
			int size = vector.size();
			RemindVo rv;
			String mark;
			for (int i = 0; i < size; i++){
				rv = vector.get(i);
				if (!rv.getUid().equals(uid)) {
					mark = Integer.toString(rv.getId()) + rv.getUid() + Long.toString(rv.getTime());
					//第一次，直接将其加入闹钟
					addAlarm(context, mark, rv.getTag(), rv.getUserNick(), rv.getUserIcon(), rv.getTime(), rv.getMsg());
					marks.add(mark);
				}
			}
		}
		
		//存记录
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putInt("remind_count", remind_count);//有多少条记录
		// Only marks scheduled in this call are flagged; flags from earlier calls stay untouched.
		int size = marks.size();
		for (int i = 0; i < size; i++)
			prefsPrivateEditor.putInt(marks.get(i), 1);
		prefsPrivateEditor.commit();
	}
	
	/**
	 * 加入数据库
	 */
	private static void addAlarm(Context context, String mark, String tag, String name, String iconpath,
			long time,String RemindContent){
		SharedPreferences alarmPre = context.getSharedPreferences(PRE_ALARM_XML, Context.MODE_PRIVATE);	//约会的信息记录
		
		//编辑器
		SharedPreferences.Editor alarmPreEditor = alarmPre.edit();												//去除原来的alarm
		// A mark already holding an alarm id has that alarm cancelled. An intent with the same
		// component and action matches it, since PendingIntent matching ignores extras.
		if(alarmPre.contains(mark)){
			int alarmId = alarmPre.getInt(mark, 0);
			alarmPreEditor.remove(mark);
			Intent intent = new Intent(context,AlarmReceiver.class);
			intent.setAction("repeating");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
		}
		
		// 添加新的约会闹钟
		int id = nextAlarmId(context);
		// The mark is stored with a new id from the phone-wide counter.
		alarmPreEditor.putInt(mark, id);
		alarmPreEditor.commit();

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("repeating");
		intent.putExtra("mark", mark);											//对约会有效性的判断标志 由id、uid和时间组成
		intent.putExtra("state", tag);											//消息状态内容
		intent.putExtra("message", RemindContent);								//提醒内容
		intent.putExtra("int", id);												//闹钟id
		intent.putExtra("other", 1);											//另一个人提醒
		intent.putExtra("nick", name);
		intent.putExtra("icon", iconpath);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time in milliseconds and wakes the device; a time
		// already past fires at once.
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
	
	/**
	 * 加入闹钟
	 * @param context	上下文环境
	 * @param RemindTag	提醒类型标记
	 * @param time	提醒时间
	 * @param RemindContent 提醒内容
	 * @param isShared	是否分享
	 */
	public static void addAlarm(Context context,String RemindTag,
			long time,String RemindContent,boolean isShared) {		
		// Points the file names at the current user before anything is stored.
		setAlarmXml();
		// Any earlier alarm with this tag is cancelled inside saveAlarmSettings before the new id
		// is issued.
		int id = saveAlarmSettings(context, RemindTag, time, RemindContent, isShared);
		// Must run after saveAlarmSettings, whose cancel step removes the tag from the list.
		managerTag(context, RemindTag, 1);//刷新闹钟标志
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("repeating");
		intent.putExtra("state", RemindTag);		//闹钟类型标记
		intent.putExtra("message", RemindContent);	//提醒内容
		intent.putExtra("int", id);					//闹钟唯一标识
		intent.putExtra("other", 0);				//本地提醒
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);			//设置定时通知信息

		//显示系统提醒
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.tickerText = "享瘦生活减肥计划";
		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.load_img2;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		// Tapping the notification opens SettingRemindActivity, and FLAG_AUTO_CANCEL removes it on
		// tap.
		Intent nintent = new Intent(context, SettingRemindActivity.class);
		PendingIntent pintent = PendingIntent.getActivity(context, 0, nintent,
				0);
		// recoverBuilder turns the legacy Notification fields into a Builder, to which the title,
		// text and tap intent are added.
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("减肥计划").setContentText(new StringBuilder(String.valueOf(RemindTag))
				.append("计划己设置,剩下的就是执行力度了").toString()).setContentIntent(pintent).build();
		// Id 1 is fixed, so each new plan replaces the previous confirmation.
		mNotificationManager.notify(1, notification);
	}

	/**
	 * 闹钟id在整个手机上计数（AlarmManager的请求码不分用户），任何两个闹钟都不会同id
	 */
	private static int nextAlarmId(Context context) {
		SharedPreferences idPre = context.getSharedPreferences("remind", Context.MODE_PRIVATE);
		// A missing counter reads 0, so the first id is 1; commit writes it before the id is
		// handed out.
		int id = idPre.getInt("alarm_id", 0) + 1;
		idPre.edit().putInt("alarm_id", id).commit();
		return id;
	}

	/**
	 * 取当前用户的提醒文件名
	 */
	private static void setAlarmXml() {
		// Rebuilds both names from the uid now in UserData.userVo, e.g. uid "42" gives "alarm42"
		// and "alarmSet_42".
		PRE_ALARM_XML = "alarm"+UserData.userVo.getUid();
		PRE_ALARM_LIST_XML = "alarmSet_"+UserData.userVo.getUid();
	}

	/**
	 * 在AlarmManager中取消对应的alarmId值的闹钟
	 */
	public static void cancleAlarm(Context context, String RemindTag,
			int alarmId) {
		// The tag leaves the list, then the alarm with this request code is cancelled, then its
		// settings go. The file names used are those setAlarmXml last set.
		managerTag(context, RemindTag, 0);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("repeating");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		removeAlarmKey(context, RemindTag);
	}

	/*
	 * 方法：removeAlarmKey 将RemindTag闹钟在SharedPreferences中的相关信息都清除
	 * @param context 上下文
	 * @param RemindTag 闹钟标识
	 */
	public static void removeAlarmKey(Context context, String RemindTag) {
		SharedPreferences alarmPre = context.getSharedPreferences(PRE_ALARM_XML, Context.MODE_PRIVATE);
		SharedPreferences.Editor alarmPreEditor = alarmPre.edit();
		// The five keys removed here are the ones saveAlarmSettings writes; the tag with ""
		// appended is the bare tag key.
		alarmPreEditor.remove(RemindTag + "");									//编辑器里清除schedule
		alarmPreEditor.remove(RemindTag + "_id");
		alarmPreEditor.remove(RemindTag + "_remindContent");
		alarmPreEditor.remove(RemindTag + "_time");
		alarmPreEditor.remove(RemindTag + "_isShared");
		alarmPreEditor.commit();
	}
	
	/*
	 * 方法：saveAlarmSettings 将所设置的计算的我们需要的信息都存放在SharedPreferences中
	 * 包含 schedule，id，time，content,是否共享
	 * @param context 上下文
	 * @param alarmTag 闹钟标识
	 * @param time 闹钟时间
	 * @param remindContent 提醒内容
	 * @param isShare 是否共享
	 */
	private static int saveAlarmSettings(Context context, String alarmTag,
			long time, String remindContent, boolean isShare) {
		SharedPreferences alarmPre = context.getSharedPreferences(PRE_ALARM_XML, Context.MODE_PRIVATE);
		SharedPreferences.Editor alarmPreEditor = alarmPre.edit();				//编辑器
		
		int alarmId;
		// Replacing a plan with the same tag first cancels its alarm and clears its keys through
		// cancleAlarm, which commits on its own editor. This editor's puts then write the new
		// settings.
		if (alarmPre.contains(alarmTag + "_id")) {								//如果包含该约会时间的闹钟，则取消
			alarmId = alarmPre.getInt(alarmTag + "_id", 0);
			cancleAlarm(context, alarmTag, alarmId);
		}

		// The phone-wide counter only grows, giving every alarm a new request code, e.g. stored 5
		// gives 6.
		alarmId = nextAlarmId(context);
		alarmPreEditor.putString(alarmTag, alarmTag);										//闹钟类型
		alarmPreEditor.putInt(alarmTag + "_id", alarmId);			//约会id
		alarmPreEditor.putLong(alarmTag + "_time", time);		//约会时间
		alarmPreEditor.putString(alarmTag + "_remindContent", remindContent);			//约会内容
		alarmPreEditor.putBoolean(alarmTag + "_isShared", isShare);						//是否分享
		alarmPreEditor.commit();
		return alarmId;
	}

	/*
	 * 方法：managerTag 将闹钟标识放进PreferenceSetting中"alarmSet"
	 * 是方便后面取出存储的所有RemindTag 故存了两次
	 * @param context 上下文
	 * @param RemindTag 闹钟标识
	 * @param opt 操作 增加-1，删除-0
	 */
	public static void managerTag(Context context, String RemindTag, int opt) {
		SharedPreferences alarmPre = context.getSharedPreferences(PRE_ALARM_LIST_XML, context.MODE_PRIVATE);
		SharedPreferences.Editor alarmPreEditor = alarmPre.edit();
		// Any opt other than 0 or 1 changes nothing, yet still commits.
		switch (opt) {
		case 0:// 取消的操作，移除该闹钟标识
			alarmPreEditor.remove(RemindTag);
			break;
		case 1:// 添加的操作
			alarmPreEditor.putString(RemindTag, RemindTag);
			break;
		}
		alarmPreEditor.commit();
	}

	
	public static Vector<RemindVo> loadAlarmList(Context context){
		Vector<RemindVo> remindVos = new Vector<RemindVo>();
		setAlarmXml();
		
		// The list file's values are the tags, which valuesToArray turns into an array.
		SharedPreferences alarmPre = context.getSharedPreferences(PRE_ALARM_LIST_XML, context.MODE_PRIVATE);
		Map<String, ?> map = alarmPre.getAll();
		String[] strs = valuesToArray(map);
		SharedPreferences ap = context.getSharedPreferences(PRE_ALARM_XML, context.MODE_PRIVATE);
		
		for(int a = 0; a < strs.length; a++){
			// Tags with no _id in the data file are skipped, so the list and data files may
			// disagree without error.
			if(ap.contains(strs[a]+"_id")){
				RemindVo remindVo = new RemindVo();
				remindVo.setTag(strs[a]);
				remindVo.setId(ap.getInt(strs[a]+"_id", 0));
				remindVo.setMsg(ap.getString(strs[a]+"_remindContent", ""));
				remindVo.setTime(ap.getLong(strs[a]+"_time", 0));
				// Every entry carries the current user's icon, nick and uid. Missing fields
				// default to empty text, time 0 and not shared.
				remindVo.setUserIcon(UserData.userVo.getIcon());
				remindVo.setUserNick(UserData.userVo.getNickName());
				remindVo.setUid(UserData.userVo.getUid());
				remindVo.msgType = 1;
				remindVo.setShared(ap.getBoolean(strs[a]+"_isShared", false));
				remindVos.add(remindVo);
			}
		}
		
		// Order is that of the preferences map; the code does not sort by time.
		return remindVos;
	}
	
	//将map中字符串对应的值存在String[]中
	public static  String[] valuesToArray(Map<String, ?> map){
		// Sized to the map, so an empty map gives an empty array; order follows values()
		// iteration.
		String mesg[] = new String[map.size()];
		// 此时需要遍历Map对象，使用Collection
		Collection<?> c = map.values();
		Iterator<?> it = c.iterator();
		int i = 0;
		while (it.hasNext()) {
			mesg[i] = it.next().toString();
			i++;
		}

		return mesg;
	}
	
	// 调用时间对话框重载的方法
	public static void setTimeDialog(Context context,
			TimePickerDialog.OnTimeSetListener setListener) {
		// Resets the shared calendar to now and opens a 24-hour picker at the current hour and
		// minute.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);
		// 设置时间选择后提示
		new TimePickerDialog(context, setListener, mHour, mMinute, true).show();
	}

	// 调用日期对话框重载的方法
	public static void setDateDialog(Context context,
			DatePickerDialog.OnDateSetListener dateSetListener) {
		// Does not reset calendar, so the date comes from its last setting, by setTimeDialog or
		// the constructor.
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(context, dateSetListener, year, monthOfYear,
				dayOfMonth).show();
	}
	
}
