package com.zendato.weight_lose.vo;

import com.zendato.weight_lose.mymsg.MyMsg;

/**
 * 分享的提醒（计划）
 *
 */
public class RemindVo extends MyMsg {
	private int id;
	private String tag;//提醒标识
	private String uid;
	private String userNick;//昵称
	private String userIcon;//头像地址
	private String msg;//提醒内容
	private long time;//时间
	private int flowers;//赞同
	private int eggs;//反对
	private boolean shared;//是否分享

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getFlowers() {
		return flowers;
	}
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
	public int getEggs() {
		return eggs;
	}
	public void setEggs(int eggs) {
		this.eggs = eggs;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
