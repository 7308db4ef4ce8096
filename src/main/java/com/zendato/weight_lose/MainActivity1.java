/*
 * Builds the five-tab home screen, where each tab's indicator is a TabWidgetView and its content
 * comes from a page object that also serves as a MyTabFactory. The static PageIndex mirrors the
 * selected tab and is read by onResume, onActivityResult and the 圈子 click handler to decide which
 * page to refresh. The message tab is guarded by isLogin, and every resume after the first
 * refreshes pages and restores the saved tab. Pages report back through execute, which routes
 * messages to a Handler that toggles the unread mark on the message tab.
 */
package com.zendato.weight_lose;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.sinadd.VersionMachine;
import com.zendato.weight_lose.Interface.MyTabFactory;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.page.BusinessPage;
import com.zendato.weight_lose.page.MainPage;
import com.zendato.weight_lose.page.MessagePage;
import com.zendato.weight_lose.page.MorePage;
import com.zendato.weight_lose.page.QuanZiPage;

import java.lang.reflect.Field;

import tools.ProgressDialogUtil;
import tools.Tools;

import view.TabWidgetView;

/**
 * 主页
 * 
 *
 */
public class MainActivity1 extends TabActivity implements TabHost.TabContentFactory, TitlePopWindowListener {
	
	public boolean isShowUnreadIcon;	//是否显示未读数量提示
	
	private TabHost tabs;
	private TabWidget tabWidget;
	private TabWidgetView tabWidgetView0,tabWidgetView1, tabWidgetView2, tabWidgetView3, tabWidgetView4;
	private TabWidgetView[] tabWidgetViews;
	/**
	 * imgResource, tab_page, tabWidgetViews and factory are parallel arrays indexed by tab
	 * position, so they must hold the same five entries in the same order.
	 */
	private int[] imgResource = {
		R.drawable.tab_item0,
		R.drawable.tab_item1,
		R.drawable.tab_item2,
		R.drawable.tab_item3,
		R.drawable.tab_item4
	};	//图片资源
	String[] tab_page = {"精选", "圈子","推荐","消息","更多"};	//标签文字
	
	private MessagePage messagePage;
	private QuanZiPage quanZiPage;
	private MorePage morePage;
	private BusinessPage businessPage;
	
	private MyTabFactory[] factory;
	/**
	 * Static, so it outlives this instance; it is reset to 0 in each onCreate and used by onResume
	 * to reselect the tab.
	 */
	public static int PageIndex = 0;
	public static boolean IsDelRecord = false;	//是否从record中删除了条目，只针对删除处理
	
	/**
	 * Lets onResume skip its refresh work on the first resume, which follows right after onCreate
	 * has built every page.
	 */
	private boolean isFirst = true;

	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabs);
		
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget = getTabWidget();	//获取选项卡
		tabs = getTabHost();
		
		PageIndex = 0;
		VersionMachine version = new VersionMachine();	//更多页显示当前版本，建页面之前取得
		version.setContext(this);
		SystemData.Current_Version = version.getVerName();
		
		MainPage mainPage = new MainPage(this, this);
		quanZiPage = new QuanZiPage(this);
		businessPage = new BusinessPage(this,this);
		messagePage = new MessagePage(this, this);
		morePage = new MorePage(this, this);
		
		// The order must match tab_page, since the loop below pairs factory[i] with label i and
		// the tab listener calls showFirstView on the entry for the current tab.
		factory = new MyTabFactory[tab_page.length];
		factory[0] = mainPage; //精选
		factory[1] = quanZiPage;
		factory[2] = businessPage;
		factory[3] = messagePage;
		factory[4] = morePage;
		
		tabWidgetView0 = new TabWidgetView(this);
		tabWidgetView1 = new TabWidgetView(this);
		tabWidgetView2 = new TabWidgetView(this);
		tabWidgetView3 = new TabWidgetView(this);
		tabWidgetView4 = new TabWidgetView(this);
		
		tabWidgetViews = new TabWidgetView[tab_page.length];
		tabWidgetViews[0] = tabWidgetView0;
		tabWidgetViews[1] = tabWidgetView1;
        tabWidgetViews[2] = tabWidgetView2;
        tabWidgetViews[3] = tabWidgetView3;
        tabWidgetViews[4] = tabWidgetView4;
        
        // Tags run from tab0 to tab4; the false argument starts each tab without the unread mark
        // that the handler later sets on tab 3.
        for (int i = 0; i < tab_page.length; i++) {
				tabWidgetViews[i].setRes(imgResource[i], tab_page[i], false);
				tabs.addTab(tabs.newTabSpec("tab" + Integer.toString(i))
						.setIndicator(tabWidgetViews[i])
						.setContent(factory[i]));
		}
        
        // Build.VERSION.SDK is a string, so it is parsed first; API 7 and below name the strip
        // fields mBottomLeftStrip and mBottomRightStrip, and later levels mLeftStrip and
        // mRightStrip. Both branches set the strips to tab_one_normal through reflection, and any
        // failure, such as a missing field, is only printed and leaves the default strips.
        int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
		if (currentapiVersion <= 7) {
			try {
				Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField(
						"mBottomLeftStrip");
				Field mBottomRightStrip = tabWidget.getClass().getDeclaredField(
						"mBottomRightStrip");
	
				if (!mBottomLeftStrip.isAccessible()) {
					mBottomLeftStrip.setAccessible(true);
				}
				if (!mBottomRightStrip.isAccessible()) {
					mBottomRightStrip.setAccessible(true);
				}
	
				mBottomLeftStrip.set(tabWidget, this.getResources().getDrawable(
						R.drawable.tab_one_normal));
				mBottomRightStrip.set(tabWidget, this.getResources().getDrawable(
						R.drawable.tab_one_normal));
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField(
						"mLeftStrip");
				Field mBottomRightStrip = tabWidget.getClass().getDeclaredField(
						"mRightStrip");
	
				if (!mBottomLeftStrip.isAccessible()) {
					mBottomLeftStrip.setAccessible(true);
				}
				if (!mBottomRightStrip.isAccessible()) {
					mBottomRightStrip.setAccessible(true);
				}
	
				mBottomLeftStrip.set(tabWidget, this.getResources().getDrawable(
						R.drawable.tab_one_normal));
				mBottomRightStrip.set(tabWidget, this.getResources().getDrawable(
						R.drawable.tab_one_normal));
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
		// The change listener is attached after this call, so the first tab's highlight is set by
		// hand here.
		tabs.setCurrentTab(0);
		tabWidget.getChildAt(0).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.tab_item_selected));
        // tabHost listener
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				
				PageIndex = tabs.getCurrentTab();
				//用于设置选中后的背景资源
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					// The selected child gets tab_item_selected and the others get
					// Color.alpha(255), which is 0, a fully transparent color.
					if (tabs.getCurrentTab() == i) {
						tabWidget.getChildAt(i).setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.tab_item_selected));
					} else {
						tabWidget.getChildAt(i).setBackgroundColor(
								Color.alpha(255));
					}
				}

				// A logged-out user picking the message tab is sent to LoginActivity and
				// showFirstView is skipped; PageIndex has already become 3, and onResume later
				// resets it to 0.
				if (!isLogin() && tabs.getCurrentTab() == 3) {
					Toast.makeText(MainActivity1.this,
							R.string.please_login, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(MainActivity1.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				
				//显示
				factory[tabs.getCurrentTab()].showFirstView(); 
			}
		});
		
		//圈子tab重复点击，重新加载数据
		tabWidgetViews[1].setOnClickListener(new View.OnClickListener() {
			// A View keeps a single click listener, so this one replaces the tab's own switching,
			// which is why it calls setCurrentTab itself; a second tap on the already selected tab
			// reloads the 圈子 page behind a loading dialog.
			public void onClick(View v) {
				if (PageIndex != 1) {
					tabs.setCurrentTab(1);
				}else{
					showLoading();
					quanZiPage.refresh();
				}
			}
		});
	}
	
	protected void onResume() {
		
		StatService.onResume(this);
		if (isFirst) {
			isFirst = false;
		}else{
			// A logged-out user (null or empty uid, as isLogin says) falls back to the first tab.
			if (PageIndex == 3 && !isLogin()) {
				PageIndex = 0;
			}else {
				// In every case other than a logged-out user on tab 3, the message page is
				// refreshed.
				messagePage.refresh();
			}
			morePage.refresh();
			// setCurrentTab only fires the change listener when the index differs, so
			// showFirstView runs here only when the restored tab is not the one already shown.
			tabs.setCurrentTab(PageIndex);
			// A one-shot flag, cleared before the reload so that the next resume does not repeat
			// it.
			if (Global.isRefreshGroup) {
				Global.isRefreshGroup = false;
				quanZiPage.refresh();
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 132 returns to this screen. FristActivity.IsDelRecord is the static flag set
		// when a record was deleted; it is cleared after one use. Counts are refreshed only for a
		// record opened from 圈子.
		if (requestCode == Global.RETURN_FROM_COMMENT) {
			System.out.println("MainActivity1.onActivityResult()===========");
			if (FristActivity.IsDelRecord) {
				quanZiPage.removeDelItem();
				FristActivity.IsDelRecord = false;
			}else if (PageIndex == 1) {
				quanZiPage.refreshCount();
			}			
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so setRes and invalidate run
	 * there whichever thread calls execute.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Global.REFRESH_UNREAD_MSG:
				// arg1 carries the unread count: any positive value shows the mark and zero or
				// less hides it, with the icon and label reapplied each time.
				if (msg.arg1 > 0) {
					tabWidgetViews[3].setRes(imgResource[3], tab_page[3], true);
				}else{
					tabWidgetViews[3].setRes(imgResource[3], tab_page[3], false);
				}
				tabs.invalidate();
				break;
			}
			
		};
	};
	
	
	private boolean isLogin() {
		return UserData.userVo.getUid() != null
				&& !UserData.userVo.getUid().equals("");
	}
	
	/**
	 * Back is consumed and opens the exit dialog, so this activity is never closed by Back
	 * directly; other keys (volume ...) go on to the system.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Tools.showExitDialog(this);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Returns a new empty TextView for any tag; the tabs added in onCreate take their content from
	 * the page factories instead.
	 */
	public View createTabContent(String tag) {
		return new TextView(this);
	}

	@Override
	public void execute(Message msg) {
		handler.sendMessage(msg);
	}
	
	private void showLoading() {
		// Cancelling the loading dialog only dismisses it.
		ProgressDialogUtil.showLoading(this, R.string.loading_refresh, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

}
