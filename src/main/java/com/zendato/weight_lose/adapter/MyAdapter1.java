/*
 * Shows unread replies to the user's posts by pairing two Vectors by index. unreadRecordVos gives
 * the user's own post, and replyVos gives the reply at the same position. getCount follows only
 * unreadRecordVos, so replyVos must hold at least as many entries or getView throws. Each row
 * caches its views in a Holder and asks the shared SourceManager for the replier's icon, with an
 * IconLoader as the callback. Both texts are rendered through SystemData.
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
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.ReplyVo;

import java.util.Vector;

import tools.Tools;

public class MyAdapter1 extends BaseAdapter{
	private Vector<RecordVo> unreadRecordVos;
	private Vector<ReplyVo> replyVos;
	private SourceManager sMgr;
	private Context context;
	
	
	public MyAdapter1(Context context, Vector<RecordVo> unreadRecordVos,
			Vector<ReplyVo> replyVos) {
		this.context = context;
		this.unreadRecordVos = unreadRecordVos;
		this.replyVos = replyVos;
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(context);
	}
	@Override
	public int getCount() {
		
		// The row count comes from unreadRecordVos alone; replyVos is not consulted here.
		return unreadRecordVos != null && !unreadRecordVos.isEmpty() ? unreadRecordVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return unreadRecordVos != null && !unreadRecordVos.isEmpty() ? unreadRecordVos.get(position) : null;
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
		RecordVo myRecordVo = unreadRecordVos.get(position);
		// Indexed in step with unreadRecordVos, so both lists must stay in the same order.
		ReplyVo replyVo = replyVos.get(position);
		holder.tv_area.setText(replyVo.getArea());
		holder.tv_nick.setText(replyVo.getNick());
		// The reply time is passed as it is, with no scaling. times[1] and times[0] are then
		// joined with a space.
		String[] times = Tools.calculateTime1(replyVo.getTime(), "MM月dd日", "kk:mm");
		
		holder.tv_time.setText(times[1] + " " + times[0]);
		IconLoader iconLoader = new IconLoader(holder);
		sMgr.getImage(replyVo.getIcon(), iconLoader);
		SystemData.getFace(context, replyVo.getContent(), holder.content);
		// The heading passed as a font tag is placed before the user's own post content in
		// tv_mycontent.
		SystemData.getFace1(context, myRecordVo.getContent(), "<font size=\"20px\" color=\"#466b91\">评论了我的说说:", holder.tv_mycontent);	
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
 * Sets the bitmap carried in msg.obj on the icon of the holder it was built with, on every message
 * it receives.
 */
class IconLoader extends Handler {
		
		private Holder _holder;

		/**
		 * The no-argument Handler constructor ties this loader to the Looper of the thread that
		 * runs getView, where handleMessage later runs.
		 */
		public IconLoader(Holder holder) {
			_holder = holder;
		}

		@Override
		public void handleMessage(Message msg) {
			_holder.icon.setImageBitmap((Bitmap)msg.obj);
			
		}
	}
}
