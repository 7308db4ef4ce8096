/*
 * Shows either a web page or given HTML under the title from the intent's title extra. A non-null
 * url extra wins: the page loads with JavaScript on and links stay inside this WebView. Otherwise
 * the content extra is rendered as UTF-8 HTML.
 */
package com.zendato.weight_lose.ac;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;

/**
 * 网页：有"url"时打开该网址，否则显示"title"和HTML内容"content"
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
		((Button) findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			// JavaScript is turned on only in this branch. Inline content renders with the default
			// settings.
			webView.getSettings().setJavaScriptEnabled(true);
			// 链接在本页内打开
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
		} else {
			// With a null base URL, relative links and resources in content have no base to
			// resolve against.
			webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
		}
	}
}
