package com.zendato.weight_lose.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ServerRule;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerRule {

	/**
	 * Clears the kept user and the in-memory UserVo; logInWithNameAndPassword and qqLogInAs also
	 * call it mid-test to drop a session.
	 */
	@Before
	public void loggedOut() {
		UserData.clearUserInfo(app());
		UserData.userVo = new UserVo();
	}

	/** 登录页「注册」→ RegActivity registers a free name (two users). */
	@Test
	public void registerFromTheLoginScreen() {
		// Each pass starts a fresh login screen, and the server must keep the password as the MD5
		// of what was typed.
		for (String name : new String[] { "i5ra", "i5rb" }) {
			LoginActivity login = start(LoginActivity.class, null);
			RegActivity reg = next(login, RegActivity.class, R.id.to_reg);
			reg(reg, name, name + "pw1", name + "pw1");
			assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
			assertTrue(reg.isFinishing());
			assertEquals(Tools.toMd5((name + "pw1").getBytes()), user(name).get("password"));
		}
	}

	/** RegActivity's local checks answer before any request; a taken name is refused. */
	@Test
	public void registerRefusesBadInputAndATakenName() {
		RegActivity reg = start(RegActivity.class, null);
		int users = SERVER.table("user").size();
		// Each row holds a name, a password, its repeat and the expected toast: a name with a
		// space, one that starts with a digit, one of two characters, a five-character password,
		// and a mismatched repeat.
		String[][] bad = { { "i5 x", "123456", "123456", "包含非法字符" }, { "5abc", "123456", "123456", "用户名首字符不能为数字" },
				{ "i5", "123456", "123456", "用户名为3~7个字符" }, { "i5bad", "12345", "12345", "密码为6~14个字符" },
				{ "i5bad", "123456", "654321", "两次密码输入不一致" } };
		for (String[] b : bad) {
			reg(reg, b[0], b[1], b[2]);
			assertEquals(b[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs may have reached the server.
		assertEquals(users, SERVER.table("user").size());
		// The name is taken directly through UserData; the screen then tries it with another
		// password.
		UserData.regData("i5tk", "123456");
		reg(reg, "i5tk", "654321", "654321");
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		// The taken account must keep its first password.
		assertEquals(Tools.toMd5("123456".getBytes()), user("i5tk").get("password"));
	}

	/** Name and password log in; the user, portrait and profile are stored (two users). */
	@Test
	public void logInWithNameAndPassword() {
		String[][] users = { { "i5la", "北京" }, { "i5lb", "上海" } };
		for (String[] u : users) {
			UserData.regData(u[0], "pw" + u[0]);
			UserData.login(app(), u[0], Tools.toMd5(("pw" + u[0]).getBytes()), null);
			// While logged in, the user is given an area through field 3, then logged out so the
			// screen logs in from scratch.
			UserData.editUserInfo(u[1], 3);
			loggedOut();
			LoginActivity login = logIn(u[0], "pw" + u[0]);
			assertTrue(login.isFinishing());
			// The kept uid must be the server's id as a string, the portrait its portrait_small,
			// and the area the one set above.
			assertEquals(String.valueOf(user(u[0]).get("id")), prefs().getString("uid", null));
			assertEquals(u[0], UserData.userVo.getNickName());
			assertEquals(user(u[0]).get("portrait_small"), prefs().getString("portrait", null));
			assertEquals(u[1], prefs().getString("area", null));
		}
	}

	/** Empty fields and a wrong password are answered on the login screen. */
	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		UserData.regData("i5lw", "right12");
		// The password is left empty first; the same screen is then reused with a wrong password.
		LoginActivity login = logIn("i5lw", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "i5lw", "wrong12");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// No uid may be kept after either refusal.
		assertNull(prefs().getString("uid", null));
	}

	/**
	 * An unbound QQ registers a new account (RegActivity over LoginActivity with the openid),
	 * which logging in binds; a second tap while the QQ session is valid only logs QQ out.
	 */
	@Test
	public void qqLogInRegistersAnAccountForTheOpenId() {
		LoginActivity login = start(LoginActivity.class, null);
		// The first tap opens the chooser, which carries the openid as an extra.
		RegOrBindByQQActivity choose = next(login, RegOrBindByQQActivity.class, R.id.qq_login_btn);
		String openId = choose.getIntent().getStringExtra("openId");
		// A second tap while the QQ session is valid must start nothing; a third must open the
		// chooser again.
		login.findViewById(R.id.qq_login_btn).performClick();
		settle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNotNull(next(login, RegOrBindByQQActivity.class, R.id.qq_login_btn));
		// Adding an account starts two activities, LoginActivity for binding and then RegActivity,
		// and they are taken from the queue in that order.
		choose.findViewById(R.id.btn_add_account).performClick();
		LoginActivity bind = start(LoginActivity.class, shadowOf(choose).getNextStartedActivity());
		reg(start(RegActivity.class, shadowOf(choose).getNextStartedActivity()), "i5qa", "qqpwd1", "qqpwd1");
		// The binding login screen must hide the other ways to log in.
		assertEquals(View.GONE, bind.findViewById(R.id.other_login_layout).getVisibility());
		// Logging in on the binding screen must bind the openid to the new account.
		logIn(bind, "i5qa", "qqpwd1");
		assertEquals("QQ账号绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(openId, user("i5qa").get("open_id"));
		qqLogInAs("i5qa");
	}

	/** An unbound QQ binds an existing account; a wrong password binds nothing. */
	@Test
	public void qqLogInBindsAnExistingAccount() {
		UserData.regData("i5qb", "qqpwd2");
		LoginActivity login = start(LoginActivity.class, null);
		RegOrBindByQQActivity choose = next(login, RegOrBindByQQActivity.class, R.id.qq_login_btn);
		LoginActivity bind = next(choose, LoginActivity.class, R.id.btn_bind_account);
		// Binding starts LoginActivity and nothing else.
		assertNull(shadowOf(choose).getNextStartedActivity());
		logIn(bind, "i5qb", "qqpwd3");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The wrong password must leave open_id empty.
		assertEquals("", user("i5qb").get("open_id"));
		logIn(bind, "i5qb", "qqpwd2");
		assertEquals("QQ账号绑定成功", ShadowToast.getTextOfLatestToast());
		qqLogInAs("i5qb");
	}

	/** 更多 → 退出当前账号 clears the user (two users). */
	@Test
	public void logOutFromTheMoreTab() {
		for (String name : new String[] { "i5oa", "i5ob" }) {
			// The user is made and logged in without the screens, so the tab opens logged in.
			signUp(name);
			FristActivity main = start(FristActivity.class, null);
			tab(main, 4);
			row(main, "退出当前账号").performClick();
			assertNull(prefs().getString("uid", null));
			assertNull(UserData.userVo.getUid());
			// After logging out, the row must be gone and a 登录 row must take its place.
			assertNull(row(main, "退出当前账号"));
			assertNotNull(row(main, "登录"));
		}
	}

	/** 更多 → 我的资料 → each edited field is saved and shown; the portrait is replaced. */
	@Test
	public void editMyProfile() throws Exception {
		// user, field id, a refused value and its toast, the accepted value
		String[][] edits = { { "i5pa", "2", "", "性别不能为空", "女" },
				{ "i5pb", "9", "pb@i5", "邮箱格式不正确", "pb@i5.cn" }, { "i5pb", "7", "1380000", "内容再长点吧", "13800000000" } };
		String[] fields = { "aname", "age", "sex", "area", "height", "weight", "constellation", "phone", "qq", "email" };
		InfoActivity info = null;
		for (String[] e : edits) {
			// A user's first row signs them up and opens 我的资料; the second i5pb row reuses the
			// InfoActivity already open.
			if (user(e[0]) == null) {
				signUp(e[0]);
				FristActivity main = start(FristActivity.class, null);
				tab(main, 4);
				info = next(main, InfoActivity.class, row(main, "我的资料"));
				assertEquals(e[0], ((TextView) info.findViewById(R.id.name)).getText().toString());
			}
			int id = Integer.parseInt(e[1]);
			ListView lv = (ListView) info.findViewById(R.id.lv_info);
			// The field number serves as both the position and the id of the clicked row.
			lv.performItemClick(null, id, id);
			ShadowActivity.IntentForResult forResult = shadowOf(info).getNextStartedActivityForResult();
			EditNickActivity edit = start(EditNickActivity.class, forResult.intent);
			// The refused value is tried first, then the accepted one. The accepted save adds no
			// toast, so the latest toast is still the refusal.
			for (String value : new String[] { e[2], e[4] }) {
				((EditText) edit.findViewById(R.id.ed_nick)).setText(value);
				edit.findViewById(R.id.right_btn).performClick();
				settle();
			}
			assertEquals(e[3], ShadowToast.getTextOfLatestToast());
			assertTrue(edit.isFinishing());
			// The editor's result is handed back to InfoActivity as Android would, and the row
			// must then show the new value.
			shadowOf(info).receiveResult(forResult.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
			assertEquals(e[4], text(lv, id));
		}
		// The server must store sex 女 as "1", and the phone number must also be kept in user_info.
		assertEquals("1", user("i5pa").get("sex"));
		assertEquals("pb@i5.cn", user("i5pb").get("email"));
		assertEquals("13800000000", prefs().getString("phone", null));
		// the portrait: pick a picture, it is uploaded and its new path stored
		File png = new File(app().getCacheDir(), "i5pick.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Tapping the portrait opens a GET_CONTENT picker, whose result carries the file's Uri.
		info.findViewById(R.id.icon).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		settle();
		// After the upload, the portrait path must start with upload/face/ and be the same on the
		// server and in user_info.
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		String portrait = (String) user("i5pb").get("portrait_small");
		assertTrue(portrait.startsWith("upload/face/"));
		assertEquals(portrait, prefs().getString("portrait", null));
	}

	/** 我的资料 opens at its top, on a touch screen too: the portrait (the only place to change it) in view. */
	@Test
	public void myProfileOpensAtItsTop() {
		signUp("i13info");
		// Touch mode is switched on before the activity starts, so its first layout runs as on a
		// touch screen.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		InfoActivity info = start(InfoActivity.class, null);
		assertEquals(0, info.findViewById(R.id.scroll).getScrollY());
	}

	/** InfoOtherUserActivity shows another user's profile, portrait and counts (two users). */
	@Test
	public void anotherUsersProfile() {
		// Each row holds a name, a sex code, an area, the expected flower count and the sex as
		// shown.
		String[][] users = { { "i5va", "0", "广州", "1", "男" }, { "i5vb", "1", "成都", "0", "女" } };
		String[] aids = new String[2];
		for (int i = 0; i < 2; i++) {
			signUp(users[i][0]);
			// The field numbers passed to editUserInfo are 2 for sex, 3 for area, 1 for age and 9
			// for email; the same numbers are rows of lv_info below.
			UserData.editUserInfo(users[i][1], 2);
			UserData.editUserInfo(users[i][2], 3);
			UserData.editUserInfo("2" + i, 1);
			UserData.editUserInfo(users[i][0] + "@i5.cn", 9);
			// Each user writes one record, and its id is kept for the flower below.
			aids[i] = String.valueOf(UserData.writeRecord(UserData.userVo.getUid(), "i5 record", 0, 1, ""));
		}
		// the second user gives the first one's record a flower
		assertEquals(3, UserData.postAgreeOrOppositionCount(1, aids[0], UserData.userVo.getUid()));
		for (int i = 0; i < 2; i++) {
			// The profile is opened with the server's id for the name, passed as a string.
			Intent intent = new Intent().putExtra("uid", String.valueOf(user(users[i][0]).get("id")));
			InfoOtherUserActivity other = start(InfoOtherUserActivity.class, intent);
			assertEquals(users[i][0], ((TextView) other.findViewById(R.id.name)).getText().toString());
			assertEquals("2" + i + "岁", ((TextView) other.findViewById(R.id.age)).getText().toString());
			assertEquals(users[i][2], ((TextView) other.findViewById(R.id.area)).getText().toString());
			ListView lv = (ListView) other.findViewById(R.id.lv_info);
			assertEquals(users[i][4], text(lv, 2));
			assertEquals(users[i][0] + "@i5.cn", text(lv, 9));
			assertEquals(users[i][3], ((TextView) other.findViewById(R.id.info_flowers_count)).getText().toString());
			assertEquals("1", ((TextView) other.findViewById(R.id.info_records_count)).getText().toString());
			// The shown bitmap must be the very object that SourceManager keeps in its map for
			// that portrait path.
			Bitmap portrait = SourceManager.GetSingleton().getImageInMap((String) user(users[i][0]).get("portrait_small"));
			assertSame(portrait, ((BitmapDrawable) ((ImageView) other.findViewById(R.id.icon)).getDrawable()).getBitmap());
		}
	}

	/** A user kept by uid (saveUserInfoByUid) loads back into the user table, portrait or none. */
	@Test
	public void aUserKeptByUidLoadsBack() {
		UserVo kept = new UserVo();
		kept.setUid("i24kept");
		kept.setNickName("i24小李");
		kept.setAge(30);
		kept.setArea("杭州");
		kept.setIcon(""); // no portrait yet
		// The user is saved and then loaded back by uid; the loaded user is read from
		// UserData.userTable.
		UserData.saveUserInfoByUid(app(), kept);
		UserData.loadUserInfoByUid(app(), "i24kept");
		UserVo loaded = UserData.userTable.get("i24kept");
		assertEquals("i24小李", loaded.getNickName());
		assertEquals(30, loaded.getAge());
		assertEquals("杭州", loaded.getArea());
	}

	// ---- the user's steps ----

	private void reg(RegActivity reg, String name, String pwd, String rePwd) {
		((EditText) reg.findViewById(R.id.edit_name)).setText(name);
		((EditText) reg.findViewById(R.id.edit_pwd)).setText(pwd);
		((EditText) reg.findViewById(R.id.edit_repwd)).setText(rePwd);
		reg.findViewById(R.id.btn_reg).performClick();
		// Lets the request finish before the caller reads the toast.
		settle();
	}

	private LoginActivity logIn(String name, String pwd) {
		return logIn(start(LoginActivity.class, null), name, pwd);
	}

	private LoginActivity logIn(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.edit_name)).setText(name);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		settle();
		return login;
	}

	/** The same QQ log-in, on a fresh login screen, signs the bound account in. */
	private void qqLogInAs(String name) {
		loggedOut();
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.qq_login_btn).performClick();
		settle();
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(name, UserData.userVo.getUserName());
		assertEquals(String.valueOf(user(name).get("id")), prefs().getString("uid", null));
	}

	/** A user made and logged in without the screens, for the jobs that start logged in. */
	private void signUp(String name) {
		UserData.regData(name, "pw" + name);
		// Registers and logs in through UserData, with the password pw plus the name, hashed with
		// MD5.
		UserData.login(app(), name, Tools.toMd5(("pw" + name).getBytes()), null);
	}

	private void tab(FristActivity main, int index) {
		// Clicks the tab widget's child to switch tabs, as a finger would.
		main.getTabWidget().getChildTabViewAt(index).performClick();
		settle();
	}

	// ---- helpers ----

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// Without an intent, an explicit one for the class is used; settle lets the activity's
		// start-up work finish.
		T a = Robolectric.buildActivity(c, intent == null ? new Intent(app(), c) : intent).setup().get();
		settle();
		return a;
	}

	private static <T extends Activity> T next(Activity from, Class<T> c, int clickId) {
		return next(from, c, from.findViewById(clickId));
	}

	private static <T extends Activity> T next(Activity from, Class<T> c, View click) {
		click.performClick();
		settle();
		// If nothing was started, the intent is null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return start(c, intent);
	}

	/** The 更多 row (CustomListView) showing this title, or null. */
	private static View row(Activity a, String title) {
		View v = find(a.getWindow().getDecorView(), title);
		// Climbs to the nearest ancestor with a click listener; a title that isn't found gives
		// null.
		while (v != null && !v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Searches depth-first in child order, and the first exact match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static String text(ListView lv, int row) {
		// Builds the row's view straight from the adapter, so rows off screen can be read too.
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(R.id.tv_value)).getText().toString();
	}

	private static Map<String, Object> user(String name) {
		// Scans the server's user table linearly by username and returns null when no row has the
		// name, which editMyProfile uses to decide whether to sign up.
		for (Map<String, Object> u : SERVER.table("user")) {
			if (name.equals(u.get("username"))) {
				return u;
			}
		}
		return null;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static android.content.SharedPreferences prefs() {
		// The logged-in user's uid, portrait, area and phone are read from these preferences.
		return app().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}
}
