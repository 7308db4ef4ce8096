/*
 * Lists record categories and opens SortRecordActivity for the row tapped. Three parallel arrays
 * give each row its id, label and icon. onCreate turns them into maps for a SimpleAdapter, and the
 * click handler sends the row's markId and label. Row 0 is the recommended list, with id 5.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说说分类：推荐(markId 5)和各标签，点一项按分类显示记录
 */
public class SortActivity extends BaseActivity {

	// markId 5 在SortRecordActivity里是推荐列表，所以标签5(偏食)不列出
	private int[] markIds = { 5, 1, 2, 3, 4, 6 };
	/**
	 * This has the same length and order as markIds and imgs, and row i uses entry i of all three.
	 * Adding a category means editing all three arrays together.
	 */
	private String[] names = { "推荐", "圈圈", "月经", "排斥", "怀孕", "暴饮暴食" };
	private int[] imgs = { R.drawable.mark_0, R.drawable.sort_0, R.drawable.sort_1,
			R.drawable.sort_2, R.drawable.sort_3, R.drawable.sort_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort);
		((TextView) findViewById(R.id.title_text)).setText("分类");
		((Button) findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgs[i]);
			map.put("name", names[i]);
			// Only row 0 gets the recommended description; every other row names its own label.
			map.put("info", i == 0 ? "小编推荐的精彩说说" : "大家关于“" + names[i] + "”的说说");
			list.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.sort_list);
		listView.setAdapter(new SimpleAdapter(this, list, R.layout.sort_list_item,
				new String[] { "img", "name", "info" },
				new int[] { R.id.sort_img, R.id.sort_name, R.id.sort_info }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SortActivity.this, SortRecordActivity.class);
				// This sends the id, not the row position: row 0 sends 5 and row 5 sends 6.
				intent.putExtra("markId", markIds[position]);
				intent.putExtra("markName", names[position]);
				startActivity(intent);
			}
		});
	}
}
