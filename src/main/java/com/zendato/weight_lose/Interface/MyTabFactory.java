/*
 * Tab content factory that FristActivity also asks, through showFirstView, to reset.
 */
package com.zendato.weight_lose.Interface;

import android.widget.TabHost;

public interface MyTabFactory extends TabHost.TabContentFactory {
	public int back();

	public void changeView();

	public void showFirstView();
}
