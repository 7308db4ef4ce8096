// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (the SDK is not served).
// share() prints what it would post and answers the listener's onComplete; no network.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.AbstractWeibo;

public class QZone extends AbstractWeibo {

	public QZone() {
		super("QZone");
	}

	public void share(String title, String titleUrl, String comment, String text, String imageUrl, String site, String siteUrl) {
		System.out.println("[ShareSDK stand-in] QZone would post: " + title + " " + text + " (image: " + imageUrl + ", site: " + site + " " + siteUrl + ")");
		complete();
	}
}
