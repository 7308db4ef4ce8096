/*
 * Binds a Vector of RecordVo posts to list rows that show a nickname, formatted content, a
 * combined count, a time string and the poster's icon. getView reuses row views through a Holder
 * kept in each view's tag. It asks the shared SourceManager for the icon, with an IconLoader
 * handler as the callback. It also sets the icon to open InfoOtherUserActivity for that post's
 * uid. The adapter keeps the Vector reference it was given, so later changes to that Vector appear
 * once the list rebinds.
 */
package com.zendato.weight_lose.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zendato.weight_lose.ac.InfoOtherUserActivity;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.Vector;

public class EveryoneSayAdapter extends BaseAdapter {
	private Vector<RecordVo> recordVos;
	private SourceManager sMgr;
	private Context context;
	public EveryoneSayAdapter(Context context, Vector<RecordVo> recordVos) {
		this.context = context;
		this.recordVos = recordVos;
		// Gets the shared SourceManager and hands it this context before any getView call uses it
		// to load icons.
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so the list shows nothing instead
		// of failing.
		return recordVos != null && !recordVos.isEmpty() ? recordVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; any other position goes straight to
		// Vector.get without a range check.
		return recordVos != null && !recordVos.isEmpty() ? recordVos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no row to recycle. The code inflates one and caches
		// its child views in a Holder on the tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.everyone_say_list_item, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.userNick = (TextView) convertView
					.findViewById(R.id.user_nick);
			holder.content = (TextView) convertView
					.findViewById(R.id.everyone_say_content);
			holder.eggs = (TextView) convertView
					.findViewById(R.id.eggs);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);

			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		RecordVo recordVo = recordVos.get(position);
		holder.userNick.setText(recordVo.getUserNick());
		SystemData.getFace(context, recordVo.getContent(), holder.content);
		// Evaluated left to right: if the three getters return numbers, they are summed before the
		// empty string turns the total into text. For example, 2, 3 and 1 show "6".
		holder.eggs.setText(recordVo.getEggs() + recordVo.getFlowers() + recordVo.getReply() + "");
		holder.time.setText(recordVo.getTimeStr());
		// The icon arrives later through IconLoader; a row recycled before then drops the late
		// bitmap.
		sMgr.getImage(recordVos.get(position).getUserIcon(),
				new IconLoader(holder));
		// A new listener on each bind replaces the one a recycled row carried, so a click follows
		// the position bound last.
		holder.userIcon.setOnClickListener(new MyOnclickListener(position));
		return convertView;
	}

	public class Holder {
		private ImageView userIcon;
		private TextView userNick;
		private TextView content;
		private TextView eggs;
		private TextView time;
	}

	/**
	 * Sets the bitmap carried in msg.obj on the icon of the holder it was built with, unless the
	 * row was bound again since (the icon's tag is the latest loader).
	 */
	class IconLoader extends Handler {
		private Holder _holder;

		/**
		 * The no-argument Handler constructor ties this loader to the Looper of the thread running
		 * getView, so handleMessage runs there, where the icon view may be changed.
		 */
		public IconLoader(Holder holder) {
			_holder = holder;
			holder.userIcon.setTag(this);
		}

		@Override
		public void handleMessage(Message msg) {
			if (_holder.userIcon.getTag() == this) {
				_holder.userIcon.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}

	class MyOnclickListener implements View.OnClickListener {
		private int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					InfoOtherUserActivity.class);
			// The position was fixed when the row was bound; the uid is read from the Vector at
			// click time.
			intent.putExtra("uid", recordVos.get(position).getUid());
			context.startActivity(intent);
		}
	}
}
