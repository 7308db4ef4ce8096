/*
 * Tab page that places a single ScheduleView in a FrameLayout at construction and hands out that
 * layout from createTabContent for any tag. back() returns 0, and the refresh, removeView,
 * changeView and showFirstView hooks do nothing, so the schedule view is never rebuilt or
 * replaced.
 */
package com.zendato.weight_lose.page;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zendato.weight_lose.Interface.MyInterface;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.view.ScheduleView;

public class SchedulePage implements MyTabFactory, MyInterface {
	private Activity _activity;
	private FrameLayout _layout;

	private ScheduleView scheduleView;

	public SchedulePage(Activity activity,
			TitlePopWindowListener _PopWindowListener) {
		_activity = activity;
		_layout = new FrameLayout(this._activity);
		scheduleView = new ScheduleView(activity);
   _layout.addView(scheduleView);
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

	}

	@Override
	public void removeView(int flag, int id, String title) {

	}

	@Override
	public void changeView() {

	}

	@Override
	public void showFirstView() {

	}

}
