/*
 * Starts BootService for every broadcast this receiver gets; the intent's action is not checked.
 */
package com.zendato.weight_lose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent service = new Intent(context,BootService.class);
		service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(service);
		
	}

}
