/*
 * Tab page that shows either a GroupView or an ISayView in one FrameLayout and switches between
 * them. Switch requests arrive as Messages through execute, which queues them on a handler.
 * GO_TO_I_SAY builds ISayView once and reuses it. GO_TO_GROUP_SAY returns to the group list,
 * reloading first if FristActivity.IsDelRecord was set. refresh reloads both lists; refreshCount
 * updates only the one on screen.
 */
package com.zendato.weight_lose.page;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.Interface.MyInterface;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.view.GroupView;
import com.zendato.weight_lose.view.ISayView;

public class QuanZiPage implements MyTabFactory, MyInterface,
		TitlePopWindowListener {
	private Activity _activity;
	public FrameLayout _layout;
	public GroupView groupView;
	private ISayView iSayView;

	/**
	 * Passes itself as the listener to both child views. The handler is bound to the looper of the
	 * thread that builds this page.
	 */
	public QuanZiPage(Activity activity) {
		_activity = activity;
		_layout = new FrameLayout(this._activity);
		groupView = new GroupView(activity, this);
		_layout.addView(groupView);
	}

	@Override
	public int back() {
		return 0;
	}

	@Override
	public View createTabContent(String arg0) {
		return _layout;
	}

	@Override
	public void refresh() {
		// groupView is set in the constructor, but iSayView exists only after the first
		// GO_TO_I_SAY, hence the null check.
		groupView.load();
		if (iSayView != null) {
			iSayView.getMyRecord();
		}
	}

	/**
	 * 删除选项
	 * 
	 */
	public void removeDelItem() {
		// The server no longer has the record, so the lists are fetched again.
		refresh();
	}

	@Override
	public void removeView(int flag, int id, String title) {

	}

	/**
	 * 刷新数量显示
	 * 
	 */
	public void refreshCount() {
		// Only the list the record was opened from shows the new counts.
		if (_layout.getChildAt(0) == groupView) {
			groupView.refreshCount();
		} else {
			iSayView.getMyRecord();
		}
	}

	@Override
	public void changeView() {

	}

	@Override
	public void showFirstView() {

	}

	// 切换显示的子视图
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Global.GO_TO_I_SAY:
				// Removing all views before adding keeps a single child, which refreshCount relies
				// on when it checks child 0.
				_layout.removeAllViews();
				if (iSayView == null) {
					iSayView = new ISayView(_activity, QuanZiPage.this);
				}
				_layout.addView(iSayView);
				break;
			case Global.GO_TO_GROUP_SAY:// 小组
				_layout.removeAllViews();
				if (groupView == null) {
					groupView = new GroupView(_activity, QuanZiPage.this);
				}
				// A record deleted in ISayView leaves the feed too.
				if (FristActivity.IsDelRecord) {
					FristActivity.IsDelRecord = false;
					removeDelItem();
				}
				_layout.addView(groupView);
				break;
			}
		}

	};

	@Override
	public void execute(Message msg) {
		// sendMessage only queues, so the switch runs later on the handler's thread, not inside
		// execute.
		handler.sendMessage(msg);
	}
}
