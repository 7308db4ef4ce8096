package com.zendato.weight_lose.mymsg;

/**
 * 消息基类
 *
 */
public class MyMsg {
	/**
	 * Read by views to tell message kinds apart; no values are defined here.
	 */
	public int msgType;//信息的类别
	public long msgTime;//信息的时间
}
