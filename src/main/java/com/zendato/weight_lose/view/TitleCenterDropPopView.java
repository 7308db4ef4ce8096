/*
 * Holds a single text item for a title-bar popup. A tap closes the popup and either passes a
 * Message to the listener or, if no user is logged in, opens the login screen.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.data.UserData;

/**
 * 标题栏-标题下拉列表组件-login
 * 
 */
public class TitleCenterDropPopView extends RelativeLayout {
	private TitlePopWindowListener _PopWindowListener;
	private TextView textView;
	private Context _context;
	private PopupWindow _popupWindow;

	public TitleCenterDropPopView(Context context,
			TitlePopWindowListener PopWindowListener,String t) {
		super(context);
		_context = context;
		inflate(context, R.layout.title_popupwindow, this);
		this._PopWindowListener = PopWindowListener;
		textView = (TextView) findViewById(R.id.pop_text);
		textView.setText(t);
	}

	/**
	 * Must run before the item is tapped, because the click handler is set here. flag becomes
	 * Message.what, which lets one listener tell several popups apart.
	 */
	public void initRes(PopupWindow popupWindow, final int flag) {
		_popupWindow = popupWindow;
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_popupWindow.dismiss();
				// 登录后操作
				if (UserData.userVo.getUid() != null&&!UserData.userVo.getUid().trim().equals("")) {
					Message message = new Message();
					message.what = flag;
					_PopWindowListener.execute(message);
					_popupWindow.dismiss();
				} else {
					Intent intent=new Intent(_context, LoginActivity.class);
					_context.startActivity(intent);
				}
			}
		});
	}

}
