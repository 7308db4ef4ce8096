package com.zendato.weight_lose.vo;

import java.util.Vector;

/**
 * 说说的评论
 *
 */
public class ReplyVo {
	private String id;
	private String uid;
	private String nick;//昵称
	private long time;//时间
	private String area;//地区
	private String icon;//头像地址
	private String content;//内容
	private Vector<ChildReplyVo> childReplyVos = new Vector<ChildReplyVo>();//回复

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Vector<ChildReplyVo> getChildReplyVos() {
		return childReplyVos;
	}
	public void setChildReplyVos(Vector<ChildReplyVo> childReplyVos) {
		this.childReplyVos = childReplyVos;
	}
}
