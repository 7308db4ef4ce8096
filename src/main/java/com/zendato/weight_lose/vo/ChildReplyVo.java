package com.zendato.weight_lose.vo;

/**
 * 评论的回复
 *
 */
public class ChildReplyVo {
	private int id;
	private UserVo userVo;//回复人
	private String content;//内容

	public void setId(int id) {
		this.id = id;
	}
	public UserVo getUserVo() {
		return userVo;
	}
	public void setUserVo(UserVo userVo) {
		this.userVo = userVo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
