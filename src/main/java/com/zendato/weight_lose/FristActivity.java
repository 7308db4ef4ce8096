/*
 * Hosts the app's five-tab main screen: onCreate builds one page per tab, each a MyTabFactory that
 * supplies its tab content, and pairs it with a TabWidgetView indicator at the same index. A
 * tab-change listener keeps the static PageIndex in step with the current tab and restyles the
 * indicators. It then either sends the user to login (tab 3 without a login) or asks the page to
 * show its first view. onResume and onActivityResult read PageIndex and static flags to decide
 * which pages to refresh. Two Handlers carry version-check steps and unread-message counts onto
 * the main thread.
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
import com.zendato.weight_lose.R;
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

@SuppressWarnings("deprecation")
public class FristActivity extends TabActivity implements TabHost.TabContentFactory,
		TitlePopWindowListener {

	/**
	 * Index of the selected tab, static so other classes can read or set it; onResume reselects
	 * the tab from it, so it must stay within 0..4.
	 */
	public static int PageIndex = 0;
	private TabHost tabs;
	private TabWidget tabWidget;
	/**
	 * imgResource, tab_page, factory and tabWidgetViews are parallel arrays indexed by tab
	 * position; they must keep the same length and order, since onCreate's loop and the unread
	 * handler read them by index.
	 */
	private int[] imgResource = { R.drawable.tab_item0, R.drawable.tab_item1,
			R.drawable.tab_item2, R.drawable.tab_item3, R.drawable.tab_item4 };
	String[] tab_page = new String[] { "精选", "圈子", "推荐", "消息", "更多" };

	/**
	 * Set outside this class to signal a deleted record; onActivityResult consumes and clears it
	 * when the comment screen returns.
	 */
	public static boolean IsDelRecord = false;

	private MyTabFactory[] factory;// 切换页面

	private QuanZiPage quanZiPage;// 圈子
	private BusinessPage businessPage;// 推荐
	private MessagePage messagePage;// 消息
	private MorePage morePage;// 更多
	int i;

	private TabWidgetView tabWidgetView0;
	private TabWidgetView tabWidgetView1;
	private TabWidgetView tabWidgetView2;
	private TabWidgetView tabWidgetView3;
	private TabWidgetView tabWidgetView4;

	private TabWidgetView[] tabWidgetViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
		setContentView(R.layout.tabs);

		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget = getTabWidget();// 获取tab栏
		tabs = getTabHost();// 获取tabhost

		// Reset because PageIndex is static and can keep a value from an earlier instance of this
		// activity.
		PageIndex = 0;
		// The version helper is given a context before its version name is read into SystemData.
		_version.setContext(this);
		SystemData.Current_Version = _version.getVerName();

		// Pages get this activity as their TitlePopWindowListener, so they can post messages to
		// handler through execute.
		MainPage mainPage = new MainPage(this, this);
		quanZiPage = new QuanZiPage(this);
		businessPage = new BusinessPage(this, this);
		messagePage = new MessagePage(this, this);
		morePage = new MorePage(this, this);

		factory = new MyTabFactory[tab_page.length];
		factory[0] = mainPage;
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
		int length = tab_page.length;
		for (int i = 0; i < length; i++) {
			tabWidgetViews[i].setRes(imgResource[i], tab_page[i], false);
			// Each tab's tag is "tab" plus its index, e.g. "tab2" for the third tab.
			tabs.addTab(tabs.newTabSpec("tab" + Integer.toString(i))
					.setIndicator(tabWidgetViews[i]).setContent(factory[i]));
		}

		// 通过反射替换TabWidget底部的分隔条
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= 7) {
			// Replaces private strip drawables of TabWidget by reflection; on SDK 7 or lower the
			// fields are mBottomLeftStrip and mBottomRightStrip. Any exception, such as a missing
			// field, is printed and ignored, leaving the default strip.
			try {
				Field mBottomLeftStrip = tabWidget.getClass()
						.getDeclaredField("mBottomLeftStrip");
				Field mBottomRightStrip = tabWidget.getClass()
						.getDeclaredField("mBottomRightStrip");
				if (!mBottomLeftStrip.isAccessible()) {
					mBottomLeftStrip.setAccessible(true);
				}
				if (!mBottomRightStrip.isAccessible()) {
					mBottomRightStrip.setAccessible(true);
				}
				mBottomLeftStrip.set(
						tabWidget,
						this.getResources().getDrawable(
								R.drawable.tab_one_normal));
				mBottomRightStrip.set(
						tabWidget,
						this.getResources().getDrawable(
								R.drawable.tab_one_normal));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Newer platforms name the same strips mLeftStrip and mRightStrip; failure is handled
			// the same way.
			try {
				Field mBottomLeftStrip = tabWidget.getClass()
						.getDeclaredField("mLeftStrip");
				Field mBottomRightStrip = tabWidget.getClass()
						.getDeclaredField("mRightStrip");
				if (!mBottomLeftStrip.isAccessible()) {
					mBottomLeftStrip.setAccessible(true);
				}
				if (!mBottomRightStrip.isAccessible()) {
					mBottomRightStrip.setAccessible(true);
				}
				mBottomLeftStrip.set(
						tabWidget,
						this.getResources().getDrawable(
								R.drawable.tab_one_normal));
				mBottomRightStrip.set(
						tabWidget,
						this.getResources().getDrawable(
								R.drawable.tab_one_normal));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The change listener is registered only below, so tab 0's selected background is set by
		// hand here.
		tabs.setCurrentTab(0);// 设置进入时首页
		tabWidget.getChildAt(0).setBackgroundDrawable(// 设置Tab的选中状态
				getResources().getDrawable(R.drawable.tab_item_selected));

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String arg0) {
				// PageIndex is updated first, so the login check and onResume see the new tab.
				PageIndex = tabs.getCurrentTab();
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					// 设置当前Tab的选中样式
					if (tabs.getCurrentTab() == i) {
						tabWidget.getChildAt(i).setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.tab_item_selected));
					} else {
						// Color.alpha(255) returns 0, a fully transparent colour, which
						// clears the highlight on unselected tabs.
						tabWidget.getChildAt(i).setBackgroundColor(
								Color.alpha(255));
					}
				}

				// The tab stays selected while LoginActivity opens; if the user comes back still
				// logged out, onResume moves PageIndex back to 0.
				if (!isLogin() && tabs.getCurrentTab() == 3) {// 如果未登录，并且点击消息tab,提示登录
					Toast.makeText(FristActivity.this, R.string.please_login,
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(FristActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Otherwise the selected page resets to its first view each time its tab is
					// chosen.
					factory[tabs.getCurrentTab()].showFirstView();
				}
			}

		});
		// A tap on the already selected tab 1 does not fire onTabChanged, so this listener handles
		// it: a second tap on tab 1 refreshes the circle.
		tabWidgetViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting this listener replaces the indicator's earlier click handling, so a
				// first tap must select tab 1 itself, which fires onTabChanged.
				if (PageIndex != 1) {
					tabs.setCurrentTab(1);
				} else {
					if (tabs.getCurrentTab() == 1) {
						showLoading();
						quanZiPage.refresh();
					}
				}
			}
		});

		// Starts the version check at launch; its results arrive as messages on newVersion.
		_version.getNewVerSion(newVersion);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		// The first onResume follows onCreate directly, so the pages are not refreshed a second
		// time.
		if (isFirst) {
			isFirst = false;
		} else {

			// Falls back to tab 0 when the user left for login from tab 3 and returned without
			// logging in.
			if (PageIndex == 3) {
				if (!isLogin()) {
					PageIndex = 0;
				}
			}

			morePage.refresh();
			messagePage.refresh();
			// Reselects the tab held in PageIndex, which may have changed while this screen was
			// hidden.
			tabs.setCurrentTab(PageIndex);

			// One-shot flag: it is cleared before the refresh, so each request reloads the circle
			// page once.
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

	/**
	 * True only until the first onResume after creation.
	 */
	private boolean isFirst = true;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 8 is the wireless-settings screen opened by newVersion; on return the
		// version check runs again.
		case 8:
			_version.getNewVerSion(newVersion);
			break;
		// A deletion takes priority over a count refresh, and the flag is cleared so the next
		// return does not remove an item again.
		case Global.RETURN_FROM_COMMENT: {
			if (IsDelRecord) {
				quanZiPage.removeDelItem();
				IsDelRecord = false;
			} else if (PageIndex == 1) {// opened from 圈子, not from 消息
				quanZiPage.refreshCount();
			}
			break;
		}
		}

	}

	/**
	 * Logged in means a non-null, non-empty uid; both null and "" give false.
	 */
	private boolean isLogin() {
		return UserData.userVo.getUid() == null ? false : !UserData.userVo
				.getUid().equals("");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Tools.showExitDialog(this);
			break;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is consumed: it opens the exit dialog instead of finishing. Other keys (volume ...)
		// go on to the system.
		return true;
	}

	/**
	 * Required by TabContentFactory; the tabs built in onCreate take their content from the
	 * factory pages instead.
	 */
	public View createTabContent(String tag) {
		return new TextView(this);
	}

	/**
	 * One instance is shared by onCreate, onActivityResult and newVersion, so its state carries
	 * across update steps.
	 */
	private VersionMachine _version = new VersionMachine();

	/**
	 * Each message is one version-check step: closing progress and starting the update intent,
	 * prompting, opening network settings with request code 8, or restarting the check.
	 */
	private Handler newVersion = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VersionMachine.CheckUpdate:
				_version.CancelProgressDialog();
				startActivity(_version.Update());// 进行更新
				break;
			case VersionMachine.FindNewVersion:
				_version.DoNewVersionUpdate();// 提示新版本
				break;
			case VersionMachine.WirelessSetting:
				startActivityForResult(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS), 8);
				// 设置网络
				break;
			case VersionMachine.GetNewVersion:
				_version.getNewVerSion(newVersion);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void execute(Message msg) {
		// Forwards to handler, so the message is processed on the main thread's queue, where the
		// tab views may be changed.
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Global.REFRESH_UNREAD_MSG:
				// arg1 carries the unread count: e.g. 2 turns tab 3's indicator flag on, while 0
				// or a negative value turns it off.
				if (msg.arg1 > 0) {
					tabWidgetViews[3].setRes(imgResource[3], tab_page[3], true);
				} else {
					tabWidgetViews[3]
							.setRes(imgResource[3], tab_page[3], false);
				}
				tabs.invalidate();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shown while the circle page refreshes on a second tap of tab 1; cancelling the dialog
	 * dismisses it.
	 */
	private void showLoading() {
		DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		};
		ProgressDialogUtil.showLoading(FristActivity.this,
				R.string.loading_refresh, cl);
	}

	public boolean isShowUnreadIcon;

}
