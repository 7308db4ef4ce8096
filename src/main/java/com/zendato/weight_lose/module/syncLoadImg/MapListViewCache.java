/*
 * Wraps one row view and finds each child view by id only when first asked, keeping it in a field
 * so later calls skip the search. A getter searches again on a later call only if the earlier
 * search returned null. The ids match the row layout's ids, plus an imgLayout container.
 */
package com.zendato.weight_lose.module.syncLoadImg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.weight_lose.R;

public class MapListViewCache {
	private View baseView;
	private ImageView userIcon;
	private TextView userNick;
	private TextView content;
	private TextView time;
	private TextView eggs;
	private ImageView img;

	private LinearLayout imgLayout;

	/**
	 * baseView must be an inflated row; the getters cast what they find, so an id bound to another
	 * view type throws ClassCastException.
	 */
	public MapListViewCache(View baseView) {
		this.baseView = baseView;
	}

	public LinearLayout getImgLayout() {
		if (imgLayout == null) {
			imgLayout = (LinearLayout) baseView.findViewById(R.id.imgLayout);
		}
		return imgLayout;
	}

	public ImageView getUserIcon() {
		if (userIcon == null) {
			userIcon = (ImageView) baseView.findViewById(R.id.icon);
		}
		return userIcon;
	}

	public TextView getUserNick() {
		if (userNick == null) {
			userNick = (TextView) baseView.findViewById(R.id.user_nick);
		}
		return userNick;
	}

	public TextView getContent() {
		if (content == null) {
			content = (TextView) baseView
					.findViewById(R.id.everyone_say_content);
		}
		return content;
	}

	public TextView getTime() {
		if (time == null) {
			time = (TextView) baseView.findViewById(R.id.time);
		}
		return time;
	}

	public TextView getEggs() {
		if (eggs == null) {
			eggs = (TextView) baseView.findViewById(R.id.eggs);
		}
		return eggs;
	}

	public ImageView getImg() {
		if (img == null) {
			img = (ImageView) baseView.findViewById(R.id.img);
		}
		return img;
	}
}
