/*
 * Full-screen popup that shows one image on a black background. The image is set with either
 * setter, show places the window at the bottom centre, and any finger lift on its content closes
 * it.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SystemData;

public class  BigPicWindow extends PopupWindow {

	private View  mMenuView;
	private ImageView bigImg_iv;

	public BigPicWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.big_pic_view, null);
		bigImg_iv = (ImageView) mMenuView.findViewById(R.id.big_img);
		// 设置弹出窗口的View
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(SystemData.DisplayWidth);
		// 设置弹出窗口的高
		this.setHeight(SystemData.DisplayHeight);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		// 设置弹出窗口的背景
		ColorDrawable dw = new ColorDrawable(0xff000000);
		this.setBackgroundDrawable(dw);
		// 触屏抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					BigPicWindow.this.dismiss();
				}
				// Returning true for every action also consumes ACTION_DOWN, which the view needs
				// in order to be sent the later ACTION_UP.
				return true;
			}
		});

	}
	/**
	 * 设置大图
	 * @param d
	 */
	public void setImgDrawable(Drawable d)
	{
		bigImg_iv.setImageDrawable(d);
	}
	/**
	 * 设置大图
	 * @param bm
	 */
	public void setImgBitmap(Bitmap bm)
	{
		bigImg_iv.setImageBitmap(bm);
	}
	/**
	 * 显示当前PopupWindow
	 * @param parent
	 */
	public void show(View parent){
		// With the window as large as the display, bottom-centre gravity and zero offsets place it
		// over the whole screen.
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
