/*
 * Drives the app from a cold start as a user would. LogoActivity's splash leads to TeachActivity
 * on the first start, and the start button on its third page opens FristActivity, whose five tabs
 * are each checked for their label and content view. The helper next runs the app's threads and
 * the main looper for about 1.5 s, then builds whichever activity the previous one started. Each
 * step therefore depends on the activity before it having started the next screen.
 */
package com.zendato.weight_lose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendato.weight_lose.ac.LogoActivity;
import com.zendato.weight_lose.ac.TeachActivity;
import com.zendato.weight_lose.view.BusinessView;
import com.zendato.weight_lose.view.GroupView;
import com.zendato.weight_lose.view.MainView;
import com.zendato.weight_lose.view.MessageView;
import com.zendato.weight_lose.view.MoreView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerRule {

	@Test
	public void firstStartShowsTheGuideThenTheFiveTabsLaterStartsGoStraightToTheTabs() throws Exception {
		Activity teach = next(Robolectric.buildActivity(LogoActivity.class).setup().get());
		assertTrue(teach instanceof TeachActivity);
		// The first start writes this flag, and the launch at the end of the test runs with it
		// already set.
		assertTrue(teach.getSharedPreferences("config", 0).getBoolean("login", false));
		((ViewPager) teach.findViewById(R.id.ScrollLayout)).setCurrentItem(2);
		// The start button is looked up after paging to index 2, the third guide page, where it
		// must be visible.
		View startBtn = teach.findViewById(R.id.startBtn);
		assertEquals(View.VISIBLE, startBtn.getVisibility());
		startBtn.performClick();
		FristActivity frist = (FristActivity) next(teach);
		assertTrue(teach.isFinishing());

		String[] labels = { "精选", "圈子", "推荐", "消息", "更多" };
		Class<?>[] views = { MainView.class, GroupView.class, BusinessView.class, MessageView.class, MoreView.class };
		TabHost tabs = frist.getTabHost();
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) frist.getTabWidget().getChildTabViewAt(i).findViewById(R.id.label);
			assertEquals(labels[i], label.getText().toString());
			tabs.setCurrentTab(i);
			StartApp.run(500);
			assertEquals(views[i], ((ViewGroup) tabs.getCurrentView()).getChildAt(0).getClass());
			// Only the first tab is checked against the server: every library row whose recommend
			// is "1" must have its title among the visible texts.
			if (i == 0) {
				// 精选 shows the recommended magazine articles from the server
				StringBuilder sb = new StringBuilder();
				StartApp.texts(tabs.getCurrentView(), sb);
				for (Map<String, Object> row : SERVER.table("library")) {
					if ("1".equals(row.get("recommend"))) {
						assertTrue(sb.toString(), sb.indexOf((String) row.get("library_title")) >= 0);
					}
				}
			}
		}

		// A later cold start must skip the guide and go straight to the tabs.
		assertTrue(next(Robolectric.buildActivity(LogoActivity.class).setup().get()) instanceof FristActivity);
	}

	/** Lets the activity run past its splash and starts what it started, as Android would. */
	private Activity next(Activity a) throws Exception {
		StartApp.run(1500);
		// If nothing was started within the 1.5 s, the intent is null and the next line fails the
		// test with a NullPointerException.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}
}
