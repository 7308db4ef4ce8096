/*
 * Lists RemindVo reminders in the i_say_list_item layout and fills only its time label and content
 * view. Each row's content is built as HTML: a grey date prefix from the reminder's timestamp,
 * followed by its message, so any markup in the message is rendered too.
 */
package com.zendato.weight_lose.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.vo.RemindVo;

import java.util.Vector;

import tools.Tools;

public class MyRemindAdapter extends BaseAdapter{
	private Vector<RemindVo> myMsgs;
	private Context context;
	public MyRemindAdapter(Context context, Vector<RemindVo> msgs) {
		this.context = context;
		this.myMsgs = msgs;
	}
	@Override
	public int getCount() {
		
		return myMsgs != null && !myMsgs.isEmpty() ? myMsgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return myMsgs != null && !myMsgs.isEmpty() ? myMsgs.get(position) : null;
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
					R.layout.i_say_list_item, null);
			holder.content = (TextView)convertView.findViewById(R.id.i_say_list_content);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else 
			holder = (Holder) convertView.getTag();
		RemindVo remindVo = myMsgs.get(position);
		// Forces the label visible on every bind, whatever state a recycled row had.
		holder.time.setVisibility(View.VISIBLE);
		// The long literal makes the scaled timestamp a long. s[1] fills the label, and s[0] leads
		// the content.
		String s[] = Tools.calculateTime1(remindVo.getTime() * 1000l, "MM月dd日", "kk:mm");
		holder.time.setText(s[1]);
		// Html.fromHtml parses the whole string, so the grey span closes before the message text
		// begins.
		holder.content.setText(Html.fromHtml("<font color=\"#a5a5a5\">"+s[0] + " | </font>"+remindVo.getMsg()));
		return convertView;
	}

	public class Holder{
		private TextView time;
		private TextView content;
		private ImageView msgType;
	}
}
