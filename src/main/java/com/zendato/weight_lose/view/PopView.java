/*
 * Builds a small popup menu list from iniData's entries, measures it at its wrapped size in the
 * constructor, and uses that size in initRes to set up the PopupWindow it is placed in. initRes
 * must be called before the popup is shown, because it sets the size and the item click handling.
 * A tap closes the popup and opens the login screen when no user is logged in; otherwise it opens
 * the screen chosen by the row's position.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.ac.SettingRemindActivity;
import com.zendato.weight_lose.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopView extends LinearLayout {

	private PopupWindow _popupWindow;
	private ListView lvPopupList;
	List<Map<String, String>> itemList;
	private int NUM_OF_VISIBLE_LIST_ROWS = 1;
	private Context _context;

	public PopView(Context context) {
		super(context);
		_context = context;
		inflate(context, R.layout.task_detail_popupwindow, this);
		// 准备数据源
		iniData();
		// 获取下拉弹出列表对象
		lvPopupList = (ListView) findViewById(R.id.lv_popup_list);

		// 设置下拉弹出列表的适配器
		lvPopupList.setAdapter(new SimpleAdapter(context, itemList, R.layout.list_item_popupwindow, new String[] { "share_key" }, new int[] { R.id.tv_list_item }));
		// wrap_content测量下拉弹出列表的宽度和高度
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The row count replaces the default of 1 and multiplies the popup height in initRes.
		NUM_OF_VISIBLE_LIST_ROWS = itemList.size();
	}

	public void initRes(PopupWindow pwMyPopWindow) {
		_popupWindow = pwMyPopWindow;
		pwMyPopWindow.setFocusable(true);// 可聚集
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());// 设置宽度
		// For example, a measured list height of 60 pixels with one row gives (60 + 50) * 1 = 110
		// pixels.
		pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight() + 50) * NUM_OF_VISIBLE_LIST_ROWS);// 设置高度
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));// 设置背景图片
		pwMyPopWindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				_popupWindow.dismiss();
				if (UserData.userVo.getUid() == null || UserData.userVo.getUid().trim().equals("")) {
					intent.setClass(_context, LoginActivity.class);
					_context.startActivity(intent);
				} else {
					switch (position) {
						case 0:
							intent.setClass(_context, ISayRecordActivity.class);
							_context.startActivity(intent);
							break;
						case 1:
							intent.setClass(_context, SettingRemindActivity.class);
							_context.startActivity(intent);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Each row is a map keyed share_key, the key the SimpleAdapter binds to tv_list_item, and the
	 * row order sets the positions that the click switch uses.
	 */
	private void iniData() {
		itemList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key", "我说");
		itemList.add(map);
	}
}
