/*
 * Lists RemindVo entries with the poster's icon, nickname and message, plus tappable flower and
 * egg counts. Tapping a count calls postOpinion, which sends the vote on a new thread and posts
 * the outcome back through the adapter's handler. On success it raises that count in the shared
 * Vector and refreshes the list; otherwise it shows a toast chosen by the result code. Icons load
 * asynchronously through the SourceManager singleton into an IconLoader guarded by the icon's tag.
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
import android.widget.Toast;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RemindVo;

import java.util.Vector;

public class ReduceScheduleAdapter extends BaseAdapter{
	private Vector<RemindVo> remindVos;
	private SourceManager sMgr;
	private Context context;
	public ReduceScheduleAdapter(Context context, Vector<RemindVo> remindVos) {
		this.context = context;
		this.remindVos = remindVos;
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(context);
	}

	@Override
	public int getCount() {
		return remindVos != null && !remindVos.isEmpty() ? remindVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return remindVos != null && !remindVos.isEmpty() ? remindVos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Created with the adapter, so it is tied to the Looper of the constructing thread.
	 * postOpinion's results run there, which lets them show toasts and call notifyDataSetChanged.
	 */
	Handler handler = new Handler();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_remind_list_item, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.userNick = (TextView) convertView
					.findViewById(R.id.user_nick);
			holder.content = (TextView) convertView
					.findViewById(R.id.everyone_say_content);
			holder.eggs = (TextView) convertView
					.findViewById(R.id.eggs);
			holder.flowers = (TextView) convertView
					.findViewById(R.id.flowers);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// Declared final so the click listeners below can capture it along with position.
		final RemindVo remindVo = remindVos.get(position);
		sMgr.getImage(remindVo.getUserIcon(),
				new IconLoader(holder));
		holder.userNick.setText(remindVo.getUserNick());
		holder.content.setText(remindVo.getMsg());
		// Counts are padded with one space before and two after.
		holder.eggs.setText(" "+remindVo.getEggs()+"  ");
		holder.flowers.setText(" "+remindVo.getFlowers()+"  ");
		// Listeners are set again on every bind so a recycled row acts on its current position.
		// The count is read from remindVo at click time.
		holder.flowers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postOpinion(0,position, remindVo.getFlowers());
			}
		});
		holder.eggs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The egg label sends type 1; the flower label above sends type 0.
				postOpinion(1,position,remindVo.getEggs());
				
			}
		});
		return convertView;
	}

	/**
	 * Must be called from a thread that may start threads. All state changes happen later on the
	 * handler's thread, never on the worker.
	 */
	private void postOpinion(final int type, final int position,final int count) {
		new Thread(){
			public void run(){
				try {
					// Runs on the worker thread. The id is looked up in remindVos when the thread
					// runs, not when the label was clicked.
					final int result = UserData.postAgreeOrOppositionRemindCount(type, remindVos.get(position).getId(), UserData.userVo.getUid());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Result 3 sets the count to the value read at click plus one; for
							// example, a flower count of 4 becomes 5. notifyDataSetChanged then
							// rebinds the rows to show it.
							if(result == 3){
								switch (type) {
								case 0:
									remindVos.get(position).setFlowers(count + 1);
									notifyDataSetChanged();
									break;
								case 1:
									remindVos.get(position).setEggs(count + 1);
									notifyDataSetChanged();
									break;
								}
							}else if(result == 2){
								Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
							}else if(result == 1){
								switch (type) {
								case 0:
									Toast.makeText(context, "人家已经感受到你的好意了。明天再顶吧！", Toast.LENGTH_SHORT).show();
									break;
								case 1:
									Toast.makeText(context, "你要做花匠还是蛋炒饭？", Toast.LENGTH_SHORT).show();
									break;
								}
							}
							else{
								Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public class Holder {
		private ImageView userIcon;
		private TextView userNick;
		private TextView content;
		private TextView eggs;
		private TextView flowers;
		private TextView time;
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
			holder.userIcon.setTag(this);
		}

		@Override
		public void handleMessage(Message msg) {
			if (_holder.userIcon.getTag() == this) {
				_holder.userIcon.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}
}
