/*
 * Tab page wrapping a MoreView in a FrameLayout. The view is refreshed once when built and again
 * on every refresh call. createTabContent returns the same layout for any tag, and back() always
 * returns 0.
 */
package com.zendato.weight_lose.page;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zendato.weight_lose.Interface.MyInterface;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.view.MoreView;

public class MorePage implements MyTabFactory, MyInterface {
	private Activity _activity;
	private FrameLayout _layout;

	private MoreView moreView;

	public MorePage(Activity activity, TitlePopWindowListener _PopWindowListener) {
		_activity = activity;
		_layout = new FrameLayout(this._activity);
		moreView = new MoreView(activity, _PopWindowListener);
		_layout.addView(moreView);
		// The first reFresh runs only after the view has been placed in the layout.
		moreView.reFresh();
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
		moreView.reFresh();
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
