/*
 * Robolectric tests drive LoadActivity and MainActivity1 against the server from ServerRule,
 * logging in through UserData first so the screens read a real user. Each test builds a screen and
 * calls settle() so pending loads finish. It then changes server data through UserData and checks
 * that the screen shows the change only after a tab tap, a pause and resume, or a result from a
 * child screen. UserData.userVo, SystemData.Current_Version and FristActivity.IsDelRecord are
 * static and outlive a test, so tests set the ones they depend on before building a screen.
 * findText and row read what is shown back out of the view tree.
 */
package com.zendato.weight_lose.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.MainActivity1;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ServerRule;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tools.Tools;

/** The screens of another version: LoadActivity (older start screen) and MainActivity1 (older tab host). */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest extends ServerRule {

	/** Registers and logs in through UserData, as RegActivity and LoginActivity do; returns the uid. */
	private static String logIn(String name) {
		Context context = RuntimeEnvironment.getApplication();
		// The first test registers the same name twice, so registering a name that already exists
		// must still let the log-in below succeed.
		UserData.regData(name, "secret1");
		// Requiring 3 here makes a failed registration or log-in fail the test at once, not later
		// inside a screen.
		assertEquals(3, UserData.login(context, name, Tools.toMd5("secret1".getBytes()), null));
		// login fills the static UserData.userVo, so the uid comes from there.
		return UserData.userVo.getUid();
	}

	@Test
	public void loadScreenShowsHomeDataRoundPortraitAndShortcuts() {
		String uid = logIn("i10load");
		// a portrait of the user's own, 60x40, uploaded as InfoActivity does; the next log-in reads it
		assertEquals(3, UserData.uploadIcon(uid, ISayRecordActivity.encodePic(
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888))));
		// Logging in again reloads UserData.userVo, so LoadActivity sees the portrait uploaded
		// just before.
		logIn("i10load");

		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Lets the portrait and home image loads finish before any view is checked.
		settle();
		// the volume keys go on to the system
		assertFalse(load.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals("今天你运动了吗", ((TextView) load.findViewById(R.id.text1)).getText().toString());
		assertEquals("坚持记录，和大家一起享瘦", ((TextView) load.findViewById(R.id.text2)).getText().toString());
		assertTrue(((ImageView) load.findViewById(R.id.main_img)).getDrawable() instanceof BitmapDrawable);
		// the portrait is cut to a 40x40 square, round
		Bitmap round = ((BitmapDrawable) ((ImageView) load.findViewById(R.id.icon)).getDrawable()).getBitmap();
		// The 60x40 source ends as 40x40, so the square's side is the shorter edge.
		assertEquals(40, round.getWidth());
		assertEquals(40, round.getHeight());

		load.findViewById(R.id.main_img).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call sees only what was
		// started since the one before.
		Intent web = shadowOf(load).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("本周专题", web.getStringExtra("title"));

		// the portrait leads to the user's profile
		load.findViewById(R.id.icon).performClick();
		Intent info = shadowOf(load).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		// Robolectric does not launch the started screen, so the test builds InfoActivity from the
		// captured intent to check it opens on this user.
		InfoActivity profile = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		settle();
		assertEquals("i10load", ((TextView) profile.findViewById(R.id.name)).getText().toString());

		// logged out, the portrait leads to the log-in screen
		UserData.clearUserInfo(load);
		// Clearing stored info leaves the static userVo in memory, so it is replaced as well or
		// the screen would still see a logged-in user.
		UserData.userVo = new UserVo();
		// A new LoadActivity is built because the first one read the logged-in state during its
		// own setup.
		ActivityController<LoadActivity> again = Robolectric.buildActivity(LoadActivity.class).setup();
		settle();
		again.get().findViewById(R.id.icon).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldTabHostShowsFivePagesAndRefreshesCircleAndMessages() {
		String uid = logIn("i10tabs");
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
		MainActivity1 main = controller.get();
		settle();
		TabHost tabs = main.getTabHost();
		// Labels are in tab order, so index 1 is the circle page and index 3 the messages page
		// used below.
		String[] labels = { "精选", "圈子", "推荐", "消息", "更多" };
		assertEquals(5, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.label))
					.getText().toString());
		}

		// 圈子: a record written after the page loaded shows after the tab is tapped again
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		settle();
		String aid = String.valueOf(UserData.writeRecord(uid, "i10 第一次打卡", 0, 0, ""));
		// Written after the page loaded, the record must not show yet: the page does not reload by
		// itself.
		assertTrue(!findText(tabs.getCurrentView(), "i10 第一次打卡"));
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		settle();
		assertTrue(findText(tabs.getCurrentView(), "i10 第一次打卡"));

		// 消息: a comment on the record shows after the screen comes back
		tabs.setCurrentTab(3);
		settle();
		// The first child is kept to prove that resuming puts a new view in its place, not just
		// new text into the old one.
		View before = ((ViewGroup) tabs.getCurrentView()).getChildAt(0);
		UserData.addReplyRecord(aid, "1", uid, "i10 坚持就是胜利");
		controller.pause().resume();
		settle();
		assertNotSame(before, ((ViewGroup) tabs.getCurrentView()).getChildAt(0));
		assertTrue(findText(tabs.getCurrentView(), "i10 坚持就是胜利"));
	}

	@Test
	public void oldTabHostShowsTheCurrentVersionInItsMoreList() {
		// Clearing the static field removes any value an earlier test left; the more list must
		// still show V1.0.
		SystemData.Current_Version = null;
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		settle();
		main.getTabHost().setCurrentTab(4);
		assertTrue(findText(main.getTabHost().getCurrentView(), "当前版本  V1.0"));
	}

	@Test
	public void oldTabHostDropsADeletedRecordAndLeavesItsFeedAloneAfterAFlowerFromMessages() {
		// Reset so a value left by an earlier test cannot change how the tab host handles the
		// returning result.
		FristActivity.IsDelRecord = false;
		String a = logIn("i20a");
		String aid = String.valueOf(UserData.writeRecord(a, "i20 第二条", 0, 0, ""));
		String b = logIn("i20b");
		UserData.addReplyRecord(aid, b, a, "i20 评论");
		UserData.writeRecord(b, "i20 b的", 0, 0, "");
		// Logging in as i20a again makes that user current for the tab host and makes its record
		// the newest, which is why it is feed row 1.
		UserData.writeRecord(logIn("i20a"), "i20 要删的", 0, 0, "");
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		settle();
		TabHost tabs = main.getTabHost();
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		settle();
		ListView feed = (ListView) main.findViewById(R.id.everyone_list);
		// 圈子 → own record (row 1) → 更多 → 删除 → back
		shadowOf(feed).performItemClick(1);
		// The feed opens the record for a result; the same intent is handed to receiveResult later
		// so the result matches that request.
		Intent open = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		// The comment screen is built by hand; text3 opens a popup whose del button deletes the
		// record.
		Robolectric.buildActivity(CommentActivity.class, open).setup().get().findViewById(R.id.text3).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.del).performClick();
		settle();
		// The result is canceled and carries no data, so the feed must find out about the deletion
		// on its own.
		shadowOf((Activity) main).receiveResult(open, Activity.RESULT_CANCELED, null);
		settle();
		// With the deleted record gone, row 1 holds B's record, the next newest.
		assertEquals("i20 b的", row(feed, R.id.everyone_say_content));
		// 消息 → 评论我的 → the second record → 赞 → back: B's row keeps its count
		tabs.setCurrentTab(3);
		tabs.getCurrentView().findViewById(R.id.btn_from_me).performClick();
		settle();
		ListView msgs = (ListView) tabs.getCurrentView().findViewById(R.id.from_msg_list);
		// Lays out the message rows so getChildAt returns real views; position 1 skips the header
		// row.
		shadowOf(msgs).populateItems();
		msgs.performItemClick(msgs.getChildAt(1), 1, 0);
		open = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(CommentActivity.class, open).setup().get().findViewById(R.id.flowers).performClick();
		settle();
		shadowOf((Activity) main).receiveResult(open, Activity.RESULT_CANCELED, null);
		settle();
		// The flower went to A's record, so B's record, now at the feed's row 1, must keep its
		// count of 0.
		assertEquals("0", row(feed, R.id.eggs));
	}

	/** The text feed row 1 (row 0 is the pull-to-refresh header) shows in view id. */
	private static String row(ListView l, int id) {
		// getView with no recycled view builds a new row from the adapter's data, so it works even
		// if the list has laid out no children.
		return ((TextView) l.getAdapter().getView(1, null, l).findViewById(id)).getText().toString();
	}

	/** Whether a TextView under v (list rows laid out) shows text. */
	private static boolean findText(View v, String text) {
		if (v instanceof ListView) {
			// ListView children exist only after layout, so rows are populated before the search
			// goes into them.
			shadowOf((ListView) v).populateItems();
		}
		// contains matches a substring, so the text may be part of a longer label; the search is
		// depth-first and stops at the first match.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (findText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// Views that are neither a matching TextView nor a group with a match, null included, give
		// false.
		return false;
	}
}
