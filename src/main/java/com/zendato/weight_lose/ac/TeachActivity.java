/*
 * Shows a first-run guide of three colored text pages in a ViewPager. Each page is a TextView
 * built once in onCreate from texts and colors at the same index. The pager adapter adds and
 * removes these same views rather than creating new ones. The start button opens FristActivity and
 * finishes this page, so back does not return to the guide.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;

/**
 * 第一次使用时的引导页，最后一页点“开始享瘦”进入主界面
 */
public class TeachActivity extends BaseActivity {

	private String[] texts = { "在圈子里记下每天的减肥心得\n和大家一起享瘦",
			"享瘦专家为你解答减肥疑问\n享瘦工具帮你定下减肥计划",
			"享瘦是一种愉悦的改变" };
	/**
	 * Each page has one background, matched to texts by index, so this needs at least as many
	 * entries as texts.
	 */
	private int[] colors = { 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00 };
	private View[] pages = new View[texts.length];
	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teach);
		for (int i = 0; i < pages.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(texts[i]);
			tv.setTextSize(22);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(colors[i]);
			pages[i] = tv;
		}
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TeachActivity.this, FristActivity.class));
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.ScrollLayout);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so each key matches
				// only its own view.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		});
		// 开始按钮只在最后一页显示
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The last page is index pages.length - 1, which is 2 with three texts.
				startBtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
