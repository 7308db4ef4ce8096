/*
 * A LinearLayout made from a Context, with no added behavior.
 */
package com.zendato.weight_lose;

import android.content.Context;
import android.widget.LinearLayout;

public class MyView extends LinearLayout {

	public MyView(Context context) {
		super(context);
	}
}
