/*
 * Tab page that puts one MainView into a FrameLayout when constructed and returns that same layout
 * from createTabContent whatever tag is passed. back() always returns 0, and refresh, removeView,
 * changeView and showFirstView change nothing, so the first MainView stays for the page's
 * lifetime.
 */
package com.zendato.weight_lose.page;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zendato.weight_lose.Interface.MyInterface;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.view.MainView;

public class MainPage implements MyTabFactory, MyInterface{
	private MainView mainView;
	private Activity _activity;
	private FrameLayout _layout;
	
	public MainPage(Activity activity,TitlePopWindowListener _PopWindowListener)
	{
		mainView = new MainView(activity);
		_activity = activity;
		_layout = new FrameLayout(this._activity);
		_layout.addView(mainView);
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
