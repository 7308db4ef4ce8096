/*
 * Holds helpers that the other tests import (logIn, logOut, next) and tests of the 更多 tab's
 * services. A typical test sets login state or a SERVER table value, builds a screen with
 * Robolectric, clicks views, follows the started intent with next() or reads it directly, and then
 * checks toasts, dialogs, view text and row counts from count(). startTabs reaches the tab screen
 * through the splash, so tests of start-up behaviour such as the update offer go through the same
 * path. Tests that change a SERVER row restore it in a finally block so later tests see the first
 * value.
 */
package com.zendato.weight_lose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.zendato.weight_lose.ac.AboutActivity;
import com.zendato.weight_lose.ac.ActiveDetailActivity;
import com.zendato.weight_lose.ac.ActiveJoinActivity;
import com.zendato.weight_lose.ac.ActiveListActivity;
import com.zendato.weight_lose.ac.BusinessActivity;
import com.zendato.weight_lose.ac.BusinessDetailActivity;
import com.zendato.weight_lose.ac.BuyActivity;
import com.zendato.weight_lose.ac.ExpertListActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.ac.LogoActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceDetailActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceListActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceToTaoBaoActivity;
import com.zendato.weight_lose.ac.UserFeedbackActivity;
import com.zendato.weight_lose.ac.VersionInfoActivity;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

/** The 更多 tab's services, version and exit. */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesJobsTest extends ServerRule {

	/** The launcher's path after the first start: LogoActivity's splash hands on to FristActivity. */
	static FristActivity startTabs() {
		Context c = RuntimeEnvironment.getApplication();
		// The "login" flag in the "config" preferences is set before the splash is built, so it is
		// in place when the splash starts.
		c.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Advances the main looper by 1300 ms so a hand-off the splash posted with a shorter delay
		// has run before its intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		Intent next = shadowOf(logo).getNextStartedActivity();
		// Building FristActivity from the splash's own intent keeps any extras the splash set.
		FristActivity tabs = Robolectric.buildActivity(FristActivity.class, next).setup().get();
		settle();
		return tabs;
	}

	static void logOut() {
		// Both the saved user info and the in-memory UserData.userVo are reset, so a screen that
		// reads either one sees no user.
		UserData.clearUserInfo(RuntimeEnvironment.getApplication());
		UserData.userVo = new UserVo();
	}

	/** Registers this user if new and logs in as UserData does; returns the uid. */
	static String logIn(String name) {
		// The password is always "pw" plus the name, and login is given the MD5 of those same
		// bytes, so a second call with the same name logs into the same account.
		UserData.regData(name, "pw" + name);
		UserData.login(RuntimeEnvironment.getApplication(), name, Tools.toMd5(("pw" + name).getBytes()), null);
		// The uid is read from UserData.userVo, which login fills.
		return UserData.userVo.getUid();
	}

	/** The screen the last one started, built from its intent as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Reading the next started intent also consumes it; if nothing was started, i is null and
		// the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The screen is built from the intent itself, so it receives the extras the caller put on
		// it.
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** The view showing this text, or null. */
	static View text(View v, String s) {
		// The view itself is checked before its children, so the search is depth-first and the
		// first match in child order wins.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test in the loop condition makes a plain view run no iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = text(((ViewGroup) v).getChildAt(i), s);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the 更多 row with this title. */
	static Intent more(FristActivity tabs, String title) {
		((View) text(tabs.getTabHost().getCurrentView(), title).getParent()).performClick();
		// The returned intent is the one the tap started on tabs; if the title is not on the
		// current tab, text() returns null and the line above throws.
		return shadowOf((Activity) tabs).getNextStartedActivity();
	}

	@Test
	public void moreListOpensEachItemAndSendsLoggedOutUsersToLogin() {
		logOut();
		SystemData.Current_Version = null;
		FristActivity tabs = startTabs();
		// Tab 4 is the 更多 tab whose rows the calls below tap.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		// While logged out the list has no row to leave the account.
		assertNull(text(tabs.getTabHost().getCurrentView(), "退出当前账号"));
		assertEquals(LoginActivity.class.getName(), more(tabs, "登录").getComponent().getClassName());
		assertEquals(ExpertListActivity.class.getName(), more(tabs, "享瘦专家").getComponent().getClassName());
		Intent rate = more(tabs, "给我评分");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.zendato.weight_lose", rate.getDataString());
		assertEquals("http://weibo.com/example", more(tabs, "官方微博").getDataString());
		Activity version = Robolectric.buildActivity(VersionInfoActivity.class, more(tabs, "当前版本  V1.0")).setup().get();
		// The version screen's text ends with the same title as the row that opened it.
		assertTrue(textOf(version, R.id.about_content).endsWith("当前版本  V1.0"));
		Activity about = Robolectric.buildActivity(AboutActivity.class, more(tabs, "关于")).setup().get();
		assertEquals(about.getString(R.string.about), textOf(about, R.id.about_content));
	}

	/** The activity list, its rows laid out. */
	static ListView activeList() {
		ActiveListActivity a = Robolectric.buildActivity(ActiveListActivity.class).setup().get();
		settle();
		ListView lv = (ListView) a.findViewById(R.id.active_list);
		shadowOf(lv).populateItems();
		return lv;
	}

	static int stateOf(ListView lv, int row) {
		// A row's state is identified by the resource id its state background was created from.
		return shadowOf(lv.getChildAt(row).findViewById(R.id.state).getBackground()).getCreatedFromResId();
	}

	static ActiveDetailActivity openActive(ListView lv, int row) {
		lv.performItemClick(lv.getChildAt(row), row, row);
		// The list's context is the list activity, which is the screen that started the detail.
		return next((Activity) lv.getContext(), ActiveDetailActivity.class);
	}

	/** Rows of a stand-in table with this value. */
	static int count(String table, String key, String value) {
		int n = 0;
		for (Map<String, Object> r : SERVER.table(table)) {
			// String.valueOf lets a stored number match its text, so an integer 1 counts for "1";
			// a missing key becomes "null".
			n += value.equals(String.valueOf(r.get(key))) ? 1 : 0;
		}
		return n;
	}

	static String textOf(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void joinAnActivity() {
		String uid = logIn("i8act");
		ListView lv = activeList();
		// The latest dialog, shown while the list loaded, has closed by the time the rows are
		// read.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 周末健步走 open, 瑜伽体验课 not started, 春季减脂训练营 ended
		assertEquals(R.drawable.active_state2, stateOf(lv, 0));
		assertEquals(R.drawable.active_state1, stateOf(lv, 1));
		assertEquals(R.drawable.active_state4, stateOf(lv, 2));
		// The count before signing up is what the detail screen is expected to show.
		int joins = count("join", "activity_id", "1");
		ActiveDetailActivity detail = openActive(lv, 0);
		assertEquals("周末健步走", textOf(detail, R.id.name));
		assertEquals("报名人数：" + joins + "人", textOf(detail, R.id.join_count));
		detail.findViewById(R.id.buy).performClick();
		ActiveJoinActivity join = next(detail, ActiveJoinActivity.class);
		// Each step gives name, phone and the expected toast, with age and address fixed: a blank
		// name is refused, then a seven-digit phone, then the full form is sent.
		String[][] steps = { { "", "13800138000", "姓名不能为空" }, { "i8 小王", "1380013", "手机格式不正确" },
				{ "i8 小王", "13800138000", "提交成功，活动主办方将会尽快的与您联系" } };
		for (String[] st : steps) {
			((EditText) join.findViewById(R.id.name)).setText(st[0]);
			((EditText) join.findViewById(R.id.phone)).setText(st[1]);
			((EditText) join.findViewById(R.id.age)).setText("28");
			((EditText) join.findViewById(R.id.address)).setText("上海");
			join.findViewById(R.id.buy).performClick();
			settle();
			assertEquals(st[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(join.isFinishing());
		// Exactly one sign-up row belongs to this user after the three submits.
		assertEquals(1, count("join", "order_uid", uid));
		assertEquals(joins + 1, count("join", "activity_id", "1"));
		// the list now shows it joined, the detail counts it and refuses a second sign-up
		lv = activeList();
		// active_state3 marks an activity this user has joined.
		assertEquals(R.drawable.active_state3, stateOf(lv, 0));
		detail = openActive(lv, 0);
		assertEquals("报名人数：" + (joins + 1) + "人", textOf(detail, R.id.join_count));
		detail.findViewById(R.id.buy).performClick();
		assertEquals("您已报名此活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpIsRefusedWhenLoggedOutNotStartedOrEnded() {
		logOut();
		ListView lv = activeList();
		openActive(lv, 0).findViewById(R.id.buy).performClick();
		assertEquals("登录后才能报名", ShadowToast.getTextOfLatestToast());
		logIn("i8act2");
		// Index 0 is never read; the loop starts at row 1 so each toast is indexed by its row.
		String[] toasts = { null, "该活动还未开始，暂不能报名", "活动已结束" };
		for (int row = 1; row < 3; row++) {
			ActiveDetailActivity detail = openActive(lv, row);
			detail.findViewById(R.id.buy).performClick();
			assertEquals(toasts[row], ShadowToast.getTextOfLatestToast());
			// A refused sign-up starts no form.
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
	}

	@Test
	public void buyGoodsOrGoToTheShopElsewhere() {
		logOut();
		SpecialPreferenceListActivity list = Robolectric.buildActivity(SpecialPreferenceListActivity.class).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.goods_list);
		shadowOf(lv).populateItems();
		assertEquals("低脂代餐奶昔", ((TextView) lv.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("原价:128.00", ((TextView) lv.getChildAt(0).findViewById(R.id.originalPrice)).getText().toString());
		// The count before buying is what the detail screen is expected to show.
		int bought = count("buy", "drug_id", "1");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		SpecialPreferenceDetailActivity detail = next(list, SpecialPreferenceDetailActivity.class);
		assertEquals("现价：89.00", textOf(detail, R.id.price));
		assertEquals(" 已有" + bought + "人购买", textOf(detail, R.id.buy_count));
		detail.findViewById(R.id.buy).performClick();
		BuyActivity buy = next(detail, BuyActivity.class);
		assertEquals("低脂代餐奶昔", textOf(buy, R.id.good_name));
		// The steps refuse a blank address, then the ten-digit phone starting with 2, and the
		// third step sends the order.
		String[][] steps = { { "i8 小李", "13912345678", "", "地址不能为空" }, { "i8 小李", "2391234567", "北京", "手机格式不正确" },
				{ "i8 小李", "13912345678", "北京", "提交成功，商家将会尽快的联系您" } };
		for (String[] st : steps) {
			((EditText) buy.findViewById(R.id.name)).setText(st[0]);
			((EditText) buy.findViewById(R.id.phone)).setText(st[1]);
			((EditText) buy.findViewById(R.id.address)).setText(st[2]);
			buy.findViewById(R.id.buy).performClick();
			settle();
			assertEquals(st[3], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(buy.isFinishing());
		assertEquals(bought + 1, count("buy", "drug_id", "1"));
		// Reopening the same goods shows the count raised by the order just sent.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(" 已有" + (bought + 1) + "人购买", textOf(next(list, SpecialPreferenceDetailActivity.class), R.id.buy_count));
		// sold elsewhere: its page in a WebView
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		SpecialPreferenceToTaoBaoActivity shop = next(list, SpecialPreferenceToTaoBaoActivity.class);
		assertEquals("智能体脂秤", textOf(shop, R.id.title_text));
		// The shop screen loads the goods' own page URL.
		assertEquals("http://shop.example/item?id=2", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void goodsAndActivityIconsShowWhenOnlyPartOfTheListFits() {
		logOut();
		Class<?>[] screens = { SpecialPreferenceListActivity.class, ActiveListActivity.class };
		int[] lists = { R.id.goods_list, R.id.active_list };
		for (int n = 0; n < 2; n++) {
			// a short screen: the first row shows, the others lie below
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screens[n].asSubclass(Activity.class)).create();
			ListView lv = (ListView) c.get().findViewById(lists[n]);
			// At 50 pixels tall the list has room for only its first row.
			lv.getLayoutParams().height = 50;
			// The rest of the lifecycle then runs with the short list.
			c.start().postCreate(null).resume().visible();
			settle();
			assertEquals(1, lv.getChildCount());
			ImageView icon = (ImageView) lv.getChildAt(0).findViewById(R.id.good_icon);
			// The visible row's icon holds a loaded bitmap.
			assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		}
	}

	@Test
	public void merchantsCallAndTheirAppLinkGoesToTheSystem() {
		BusinessActivity list = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.business_list);
		shadowOf(lv).populateItems();
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("轻食沙拉店", ((TextView) lv.getChildAt(0).findViewById(R.id.business_name)).getText().toString());
		lv.getChildAt(0).findViewById(R.id.business_tel).performClick();
		// Tapping the phone button asks first, with the number in the message.
		assertEquals("是否拨打电话：02100000100？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		BusinessDetailActivity detail = next(list, BusinessDetailActivity.class);
		// The app button opens the package URL with a VIEW intent for the system to handle.
		detail.findViewById(R.id.btn_android).performClick();
		Intent app = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("http://shop.example/salad.apk", app.getDataString());
		// a merchant without an app: the button is off
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertFalse(next(list, BusinessDetailActivity.class).findViewById(R.id.btn_android).isEnabled());
	}

	@Test
	public void sendFeedback() {
		UserFeedbackActivity fb = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		// An empty message is refused before anything is sent.
		fb.findViewById(R.id.commit_feedback).performClick();
		assertEquals("多说点吧！", ShadowToast.getTextOfLatestToast());
		((EditText) fb.findViewById(R.id.feedback)).setText("i8 希望增加饮水提醒");
		fb.findViewById(R.id.commit_feedback).performClick();
		settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		assertEquals(1, count("feedback", "message", "i8 希望增加饮水提醒"));
		// The stored row records app "3".
		assertEquals(1, count("feedback", "app", "3"));
	}

	@Test
	public void startUpOffersANewerVersionOnly() {
		// The first version row is changed in place and its verCode restored in finally, even if
		// startTabs throws.
		Map<String, Object> version = SERVER.table("version").get(0);
		Object code = version.get("verCode");
		startTabs();
		// With the version row unchanged, start-up offers no update.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Raising verCode to "2" makes start-up offer version 1.1.
		version.put("verCode", "2");
		version.put("verName", "1.1");
		try {
			startTabs();
		} finally {
			version.put("verCode", code);
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(update).getTitle().toString());
		assertTrue(shadowOf(update).getMessage().toString().startsWith("发现版本：1.1"));
	}

	/** 更新 on the offered version; returns the download's progress dialog once the download ends. */
	static Dialog update() {
		Map<String, Object> version = SERVER.table("version").get(0);
		Object code = version.get("verCode");
		version.put("verCode", "2");
		try {
			startTabs();
		} finally {
			version.put("verCode", code);
		}
		// The positive button of the update offer starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted work that shows the download's progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// settle() runs before the dialog is returned, so callers see its state after the download
		// ended.
		settle();
		return progress;
	}

	@Test
	public void aFailedUpdateDownloadClosesItsProgressDialog() {
		// the stand-in has no package: what comes down is its 404 page, which is no app
		assertFalse(update().isShowing());
		// the package can't be written (a folder stands in its place)
		File apk = new File(Environment.getExternalStorageDirectory(), "weight_lose.apk");
		// A folder made at the package's path means the download has no file to write to.
		assertTrue(apk.mkdirs());
		try {
			assertFalse(update().isShowing());
		} finally {
			// Removing the folder keeps it from affecting later tests.
			apk.delete();
		}
	}

	@Test
	public void backAsksBeforeEndingTheApp() {
		FristActivity tabs = startTabs();
		// A back key-down is dispatched, which is what opens the exit question.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出享瘦生活吗？", shadowOf(exit).getMessage().toString());
		// Choosing the negative button leaves the app running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(tabs.isFinishing());
		// the volume keys go on to the system
		assertFalse(tabs.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		// A second back followed by the positive button finishes the tab screen.
		tabs.dispatchKeyEvent(back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(tabs.isFinishing());
	}
}
