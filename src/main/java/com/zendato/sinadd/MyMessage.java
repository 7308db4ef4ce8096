/*
 * Lazily created singleton that fetches child-reply records on a background thread, keeps the
 * latest list for getReplys, and reports the outcome as LOAD_SUCCESS_1 or NET_ERROR through
 * whichever Handler is in the public handler field at that moment.
 */
package com.zendato.sinadd;

import android.os.Handler;

import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.mymsg.ChildReplyMsg;

import java.util.Vector;

public class MyMessage {
	public static final byte NET_ERROR = 0;
	public static final byte LOAD_SUCCESS_1 = 1;
	public static final byte LOAD_SUCCESS_2 = 2;
	public static final byte GET_PHOTO_URL_SUCCESS = 3;
	private static MyMessage _instance = null;
	private Vector<ChildReplyMsg> aboutMeMsgs;
	public Handler handler = null;

	private MyMessage() {
	}

	public static MyMessage getInstance() {
		if (_instance == null) {
			_instance = new MyMessage();
		}
		return _instance;
	}

	public void getFromNet() {
		new Thread() {
			public void run() {
				try {
					// The list is stored before signalling, so a receiver of LOAD_SUCCESS_1 can
					// read it through getReplys.
					aboutMeMsgs = UserData.getNewRecordChildReply();
					if (handler != null)
						handler.sendEmptyMessage(LOAD_SUCCESS_1);
				} catch (Exception e) {
					if (handler != null)
						handler.sendEmptyMessage(NET_ERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	public Vector<ChildReplyMsg> getReplys() {
		return aboutMeMsgs;
	}

}
