/*
 * Shows one activity's details from Intent extras and lets a logged-in user go on to sign up.
 * onCreate copies the extras into fields, then initView fills the views and starts two requests:
 * the image through SourceManager and the sign-up count on a worker thread. Both results come back
 * as messages to handler, which updates the views on the main thread. The state extra decides what
 * the sign-up button does; only state 1 opens ActiveJoinActivity, passing title, price, state and
 * id.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;

import tools.Tools;

public class ActiveDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Singleton image source; its context is set to this activity before getImage is called in
	 * initView.
	 */
	private SourceManager sMgr;

	// 活动属性
	private TextView name_tv;// 活动名称
	private TextView about_tv;// 活动简介
	private ImageView goodIcon_iv;// 活动图标
	private TextView organizer_tv;// 组织者
	private TextView tel_tv;// 电话
	private TextView detailArea_tv;// 详细地址
	private TextView joinCount_tv;// 参加人数
	private TextView cost_tv;// 人均消费
	private TextView joinTime_tv;// 报名时间
	private TextView activeTime_tv;// 活动时间
	private Button buy_btn;// 立即报名
	private Button leftBtn;

	private String title;
	private String about;
	private String price;
	private int activeId;
	/**
	 * Sign-up state from the Intent, default 3 when absent: 0, 1 and 2 each have their own branch
	 * in onClick, and any other value falls to the last one.
	 */
	private int state;

	private String organizer;
	private String tel;
	private String detailArea;
	private String joinTime;
	private String activeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_detail);// 设置视图

		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(this);

		title = getIntent().getStringExtra("title");
		about = getIntent().getStringExtra("detail");
		price = getIntent().getStringExtra("price");
		activeId = getIntent().getIntExtra("id", 0);
		organizer = getIntent().getStringExtra("organizer");
		detailArea = getIntent().getStringExtra("detailArea");
		tel = getIntent().getStringExtra("phone");
		state = getIntent().getIntExtra("state", 3);
		// Sign-up period: two timestamps formatted as month and day and joined by "-"; a missing
		// extra defaults to 0 and is formatted like any other timestamp.
		joinTime = Tools.formatTimeToString(
				getIntent().getLongExtra("startTime", 0), "MM月dd日") + "-"
				+ Tools.formatTimeToString(
						getIntent().getLongExtra("endTime", 0), "MM月dd日");
		activeTime = Tools.formatTimeToString(
				getIntent().getLongExtra("activeStartTime", 0), "MM月dd日");

		initView();
	}

	private void initView() {
		goodIcon_iv = (ImageView) findViewById(R.id.icon);
		name_tv = (TextView) findViewById(R.id.name);
		about_tv = (TextView) findViewById(R.id.detail);
		buy_btn = (Button) findViewById(R.id.buy);
		organizer_tv = (TextView) findViewById(R.id.organizer);
		detailArea_tv = (TextView) findViewById(R.id.detail_area);
		tel_tv = (TextView) findViewById(R.id.tel);
		joinCount_tv = (TextView) findViewById(R.id.join_count);
		cost_tv = (TextView) findViewById(R.id.cost);
		joinTime_tv = (TextView) findViewById(R.id.join_time);
		activeTime_tv = (TextView) findViewById(R.id.active_time);
		detailArea_tv = (TextView) findViewById(R.id.detail_area);	
		leftBtn = (Button) findViewById(R.id.left_btn);

		// 获取Bitmap
		sMgr.getImage(getIntent().getStringExtra("imgUrl"), handler);

		name_tv.setText(title);
		// Extras pass through Html.fromHtml, so markup inside them is rendered; each labelled
		// value is wrapped in a black font tag.
		about_tv.setText(Html.fromHtml(about));
		organizer_tv.setText(Html.fromHtml("组织者："
				+ "<font color=\"#000000\">" + organizer + "</font>"));
		detailArea_tv.setText(Html.fromHtml("活动地点："
				+ "<font color=\"#000000\">" + detailArea + "</font>"));
		tel_tv.setText(Html.fromHtml("联系电话："
				+ "<font color=\"#000000\">" + tel + "</font>"));
		// Placeholder of 0 until getJoinCount's result arrives; a GET_COUNT_FAILED message reaches
		// the default branch, so the placeholder stays.
		joinCount_tv.setText(Html.fromHtml("报名人数："
				+ "<font color=\"#000000\">" + "0人" + "</font>"));
		cost_tv.setText(Html.fromHtml("人均消费："
				+ "<font color=\"#000000\">" + price + "</font>"));
		joinTime_tv.setText(Html.fromHtml("报名时间："
				+ "<font color=\"#000000\">" + joinTime + "</font>"));
		activeTime_tv.setText(Html.fromHtml("活动时间："
				+ "<font color=\"#000000\">" + activeTime + "</font>"));

		buy_btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		getJoinCount();// 报名人数
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.buy:
			// Login is checked here only by the uid being null.
			if (UserData.userVo.getUid() == null) {
				Toast.makeText(ActiveDetailActivity.this, "登录后才能报名",
						Toast.LENGTH_SHORT).show();
			} else if (state == 0) {
				Toast.makeText(ActiveDetailActivity.this, "该活动还未开始，暂不能报名",
						Toast.LENGTH_SHORT).show();
			} else if (state == 1) {
				Intent intent = new Intent(ActiveDetailActivity.this,
						ActiveJoinActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("price", price);
				intent.putExtra("state", state);
				// The id is read again from the Intent with the same default of 0 as activeId.
				intent.putExtra("id", getIntent().getIntExtra("id", 0));
				startActivity(intent);
			} else if (state == 2) {
				Toast.makeText(ActiveDetailActivity.this, "您已报名此活动",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ActiveDetailActivity.this, "活动已结束",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * These codes share handler with SourceManager.IMAGE, so their values must stay distinct from
	 * it.
	 */
	private final int GET_COUNT_SUCCESS = 1;
	private final int GET_COUNT_FAILED = 2;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SourceManager.IMAGE:
				goodIcon_iv.setImageBitmap((Bitmap) msg.obj);
				break;
			case GET_COUNT_SUCCESS:
				joinCount_tv.setText(Html.fromHtml("报名人数："
						+ "<font color=\"#000000\">" + msg.arg1 + "人"
						+ "</font>"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 报名人数
	 */
	private void getJoinCount() {
		// The count request runs on a worker thread; any exception becomes GET_COUNT_FAILED, and
		// the result reaches the view only through handler.
		new Thread() {
			@Override
			public void run() {
				try {
					// The id is sent as its decimal string, e.g. 42 becomes "42".
					int result = UserData.getActiveJoinCount(new StringBuilder(
							String.valueOf(activeId)).toString());
					Message message = new Message();
					message.arg1 = result;
					message.what = GET_COUNT_SUCCESS;
					handler.sendMessage(message);
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_COUNT_FAILED);
				}
			}
		}.start();
	}
}
