/*
 * Shows the signed-in user's profile and lets each field and the avatar be changed. The ten rows
 * pair keys with the matching UserVo values. Tapping row n opens EditNickActivity with request
 * code n. A result code of 1 writes the returned value into the shared UserVo, saves it, and
 * refreshes that row and the header. Tapping the avatar picks an image, shrinks it with
 * ISayRecordActivity.loadPic, and uploads it on a worker thread. Another thread fetches the
 * counters. All results return to the main thread through handler, keyed by message what.
 */
package com.zendato.weight_lose.ac;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.ProgressDialogUtil;
import tools.Tools;

/**
 * 我的资料：点一项进入 EditNickActivity 修改，点头像换头像
 */
public class InfoActivity extends Activity implements View.OnClickListener {
	private static final int Net_Error = 0;
	private static final int Upload_Failed = 2;
	private static final int Load_Count_Success = 7;
	// 0..9 是 EditNickActivity 的 id，选图片用 10
	private static final int REQUEST_ICON = 10;
	/**
	 * These are row labels in the order of values and of the requestCode cases in
	 * onActivityResult. Row n is edited with request code n, so all three must stay aligned.
	 */
	private static final String[] keys = { "昵称", "年龄", "性别", "地区", "身高(cm)", "体重(kg)", "星座", "手机", "QQ", "邮箱" };

	/**
	 * This is the same object as UserData.userVo, so the edits below change the shared profile
	 * before it is saved.
	 */
	private UserVo userVo = UserData.userVo;
	private SourceManager sMgr;
	private ImageView icon;
	private TextView tv_nick;
	private TextView tv_age;
	private TextView tv_area;
	private ListView lv_info;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private Bitmap newIcon;
	/**
	 * The count thread sets this before posting Load_Count_Success. Entries 0, 1 and 2 feed the
	 * three counters.
	 */
	private int[] counts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(this);
		icon = (ImageView) findViewById(R.id.icon);
		tv_nick = (TextView) findViewById(R.id.name);
		tv_area = (TextView) findViewById(R.id.area);
		tv_age = (TextView) findViewById(R.id.age);
		lv_info = (ListView) findViewById(R.id.lv_info);
		findViewById(R.id.left_btn).setOnClickListener(this);
		icon.setOnClickListener(this);

		// Sex 0 shows as 男 and any other value as 女. The order must match keys.
		String[] values = { userVo.getNickName(), userVo.getAge() + "", userVo.getSex() == 0 ? "男" : "女",
				userVo.getArea(), userVo.getHeight(), userVo.getWeight(), userVo.getConstellation(),
				userVo.getTel(), userVo.getQQ_No(), userVo.getEmail() };
		for (int i = 0; i < keys.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("key", keys[i]);
			item.put("value", values[i]);
			items.add(item);
		}
		adapter = new SimpleAdapter(this, items, R.layout.lv_info_item, new String[] { "key", "value" },
				new int[] { R.id.tv_key, R.id.tv_value });
		lv_info.setAdapter(adapter);
		// This is called after the adapter is set, so the list is sized to hold every row inside
		// the outer scrolling layout.
		Tools.setListViewHeightBasedOnChildren(lv_info);
		// 触屏时列表不取焦点，免得 ScrollView 滚到列表、遮住头像
		lv_info.setFocusableInTouchMode(false);
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InfoActivity.this, EditNickActivity.class);
				intent.putExtra("id", position);
				// The request code is the row position, 0 to 9, which onActivityResult uses to
				// choose the field. 10 is reserved for the image picker.
				startActivityForResult(intent, position);
			}
		});
		showHead();

		// 头像：默认头像（路径含 portrait）用布局里的图片
		if (userVo.getIcon() != null && userVo.getIcon().indexOf("portrait") == -1) {
			sMgr.getImage(userVo.getIcon(), handler);
		}
		new Thread() {
			public void run() {
				try {
					// Any exception becomes Net_Error, so the user sees a toast instead of silent
					// blank counters.
					counts = UserData.getCounts(userVo.getUid());
					handler.sendEmptyMessage(Load_Count_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();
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

	private void showHead() {
		tv_nick.setText(userVo.getNickName());
		tv_age.setText(userVo.getAge() + "岁");
		tv_area.setText(userVo.getArea());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.icon:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ICON);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or edit returns no data and changes nothing.
		if (data == null)
			return;
		if (requestCode == REQUEST_ICON && resultCode == RESULT_OK) {
			// 160 caps the avatar's longest side in pixels. newIcon is kept so it can be shown
			// once the upload succeeds.
			newIcon = ISayRecordActivity.loadPic(this, data.getData(), 160);
			if (newIcon != null)
				uploadIcon(ISayRecordActivity.encodePic(newIcon));
		} else if (resultCode == 1) {
			// EditNickActivity 已提交服务器，这里更新本地保存的资料
			String value = data.getStringExtra("value");
			switch (requestCode) {
			case 0:
				userVo.setNickName(value);
				break;
			case 1:
				userVo.setAge(Integer.parseInt(value));
				break;
			case 2:
				// Any value other than 女 is stored as 0. value is then rebuilt from the stored
				// sex, so the row shows exactly 男 or 女.
				userVo.setSex(value.equals("女") ? 1 : 0);
				value = userVo.getSex() == 0 ? "男" : "女";
				break;
			case 3:
				userVo.setArea(value);
				break;
			case 4:
				userVo.setHeight(value);
				break;
			case 5:
				userVo.setWeight(value);
				break;
			case 6:
				userVo.setConstellation(value);
				break;
			case 7:
				userVo.setTel(value);
				break;
			case 8:
				userVo.setQQ_No(value);
				break;
			case 9:
				userVo.setEmail(value);
				break;
			}
			UserData.saveUserInfo(this, userVo);
			// The items index equals requestCode because the rows were built in keys order.
			items.get(requestCode).put("value", value);
			adapter.notifyDataSetChanged();
			// The header shows nick, age and area, which rows 0, 1 and 3 can change.
			showHead();
		}
	}

	// 上传头像，成功后取新头像地址
	private void uploadIcon(final String encode) {
		ProgressDialogUtil.showLoading(this, R.string.loading_commit,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		new Thread() {
			public void run() {
				int result = UserData.uploadIcon(userVo.getUid(), encode);
				// 3 means uploaded, 2 a rejected upload, and any other result a network error.
				if (result == 3) {
					Message msg = new Message();
					msg.what = SourceManager.USERICON;
					// The new icon address is fetched on this worker thread and handed to handler
					// in msg.obj.
					msg.obj = UserData.getUserIconByUid(userVo.getUid());
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(result == 2 ? Upload_Failed : Net_Error);
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 头像图片加载完成
			case SourceManager.IMAGE:
				icon.setImageBitmap((Bitmap) msg.obj);
				break;
			// 头像已上传，保存新地址
			case SourceManager.USERICON:
				ProgressDialogUtil.dismiss(InfoActivity.this);
				userVo.setIcon(String.valueOf(msg.obj));
				UserData.saveUserIcon(InfoActivity.this, userVo.getIcon());
				// The picture shown is the locally shrunk one, not a download from the new
				// address.
				icon.setImageBitmap(newIcon);
				Toast.makeText(InfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				break;
			case Upload_Failed:
				ProgressDialogUtil.dismiss(InfoActivity.this);
				Toast.makeText(InfoActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
				break;
			case Net_Error:
				ProgressDialogUtil.dismiss(InfoActivity.this);
				Toast.makeText(InfoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case Load_Count_Success:
				// A null result from getCounts leaves the counters as the layout set them.
				if (counts == null)
					return;
				((TextView) findViewById(R.id.info_flowers_count)).setText(counts[0] + "");
				((TextView) findViewById(R.id.info_eggs_count)).setText(counts[1] + "");
				((TextView) findViewById(R.id.info_records_count)).setText(counts[2] + "");
				break;
			}
		}
	};
}
