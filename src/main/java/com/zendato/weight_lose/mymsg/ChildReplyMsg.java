/*
 * Holds one reply to one of the user's records, for the reply list: the replying user, the record
 * replied to, the reply text, the user's own text, and the type and time from MyMsg. AboutMeView
 * changes these entries in place as its fetches return.
 */
package com.zendato.weight_lose.mymsg;

import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.UserVo;

/**
 * 你说我选
 * 小孩回复的信息
 *
 */
public class ChildReplyMsg extends MyMsg{
	private UserVo rUserVo;//回复信息的用户
	private RecordVo recordVo;//回复的记录
	private String reply_content;//评论的内容，含有表情标签
	private String my_content;//我的内容，含有表情标签
	public UserVo getrUserVo() {
		return rUserVo;
	}
	public void setrUserVo(UserVo rUserVo) {
		this.rUserVo = rUserVo;
	}
	public RecordVo getRecordVo() {
		return recordVo;
	}
	public void setRecordVo(RecordVo recordVo) {
		this.recordVo = recordVo;
	}


	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getMy_content() {
		return my_content;
	}
	public void setMy_content(String my_content) {
		this.my_content = my_content;
	}


}
