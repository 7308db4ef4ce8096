/*
 * Tests drive the expert screens under Robolectric: each test builds a screen, clicks a row or
 * button, follows the started intent into the next screen with next(), and checks toasts, dialogs,
 * views and the last row written to a SERVER table. Login state is set with logIn and logOut
 * before a screen checks it. Screens that finish with a result are fed back into the detail screen
 * with receiveResult, which makes it reload its reply list. The row positions relied on are those
 * named on openExpert.
 */
package com.zendato.weight_lose;

import static com.zendato.weight_lose.MoreServicesJobsTest.logIn;
import static com.zendato.weight_lose.MoreServicesJobsTest.logOut;
import static com.zendato.weight_lose.MoreServicesJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.ac.ExpertDetailActivity;
import com.zendato.weight_lose.ac.ExpertJoinActivity;
import com.zendato.weight_lose.ac.ExpertListActivity;
import com.zendato.weight_lose.ac.ISayChildExpertReplyActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.ac.ReplyExpertActivity;
import com.zendato.weight_lose.data.UserData;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

/** Experts, questions, follow-ups, applying. */
@RunWith(RobolectricTestRunner.class)
public class ExpertJobsTest extends ServerRule {

	/** 更多 → 享瘦专家: the list, then the row of this expert (0 王医生, 1 张教练, 2 李营养师, id 5). */
	static ExpertDetailActivity openExpert(int row) {
		// setup() runs the activity through create, start and resume; settle() runs before the
		// list is read.
		ExpertListActivity list = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.expert_list);
		// populateItems lays out the rows so getChildAt returns a real row view for each position.
		shadowOf(lv).populateItems();
		// The position and the id are both passed as row, so row 2 opens the expert in the third
		// position.
		lv.performItemClick(lv.getChildAt(row), row, row);
		return next(list, ExpertDetailActivity.class);
	}

	/**
	 * Gives the newest row of a table; on an empty table l.get(-1) throws.
	 */
	static Map<String, Object> last(String table) {
		List<Map<String, Object>> l = SERVER.table(table);
		return l.get(l.size() - 1);
	}

	@Test
	public void callAnExpertAndAskAQuestion() {
		logOut();
		ExpertListActivity list = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.expert_list);
		shadowOf(lv).populateItems();
		assertEquals(3, lv.getAdapter().getCount());
		View li = lv.getChildAt(2);
		assertEquals("李营养师", ((TextView) li.findViewById(R.id.name)).getText().toString());
		// Row 0 hides its phone button while row 2 shows one, so the tap below uses row 2.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.btn_tel).getVisibility());
		li.findViewById(R.id.btn_tel).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打电话：4000000005？", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000005", dial.getDataString());
		// its row, reused for another expert when the list scrolls, has no phone
		assertEquals(View.GONE, lv.getAdapter().getView(0, li, lv).findViewById(R.id.btn_tel).getVisibility());

		lv.performItemClick(li, 2, 2);
		ExpertDetailActivity detail = next(list, ExpertDetailActivity.class);
		assertEquals("李营养师", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_join).getVisibility());
		detail.findViewById(R.id.btn_ask).performClick();
		ReplyExpertActivity ask = next(detail, ReplyExpertActivity.class);
		((EditText) ask.findViewById(R.id.say_record_content)).setText("i8 晚饭吃什么好？");
		// logged out: to LoginActivity first
		ask.findViewById(R.id.right_btn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		// Logging in after the refusal lets the same still-open screen send without being rebuilt.
		String uid = logIn("i8ask");
		ask.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		assertEquals("i8 晚饭吃什么好？", last("question").get("reply_content"));
		assertEquals(uid, last("question").get("uid"));
		// Handing the ask screen's intent and result code back to detail acts like returning from
		// it, which is what makes detail load the new question.
		shadowOf(detail).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), null);
		settle();
		ExpandableListView replies = (ExpandableListView) detail.findViewById(R.id.reply_list);
		// A null convertView makes the adapter inflate a fresh group view rather than reuse one.
		View q = replies.getExpandableListAdapter().getGroupView(0, true, null, replies);
		assertEquals("i8 晚饭吃什么好？", ((TextView) q.findViewById(R.id.reply_content)).getText().toString());
		assertEquals("i8ask", ((TextView) q.findViewById(R.id.reply_nick)).getText().toString());
	}

	@Test
	public void followUpsByTheAskerAndTheExpertOnly() {
		String asker = logIn("i8fa");
		// Seeds a question for expert "5", the expert shown in row 2.
		UserData.addExpertReply("5", asker, "i8 跑步前要吃东西吗？");
		ExpertDetailActivity detail = openExpert(2);
		ExpandableListView replies = (ExpandableListView) detail.findViewById(R.id.reply_list);
		// Each entry gives who replies, the expected toast, and the uid expected on the stored
		// follow-up: the asker's own uid, or "1" for the expert account, whose reply is held for
		// review.
		String[][] who = { { "i8fa", "回复成功", asker }, { "lizhuanjia", "提交成功，内容正在审核中", "1" } };
		for (String[] w : who) {
			if (w[0].equals("lizhuanjia")) {
				// Logs in as the expert account directly, with the MD5 of its password, instead of
				// through logIn, which would register a new user.
				UserData.login(detail, "lizhuanjia", Tools.toMd5("123456".getBytes()), null);
			}
			// Flat position 1 is clicked on each pass and is expected to open the follow-up
			// screen.
			replies.performItemClick(null, 1, 0);
			ISayChildExpertReplyActivity more = next(detail, ISayChildExpertReplyActivity.class);
			// Only the expert's pass carries isExpert as true.
			assertEquals(w[0].equals("lizhuanjia"), more.getIntent().getBooleanExtra("isExpert", false));
			more.findViewById(R.id.right_btn).performClick();
			// An empty reply is refused before anything is sent.
			assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
			((EditText) more.findViewById(R.id.say_record_content)).setText("i8 " + w[0]);
			more.findViewById(R.id.right_btn).performClick();
			settle();
			assertEquals(w[1], ShadowToast.getTextOfLatestToast());
			assertEquals(w[2], last("followup").get("expert_reply_more_uid"));
			shadowOf(detail).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
			settle();
		}
		// Both passes added a follow-up, so the first question now has two children.
		assertEquals(2, replies.getExpandableListAdapter().getChildrenCount(0));
		// anyone else is refused, a logged-out user asked to log in
		logIn("i8fb");
		replies.performItemClick(null, 1, 0);
		assertEquals("对不起，您没有权限回复此内容", ShadowToast.getTextOfLatestToast());
		logOut();
		replies.performItemClick(null, 1, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts a screen; the earlier intents were already consumed by next().
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void questionsComeAPageAtATime() {
		String uid = logIn("i8pg");
		// Eleven questions for expert "1", the row-0 expert, is one more than a page.
		for (int i = 1; i <= 11; i++) {
			UserData.addExpertReply("1", uid, "i8 第" + i + "问");
		}
		ExpertDetailActivity detail = openExpert(0);
		ExpandableListView replies = (ExpandableListView) detail.findViewById(R.id.reply_list);
		assertEquals(10, replies.getExpandableListAdapter().getGroupCount());
		// Selecting the last row scrolls to the end, which loads the next page: 10 groups become
		// 11.
		replies.setSelection(replies.getCount() - 1);
		settle();
		assertEquals(11, replies.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void theLoadingFooterGoesWhenTheNextPageIsEmpty() {
		// Expert "3" (row 1) gets a single question, so the page after the first is empty.
		UserData.addExpertReply("3", logIn("i13pg"), "i13 一周练几次？");
		ExpertDetailActivity detail = openExpert(1);
		ExpandableListView replies = (ExpandableListView) detail.findViewById(R.id.reply_list);
		replies.setSelection(replies.getCount() - 1);
		settle();
		// The footer is the first child of load_more_layout; once the empty page comes back it is
		// hidden.
		View footer = ((ViewGroup) detail.findViewById(R.id.load_more_layout)).getChildAt(0);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void applyToBecomeAnExpert() {
		ExpertDetailActivity detail = openExpert(2);
		detail.findViewById(R.id.btn_join).performClick();
		ExpertJoinActivity join = next(detail, ExpertJoinActivity.class);
		int[] ids = { R.id.apply_name, R.id.apply_position, R.id.apply_phone, R.id.apply_msg };
		String[] values = { "i8 赵医生", "市二院", "13900000008", "擅长运动减重" };
		// With all four fields blank the form is refused and nothing is sent.
		join.findViewById(R.id.to_apply).performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
		// ids and values pair by index: name, position, phone, message.
		for (int i = 0; i < ids.length; i++) {
			((EditText) join.findViewById(ids[i])).setText(values[i]);
		}
		join.findViewById(R.id.to_apply).performClick();
		settle();
		assertEquals("您的信息已提交，正在审核中", ShadowToast.getTextOfLatestToast());
		assertTrue(join.isFinishing());
		assertEquals("i8 赵医生", last("application").get("expert_name"));
		assertEquals("13900000008", last("application").get("phone"));
	}
}
