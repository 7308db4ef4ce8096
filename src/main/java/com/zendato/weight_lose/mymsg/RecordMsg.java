/*
 * Holds one record as a message entry: its text, its own time, and its flower, egg and reply
 * counts. All counts start at zero and sit on top of the inherited msgTime and msgType.
 */
package com.zendato.weight_lose.mymsg;

/**
 * 你认识我的信息
 *
 */
public class RecordMsg extends MyMsg{
	private String id;
	private String content;//内容
	/**
	 * Kept apart from the inherited msgTime; setTime changes only this field.
	 */
	private long time;//时间
	private int flowerCounnt = 0;//花
	private int eggCount = 0;//鸡蛋
	private int replyCount = 0;//回复个数
	private String[] user;//小头像的地址


	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public int getFlowerCounnt() {
		return flowerCounnt;
	}
	public void setFlowerCounnt(int flowerCounnt) {
		this.flowerCounnt = flowerCounnt;
	}

	public int getEggCount() {
		return eggCount;
	}
	public void setEggCount(int eggCount) {
		this.eggCount = eggCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
}
