package com.zendato.weight_lose.vo;

/**
 * 推荐（轮播图）
 *
 */
public class RecommendVo {
	private int id;
	private String imgUrl;//图片地址
	private int type;//1网页 2商品 3活动 4专家 5杂志
	private boolean goTo;//是否可跳转
	private boolean goToWeb;//是否打开网页

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isGoTo() {
		return goTo;
	}
	public void setGoTo(boolean goTo) {
		this.goTo = goTo;
	}
	public void setGoToWeb(boolean goToWeb) {
		this.goToWeb = goToWeb;
	}
}
