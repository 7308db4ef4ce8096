package com.zendato.weight_lose.vo;

import java.util.HashMap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家，详情页从map中取数据
 *
 */
public class ExpertVo implements Parcelable {
	public HashMap<String,String> map;//id icon info name position expertUserId
	private String id;
	private String expName;//姓名
	private String position;//职位
	private String tel_No;//电话
	private String info;//介绍
	private String expert_user_id;//专家的用户id
	private String icon;//头像地址

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getExpName() {
		return expName;
	}
	public void setExpName(String expName) {
		this.expName = expName;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getTel_No() {
		return tel_No;
	}
	public void setTel_No(String tel_No) {
		this.tel_No = tel_No;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getExpert_user_id() {
		return expert_user_id;
	}
	public void setExpert_user_id(String expert_user_id) {
		this.expert_user_id = expert_user_id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(map);
		dest.writeString(id);
		dest.writeString(expName);
		dest.writeString(position);
		dest.writeString(tel_No);
		dest.writeString(info);
		dest.writeString(expert_user_id);
		dest.writeString(icon);
	}

	public static final Parcelable.Creator<ExpertVo> CREATOR = new Parcelable.Creator<ExpertVo>() {
		public ExpertVo createFromParcel(Parcel in) {
			ExpertVo vo = new ExpertVo();
			vo.map = new HashMap<String, String>();
			in.readMap(vo.map, ExpertVo.class.getClassLoader());
			vo.id = in.readString();
			vo.expName = in.readString();
			vo.position = in.readString();
			vo.tel_No = in.readString();
			vo.info = in.readString();
			vo.expert_user_id = in.readString();
			vo.icon = in.readString();
			return vo;
		}

		public ExpertVo[] newArray(int size) {
			return new ExpertVo[size];
		}
	};
}
