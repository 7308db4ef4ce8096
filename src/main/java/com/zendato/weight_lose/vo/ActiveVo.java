package com.zendato.weight_lose.vo;

/**
 * 活动
 *
 */
public class ActiveVo {
	private int id;
	private String title;//标题
	private String info;//介绍
	private String area;//地区
	private String detailArea;//详细地址
	private String iconUrl;//图片地址
	private String organizer;//主办方
	private String phone;//电话
	private String price;//价格
	private long activeStartTime;//活动开始时间
	private long addTime;//添加时间
	private long startTime;//报名开始时间
	private long endTime;//报名结束时间
	private int state;//0未开始 1进行中 3已结束

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDetailArea() {
		return detailArea;
	}
	public void setDetailArea(String detailArea) {
		this.detailArea = detailArea;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getOrganizer() {
		return organizer;
	}
	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public long getActiveStartTime() {
		return activeStartTime;
	}
	public void setActiveStartTime(long activeStartTime) {
		this.activeStartTime = activeStartTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
