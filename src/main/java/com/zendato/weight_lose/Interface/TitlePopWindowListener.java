/*
 * Callback through which pages hand a Message to their host activity.
 */
package com.zendato.weight_lose.Interface;

import android.os.Message;

public interface TitlePopWindowListener {

	public void execute(Message msg);
}
