/*
 * Handles a scheduled alarm broadcast in one of two ways chosen by the integer extra "other": 0 or
 * absent opens the reminder dialog activity with the "message" text, while any other value removes
 * the alarm's stored entry and posts a status-bar notification. Tapping that notification opens
 * the remind settings screen. The nested handler can post the same notification again with an
 * image layout when it gets an IMAGE message carrying a bitmap.
 */
package com.zendato.weight_lose;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.zendato.sinadd.RemindDialogActivity;
import com.zendato.weight_lose.ac.SettingRemindActivity;
import com.zendato.weight_lose.data.SourceManager;

import tools.AddRemindData;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("message");
		int nofication = intent.getIntExtra("other", 0);
		
		if(nofication == 0){
			// The received intent is reused as the activity intent, so its extras travel along;
			// NEW_TASK is needed because a receiver has no activity task to start into.
			intent.setClass(context, RemindDialogActivity.class);
			intent.putExtra("msg", msg);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
				notice(context, intent.getStringExtra("mark"),msg, intent.getStringExtra("state"), intent.getStringExtra("nick"), null);
		}
	}
	
	
	private void notice(Context ctx,String mark,String message,String tag,String name,RemoteViews updateViews){
        SharedPreferences alarm_pres = ctx.getSharedPreferences(AddRemindData.PRE_ALARM_XML, Context.MODE_PRIVATE);
        // Removes the saved entry keyed by mark, so a fired alarm is dropped from the stored alarm
        // preferences.
        if(alarm_pres.contains(mark)){
        	alarm_pres.edit().remove(mark).commit();
        }
		String sender = name;
		if(name.equals("")){
			sender = "没有给自己取名的 瘦粉";
		}
		CharSequence contentTitle = sender+"正在"+tag+":";	
		CharSequence contentText = message;
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.tickerText = contentTitle;
		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.load_img2;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		if(updateViews != null)
			notification.contentView = updateViews;
		
		Intent intent = new Intent(ctx, SettingRemindActivity.class);
		PendingIntent pintent = PendingIntent.getActivity(ctx, 0, intent, 0);
		// recoverBuilder carries over the fields set above; the constant id 1 means each new
		// notice replaces the previous one.
		notification = Notification.Builder.recoverBuilder(ctx, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pintent).build();
		mNotificationManager.notify(1, notification);

	}
	private class ImageHandler extends Handler{
		public String mark;
		public String message;
		public String state;
		public String username;
		public Context context;
		
		public void handleMessage(Message msg){
			System.out.println("AlarmReceiver.ImageHandler.handleMessage()");
			switch(msg.what){
			case SourceManager.IMAGE:
				System.out.println("AlarmReceiver.ImageHandler.handleMessage() loader image");
				// Builds a layout showing the received bitmap, then posts the notice again under
				// the same id so it replaces the plain one.
				RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.remote_image);
				updateViews.setImageViewBitmap(R.id.remote_img_view, (Bitmap)msg.obj);
				
				notice(context, mark,message, state, username, updateViews);
			}
		}
	}
}
