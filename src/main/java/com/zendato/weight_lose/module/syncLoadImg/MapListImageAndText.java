/*
 * Immutable holder for one list row's icon URL and four display strings, all set in the
 * constructor and exposed only through getters; the nick argument is stored as userNick.
 */
package com.zendato.weight_lose.module.syncLoadImg;

public class MapListImageAndText {
	private String iconUrl;
	private String userNick;
	private String content;
	private String time;
	private String eggs;

	public MapListImageAndText(String iconUrl, String nick, String content,
			String time, String eggs) {
		this.iconUrl = iconUrl;
		this.content = content;
		this.userNick = nick;
		this.time = time;
		this.eggs = eggs;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUserNick() {
		return userNick;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
	public String getEggs() {
		return eggs;
	}
}
