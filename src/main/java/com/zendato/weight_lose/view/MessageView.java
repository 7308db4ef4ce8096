/*
 * Shows two message lists, comments on my records and replies to my comments, with a button to
 * switch between them and an unread badge on each. For a signed-in user the constructor starts
 * getUnreadCount, whose thread posts both counts to handler. handler updates the badges and passes
 * the total to the host listener as REFRESH_UNREAD_MSG. It opens the first list only if nothing is
 * shown yet and this view is visible. Without a uid the first list opens at once. Each list view
 * is created when first selected and reused after that.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.UserData;

/**
 * 消息：评论我的(FromMeView) 与 回复我的(AboutMeView)，由两个按钮切换；
 * 未读条数显示在按钮上，总数经 execute(131) 交给宿主显示在消息tab上
 */
public class MessageView extends LinearLayout implements OnClickListener {

	private Activity _context;
	private TitlePopWindowListener _popWindowListener;
	private LinearLayout contentLayout;
	private Button fromMeBtn, aboutMeBtn;
	private TextView fromMeCount, aboutMeCount;
	private FromMeView fromMeView;
	/**
	 * Built the first time its button is chosen, as it takes over MyMessage's handler.
	 */
	private AboutMeView aboutMeView;

	/**
	 * arg1 is the count of comments on my records, arg2 the count of replies to my comments.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showCount(fromMeCount, msg.arg1);
			showCount(aboutMeCount, msg.arg2);
			Message message = new Message();
			message.what = Global.REFRESH_UNREAD_MSG;
			// The host gets one total: for example, 3 comments and 2 replies send 5.
			message.arg1 = msg.arg1 + msg.arg2;
			_popWindowListener.execute(message);
			// 列表在条数取回之后、消息tab显示时才加载，因为取列表会把消息标为已读
			if (contentLayout.getChildCount() == 0 && isShown()) {
				// If the view is hidden when the counts arrive, no list loads here, and a later
				// button tap loads it instead.
				showView(fromMeBtn);
			}
		}
	};

	public MessageView(Activity context, TitlePopWindowListener popWindowListener) {
		super(context);
		_context = context;
		_popWindowListener = popWindowListener;
		LayoutInflater.from(context).inflate(R.layout.message, this);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		fromMeBtn = (Button) findViewById(R.id.btn_from_me);
		aboutMeBtn = (Button) findViewById(R.id.btn_about_me);
		fromMeCount = (TextView) findViewById(R.id.from_me_count);
		aboutMeCount = (TextView) findViewById(R.id.about_me_count);
		fromMeBtn.setOnClickListener(this);
		aboutMeBtn.setOnClickListener(this);
		String uid = UserData.userVo.getUid();
		// A null or empty uid skips the count request and loads the first list directly.
		if (uid == null || uid.equals("")) {
			showView(fromMeBtn);
		} else {
			getUnreadCount();
		}
	}

	@Override
	public void onClick(View v) {
		showView(v);
	}

	// 切换显示的子视图
	private void showView(View btn) {
		contentLayout.removeAllViews();
		View view;
		// Any view other than fromMeBtn, including aboutMeBtn, selects the reply list.
		if (btn == fromMeBtn) {
			if (fromMeView == null) {
				fromMeView = new FromMeView(_context, _popWindowListener);
			}
			view = fromMeView;
		} else {
			if (aboutMeView == null) {
				aboutMeView = new AboutMeView(_context, _popWindowListener);
			}
			view = aboutMeView;
		}
		contentLayout.addView(view, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		fromMeBtn.setSelected(btn == fromMeBtn);
		aboutMeBtn.setSelected(btn == aboutMeBtn);
	}

	private void showCount(TextView tv, int count) {
		tv.setText(String.valueOf(count));
		// A zero count hides the badge instead of showing 0.
		tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取未读消息数（mark 1 评论我的，2 回复我的）
	 */
	private void getUnreadCount() {
		new Thread() {
			public void run() {
				// Both counts start at 0. A failure keeps whatever was read before it, and a
				// message is still posted so handler always runs.
				int fromMe = 0, aboutMe = 0;
				try {
					fromMe = UserData.getNewCount(1);
					aboutMe = UserData.getNewCount(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what is 0 and not checked by handler; the counts travel in arg1 and arg2 as
				// handler expects.
				handler.sendMessage(handler.obtainMessage(0, fromMe, aboutMe));
			}
		}.start();
	}
}
