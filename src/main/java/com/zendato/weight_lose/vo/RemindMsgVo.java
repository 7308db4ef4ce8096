package com.zendato.weight_lose.vo;

/**
 * 计划中的一条可选内容
 *
 */
public class RemindMsgVo {
	private int flag;//1选中 0未选
	private String msg;//内容

	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
