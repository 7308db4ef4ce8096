package com.zendato.weight_lose.vo;

/**
 * 商品
 *
 */
public class GoodsVo {
	private int id;
	private String name;//名称
	private String price;//价格
	private String originalPrice;//原价
	private String goodUrl;//淘宝地址
	private String about;//介绍
	private long addTime;//添加时间
	private int hos_id;//1应用内详情 2淘宝
	private String[] imgs;//图片地址

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getGoodUrl() {
		return goodUrl;
	}
	public void setGoodUrl(String goodUrl) {
		this.goodUrl = goodUrl;
	}
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public int getHos_id() {
		return hos_id;
	}
	public void setHos_id(int hos_id) {
		this.hos_id = hos_id;
	}
	public String[] getImgs() {
		return imgs;
	}
	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
}
