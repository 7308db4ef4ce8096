/*
 * Loads the main feed of user records on a background thread and lists each record's content,
 * author nickname and author icon. The thread fills recordVos and posts a message to the Handler,
 * which runs on the thread that built the view and then sets the adapter. Rows and clicks
 * therefore read recordVos only after a successful load. Tapping a row opens CommentActivity with
 * the whole record, and tapping the icon opens InfoOtherUserActivity for the author's uid. Icons
 * come from AsyncImageLoader, and each icon view's tag names the url it currently wants.
 */
package com.zendato.weight_lose.view.mainview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.ac.InfoOtherUserActivity;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.module.syncLoadImg.AsyncImageLoader;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.Vector;

public class MainRecordView extends LinearLayout {

	private Context _context;

	private ListView listView;

	private static final int Record_Load_Data_Success = 1;

	private static final int Record_Load_Data_Failed = 2;

	private Vector<RecordVo> recordVos;

	
	public MainRecordView(Context context) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.main_record_view, this);
		initView();
	}

	/**
	 * Built by a field initializer before the constructor body runs, so it exists when initView
	 * starts the thread. A failure message reaches default, which leaves the list without an
	 * adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Record_Load_Data_Success:
				listView.setAdapter(new QuanZiAdapter());
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				// Passing the record object as an extra requires RecordVo to be Serializable or
				// Parcelable, because putExtra has no overload for other object types.
				it.putExtra("recordVo", recordVos.get(position));
				it.setClass(_context, CommentActivity.class);
				_context.startActivity(it);
			}
		});
		getRecommendRecordList();
	}

	private void getRecommendRecordList() {
		new Thread() {
			@Override
			public void run() {
				try {
					recordVos = UserData.getMainListRecordVoFromNet(_context);
					handler.sendEmptyMessage(Record_Load_Data_Success);
				} catch (Exception ex) {
					handler.sendEmptyMessage(Record_Load_Data_Failed);
				}
			}
		}.start();
	}

	class QuanZiAdapter extends BaseAdapter {

		/**
		 * Each adapter gets its own loader, so an adapter created after a later load starts with a
		 * new loader.
		 */
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
				_context);

		public QuanZiAdapter() {
		}

		@Override
		public int getCount() {
			return recordVos.size();
		}

		@Override
		public Object getItem(int position) {
			return recordVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			if (convertView == null) {
				convertView = LinearLayout.inflate(_context,
						R.layout.main_quanzi_list_item, null);
				h = new Holder();
				h.content_tv = (TextView) convertView.findViewById(R.id.content);
				h.userNick_tv = (TextView) convertView.findViewById(R.id.name);
				h.icon_iv = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			RecordVo vo = recordVos.get(position);
			SystemData.getFace(_context, vo.getContent(), h.content_tv);
			h.userNick_tv.setText(vo.getUserNick());
			String url = vo.getUserIcon();
			// the icon view is tagged with its url so the async callback knows the row still shows it
			h.icon_iv.setTag(url);
			final ImageView icon = h.icon_iv;
			// A non-null return is a drawable that is available now and is shown directly. A null
			// return means the image arrives later through the callback, so the placeholder
			// portrait is shown until then.
			Drawable cacheImge = asyncImageLoader.loadDrawable(url, false,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// This row's own view, checked by its url tag when the callback fires (rows
							// of one user share a url). If the row was recycled for another url, the
							// image is dropped.
							if (icon.getTag() != null && icon.getTag().equals(imageUrl)) {
								icon.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cacheImge == null) {
				h.icon_iv
						.setImageResource(R.drawable.portrait);
			} else {
				h.icon_iv
						.setImageDrawable(cacheImge);
			}
			// A new listener is attached on every bind so it holds this row's current position,
			// since a recycled view may have shown another position before.
			h.icon_iv.setOnClickListener(new MyOnclickListener(position));
			return convertView;
		}

	}

	/**
	 * Holds the position it was created for and reads recordVos only when clicked, passing that
	 * record's uid to the profile screen.
	 */
	class MyOnclickListener implements OnClickListener {
		private int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent data = new Intent(_context,
					InfoOtherUserActivity.class);
			data.putExtra("uid", recordVos.get(position).getUid());
			_context.startActivity(data);
		}
	}

	/**
	 * Caches one feed row's three child views in the row's tag, so a recycled row skips the
	 * lookups.
	 */
	class Holder {
		private TextView content_tv;
		private TextView userNick_tv;
		private ImageView icon_iv;
	}
}
