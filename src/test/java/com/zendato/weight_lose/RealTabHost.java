package com.zendato.weight_lose;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and TabSpec keep the tabs as a list: no tab bar
 * is built and no tab content is shown, so FristActivity finds no tab views. These empty shadows
 * take their place, so the real classes run. src/test/resources/robolectric.properties names them.
 */
public class RealTabHost {

	/**
	 * Each shadow is empty, so it adds nothing of its own and every call reaches the real
	 * TabActivity, TabHost or TabSpec code.
	 */
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
