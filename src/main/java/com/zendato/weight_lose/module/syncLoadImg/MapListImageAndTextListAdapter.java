/*
 * Binds a Vector of RecordVo items to ListView rows, filling each row's avatar, first attached
 * image, nickname, content, time and count. Images come from two AsyncImageLoader instances with
 * separate caches: one for avatars, the other for attached images, whose thumbnails load through
 * loadDrawable1 and whose enlarged view in a shared BigPicWindow loads through loadDrawable.
 * Because rows are recycled, each ImageView is tagged with the URL it should show, and a callback
 * only fills a view that listView.findViewWithTag still finds under that URL. Tapping an avatar
 * opens InfoOtherUserActivity with that record's uid.
 */
package com.zendato.weight_lose.module.syncLoadImg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.InfoOtherUserActivity;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.view.BigPicWindow;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.Vector;

public class MapListImageAndTextListAdapter extends BaseAdapter {
	private Activity _activity;
	/**
	 * Read by position in getView, getItem and the avatar click; getCount reads its size on each
	 * call, so it reflects the caller's current Vector.
	 */
	private Vector<RecordVo> recordVos;
	private ListView listView;
	/**
	 * Separate loader instances keep avatar and attached-image caches apart.
	 */
	private AsyncImageLoader asyncImageLoader;
	private AsyncImageLoader asyncImageLoader1;
	private BigPicWindow bigPicWindow;

	public MapListImageAndTextListAdapter(Activity activity,
			Vector<RecordVo> recordVos, ListView listView) {
		this.listView = listView;
		this._activity = activity;
		this.recordVos = recordVos;
		asyncImageLoader = new AsyncImageLoader(_activity);
		asyncImageLoader1 = new AsyncImageLoader(_activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		// A null convertView means no recycled row: inflate one and keep its child views in a
		// Holder on its tag; otherwise reuse that Holder.
		if (convertView == null) {
			view = _activity.getLayoutInflater().inflate(
					R.layout.everyone_say_list_item, null);
			holder = new Holder();
			holder.userIcon = (ImageView) view.findViewById(R.id.icon);
			holder.userNick = (TextView) view.findViewById(R.id.user_nick);
			holder.content = (TextView) view
					.findViewById(R.id.everyone_say_content);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.eggs = (TextView) view.findViewById(R.id.eggs);
			holder.img = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			view = convertView;
		}
		RecordVo vo = recordVos.get(position);
		final String imageUrl = vo.getUserIcon();
		// The view is tagged with its URL so the async result finds the right row
		holder.userIcon.setTag(imageUrl);
		// The callback looks the view up by URL instead of using holder.userIcon, because by the
		// time the load finishes the recycled row may show another record.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, false,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(final Drawable imageDrawable,
							final String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null return is a miss: the portrait placeholder shows until the callback replaces it.
		if (cachedImage == null) {
			holder.userIcon   
					.setImageResource(R.drawable.portrait);
		} else {
			holder.userIcon.setImageDrawable(cachedImage);
		}

		String[] urls = vo.getImgUrls();
		// Only the first of the record's image URLs is shown.
		if (urls != null && urls.length > 0) {
			holder.img.setVisibility(View.VISIBLE);
			final String url = urls[0];
			holder.img.setTag(url);

			// With isSmallImg true the cache file name gets the small_ prefix, and a downloaded
			// image is decoded downsampled.
			Drawable cachedImage1 = asyncImageLoader1 .loadDrawable1(url, true, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage1 == null) {
				holder.img
						.setImageResource(R.drawable.add_img);
			} else {
				holder.img.setImageDrawable(cachedImage1);
			}
			// A new listener on each bind ties the tap to the URL this row shows now.
			holder.img.setOnClickListener(new imgOnclickListener(url));
		} else {
			// The image view is left visible, so a row with no images keeps its space empty; it
			// loses the URL tag and the tap of the record the row showed before.
			holder.img.setImageDrawable(null);
			holder.img.setTag(null);
			holder.img.setOnClickListener(null);
		}
		holder.userNick.setText(vo.getUserNick());
		// The listener keeps only the position and reads recordVos when clicked, so it opens
		// whatever record sits at that index at click time.
		holder.userIcon.setOnClickListener(new MyOnclickListener(position));
		SystemData.getFace(_activity, vo.getContent(), holder.content);
		holder.time.setText(vo.getTimeStr());
		// The count is turned into a String, since setText with an int would be taken as a
		// resource id.
		holder.eggs.setText(new StringBuilder(String.valueOf(vo.getCount()))
				.toString());
		return view;
	}

	class imgOnclickListener implements View.OnClickListener {
		private String _imgUrl;
		private ImageView _imgView;

		public imgOnclickListener(String url) {
			_imgUrl = url;
		}

		@Override
		public void onClick(View v) {
			// Created on the first tap and reused for every later tap.
			if (bigPicWindow == null) {
				bigPicWindow = new BigPicWindow(_activity);
			}
			bigPicWindow.show(listView);
			// The window is shared by all rows: it is tagged with the URL of the latest tap.
			bigPicWindow.getContentView().setTag(_imgUrl);
			Drawable cachedImage1 = asyncImageLoader1 .loadDrawable(_imgUrl, false, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// A late callback from an earlier tap leaves the later one's image.
							if (imageUrl.equals(bigPicWindow.getContentView().getTag())) {
								bigPicWindow.setImgDrawable(imageDrawable);
							}
						}
					});
			// Until the callback arrives, the window shows the add_img placeholder.
			if (cachedImage1 == null) {
				bigPicWindow.setImgDrawable(
						_activity.getResources().getDrawable(
								R.drawable.add_img));
			} else {
				bigPicWindow.setImgDrawable(cachedImage1);
			}
		}
	}

	class MyOnclickListener implements View.OnClickListener {
		private int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			Intent intent = new Intent(_activity,
					InfoOtherUserActivity.class);
			intent.putExtra("uid", recordVos.get(position).getUid());
			_activity.startActivity(intent);
		}
	}

	/**
	 * Child views of one inflated row, found once and kept on the row's tag.
	 */
	class Holder {
		private ImageView userIcon;
		private TextView userNick;
		private TextView content;
		private TextView time;
		private TextView eggs;
		private ImageView img;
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
		// The position doubles as the id, so an id follows the index, not the record, when
		// recordVos changes.
		return position;
	}
}
