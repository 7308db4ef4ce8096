/*
 * Shows another user's profile, found by the "uid" intent extra. onCreate stores the uid, and
 * initView starts two loads that both report to the main-thread handler: SourceManager fetches the
 * profile, and a worker thread fetches the counters. When the profile arrives, the handler fills
 * the name, age and area, builds the ten rows for InfoAdapter, and starts a second worker that
 * looks up the avatar URL. That result asks SourceManager for the image, and the imageload handler
 * puts it in the icon. userVo is replaced by the profile reply and later gets the icon URL, so
 * both handlers read the same object.
 */
package com.zendato.weight_lose.ac;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import java.util.Vector;

import tools.Tools;

/**
 * 他人用户信息页面
 * 
 */
public class InfoOtherUserActivity extends Activity implements View.OnClickListener {
	/**
	 * Load_Count_Success and Load_Icon_URL_Success are case labels in the same switch as
	 * SourceManager.USERINFO, so their values must differ from it or the switch will not compile.
	 */
	private static final byte Net_Error = 0;
	private static final byte Load_Count_Success = 7;
	private static final byte Load_Icon_URL_Success = 8;

	/**
	 * Holds only the uid at first; the USERINFO reply replaces the whole object with the loaded
	 * one.
	 */
	private UserVo userVo = new UserVo();
	/**
	 * Counters from UserData.getCounts: index 0 is flowers, 1 is eggs and 2 is records. It stays
	 * null until the worker finishes.
	 */
	private int[] counts;
	/**
	 * Rows for InfoAdapter, rebuilt by getInfoItems on each profile reply and null before that, so
	 * the adapter is created only after the rows exist.
	 */
	private Vector<InfoItem> infoItems;

	private ImageView icon;
	private TextView tv_flCount;
	private TextView tv_eggCount;
	private TextView tv_recordCount;
	private TextView tv_remindCount;
	private TextView tv_nick;
	private TextView tv_age;
	private TextView tv_area;
	private Button btn_left;
	private ScrollView scrollView;
	private ListView lv_info;
	private InfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		this.sMgr = SourceManager.GetSingleton();
		this.sMgr.setContext(this);
		// This uid is the only input, and both loads in initView are keyed on it.
		String uid = getIntent().getStringExtra("uid");
		this.userVo.setUid(uid);
		// Must come after the uid is set, because initView starts both loads at once.
		initView();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	private void initView() {
		this.icon = (ImageView) findViewById(R.id.icon);
		this.tv_flCount = (TextView) findViewById(R.id.info_flowers_count);
		this.tv_eggCount = (TextView) findViewById(R.id.info_eggs_count);
		this.tv_recordCount = (TextView) findViewById(R.id.info_records_count);
		this.tv_remindCount = (TextView) findViewById(R.id.info_remind_count);

		this.tv_nick = (TextView) findViewById(R.id.name);
		this.tv_area = (TextView) findViewById(R.id.area);
		this.tv_age = (TextView) findViewById(R.id.age);

		this.lv_info = (ListView) findViewById(R.id.lv_info);
		this.btn_left = (Button) findViewById(R.id.left_btn);
		this.scrollView=(ScrollView) findViewById(R.id.scroll);
		this.btn_left.setOnClickListener(this);
		this.icon.setOnClickListener(this);

		// Request 0 for the profile; the reply comes back to handler as SourceManager.USERINFO.
		this.sMgr.getUserInfoByUid(0, this.userVo.getUid(), this.handler);

		// The counters load on a worker thread. Any exception becomes Net_Error instead of
		// reaching the UI.
		new Thread() {
			public void run() {
				try {
					counts = UserData.getCounts(userVo.getUid());
					handler.sendEmptyMessage(Load_Count_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views, which the worker threads must not do.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 用户信息加载完成
			case SourceManager.USERINFO:
				userVo = (UserVo) msg.obj;
				// The avatar lookup starts only here because it needs the loaded profile.
				getUserIcon(userVo.getUid());
				// Must run before the adapter is created, since getCount reads infoItems.size().
				getInfoItems();
				tv_nick.setText(userVo.getNickName());
				// Appends the "岁" (years) suffix, so an age of 25 shows as "25岁".
				tv_age.setText(userVo.getAge() + "岁");
				tv_area.setText(userVo.getArea());
				adapter = new InfoAdapter();
				lv_info.setAdapter(adapter);
				scrollView.smoothScrollTo(0, 0);
				// Comes after setAdapter, so the ListView already holds its rows when this helper
				// runs.
				Tools.setListViewHeightBasedOnChildren(lv_info);
				break;
			case Load_Icon_URL_Success:
				// The worker already stored the URL in userVo, so the URL is read from there and
				// not from the message's obj.
				sMgr.getImage(userVo.getIcon(), imageload);
				break;
			case Load_Count_Success:
				// A null array leaves the counter views unchanged.
				if (counts == null)
					return;
				// Adding "" turns each int into text: counts {3, 0, 12} shows 3, 0 and 12. The
				// remind counter is always set to 0.
				tv_flCount.setText(counts[0] + "");
				tv_eggCount.setText(counts[1] + "");
				tv_recordCount.setText(counts[2] + "");
				tv_remindCount.setText("0");
				break;
			}
		}
	};
	/**
	 * Callback for sMgr.getImage. IMAGE carries the bitmap for the icon. USERICON carries a
	 * replacement URL, which is stored in userVo and saved through UserData.saveUserIcon.
	 */
	private Handler imageload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 头像图片加载完成
			case SourceManager.IMAGE:
				icon.setImageBitmap((Bitmap) msg.obj);
				break;
			// 头像地址已更新
			case SourceManager.USERICON:
				String newIconUrl = String.valueOf(msg.obj);
				userVo.setIcon(newIconUrl);
				UserData.saveUserIcon(InfoOtherUserActivity.this, newIconUrl);
				break;
			}
		}
	};
	private SourceManager sMgr;

	// 通过uid获得头像地址
	private void getUserIcon(final String uid) {
		// Looks up the URL off the main thread and stores it in userVo before posting
		// Load_Icon_URL_Success, so the handler can read it from there.
		new Thread() {
			public void run() {
				try {
					String url = UserData.getUserIconByUid(uid);
					userVo.setIcon(url);
					Message message = new Message();
					message.obj = url;
					message.what = Load_Icon_URL_Success;
					handler.sendMessage(message);
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();
	}

	/**
	 * 获得用户信息条目集合
	 */
	private Vector<InfoItem> getInfoItems() {
		// Each call builds a new Vector, so a repeated profile reply replaces the rows instead of
		// adding to them.
		this.infoItems = new Vector<InfoItem>();
		InfoItem nickInfoItem = new InfoItem();

		nickInfoItem.setItemKey("昵称");
		nickInfoItem.setItemValue(this.userVo.getNickName());

		InfoItem ageInfoItem = new InfoItem();
		ageInfoItem.setItemKey("年龄");
		ageInfoItem.setItemValue(this.userVo.getAge() + "");

		InfoItem sexInfoItem = new InfoItem();
		sexInfoItem.setItemKey("性别");
		// A sex value of 0 shows "男" (male); every other value shows "女" (female).
		if (this.userVo.getSex() == 0) {
			sexInfoItem.setItemValue("男");
		} else {
			sexInfoItem.setItemValue("女");
		}

		InfoItem areaInfoItem = new InfoItem();
		areaInfoItem.setItemKey("地区");
		areaInfoItem.setItemValue(this.userVo.getArea());

		InfoItem heightInfoItem = new InfoItem();
		heightInfoItem.setItemKey("身高(cm)");
		heightInfoItem.setItemValue(this.userVo.getHeight());

		InfoItem weightInfoItem = new InfoItem();
		weightInfoItem.setItemKey("体重(kg)");
		weightInfoItem.setItemValue(this.userVo.getWeight());

		InfoItem constellationInfoItem = new InfoItem();
		constellationInfoItem.setItemKey("星座");
		constellationInfoItem.setItemValue(this.userVo.getConstellation());

		InfoItem telInfoItem = new InfoItem();
		telInfoItem.setItemKey("手机");
		telInfoItem.setItemValue(this.userVo.getTel());

		InfoItem qqInfoItem = new InfoItem();
		qqInfoItem.setItemKey("QQ");
		qqInfoItem.setItemValue(this.userVo.getQQ_No());

		InfoItem emailInfoItem = new InfoItem();
		emailInfoItem.setItemKey("邮箱");
		emailInfoItem.setItemValue(this.userVo.getEmail());

		// The order of adding is the order of display: nickname, age, sex, area, height, weight,
		// constellation, phone, QQ, email.
		infoItems.add(nickInfoItem);
		infoItems.add(ageInfoItem);
		infoItems.add(sexInfoItem);
		infoItems.add(areaInfoItem);
		infoItems.add(heightInfoItem);
		infoItems.add(weightInfoItem);
		infoItems.add(constellationInfoItem);
		infoItems.add(telInfoItem);
		infoItems.add(qqInfoItem);
		infoItems.add(emailInfoItem);

		return infoItems;
	}

	/**
	 * One label and value pair, shown as one row.
	 */
	class InfoItem {
		private String itemKey;
		private String itemValue;

		public String getItemKey() {
			return itemKey;
		}

		public void setItemKey(String itemKey) {
			this.itemKey = itemKey;
		}

		public String getItemValue() {
			return itemValue;
		}

		public void setItemValue(String itemValue) {
			this.itemValue = itemValue;
		}
	}

	/**
	 * Reads the outer infoItems directly, so it must be attached only after getInfoItems has
	 * filled it.
	 */
	class InfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return infoItems.size();
		}

		@Override
		public Object getItem(int position) {
			return infoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated, and its two TextViews cached in a Holder tag, only when there
			// is no recycled view; recycled rows reuse the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(InfoOtherUserActivity.this)
						.inflate(R.layout.lv_info_item, null);
				holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			InfoItem infoItem = infoItems.get(position);
			holder.tv_key.setText(infoItem.getItemKey());
			holder.tv_value.setText(infoItem.getItemValue());
			return convertView;
		}

		class Holder {
			private TextView tv_key;
			private TextView tv_value;
		}

	}
}
