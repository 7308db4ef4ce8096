package com.zendato.weight_lose.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendato.weight_lose.mymsg.MyMsg;

/**
 * 说说记录
 *
 */
public class RecordVo extends MyMsg implements Parcelable {
	private String id;
	private String uid;
	private String userNick;//昵称
	private String content;//内容
	private long time;//时间
	private String timeStr;//显示用的时间
	private int flowers;//鲜花
	private int eggs;//鸡蛋
	private int count;//鲜花+鸡蛋+评论
	private int reply;//评论数
	private String userIcon;//头像地址
	private String userArea;//地区
	private String[] imgUrls;//图片地址
	private String[] replyUser;//评论人昵称

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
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
	public String getTimeStr() {
		return timeStr;
	}
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
	public int getFlowers() {
		return flowers;
	}
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
	public int getEggs() {
		return eggs;
	}
	public void setEggs(int eggs) {
		this.eggs = eggs;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getReply() {
		return reply;
	}
	public void setReply(int reply) {
		this.reply = reply;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getUserArea() {
		return userArea;
	}
	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
	public String[] getImgUrls() {
		return imgUrls;
	}
	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}
	public void setReplyUser(String[] replyUser) {
		this.replyUser = replyUser;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(userNick);
		dest.writeString(content);
		dest.writeLong(time);
		dest.writeString(timeStr);
		dest.writeInt(flowers);
		dest.writeInt(eggs);
		dest.writeInt(count);
		dest.writeInt(reply);
		dest.writeString(userIcon);
		dest.writeString(userArea);
		dest.writeStringArray(imgUrls);
		dest.writeStringArray(replyUser);
		dest.writeInt(msgType);
		dest.writeLong(msgTime);
	}

	public static final Parcelable.Creator<RecordVo> CREATOR = new Parcelable.Creator<RecordVo>() {
		public RecordVo createFromParcel(Parcel in) {
			RecordVo vo = new RecordVo();
			vo.id = in.readString();
			vo.uid = in.readString();
			vo.userNick = in.readString();
			vo.content = in.readString();
			vo.time = in.readLong();
			vo.timeStr = in.readString();
			vo.flowers = in.readInt();
			vo.eggs = in.readInt();
			vo.count = in.readInt();
			vo.reply = in.readInt();
			vo.userIcon = in.readString();
			vo.userArea = in.readString();
			vo.imgUrls = in.createStringArray();
			vo.replyUser = in.createStringArray();
			vo.msgType = in.readInt();
			vo.msgTime = in.readLong();
			return vo;
		}

		public RecordVo[] newArray(int size) {
			return new RecordVo[size];
		}
	};
}
