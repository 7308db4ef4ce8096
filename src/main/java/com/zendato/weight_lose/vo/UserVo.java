package com.zendato.weight_lose.vo;

/**
 * 用户信息，新建时uid为null（未登录）
 *
 */
public class UserVo {
	private String uid;
	private String pwd;//密码
	private String userName;//登录名
	private String nickName;//昵称
	private String constellation;//星座
	private String area;//地区
	private String email;//邮箱
	private String height;//身高
	private String weight;//体重
	private String tel;//手机
	private String QQ_No;//QQ号
	private int age;//年龄
	private int sex;//性别 0男 1女
	private String icon;//头像地址

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getQQ_No() {
		return QQ_No;
	}
	public void setQQ_No(String QQ_No) {
		this.QQ_No = QQ_No;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
