/*
 * Feeds the face grid. The item count and items come from SystemData.faces, and each cell shows
 * the bitmap at the same index in SystemData.imgBitmaps.
 */
package com.zendato.weight_lose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SystemData;

/**
 * 表情面板：一格一个表情，顺序与SystemData.faces相同。图片是SystemData.initFace载入的。
 */
public class FaceGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public FaceGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// getView reads imgBitmaps across this range, so imgBitmaps needs at least as many entries
		// as faces.
		return SystemData.faces.length;
	}

	public Object getItem(int position) {
		return SystemData.faces[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when given, and a new one is inflated only when none exists.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.face_grid_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.face)).setImageBitmap(SystemData.imgBitmaps[position]);
		return convertView;
	}
}
