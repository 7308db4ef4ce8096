/*
 * Binds the user's own RecordVo posts to rows with egg and flower counts, a time label, and the
 * content preceded by a grey date prefix. Each row formats its own timestamp and its
 * predecessor's. When both give the same second field, it leaves the time label invisible, so a
 * run of posts shows the label once.
 */
package com.zendato.weight_lose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.Vector;

import tools.Tools;

public class ISayAdapter extends BaseAdapter{
	private Vector<RecordVo> recordVos;
	private Context context;
	public ISayAdapter(Context context,Vector<RecordVo> recordVos){
		this.context = context;
		this.recordVos = recordVos;
	}
	@Override
	public int getCount() {
		return recordVos != null && !recordVos.isEmpty() ? recordVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recordVos != null && !recordVos.isEmpty() ? recordVos.get(position) : null;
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
			holder.eggs = (TextView)convertView.findViewById(R.id.eggs);
			holder.flowers = (TextView)convertView.findViewById(R.id.flowers);
			convertView.setTag(holder);
		}else 
			holder = (Holder) convertView.getTag();
		RecordVo recordMsg = recordVos.get(position);
		// Reset first, because a recycled row may have been made invisible while it showed another
		// position.
		holder.time.setVisibility(View.VISIBLE);
		// The long literal makes the multiplication long. s[1] fills the time label, and s[0]
		// becomes the grey prefix passed to getFace1.
		String s[] = Tools.calculateTime1(recordMsg.getTime() * 1000l, "MM-dd", "kk:mm");
		holder.time.setText(s[1]);
		holder.eggs.setText(recordMsg.getEggs() + "");
		holder.flowers.setText(recordMsg.getFlowers() + "");
		SystemData.getFace1(context, recordMsg.getContent(), "<font color=\"#a5a5a5\">"+s[0] + " | </font>", holder.content);
		// hide the time when the previous item shows the same one
		if(position>0){
			// Position 0 has no predecessor, so its time label always stays visible.
			RecordVo preRecordVo = recordVos.get(position-1);
			String s1[] = Tools.calculateTime1(preRecordVo.getTime() * 1000l, "MM-dd", "kk:mm");
			if(s1[1].equals(s[1])){
				// INVISIBLE rather than GONE keeps the label's space, so the row's layout does not
				// shift.
				holder.time.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	public class Holder{
		private TextView content;
		private TextView time;
		private TextView eggs;
		private TextView flowers;
	}

}
