/*
 * Draws a splash image stretched to the screen width with its aspect ratio kept, then a
 * translucent gray strip across its bottom 50 pixels carrying a white line of text.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SystemData;

public class LoadView extends View {
	private Bitmap mainBitmap;
	private Paint paint = new Paint();
	private int mainBitmap_w, mainBitmap_h;

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_icon);
		mainBitmap_w = SystemData.DisplayWidth;
		// The height keeps the bitmap's proportions: a 720 by 1080 bitmap on a 1080-pixel-wide
		// screen gives 1080 * 1080 / 720 = 1620, and multiplying before dividing keeps integer
		// precision.
		mainBitmap_h = mainBitmap_w * mainBitmap.getHeight() / mainBitmap.getWidth();
		src = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
		dst = new Rect(0, 0, mainBitmap_w, mainBitmap_h);
	}

	Rect src;
	Rect dst;

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mainBitmap, src, dst, null);
		paint.setColor(Color.GRAY);
		paint.setAlpha(200);
		canvas.drawRect(0, mainBitmap_h - 50, mainBitmap_w, mainBitmap_h, paint);
		paint.setTextSize(30f);
		paint.setColor(Color.WHITE);
		canvas.drawText("享瘦是一种愉悦的改变", 200, mainBitmap_h - 10, paint);
		super.onDraw(canvas);
	}

}
