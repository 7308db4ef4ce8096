/*
 * Robolectric tests for the 精选 and 推荐 tabs of FristActivity, reached the way the app reaches it.
 * launchApp resets the stored user, logs in if asked, builds LogoActivity, lets 1.5 s of looper
 * time pass and builds FristActivity from the intent the splash started. Tests tap rows, tools,
 * grid cells and banners, then use started to check which screen was asked for and with what
 * extras. The banner tests edit the server's flash rows in place and put them back in finally,
 * because other tests expect three banners. The static helpers launch, launchApp and started are
 * also used by MessageTabJobsTest.
 */
package com.zendato.weight_lose.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.plugins.WeightTestActivity;
import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ServerRule;
import com.zendato.weight_lose.ac.ActiveDetailActivity;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.ac.ExpertDetailActivity;
import com.zendato.weight_lose.ac.InfoOtherUserActivity;
import com.zendato.weight_lose.ac.LogoActivity;
import com.zendato.weight_lose.ac.SettingRemindActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceDetailActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceToTaoBaoActivity;
import com.zendato.weight_lose.ac.WebViewActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.ExpertVo;
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.UserVo;

import java.time.Duration;
import java.util.ArrayList;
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

/** The 精选 and 推荐 tabs and the web pages they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest extends ServerRule {

	/** Starts the app from its launcher, past the splash, as the given user (null: logged out). */
	static FristActivity launch(String user) {
		return launchApp(user).get();
	}

	static ActivityController<FristActivity> launchApp(String user) {
		Context c = RuntimeEnvironment.getApplication();
		// commit writes the preference at once, so it is stored before LogoActivity is built.
		c.getSharedPreferences("config", 0).edit().putBoolean("login", true).commit();
		UserData.clearUserInfo(c);
		// Both the stored info and the static user are cleared so a user from an earlier test
		// cannot carry over; with null the app starts logged out.
		UserData.userVo = new UserVo();
		if (user != null) {
			UserData.regData(user, "secret1");
			// Unlike the ac test helper, the log-in result is not checked here.
			UserData.login(c, user, Tools.toMd5("secret1".getBytes()), null);
		}
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The main looper is paused in Robolectric, so its clock is moved on 1.5 s to run what the
		// splash posted for that span; without it no next screen would be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(logo).getNextStartedActivity();
		// Building FristActivity from the splash's intent gives it the extras the splash set.
		ActivityController<FristActivity> frist = Robolectric.buildActivity(FristActivity.class, next).setup();
		settle();
		return frist;
	}

	static Intent started(Activity a, Class<?> expected) {
		// If nothing was started, i is null and getComponent throws, which fails the test.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static ListView list(FristActivity a) {
		// Looks in the page of the tab shown now, so switching a tab or page changes which list
		// comes back.
		ListView lv = (ListView) a.getTabHost().getCurrentView().findViewById(R.id.list);
		shadowOf(lv).populateItems();
		return lv;
	}

	@Test
	public void choiceTabListsRecommendedRecordsAndOpensTheTools() {
		FristActivity f = launch("i7h1");
		String uid = UserData.userVo.getUid();
		String aid = String.valueOf(UserData.writeRecord(uid, "i7h1 今天少吃了一碗饭", 0, 0, ""));
		MainView main = (MainView) ((ViewGroup) f.getTabHost().getCurrentView()).getChildAt(0);
		// Switching to this page loads the list again, so the record written after launch is in
		// it.
		main.findViewById(R.id.btn_2).performClick();
		settle();
		ListView records = list(f);
		int pos = 0;
		// The loop ends only at the row whose RecordVo id matches, since other records on the
		// server decide the new one's position.
		while (!aid.equals(((RecordVo) records.getItemAtPosition(pos)).getId())) {
			pos++;
		}
		// A new row view is built for the position found, as list rows may not be laid out that
		// far down.
		View row = records.getAdapter().getView(pos, null, records);
		assertEquals("i7h1 今天少吃了一碗饭", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("i7h1", ((TextView) row.findViewById(R.id.name)).getText().toString());
		records.performItemClick(row, pos, pos);
		assertEquals(aid, ((RecordVo) started(f, CommentActivity.class).getParcelableExtra("recordVo")).getId());
		row.findViewById(R.id.icon).performClick();
		assertEquals(uid, started(f, InfoOtherUserActivity.class).getStringExtra("uid"));

		main.findViewById(R.id.btn_3).performClick();
		ListView tools = list(f);
		// Tool row 0 opens the weight test and row 1 the reminder settings.
		tools.performItemClick(tools.getChildAt(0), 0, 0);
		started(f, WeightTestActivity.class);
		tools.performItemClick(tools.getChildAt(1), 1, 1);
		started(f, SettingRemindActivity.class);
	}

	@Test
	public void toolsAskALoggedOutUserToLogIn() {
		FristActivity f = launch(null);
		MainView main = (MainView) ((ViewGroup) f.getTabHost().getCurrentView()).getChildAt(0);
		main.findViewById(R.id.btn_3).performClick();
		ListView tools = list(f);
		tools.performItemClick(tools.getChildAt(1), 1, 1);
		// A logged-out tap on the reminder tool gives a toast and starts nothing.
		assertEquals("登录后才能进行享瘦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) f).getNextStartedActivity());
	}

	@Test
	public void magazineArticleAndWebPageShowInTheWebViewAndBackClosesIt() {
		FristActivity f = launch(null);
		ListView articles = list(f);
		assertEquals("早餐吃对了，一天都轻松",
				((TextView) articles.getChildAt(0).findViewById(R.id.title)).getText().toString());
		articles.performItemClick(articles.getChildAt(0), 0, 0);
		WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, started(f, WebViewActivity.class))
				.setup().get();
		assertEquals("早餐吃对了，一天都轻松", ((TextView) article.findViewById(R.id.title_text)).getText().toString());
		// The article body is loaded as data with a base URL, not from a link, so the last
		// loadDataWithBaseURL call holds its text.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("鸡蛋、牛奶和全麦面包是好搭档"));
		article.findViewById(R.id.left_btn).performClick();
		assertTrue(article.isFinishing());

		f.getTabHost().setCurrentTab(2);
		settle();
		grid(f).getChildAt(0).findViewById(R.id.img1).performClick();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started(f, WebViewActivity.class))
				.setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// A web page cell loads a URL built from the weight_lose.host system property plus the
		// page's query.
		assertEquals(System.getProperty("weight_lose.host") + "index.php?m=web&a=index&webid=2", url);
	}

	static ViewGroup grid(FristActivity a) {
		// Each child of expert_layout is one grid row holding img1 and img2.
		return (ViewGroup) a.getTabHost().getCurrentView().findViewById(R.id.expert_layout);
	}

	@Test
	public void aSingleBannerShowsAndOpensWithOrWithoutItsImage() {
		List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : SERVER.table("flash")) {
			// Only flash rows with location "2" are banners of this tab.
			if ("2".equals(row.get("location"))) {
				banners.add(row);
			}
		}
		Map<String, Object> goods = banners.get(2);
		Object image = goods.get("file_url");
		// Moving the other two banners to location 9 leaves the goods banner alone; the loop runs
		// once with its real image and once with a missing file, and either way one page must show
		// and open the goods link.
		banners.get(0).put("location", "9");
		banners.get(1).put("location", "9");
		try {
			for (Object file : new Object[] { image, "images/flash/missing.png" }) {
				goods.put("file_url", file);
				FristActivity f = launch("i25banner");
				f.getTabHost().setCurrentTab(2);
				settle();
				// Gives the banner images time to load before the pager is read.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				ViewPager banner = (ViewPager) f.getTabHost().getCurrentView().findViewById(R.id.image_slide_page);
				assertEquals(1, banner.getAdapter().getCount());
				banner.getChildAt(0).performClick();
				settle();
				assertEquals("http://shop.example/item?id=2", started(f, SpecialPreferenceToTaoBaoActivity.class).getStringExtra("goodUrl"));
			}
		} finally {
			goods.put("file_url", image);
			banners.get(0).put("location", "2");
			banners.get(1).put("location", "2");
		}
	}

	@Test
	public void recommendTabShowsTheBannerAndOpensEachKindOfItem() {
		FristActivity f = launch("i7h2");
		f.getTabHost().setCurrentTab(2);
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewPager banner = (ViewPager) f.getTabHost().getCurrentView().findViewById(R.id.image_slide_page);
		// Three flash rows with location 2 give three banner pages.
		assertEquals(3, banner.getAdapter().getCount());
		ViewGroup grid = grid(f);
		assertEquals(4, grid.getChildCount());
		// rows of two: web page 2, goods 3 / activity 2, expert 5 / expert 1, magazine 1 / magazine 3, marked not clickable
		grid.getChildAt(0).findViewById(R.id.img2).performClick();
		settle();
		assertEquals("膳食纤维片", started(f, SpecialPreferenceDetailActivity.class).getStringExtra("name"));
		grid.getChildAt(1).findViewById(R.id.img1).performClick();
		settle();
		assertEquals("瑜伽体验课", started(f, ActiveDetailActivity.class).getStringExtra("title"));
		grid.getChildAt(1).findViewById(R.id.img2).performClick();
		settle();
		ExpertVo expert = started(f, ExpertDetailActivity.class).getParcelableExtra("expertVo");
		assertEquals("李营养师", expert.getExpName());
		grid.getChildAt(2).findViewById(R.id.img2).performClick();
		settle();
		assertEquals("早餐吃对了，一天都轻松", started(f, WebViewActivity.class).getStringExtra("title"));
		grid.getChildAt(3).findViewById(R.id.img1).performClick();
		settle();
		// The last cell is not clickable, so tapping it starts nothing.
		assertNull(shadowOf((Activity) f).getNextStartedActivity());
		banner.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// ViewPager keeps pages next to the current one as children; after moving to item 2 the
		// last child is the goods banner.
		banner.getChildAt(banner.getChildCount() - 1).performClick();
		settle();
		assertEquals("http://shop.example/item?id=2", started(f, SpecialPreferenceToTaoBaoActivity.class).getStringExtra("goodUrl"));
	}
}
