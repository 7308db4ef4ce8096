package com.zendato.weight_lose.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;

import java.util.List;
import java.util.Map;

/**
 * 标题栏-右上角下拉菜单
 * 
 */
public class TitleRightDropPopView extends RelativeLayout {
	 
	private TitlePopWindowListener _PopWindowListener;
	private PopupWindow _popupWindow;
	private ListView listView;
	/**
	 * This multiplier is applied to the height of the whole measured list, not to a single row.
	 */
	private int NUM_OF_VISIBLE_LIST_ROWS=2;
	private Context _context;
	public TitleRightDropPopView(Context context,
			TitlePopWindowListener PopWindowListener,List<Map<String, String>> itemList) {
		super(context);
		_context = context;
		//加载布局
		inflate(context, R.layout.title_right_drop_pop, this);
		this._PopWindowListener = PopWindowListener;

		listView = (ListView) findViewById(R.id.lv_popup_list);
		listView.setAdapter(new SimpleAdapter(context, itemList,
				R.layout.title_popupwindow_list_item, new String[] {
						"share_key" }, new int[] { R.id.tv_list_item }));
	}
	/**
	 * Sizes the popup to the list's unconstrained measured size. For example, a measured height of
	 * 100 px gives a 200 px popup. A tapped item closes it and goes to the listener with flag as
	 * Message.what and the item's position as arg1.
	 */
	public void initRes(PopupWindow popupWindow, final int flag) {
		_popupWindow=popupWindow;
		_popupWindow.setFocusable(true);

		//动态设置弹出列表的宽度
		listView.measure(0, 0);
		_popupWindow.setWidth(listView.getMeasuredWidth());
		_popupWindow.setHeight(listView.getMeasuredHeight() *  NUM_OF_VISIBLE_LIST_ROWS);
		// A background drawable is set together with outside-touchable so that taps outside the
		// popup dismiss it.
		_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		_popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				_popupWindow.dismiss();
				Message message = new Message();
				message.what = flag;
				message.arg1 = position;
				_PopWindowListener.execute(message);
			}
		});
	}
	

}
