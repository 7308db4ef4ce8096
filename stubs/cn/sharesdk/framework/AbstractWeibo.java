// Stand-in for ShareSDK's cn.sharesdk.framework.AbstractWeibo (the SDK is not served).
// A plain stand-in: nothing goes to the network; share() prints what it would post and
// answers the listener's onComplete.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.tencent.qzone.QZone;

public abstract class AbstractWeibo {
	static final int ACTION_SHARE = 9;
	private static final HashMap<String, AbstractWeibo> weibos = new HashMap<String, AbstractWeibo>();

	private final String name;
	private WeiboActionListener listener;

	protected AbstractWeibo(String name) {
		this.name = name;
	}

	/**
	 * Does nothing here, whereas ShareSDK's initSDK sets the SDK up before any platform is used.
	 */
	public static void initSDK(Context context) {
	}

	// one instance per platform name
	public static synchronized AbstractWeibo getWeibo(Context context, String name) {
		AbstractWeibo weibo = weibos.get(name);
		if (weibo == null) {
			weibo = "QZone".equals(name) ? new QZone() : new AbstractWeibo(name) {
			};
			weibos.put(name, weibo);
		}
		return weibo;
	}

	// statistics are not sent anywhere
	public static void postStatisticsEvent(AbstractWeibo weibo, int event) {
	}

	public static String actionToString(int action) {
		return action == ACTION_SHARE ? "ACTION_SHARE" : "ACTION_" + action;
	}

	public String getName() {
		return name;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	public void share(String text, String imagePath) {
		System.out.println("[ShareSDK stand-in] " + name + " would post: " + text + " (image: " + imagePath + ")");
		complete();
	}

	protected void complete() {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
