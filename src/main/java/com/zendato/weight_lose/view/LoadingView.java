/*
 * A focusable popup sized to the whole display, inflated from loading_dialog over a dark
 * translucent background and used as a blocking loading overlay; show places it and dialogDismiss
 * removes it.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SystemData;

/**
 * 全屏半透明的loading弹窗
 */
public class LoadingView extends PopupWindow {
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public LoadingView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.loading_dialog, null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(SystemData.DisplayWidth);
		// 设置弹出窗体的高
		this.setHeight(SystemData.DisplayHeight);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public void dialogDismiss() {
		this.dismiss();
	}

	/**
	 * 全屏显示
	 * @param view
	 */
	public void show(View view) {
		// The anchor view only supplies the window token; because the popup is as large as the
		// display, bottom-center gravity with zero offsets covers the whole screen.
		this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
