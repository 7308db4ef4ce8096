package com.zendato.weight_lose.vo;

/**
 * 杂志
 *
 */
public class MagazineVo {
	private int id;
	private String title;//标题
	private String detail;//简介
	private String content;//内容(html)
	private String img;//封面地址

	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
