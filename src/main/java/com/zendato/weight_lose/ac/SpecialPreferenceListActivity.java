/*
 * Shows a list of special-offer goods and opens the right screen for a tapped item. onCreate wires
 * the views, then loadData shows a loading dialog and fetches the goods into goodsVos on a
 * background thread. A message to handler brings control back to the main thread, which builds
 * GoodsAdapter and closes the dialog. The adapter binds each row from goodsVos and asks the shared
 * SourceManager for the item's first image, whose result comes back through IconLoader. goodsVos,
 * refresh_index and adapter are shared by the loader thread, the adapter and every IconLoader.
 */
package com.zendato.weight_lose.ac;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.GoodsVo;

import java.util.Vector;

import tools.ProgressDialogUtil;

public class SpecialPreferenceListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView good_lv;
	private Button left_btn;
	/**
	 * Filled only by the loader thread; the adapter and onItemClick index into it, so it must be
	 * set before the adapter is created.
	 */
	private Vector<GoodsVo> goodsVos; // 商品列表集合
	private GoodsAdapter adapter;
	private SourceManager _sMgr; // 图片资源管理器
	private static final int Update_Complete = 100;
	/** 图片加载器使用的标记 **/
	private int refresh_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_preference_list);
		initView();
		// loadData must run after initView, because its success message sets the adapter on
		// good_lv.
		loadData();
	}

	private void initView() {
		good_lv = (ListView) findViewById(R.id.goods_list);
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		good_lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight into goodsVos, since the adapter shows the goods in list order.
		GoodsVo goodsVo = goodsVos.get(position);
		Intent i = new Intent();
		// hos_id picks the target: 1 opens the in-app detail screen with the item's fields, 2
		// opens the web page at goodUrl, and any other value starts nothing.
		switch (goodsVo.getHos_id()) {
		case 1:
			i.setClass(this, SpecialPreferenceDetailActivity.class);
			i.putExtra("name", goodsVo.getName());
			i.putExtra("about", goodsVo.getAbout());
			// Only the first image url is passed on, so each item needs at least one image.
			i.putExtra("imgUrl", goodsVo.getImgs()[0]);
			i.putExtra("price", goodsVo.getPrice());
			i.putExtra("goodId", goodsVo.getId());
			i.putExtra("hosId", goodsVo.getHos_id());
			startActivity(i);
			break;
		case 2:
			i.setClass(this, SpecialPreferenceToTaoBaoActivity.class);
			i.putExtra("name", goodsVo.getName());
			i.putExtra("goodUrl", goodsVo.getGoodUrl());
			Log.d("特惠商品url", goodsVo.getGoodUrl());
			startActivity(i);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		showLoading();
		new Thread() {
			public void run() {
				try {
					// The list is assigned before message 1 is sent, so the main thread sees it
					// when it builds the adapter; any exception sends 0 instead.
					goodsVos = UserData.getGoodsVosList(1, Integer.MAX_VALUE, 0);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// what 1 means the goods are loaded and can be bound; 0 means loading failed, so only
			// the dialog is closed and the list stays empty.
			switch (msg.what) {
			case 0:
				ProgressDialogUtil.dismissAll();
				break;
			case 1:
				adapter = new GoodsAdapter();
				good_lv.setAdapter(adapter);
				ProgressDialogUtil.dismissAll();
				break;
			case 2:
				ProgressDialogUtil.dismissAll();
				break;
			}
		}
	};

	private void showLoading() {
		ProgressDialogUtil.showLoading(SpecialPreferenceListActivity.this,
				R.string.loading, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling only closes the dialog; the loader thread keeps running and
						// its message still arrives.
						dialog.dismiss();
					}
				});

	}

	class GoodsAdapter extends BaseAdapter {

		public GoodsAdapter() {
			// The image manager is a shared singleton, given this activity as context before any
			// row asks it for an image.
			_sMgr = SourceManager.GetSingleton(); // 初始化图片管理器
			_sMgr.setContext(SpecialPreferenceListActivity.this);
		}

		@Override
		public int getCount() {
			return goodsVos.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are inflated once and then reused; the Holder kept in the tag saves the view
			// lookups on every later bind.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						SpecialPreferenceListActivity.this).inflate(
						R.layout.good_list_item, null);
				holder.goodIcon_iv = (ImageView) convertView
						.findViewById(R.id.good_icon);
				holder.name_tv = (TextView) convertView.findViewById(R.id.name);
				holder.price_tv = (TextView) convertView
						.findViewById(R.id.price);
				holder.originalPrice_tv = (TextView) convertView
						.findViewById(R.id.originalPrice);
				holder.state_iv = (ImageView) convertView
						.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			GoodsVo goodsVo = goodsVos.get(position);

			// Draws the original price with a line through it, next to the current price.
			holder.originalPrice_tv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.name_tv.setText(goodsVo.getName());
			holder.price_tv.setText("现价:"+goodsVo.getPrice());
			holder.originalPrice_tv.setText("原价:"+goodsVo.getOriginalPrice());

			// Starts an async icon load for each bind. The result arrives through IconLoader,
			// which holds this row's holder; the tag names the image the row shows now.
			holder.goodIcon_iv.setTag(goodsVo.getImgs()[0]);
			_sMgr.getImage(goodsVo.getImgs()[0], new IconLoader(holder, goodsVo
					.getImgs()[0]), true);
			return convertView;
		}

		private class Holder {
			private ImageView goodIcon_iv;
			private TextView name_tv;
			private TextView price_tv;
			private TextView originalPrice_tv;
			private ImageView state_iv;
		}

		/**
		 * @Description 商品图片读取器
		 */
		class IconLoader extends Handler {
			/**
			 * _name is the url this load was started for; _holder is the row that asked for it,
			 * which may have been rebound since.
			 */
			private Holder _holder = null;
			private String _name = "";

			public IconLoader(Holder holder, String name) {
				_holder = holder;
				_name = name;
			}

			@Override
			public void handleMessage(Message msg) {
				// A loaded image is drawn at once, unless the row has since been reused for another
				// item (its tag names another image).
				if (_name.equals(_holder.goodIcon_iv.getTag()))
					_holder.goodIcon_iv.setImageBitmap(_sMgr
							.getImageInMap(_name));
				// Every finished load counts, including repeat loads when rows are rebound; with 5
				// goods, the fifth load redraws the list, and later loads push the count past 5,
				// so no further redraw follows.
				refresh_index++;
				if (refresh_index == goodsVos.size())
					adapter.notifyDataSetChanged();
			}
		}
	}
}
