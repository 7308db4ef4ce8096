/*
 * Holds one reply to the user's own record: who replied, which record, the reply text, and the
 * inherited type and time. Unlike ChildReplyMsg, it carries no second text body.
 */
package com.zendato.weight_lose.mymsg;

import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.UserVo;

/**
 * 我说你选
 *
 */
public class ReplyMsg extends MyMsg{
	private UserVo rUserVo;//回复人信息
	private RecordVo myRecordVo;//我的说说
	private String reply_content;//回复的内容
	public UserVo getrUserVo() {
		return rUserVo;
	}
	public void setrUserVo(UserVo rUserVo) {
		this.rUserVo = rUserVo;
	}
	public RecordVo getMyRecordVo() {
		return myRecordVo;
	}
	public void setMyRecordVo(RecordVo myRecordVo) {
		this.myRecordVo = myRecordVo;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}


}
