/*
 * Shows a raw Vector of MyMsg messages as rows. Only messages with msgType 1 are bound, read as
 * ReplyMsg replies. Such a row shows the replier's area, nickname, icon and formatted time, the
 * reply text, and the user's original post under a coloured heading. Row views are cached in a
 * Holder on each view's tag. Icons arrive later through the shared SourceManager, which delivers
 * them to an IconLoader whose tag check drops a bitmap if its row has been bound again.
 */
package com.zendato.weight_lose.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.mymsg.MyMsg;
import com.zendato.weight_lose.mymsg.ReplyMsg;

import java.util.Vector;

import tools.Tools;

public class MyAdapter extends BaseAdapter{
	private Context context;
	private SourceManager sMgr;
	private Vector newMsgs;
	public MyAdapter(Context context, Vector newMsgs){
		this.context = context;
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(context);
		this.newMsgs = newMsgs;
		
	}
	@Override
	public int getCount() {
		
		return newMsgs != null && !newMsgs.isEmpty() ? newMsgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return newMsgs != null && !newMsgs.isEmpty() ? newMsgs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_list_item, null);
			holder.tv_mycontent = (TextView) convertView
					.findViewById(R.id.my_content);
			holder.content = (TextView) convertView
					.findViewById(R.id.reply_content);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.reply_time);
			holder.tv_nick = (TextView)convertView.findViewById(R.id.user_nick);
			holder.tv_area = (TextView)convertView.findViewById(R.id.user_area);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}else 
			holder = (Holder) convertView.getTag();
		
		// The Vector is untyped, so each element must be a MyMsg or this cast throws
		// ClassCastException.
		MyMsg myMsg = (MyMsg) newMsgs.get(position);
		switch(myMsg.msgType){
		case 1:
			// Type 1 is the only case that binds anything, and it needs the element to be a
			// ReplyMsg.
			ReplyMsg replyMsg = (ReplyMsg) myMsg;
			holder.tv_area.setText(replyMsg.getrUserVo().getArea());
			holder.tv_nick.setText(replyMsg.getrUserVo().getNickName());
			String[] times = Tools.calculateTime1(replyMsg.msgTime, "MM月dd日", "kk:mm");
			
			// Shows the second formatted part first, then a space, then the first.
			holder.tv_time.setText(times[1] + " " + times[0]);
			// Creating the loader tags the icon with it, so any loader left from an earlier bind
			// of this row no longer passes the tag check.
			IconLoader iconLoader = new IconLoader(holder);
			sMgr.getImage(replyMsg.getrUserVo().getIcon(), iconLoader);
			SystemData.getFace(context, replyMsg.getReply_content(), holder.content);
			SystemData.getFace1(context, replyMsg.getMyRecordVo().getContent(), "<font size=\"20px\" color=\"#466b91\">评论了我的说说:", holder.tv_mycontent);
			break;
		// For any other type, the views stay as inflated or as last bound.
		default:
			break;
		}
		
		return convertView;
	}

	
	public class Holder{
		private TextView tv_area;
		private TextView tv_time;
		private TextView tv_nick;
		private TextView content;
		private TextView tv_mycontent;
		private ImageView icon;
	}
/**
 * Sets the bitmap carried in msg.obj on the icon of the holder it was built with, unless the
 * row was bound again since (the icon's tag is the latest loader).
 */
class IconLoader extends Handler {
		
		private Holder _holder;

		public IconLoader(Holder holder) {
			_holder = holder;
			// This tag is what handleMessage compares against; the next bind of the same row
			// overwrites it.
			holder.icon.setTag(this);
		}

		@Override
		public void handleMessage(Message msg) {
			if (_holder.icon.getTag() == this) {
				_holder.icon.setImageBitmap((Bitmap)msg.obj);
			}
			
		}
	}
}
