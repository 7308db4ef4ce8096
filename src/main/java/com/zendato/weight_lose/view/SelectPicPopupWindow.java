package com.zendato.weight_lose.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zendato.weight_lose.R;

/**
 * 记录的“更多”菜单：分享到新浪微博、腾讯微博，删除。点取消或菜单外面就关闭。
 * 自己持有PopupWindow，只露出showAtLocation(View,...)，免得调用处的重载有歧义。
 */
public class SelectPicPopupWindow {
	private PopupWindow popupWindow;
	private View mMenuView;

	/**
	 * 第三个参数调用处只传8，看不出含义，不用。
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int flag) {
		mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		// 菜单项交给调用者处理
		mMenuView.findViewById(R.id.to_sina_weibo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.to_tencent_weibo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.del).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		popupWindow = new PopupWindow(mMenuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// 半透明背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点在菜单上方时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
