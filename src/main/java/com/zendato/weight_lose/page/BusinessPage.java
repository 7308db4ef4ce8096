/*
 * Tab page whose content is a FrameLayout holding one BusinessView, both built once in the
 * constructor. createTabContent returns that layout for any tag and back() always returns 0.
 * refresh, removeView, changeView and showFirstView leave the view as it is, so the tab shows the
 * same BusinessView for its whole life.
 */
package com.zendato.weight_lose.page;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zendato.weight_lose.Interface.MyInterface;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.view.BusinessView;

public class BusinessPage implements MyTabFactory, MyInterface {
	private Activity _activity;
	private FrameLayout _layout;

	private BusinessView businessView;

	public BusinessPage(Activity activity,
			TitlePopWindowListener _PopWindowListener) {
		_activity = activity;
		_layout = new FrameLayout(this._activity);
		businessView = new BusinessView(activity);
  _layout.addView(businessView);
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
