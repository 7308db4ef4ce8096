/*
 * Tests for the 消息 tab of FristActivity, with users, records and replies made through UserData
 * against ServerRule's server and the app started by HomeTabsJobsTest's helpers. The tab's two
 * lists, picked with btn_from_me and btn_about_me, share the view from_msg_list. openFirstMessage
 * shows the tab, picks a list, checks the first message's portrait and opens its record in
 * CommentActivity. Because login changes the static UserData.userVo, the order of login calls
 * decides which user each write is made as. Tests cover logging in from the tab, the tab 3 badge
 * against the reply's seen field, and a pull that empties a list.
 */
package com.zendato.weight_lose.view;

import static com.zendato.weight_lose.view.HomeTabsJobsTest.launch;
import static com.zendato.weight_lose.view.HomeTabsJobsTest.launchApp;
import static com.zendato.weight_lose.view.HomeTabsJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.CircleJobsTest;
import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ServerRule;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

/** The 消息 tab: comments on my records, replies to my comments, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabJobsTest extends ServerRule {

	static String login(String user) {
		Context c = RuntimeEnvironment.getApplication();
		UserData.regData(user, "secret1");
		// The log-in result is not checked; a failure shows up when the uid or later calls are
		// used.
		UserData.login(c, user, Tools.toMd5("secret1".getBytes()), null);
		return UserData.userVo.getUid();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Shows tab 3, picks one of its two lists and taps its first message, which opens the record. */
	static View openFirstMessage(FristActivity f, int button, String aid) {
		f.getTabHost().setCurrentTab(3);
		settle();
		f.getTabHost().getCurrentView().findViewById(button).performClick();
		settle();
		ListView list = (ListView) f.getTabHost().getCurrentView().findViewById(R.id.from_msg_list);
		shadowOf(list).populateItems();
		// Row 0 is the list's header, so the first message is child 1.
		View row = list.getChildAt(1);
		// the portrait came from the server, in place of the layout's default
		assertEquals(-1, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		list.performItemClick(row, 1, 0);
		Intent comment = started(f, CommentActivity.class);
		assertEquals(aid, ((RecordVo) comment.getParcelableExtra("recordVo")).getId());
		// Building the comment screen runs its load of the record, and settle lets that finish.
		Robolectric.buildActivity(CommentActivity.class, comment).setup();
		settle();
		return row;
	}

	@Test
	public void loggedOutUserTappingMessagesLogsInFirstThenSeesThem() {
		String a = login("i7m3");
		String aid = String.valueOf(UserData.writeRecord(a, "i7m3 早睡早起", 0, 0, ""));
		// The comment is made as i7m4 on i7m3's record, so i7m3 has a message waiting.
		UserData.addReplyRecord(aid, login("i7m4"), a, "i7m4 赞");
		ActivityController<FristActivity> app = launchApp(null);
		FristActivity f = app.get();
		f.getTabHost().setCurrentTab(3);
		// While logged out, choosing tab 3 shows this toast and starts the log-in screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(f, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.edit_name)).setText("i7m3");
		((EditText) login.findViewById(R.id.edit_pwd)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(login.isFinishing());
		// Pausing and resuming stands for coming back from the log-in screen; tab 3 must still be
		// chosen and its messages load.
		app.pause().resume();
		settle();
		assertEquals(3, f.getTabHost().getCurrentTab());
		openFirstMessage(f, R.id.btn_from_me, aid);
	}

	@Test
	public void theBadgeLightsAtStartButOnlyOpeningMessagesMarksThemRead() {
		String a = login("i13m1");
		String aid = String.valueOf(UserData.writeRecord(a, "i13m1 少吃一碗饭", 0, 0, ""));
		UserData.addReplyRecord(aid, login("i13m2"), a, "i13m2 真棒");
		// The newest reply row is kept to watch its seen field as the app runs.
		Map<String, Object> reply = SERVER.table("reply").get(SERVER.table("reply").size() - 1);
		ActivityController<FristActivity> app = launchApp("i13m1");
		app.pause().resume();
		settle();
		FristActivity f = app.get();
		assertEquals(View.VISIBLE, f.getTabWidget().getChildTabViewAt(3).findViewById(R.id.msg_icon).getVisibility());
		// Starting the app lit the badge but left seen empty, so only opening the tab marks the
		// reply read.
		assertEquals("", reply.get("seen"));
		f.getTabHost().setCurrentTab(3);
		settle();
		assertEquals("1", text(f.getTabHost().getCurrentView(), R.id.from_me_count));
		assertEquals("1", reply.get("seen"));
	}

	@Test
	public void aPullThatFindsNoMessagesEndsAndClearsTheList() {
		String b = login("i25m2");
		String a = login("i25m1");
		String mine = String.valueOf(UserData.writeRecord(a, "i25m1 跳绳", 0, 0, ""));
		UserData.addReplyRecord(mine, b, a, "i25m2 厉害");
		String his = String.valueOf(UserData.writeRecord(b, "i25m2 游泳", 0, 0, ""));
		UserData.addReplyRecord(his, a, b, "i25m1 加油");
		login("i25m2");
		List<Map<String, Object>> replies = SERVER.table("reply");
		// i25m2 answers i25m1's comment on his record, which gives i25m1 an about-me message.
		UserData.addChildReply(his, replies.get(replies.size() - 1).get("rid").toString(), a, "i25m2 谢谢");
		FristActivity f = launch("i25m1");
		f.getTabHost().setCurrentTab(3);
		settle();
		// each list shows one message; its record goes, and a pull finds none
		for (int button : new int[] { R.id.btn_from_me, R.id.btn_about_me }) {
			View page = f.getTabHost().getCurrentView();
			page.findViewById(button).performClick();
			settle();
			ListView list = CircleJobsTest.list(f, R.id.from_msg_list);
			// A count of 2 is the header plus one message.
			assertEquals(2, list.getCount());
			// The record behind the message is deleted on the server, so the next pull finds
			// nothing.
			UserData.delRecordByAid(button == R.id.btn_from_me ? mine : his);
			CircleJobsTest.pull(list);
			// A hidden progress bar shows the pull has ended even though no messages came back.
			assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
			// Only the header row is left, and img_msg shows in place of the list.
			assertEquals(1, list.getCount());
			assertEquals(View.VISIBLE, page.findViewById(R.id.img_msg).getVisibility());
		}
	}

	@Test
	public void messagesShowCommentsAndRepliesBetweenTwoUsersAndLightTheBadge() {
		String b = login("i7m2");
		String a = login("i7m1");
		String aid = String.valueOf(UserData.writeRecord(a, "i7m1 坚持第十天", 0, 0, ""));
		// Switching to i7m2 makes the comment below be written as that user.
		login("i7m2");
		UserData.addReplyRecord(aid, b, a, "i7m2 加油");
		login("i7m1");
		List<Map<String, Object>> replies = SERVER.table("reply");
		// The last reply row is i7m2's comment, so i7m1's answer is a child of it.
		UserData.addChildReply(aid, replies.get(replies.size() - 1).get("rid").toString(), b, "i7m1 谢谢鼓励");

		FristActivity f = launch("i7m1");
		View badge = f.getTabWidget().getChildTabViewAt(3).findViewById(R.id.msg_icon);
		assertEquals(View.VISIBLE, badge.getVisibility());
		View row = openFirstMessage(f, R.id.btn_from_me, aid);
		assertEquals("1", text(f.getTabHost().getCurrentView(), R.id.from_me_count));
		assertEquals("i7m2", text(row, R.id.user_nick));
		assertEquals("i7m2 加油", text(row, R.id.reply_content));
		// the comment was marked read when the 消息 list loaded: no badge on the next start
		badge = launch("i7m1").getTabWidget().getChildTabViewAt(3).findViewById(R.id.msg_icon);
		assertEquals(View.GONE, badge.getVisibility());

		f = launch("i7m2");
		// i7m2 sees i7m1's answer under the about-me list.
		row = openFirstMessage(f, R.id.btn_about_me, aid);
		assertEquals("i7m1", text(row, R.id.user_nick));
		assertEquals("i7m1 谢谢鼓励", text(row, R.id.reply_content));
	}
}
