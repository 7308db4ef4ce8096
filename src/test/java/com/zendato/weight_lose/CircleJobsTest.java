package com.zendato.weight_lose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.ac.ISayChildReplyActivity;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.InfoOtherUserActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.ac.ReplyActivity;
import com.zendato.weight_lose.ac.SortActivity;
import com.zendato.weight_lose.ac.SortRecordActivity;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.view.BigPicWindow;
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.UserVo;
import com.zendato.weight_lose.weibo.SharePage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import tools.CBase64;
import tools.Tools;

/** The circle (圈子) jobs, each from FristActivity's tab 1 as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends ServerRule {

	static String login(String name) {
		UserData.regData(name, "secret1");
		// Registers the name with one fixed password, then logs in with Tools.toMd5 of it. Returns
		// the logged-in uid.
		UserData.login(RuntimeEnvironment.getApplication(), name, Tools.toMd5("secret1".getBytes()), null);
		return UserData.userVo.getUid();
	}

	static void logout() {
		UserData.clearUserInfo(RuntimeEnvironment.getApplication());
		// Besides clearing the saved user, the in-memory user is replaced with an empty one.
		UserData.userVo = new UserVo();
	}

	static String post(String uid, String text, int markId) {
		// Posts without a picture. Mark 0 is the unlabelled case these tests use. Returns the new
		// record's id as text.
		return String.valueOf(UserData.writeRecord(uid, text, 0, markId, ""));
	}

	@Before
	public void start() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		SystemData.initFace(RuntimeEnvironment.getApplication()); // as LogoActivity does
	}

	/**
	 * The app last started by circle(). Tests pause and resume it to come back to the feed.
	 */
	static ActivityController<FristActivity> app;

	/** The app as started, on the 圈子 tab. */
	static FristActivity circle() {
		// Tab 1 is 圈子. Settling after the start and after the tap lets the first load show.
		app = Robolectric.buildActivity(FristActivity.class).setup();
		settle();
		app.get().getTabWidget().getChildAt(1).performClick();
		settle();
		return app.get();
	}

	public static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		// Measures and lays out the list at its current bounds, so its children match the adapter
		// before rows are read, tapped or scrolled.
		l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
		l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
		return l;
	}

	/** The text a list row shows in view id (row 0 is the pull-to-refresh header). */
	static String row(ListView l, int pos, int id) {
		// With no convertView a fresh row is built, independent of what is on screen.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/** A finger dragging the list a long way (up: negative). */
	static void scroll(ListView l, int dy) {
		for (int i = 0; i < 30; i++) {
			// Scrolls by dy thirty times, then settles so any page load this started is shown.
			l.scrollListBy(dy);
		}
		settle();
	}

	public static void pull(ListView l) {
		// The drag runs from y 10 to 700. MyListView divides by 3, so the header comes out 230 px,
		// enough to reach RELEASE_TO_REFRESH for a header up to that height. The list must already
		// be at its top when the drag starts.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 700; y += 50) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 700, 0));
		settle();
	}

	static Map<String, Object> record(String aid) {
		for (Map<String, Object> r : SERVER.table("ask")) {
			// Ids are compared as text because the table may hold numbers. Returns null once the
			// record is gone.
			if (String.valueOf(r.get("id")).equals(aid)) {
				return r;
			}
		}
		return null;
	}

	static ActivityController<CommentActivity> opened;
	static Intent opening;

	/** Taps feed row pos and opens the record as Android would. */
	static CommentActivity open(FristActivity host, int pos) {
		shadowOf(list(host, R.id.everyone_list)).performItemClick(pos);
		// The intent is kept so a test can hand back the result with receiveResult, as a return
		// would.
		opening = shadowOf((Activity) host).getNextStartedActivityForResult().intent;
		opened = Robolectric.buildActivity(CommentActivity.class, opening).setup();
		settle();
		return opened.get();
	}

	/** Back from a screen the record opened: the record reloads. */
	static ExpandableListView back() {
		// Pausing then resuming is how the record's screen is returned to.
		opened.pause().resume();
		settle();
		return (ExpandableListView) list(opened.get(), R.id.reply_list);
	}

	static <T extends Activity> T start(Class<T> c, Activity from) {
		T a = Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
		settle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The 正在加载… footer under a list. */
	static int footer(Activity a) {
		// Visibility of the loading row. It is GONE once a page comes back empty.
		return ((ViewGroup) a.findViewById(R.id.load_more_layout)).getChildAt(0).getVisibility();
	}

	static String comment(ExpandableListView l, int group, int child) {
		ExpandableListAdapter a = l.getExpandableListAdapter();
		// A negative child means the comment row itself. Its text is in a different view id from a
		// reply's.
		View v = child < 0 ? a.getGroupView(group, true, null, l) : a.getChildView(group, child, true, null, l);
		return ((TextView) v.findViewById(child < 0 ? R.id.reply_content : R.id.reply_child_content)).getText().toString();
	}

	static String pic() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A small PNG, base64 encoded, in the form writeRecord takes a picture.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return CBase64.encode(out.toByteArray());
	}

	static String newest(String table, String key) {
		List<Map<String, Object>> t = SERVER.table(table);
		// The last row is the most recent. The table must not be empty.
		return String.valueOf(t.get(t.size() - 1).get(key));
	}

	/** Taps the title and its drop-down: 我的 from the feed, 大家说 from my records. */
	static void switchList(FristActivity host) {
		// The popup holds one entry, and its text switches between the two lists.
		host.findViewById(R.id.title_content_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_text)
				.performClick();
		settle();
	}

	@Test
	public void feedListsNewestFirstPagesRefreshesAndOpensARecord() {
		String uid = login("i6feed");
		for (int i = 1; i <= 16; i++) {
			post(uid, "i6feed第" + i + "条", 0);
		}
		FristActivity host = circle();
		ListView l = list(host, R.id.everyone_list);
		// Counts include row 0, the header. Row 1 is the newest record.
		assertEquals(16, l.getAdapter().getCount());
		assertEquals("i6feed第16条", row(l, 1, R.id.everyone_say_content));
		assertEquals("i6feed", row(l, 1, R.id.user_nick));
		assertEquals("0", row(l, 1, R.id.eggs));
		// scrolling to the end loads page 2
		scroll(l, 300);
		assertTrue(l.getAdapter().getCount() > 16);
		// pull-to-refresh starts again from page 1, with what was posted since
		post(uid, "i6feed新的", 0);
		scroll(l, -300);
		pull(l);
		// A refresh replaces the loaded pages instead of adding to them.
		assertEquals(16, l.getAdapter().getCount());
		assertEquals("i6feed新的", row(l, 1, R.id.everyone_say_content));
		// so does a second tap on the 圈子 tab
		post(uid, "i6feed再来", 0);
		host.getTabWidget().getChildAt(1).performClick();
		settle();
		assertEquals("i6feed再来", row(l, 1, R.id.everyone_say_content));
		// a tap opens the record
		shadowOf(l).performItemClick(3);
		Intent open = shadowOf((Activity) host).getNextStartedActivityForResult().intent;
		assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("i6feed第16条", ((RecordVo) open.getParcelableExtra("recordVo")).getContent());
	}

	@Test
	public void offlineTheFeedShowsItsCachedPagesTheEmptyLastOneToo() throws Exception {
		String uid = login("i24net");
		for (int i = 1; i <= 16; i++) {
			post(uid, "i24net第" + i + "条", 0);
		}
		FristActivity host = circle();
		ListView l = list(host, R.id.everyone_list);
		int all = toTheEnd(l); // the page past the end comes back empty and is cached so
		// the phone goes offline: the stand-in stops, and starts again on its port after
		int port = SERVER.port();
		SERVER.stop();
		try {
			scroll(l, -300);
			pull(l);
			// Offline, the refresh shows the cached first page and scrolling reaches the same end.
			assertEquals("i24net第16条", row(l, 1, R.id.everyone_say_content));
			assertEquals(all, toTheEnd(l));
			// No plain "Thread-" thread may still be alive: loads must end when the server is
			// down, not hang.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				assertFalse(t.getName(), t.getName().startsWith("Thread-") && t.isAlive());
			}
		} finally {
			// Listening again on the same port keeps later tests on the address the app already
			// uses.
			SERVER.listen(port);
		}
	}

	/** Scrolls down until no more pages come; the list's row count. */
	static int toTheEnd(ListView l) {
		int n;
		do {
			n = l.getAdapter().getCount();
			scroll(l, 300);
		} while (l.getAdapter().getCount() > n);
		// Stops at the first scroll that adds no rows, and returns the count from before it.
		return n;
	}

	@Test
	public void categoriesListOneMarkAndTheRecommended() {
		String uid = login("i6sort");
		post(uid, "i6sort圈圈", 1);
		post(uid, "i6sort无标签", 0);
		FristActivity host = circle();
		host.findViewById(R.id.left_btn).performClick();
		SortActivity sort = Robolectric.buildActivity(SortActivity.class, shadowOf((Activity) host).getNextStartedActivity())
				.setup().get();
		// Row 1 is mark 1, titled 圈圈. Row 0 is the recommended list.
		shadowOf(list(sort, R.id.sort_list)).performItemClick(1);
		Intent i = shadowOf(sort).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("markId", 0));
		SortRecordActivity marked = Robolectric.buildActivity(SortRecordActivity.class, i).setup().get();
		settle();
		assertEquals("圈圈", ((TextView) marked.findViewById(R.id.title_text)).getText().toString());
		ListView l = list(marked, R.id.everyone_list);
		assertEquals("i6sort圈圈", row(l, 1, R.id.everyone_say_content));
		// The unlabelled record must not appear anywhere in the category.
		for (int p = 1; p < l.getAdapter().getCount(); p++) {
			assertFalse(row(l, p, R.id.everyone_say_content).equals("i6sort无标签"));
		}
		post(uid, "i6sort又一条", 1);
		pull(l);
		assertEquals("i6sort又一条", row(list(marked, R.id.everyone_list), 1, R.id.everyone_say_content));
		// at the end the next page is empty: the footer goes
		scroll(list(marked, R.id.everyone_list), 300);
		assertEquals(View.GONE, footer(marked));
		for (int k = 0; k < 16; k++) {
			post(uid, "i26偏食" + k, 5); // mark 5 (偏食) gets a page 2
		}

		SortActivity again = Robolectric.buildActivity(SortActivity.class).setup().get();
		shadowOf(list(again, R.id.sort_list)).performItemClick(0);
		SortRecordActivity recommended = Robolectric.buildActivity(SortRecordActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		settle();
		int n = list(recommended, R.id.everyone_list).getAdapter().getCount();
		assertTrue(n > 1);
		// the recommended list is one list: scrolling adds no category's page
		scroll(list(recommended, R.id.everyone_list), 300);
		assertEquals(n, list(recommended, R.id.everyone_list).getAdapter().getCount());
	}

	@Test
	public void theCategoriesButtonSaysSoAndTheListStaysBehindACategory() {
		FristActivity host = circle();
		assertEquals("分类", text(host, R.id.left_btn));
		host.findViewById(R.id.left_btn).performClick();
		SortActivity sort = Robolectric.buildActivity(SortActivity.class, shadowOf((Activity) host).getNextStartedActivity())
				.setup().get();
		shadowOf(list(sort, R.id.sort_list)).performItemClick(1);
		assertEquals(SortRecordActivity.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());
		// The categories screen stays open behind the category, so back returns to it.
		assertFalse(sort.isFinishing());
	}

	@Test
	public void myRecordsShowOnlyMineAndALongPressDeletesOne() {
		String other = login("i6other");
		post(other, "i6other的", 0);
		String uid = login("i6mine");
		String aid = post(uid, "i6mine要删的", 0);
		post(uid, "i6mine留着的", 0);
		FristActivity host = circle();
		host.findViewById(R.id.title_content_layout).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("我的", ((TextView) pop.getContentView().findViewById(R.id.pop_text)).getText().toString());
		pop.getContentView().findViewById(R.id.pop_text).performClick();
		settle();
		ListView l = list(host, R.id.i_say_list);
		// The header plus the two own records; the other user's record is left out.
		assertEquals(3, l.getAdapter().getCount());
		assertTrue(row(l, 1, R.id.i_say_list_content).endsWith("i6mine留着的"));
		assertTrue(row(l, 2, R.id.i_say_list_content).endsWith("i6mine要删的"));
		// Row 2 is the older record, the one to delete. The handler is given a null view here.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, record(aid));
		assertEquals(2, list(host, R.id.i_say_list).getAdapter().getCount());
		// 大家说 goes back to the feed
		host.findViewById(R.id.title_content_layout).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("大家说", ((TextView) pop.getContentView().findViewById(R.id.pop_text)).getText().toString());
		pop.getContentView().findViewById(R.id.pop_text).performClick();
		settle();
		assertNotNull(host.findViewById(R.id.everyone_list));
		// Switching replaces the list view rather than hiding it.
		assertEquals(null, host.findViewById(R.id.i_say_list));
	}

	@Test
	public void myRecordsReloadWithTheRefreshButton() {
		String uid = login("i13ref");
		post(uid, "i13ref先有的", 0);
		FristActivity host = circle();
		switchList(host);
		post(uid, "i13ref后来的", 0);
		// In 我的 the left button becomes 刷新.
		assertEquals("刷新", text(host, R.id.left_btn));
		host.findViewById(R.id.left_btn).performClick();
		settle();
		assertTrue(row(list(host, R.id.i_say_list), 1, R.id.i_say_list_content).endsWith("i13ref后来的"));
	}

	@Test
	public void aDeletedRecordLeavesTheFeed() {
		// This static flag outlives each test, so it is cleared first.
		FristActivity.IsDelRecord = false;
		String uid = login("i13del");
		post(uid, "i13del留着的", 0);
		post(uid, "i13del从我的删", 0);
		post(uid, "i13del从记录删", 0);
		FristActivity host = circle();
		ListView feed = list(host, R.id.everyone_list);
		// 删除 on the record's page, then back on the feed
		CommentActivity c = open(host, 1);
		c.findViewById(R.id.text3).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.del).performClick();
		settle();
		// The result code is RESULT_CANCELED even after a deletion. The deleted record must still
		// leave the feed.
		shadowOf((Activity) host).receiveResult(opening, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("i13del从我的删", row(feed, 1, R.id.everyone_say_content));
		// a long-press in 我的, then 大家说
		switchList(host);
		ListView mine = list(host, R.id.i_say_list);
		// Row 1 of 我的 is now 从我的删.
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		switchList(host);
		assertEquals("i13del留着的", row(feed, 1, R.id.everyone_say_content));
	}

	@Test
	public void postARecordWithAPhotoAndTheFeedShowsIt() throws Exception {
		String uid = login("i6post");
		FristActivity host = circle();
		host.findViewById(R.id.right_btn).performClick();
		Intent i = shadowOf((Activity) host).getNextStartedActivity();
		assertEquals(ISayRecordActivity.class.getName(), i.getComponent().getClassName());
		ISayRecordActivity say = Robolectric.buildActivity(ISayRecordActivity.class, i).setup().get();
		((TextView) say.findViewById(R.id.say_record_content)).setText("i6post今天跑了五公里");
		say.findViewById(R.id.btn_add_img).performClick();
		File png = new File(say.getCacheDir(), "i6post.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(say).receiveResult(shadowOf(say).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		assertEquals(View.VISIBLE, say.findViewById(R.id.img1).getVisibility());
		say.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(say.isFinishing());
		Map<String, Object> r = SERVER.table("ask").get(SERVER.table("ask").size() - 1);
		assertEquals("i6post今天跑了五公里", r.get("content"));
		assertEquals(uid, String.valueOf(r.get("uid")));
		// One picture is stored with the record.
		assertEquals(1, ((List<?>) r.get("pics")).size());
		// back on the circle tab the feed is reloaded
		app.pause().resume();
		settle();
		ListView l = list(host, R.id.everyone_list);
		assertEquals("i6post今天跑了五公里", row(l, 1, R.id.everyone_say_content));
		assertNotNull(((ImageView) l.getAdapter().getView(1, null, l).findViewById(R.id.img)).getDrawable());
	}

	@Test
	public void aRowReusedForARecordWithoutAPictureKeepsNoneOfTheLastOne() {
		String uid = login("i28pic");
		UserData.writeRecord(uid, "i28pic有图", 0, 0, pic());
		post(uid, "i28pic无图", 0);
		FristActivity host = circle();
		// weight_lose.host must be set beforehand, because setProperty rejects a null value.
		String server = System.getProperty("weight_lose.host");
		System.setProperty("weight_lose.host", "http://127.0.0.1:1/"); // the pictures' host is out of reach
		pull(list(host, R.id.everyone_list));
		System.setProperty("weight_lose.host", server);
		ListView l = list(host, R.id.everyone_list);
		// Row 2 is the record with the picture, which was posted first.
		View row = l.getChildAt(2);
		assertEquals("i28pic有图", ((TextView) row.findViewById(R.id.everyone_say_content)).getText().toString());
		// the record's picture is fetched again while the list reuses its old row for the other
		l.getAdapter().getView(2, null, l);
		l.getAdapter().getView(1, row, l);
		settle();
		ImageView img = (ImageView) row.findViewById(R.id.img);
		// The fetch for row 2 must not land in the row now showing row 1. The empty picture must
		// not open BigPicWindow.
		assertEquals(null, img.getDrawable());
		img.performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BigPicWindow);
	}

	@Test
	public void aRecordShowsItsPictureCommentsPagedWithRepliesAndItsUser() {
		String a = login("i6rec");
		String aid = String.valueOf(UserData.writeRecord(a, "i6rec有图", 0, 0, pic()));
		String b = login("i6recb");
		for (int i = 1; i <= 11; i++) {
			UserData.addReplyRecord(aid, b, a, "i6recb评论" + i);
		}
		login("i6rec");
		// The reply goes to the newest comment, 评论11.
		UserData.addChildReply(aid, newest("reply", "rid"), b, "i6rec回复");
		login("i6recb");
		CommentActivity c = open(circle(), 1);
		assertEquals("i6rec有图", text(c, R.id.content));
		assertEquals("i6rec", text(c, R.id.nick));
		ExpandableListView l = (ExpandableListView) list(c, R.id.reply_list);
		// A page holds 10 comments, newest first. The 11th comes with the next page.
		assertEquals(10, l.getExpandableListAdapter().getGroupCount());
		assertEquals("i6recb评论11", comment(l, 0, -1));
		// Replies show as the replier's nick, a colon, then the text.
		assertEquals("i6rec:i6rec回复", comment(l, 0, 0));
		scroll(l, 300);
		assertEquals(11, l.getExpandableListAdapter().getGroupCount());
		// text1 reloads the comments
		UserData.addReplyRecord(aid, b, a, "i6recb又评论");
		c.findViewById(R.id.text1).performClick();
		settle();
		assertEquals("i6recb又评论", comment((ExpandableListView) list(c, R.id.reply_list), 0, -1));
		// the picture opens big, the user's icon opens the user
		c.findViewById(R.id.img).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BigPicWindow);
		c.findViewById(R.id.icon).performClick();
		Intent user = shadowOf(c).getNextStartedActivity();
		assertEquals(InfoOtherUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(a, user.getStringExtra("uid"));
	}

	@Test
	public void aRefreshBeforeTheRepliersAreKnownKeepsTheRecordOpen() throws Exception {
		String a = login("i26race");
		String aid = post(a, "i26race的记录", 0);
		String b = login("i26raceb");
		UserData.addReplyRecord(aid, b, a, "i26raceb评论1");
		// The oldest comment gets the reply, so its replier is asked for only with page 2.
		String oldest = newest("reply", "rid");
		for (int i = 2; i <= 11; i++) {
			UserData.addReplyRecord(aid, b, a, "i26raceb评论" + i);
		}
		login("i26race");
		UserData.addChildReply(aid, oldest, b, "i26race回复");
		CommentActivity c = open(circle(), 1);
		ExpandableListView l = (ExpandableListView) list(c, R.id.reply_list);
		for (int i = 0; i < 30; i++) {
			l.scrollListBy(300);
		}
		// page 2 comes, then its replies' replies (the stand-in waits while the test holds it)
		Thread.sleep(1000);
		synchronized (SERVER) {
			// The first idle shows page 2 while the replier request is held.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(1000);
		// it is shown and its repliers asked for; 刷新 comes before they answer
		synchronized (SERVER) {
			shadowOf(Looper.getMainLooper()).idle();
			// 刷新 comes while the replier request is still held. The record must stay open and show
			// the reloaded page, newest first.
			c.findViewById(R.id.text1).performClick();
		}
		// The one-second sleeps give the background requests time to start and finish.
		Thread.sleep(1000);
		settle();
		assertEquals("i26raceb评论11", comment((ExpandableListView) list(c, R.id.reply_list), 0, -1));
	}

	@Test
	public void aFlowerCountsOnceADayAndTheFeedFollows() {
		FristActivity.IsDelRecord = false;
		String a = login("i6vote");
		String aid = post(a, "i6vote求花", 0);
		login("i6voteb");
		FristActivity host = circle();
		CommentActivity c = open(host, 1);
		c.findViewById(R.id.flowers).performClick();
		settle();
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(c, R.id.flowers));
		// Counts come back from the table as long.
		assertEquals(1L, record(aid).get("jingdian"));
		// an egg on the same day is refused
		c.findViewById(R.id.eggs).performClick();
		settle();
		// A flower and an egg share one vote per day.
		assertEquals("已经操作过了，明天再试吧", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(c, R.id.eggs));
		assertEquals(0L, record(aid).get("xiudou"));
		c.findViewById(R.id.left_btn).performClick();
		shadowOf((Activity) host).receiveResult(opening, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("1", row(list(host, R.id.everyone_list), 1, R.id.eggs));
	}

	/**
	 * The category list last opened by openFromCategory. It is the one that receives the record's
	 * result.
	 */
	static SortRecordActivity marked;

	/** 分类 → 圈圈, then a tap on its row 1; gives the record's intent. */
	static Intent openFromCategory(FristActivity host) {
		host.findViewById(R.id.left_btn).performClick();
		SortActivity sort = Robolectric.buildActivity(SortActivity.class, shadowOf((Activity) host).getNextStartedActivity())
				.setup().get();
		shadowOf(list(sort, R.id.sort_list)).performItemClick(1);
		marked = Robolectric.buildActivity(SortRecordActivity.class, shadowOf(sort).getNextStartedActivity())
				.setup().get();
		settle();
		shadowOf(list(marked, R.id.everyone_list)).performItemClick(1);
		return shadowOf(marked).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aFlowerOnARecordFromACategoryShowsOnThatListOnly() {
		String a = login("i13cat");
		post(a, "i13cat圈圈", 1);
		post(a, "i13cat无标签", 0);
		login("i13catb");
		FristActivity host = circle();
		Intent i = openFromCategory(host);
		Robolectric.buildActivity(CommentActivity.class, i).setup().get().findViewById(R.id.flowers).performClick();
		settle();
		// The result goes to the category list, not to the feed.
		shadowOf(marked).receiveResult(i, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("1", row(list(marked, R.id.everyone_list), 1, R.id.eggs));
		// not on the feed's row on the next return there
		open(host, 1);
		shadowOf((Activity) host).receiveResult(opening, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("i13cat无标签", row(list(host, R.id.everyone_list), 1, R.id.everyone_say_content));
		// Feed row 1 is the unlabelled record, so the vote must not land on it.
		assertEquals("0", row(list(host, R.id.everyone_list), 1, R.id.eggs));
	}

	@Test
	public void aRecordDeletedFromACategoryLeavesItAndTheFeed() {
		FristActivity.IsDelRecord = false;
		String a = login("i17cat");
		post(a, "i17cat留着的", 1);
		post(a, "i17cat要删的", 1);
		FristActivity host = circle();
		Intent i = openFromCategory(host);
		Robolectric.buildActivity(CommentActivity.class, i).setup().get().findViewById(R.id.text3).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.del).performClick();
		settle();
		shadowOf(marked).receiveResult(i, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("i17cat留着的", row(list(marked, R.id.everyone_list), 1, R.id.everyone_say_content));
		// 返回, 返回: the feed shows again
		app.pause().resume();
		settle();
		assertEquals("i17cat留着的", row(list(host, R.id.everyone_list), 1, R.id.everyone_say_content));
	}

	@Test
	public void aFlowerOnARecordFromMyRecordsOrMessagesLeavesTheFeedAlone() {
		FristActivity.IsDelRecord = false;
		String a = login("i13mine");
		post(a, "i13mine第一条", 0);
		String aid = post(a, "i13mine第二条", 0);
		String b = login("i13mineb");
		UserData.addReplyRecord(aid, b, a, "i13mineb评论");
		post(b, "i13mineb的", 0);
		login("i13mine");
		FristActivity host = circle();
		ListView feed = list(host, R.id.everyone_list);
		// from 我的: shows there
		switchList(host);
		shadowOf(list(host, R.id.i_say_list)).performItemClick(2);
		Intent i = shadowOf((Activity) host).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(CommentActivity.class, i).setup().get().findViewById(R.id.flowers).performClick();
		settle();
		shadowOf((Activity) host).receiveResult(i, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("1", row(list(host, R.id.i_say_list), 2, R.id.flowers));
		// Feed row 1 is the other user's newer record and keeps no vote.
		assertEquals("0", row(feed, 1, R.id.eggs));
		// from 消息, with the feed shown on 圈子
		switchList(host);
		// Tab 3 is 消息. populateItems creates the rows before one is clicked.
		host.getTabHost().setCurrentTab(3);
		host.getTabHost().getCurrentView().findViewById(R.id.btn_from_me).performClick();
		settle();
		ListView msgs = (ListView) host.getTabHost().getCurrentView().findViewById(R.id.from_msg_list);
		shadowOf(msgs).populateItems();
		msgs.performItemClick(msgs.getChildAt(1), 1, 0);
		i = shadowOf((Activity) host).getNextStartedActivityForResult().intent;
		assertEquals(aid, ((RecordVo) i.getParcelableExtra("recordVo")).getId());
		Robolectric.buildActivity(CommentActivity.class, i).setup().get().findViewById(R.id.flowers).performClick();
		settle();
		shadowOf((Activity) host).receiveResult(i, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("0", row(feed, 1, R.id.eggs));
	}

	@Test
	public void aCommentWithAFaceShowsOnTheRecord() {
		String a = login("i6cmt");
		String aid = post(a, "i6cmt等评论", 0);
		String b = login("i6cmtb");
		CommentActivity c = open(circle(), 1);
		c.findViewById(R.id.text2).performClick();
		ReplyActivity r = start(ReplyActivity.class, c);
		EditText ed = (EditText) r.findViewById(R.id.say_record_content);
		// the field has focus (<requestFocus/>); Robolectric's Activity reports it only when told
		shadowOf(r).setCurrentFocus(ed);
		ed.setText("i6cmtb说得好");
		// The cursor is put at the end, so the face is appended.
		ed.setSelection(ed.length());
		r.findViewById(R.id.btn_show_face).performClick();
		GridView faces = (GridView) r.findViewById(R.id.face_gridview);
		assertEquals(View.VISIBLE, faces.getVisibility());
		shadowOf(faces).performItemClick(0);
		// A face goes in as its text from SystemData.faces.
		assertEquals("i6cmtb说得好" + SystemData.faces[0], ed.getText().toString());
		r.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
		Map<String, Object> reply = SERVER.table("reply").get(SERVER.table("reply").size() - 1);
		assertEquals(aid, reply.get("aid"));
		assertEquals(b, reply.get("uid"));
		assertEquals(a, reply.get("a_uid"));
		assertEquals("i6cmtb说得好\uFFFC", comment(back(), 0, -1)); // the face drawn as its picture
	}

	@Test
	public void aReplyShowsUnderItsComment() {
		String a = login("i6rep");
		String aid = post(a, "i6rep的记录", 0);
		String b = login("i6repb");
		UserData.addReplyRecord(aid, b, a, "i6repb的评论");
		login("i6rep");
		CommentActivity c = open(circle(), 1);
		shadowOf(list(c, R.id.reply_list)).performItemClick(1);
		ISayChildReplyActivity s = start(ISayChildReplyActivity.class, c);
		// The hint names the comment's author.
		assertEquals("您正在对 i6repb 进行评论哦~", ((EditText) s.findViewById(R.id.say_record_content)).getHint().toString());
		((EditText) s.findViewById(R.id.say_record_content)).setText("i6rep谢谢");
		s.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> child = SERVER.table("child").get(SERVER.table("child").size() - 1);
		assertEquals(b, child.get("reply_uid"));
		assertEquals(a, child.get("uid"));
		// The reply shows under comment 0 as nick:text.
		assertEquals("i6rep:i6rep谢谢", comment(back(), 0, 0));
	}

	@Test
	public void theOwnerSharesThenDeletesARecord() {
		String a = login("i6del");
		String aid = post(a, "i6del要删的", 0);
		String b = login("i6delb");
		UserData.addReplyRecord(aid, b, a, "i6delb的评论");
		login("i6del");
		FristActivity host = circle();
		CommentActivity c = open(host, 1);
		c.findViewById(R.id.text3).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.to_sina_weibo).performClick();
		Intent share = shadowOf(c).getNextStartedActivity();
		assertEquals("SinaWeibo", share.getStringExtra("platform"));
		SharePage page = Robolectric.buildActivity(SharePage.class, share).setup().get();
		// The share page is prefilled with the record's text. The cancelled page below finishes
		// without sending.
		assertEquals("i6del要删的", text(page, R.id.etContent));
		page.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		SharePage cancelled = Robolectric.buildActivity(SharePage.class, share).setup().get();
		cancelled.findViewById(R.id.left_btn).performClick();
		assertTrue(cancelled.isFinishing());
		// 删除
		c.findViewById(R.id.text3).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.del).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		assertEquals(null, record(aid));
		// Deleting sets IsDelRecord, and receiving the result clears it again.
		assertTrue(FristActivity.IsDelRecord);
		shadowOf((Activity) host).receiveResult(opening, Activity.RESULT_CANCELED, null);
		assertFalse(FristActivity.IsDelRecord);
		ListView l = list(host, R.id.everyone_list);
		// A pull fetches the feed again, now without the record.
		pull(l);
		assertFalse("i6del要删的".equals(row(l, 1, R.id.everyone_say_content)));
	}

	@Test
	public void loggedOutTheCircleAsksToLogIn() {
		String aid = post(login("i6out"), "i6out的记录", 0);
		logout();
		FristActivity host = circle();
		// Logged out, posting, opening 我的 and voting are each refused.
		host.findViewById(R.id.right_btn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf((Activity) host).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.title_content_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_text)
				.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf((Activity) host).getNextStartedActivity().getComponent().getClassName());
		CommentActivity c = open(host, 1);
		c.findViewById(R.id.flowers).performClick();
		settle();
		assertEquals("登录后才能进行此操作", ShadowToast.getTextOfLatestToast());
		// The refused vote leaves the count at 0.
		assertEquals(0L, record(aid).get("jingdian"));
	}

	@Test
	public void emptyTextIsRefusedAndCommentsStopAt70Characters() {
		login("i6text");
		// Counts taken first, so empty posts can be shown to add nothing.
		int asks = SERVER.table("ask").size(), children = SERVER.table("child").size();
		ISayRecordActivity say = Robolectric.buildActivity(ISayRecordActivity.class).setup().get();
		say.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(asks, SERVER.table("ask").size());
		ISayChildReplyActivity child = Robolectric.buildActivity(ISayChildReplyActivity.class).setup().get();
		child.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(children, SERVER.table("child").size());
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class).setup().get();
		EditText ed = (EditText) reply.findViewById(R.id.say_record_content);
		ed.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		// Seventy characters, the limit, so the counter reads 0.
		assertEquals(70, ed.length());
		assertEquals("还可以输入0字", text(reply, R.id.text_count));
	}
}
