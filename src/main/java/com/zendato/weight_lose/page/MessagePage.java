/*
 * Tab page that keeps one FrameLayout and swaps a freshly built MessageView into it on each
 * refresh; showFirstView just refreshes. The activity and listener are stored so each replacement
 * is built the same way as the first. createTabContent returns the single layout for any tag.
 */
package com.zendato.weight_lose.page;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zendato.weight_lose.Interface.MyInterface;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.view.MessageView;

public class MessagePage implements MyTabFactory, MyInterface {

	private Activity _activity;
	private FrameLayout _layout;
	private TitlePopWindowListener _PopWindowListener;
	public  MessageView messageView;

	public MessagePage(Activity activity,
			TitlePopWindowListener _PopWindowListener) {

		_activity = activity;
		this._PopWindowListener = _PopWindowListener;
		_layout = new FrameLayout(this._activity);
		messageView = new MessageView(activity, _PopWindowListener);
   _layout.addView(messageView);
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
		// Clearing first keeps the layout at one child. The public messageView field is then
		// replaced, so a reference taken earlier points at the removed view.
		_layout.removeAllViews();
		messageView = new MessageView(_activity, _PopWindowListener);
	  _layout.addView(messageView);
	}

	@Override
	public void removeView(int flag, int id, String title) {

	}

	@Override
	public void changeView() {

	}

	@Override
	public void showFirstView() {
		refresh();
	}

}
