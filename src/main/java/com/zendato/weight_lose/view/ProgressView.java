package com.zendato.weight_lose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zendato.weight_lose.R;

/**
 * 布局里的加载提示（转圈和“正在加载…”），开始时隐藏。
 */
public class ProgressView extends LinearLayout {

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_layout, this);
		setVisibility(GONE);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}
}
