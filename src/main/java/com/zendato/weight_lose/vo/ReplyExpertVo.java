package com.zendato.weight_lose.vo;

import java.util.Vector;

/**
 * 向专家的提问
 *
 */
public class ReplyExpertVo {
	private String id;
	private String expertId;//专家id
	private String replyUserId;//提问人id
	private String replyUserName;//提问人昵称
	private String replyUserArea;//提问人地区
	private String replyContent;//内容
	private long replyTime;//时间
	private String replyUserIcon;//提问人头像
	private Vector<ChildReplyVo> childReplyVos = new Vector<ChildReplyVo>();//回复

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	public String getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
	public String getReplyUserName() {
		return replyUserName;
	}
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
	public String getReplyUserArea() {
		return replyUserArea;
	}
	public void setReplyUserArea(String replyUserArea) {
		this.replyUserArea = replyUserArea;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public long getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}
	public String getReplyUserIcon() {
		return replyUserIcon;
	}
	public void setReplyUserIcon(String replyUserIcon) {
		this.replyUserIcon = replyUserIcon;
	}
	public Vector<ChildReplyVo> getChildReplyVos() {
		return childReplyVos;
	}
	public void setChildReplyVos(Vector<ChildReplyVo> childReplyVos) {
		this.childReplyVos = childReplyVos;
	}
}
