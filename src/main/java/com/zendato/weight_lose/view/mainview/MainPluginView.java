/*
 * Builds a fixed, in-memory list of plugin entries, each with an icon bitmap, a name and an
 * activity class, and shows them as icon-and-name rows. Tapping a row opens that entry's activity,
 * but only when the entry has a class and the current user has a uid; otherwise a short toast is
 * shown and nothing is launched. Nothing is loaded in the background, so the adapter is set as
 * soon as the list is built.
 */
package com.zendato.weight_lose.view.mainview;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.plugins.WeightTestActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.SettingRemindActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.PluginVo;

import java.util.Vector;

public class MainPluginView extends LinearLayout {

	private Context _context;

	private ListView listView;

	private Vector<PluginVo> pluginVos;

	public MainPluginView(Context context) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.main_plugin_layout, this);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An entry without an activity class shows a toast and returns before the login
				// check is reached.
				if (pluginVos.get(position).cl == null) {
					Toast
							.makeText(_context, "敬请期待", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// A null uid shows a toast asking the user to log in, and nothing is started.
				if(UserData.userVo.getUid() == null){
					Toast.makeText(_context, "登录后才能进行享瘦", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(_context, pluginVos.get(position).cl);
				_context.startActivity(intent);
			}
		});
		// Must run before setAdapter, because the adapter's getCount reads pluginVos and would
		// throw on null.
		getPluginList();
		listView.setAdapter(new PluginAdapter());
	}

	private void getPluginList() {
		// drawables, cla and name are parallel arrays read with the same index. The loop runs
		// drawables.length times, so cla and name need at least that many entries or an
		// ArrayIndexOutOfBoundsException is thrown. For example, index 1 pairs planned_icon with
		// SettingRemindActivity and the second name.
		int[] drawables = {R.drawable.bmi_icon,
				R.drawable.planned_icon };
		pluginVos = new Vector<PluginVo>();
		Class<?>[] cla = new Class<?>[]{
				WeightTestActivity.class,
				SettingRemindActivity.class
		};
		String[] name = new String[]{
				"BMI肥胖测试","减肥计划"
		};
		for (int i = 0; i < drawables.length; i++) {
			PluginVo vo = new PluginVo();
			// Each icon is decoded once here, so getView only sets the bitmap already stored in
			// the entry.
			vo.setIcon(BitmapFactory.decodeResource(getResources(),
					drawables[i]));
			vo.setName(name[i]);
			vo.cl = cla[i];
			pluginVos.add(vo);
		}
	}

	class Holder {
		private TextView content_tv;
		private ImageView icon_iv;
	}

	class PluginAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pluginVos.size();
		}

		@Override
		public Object getItem(int position) {
			return pluginVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			if (convertView == null) {
				convertView = LinearLayout.inflate(_context,
						R.layout.main_plugin_layout_item, null);
				h = new Holder();
				h.content_tv = (TextView) convertView.findViewById(R.id.content);
				h.icon_iv = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			PluginVo vo = pluginVos.get(position);
			h.content_tv.setText(vo.getName());
			h.icon_iv.setImageBitmap(vo.getIcon());
			return convertView;
		}

	}
}
