/*
 * Shows one business: its HTML description in a WebView, and an image that SourceManager fetches
 * and delivers to the handler. It also has a button that opens the Android app link with
 * ACTION_VIEW. The extras come from BusinessActivity, and the button is disabled when the link is
 * null, blank, or the literal ''.
 */
package com.zendato.weight_lose.ac;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;

/**
 * 商家详情页面
 */
public class BusinessDetailActivity extends BaseActivity implements OnClickListener{
	private SourceManager sMgr;
	private ImageView img;
	private Button left_btn;
	private String androidUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail_layout);
		// The singleton is given this context before getImage is called in initView.
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(this);
		
		initView();
	}
	
	private void initView() {
		String content = getIntent().getStringExtra("content");
		String imgUrl = getIntent().getStringExtra("imgUrl");
		androidUrl = getIntent().getStringExtra("androidUrl");
		left_btn = (Button) findViewById(R.id.left_btn);
		WebView webView = (WebView) findViewById(R.id.webview);
		img = (ImageView) findViewById(R.id.img);
		Button android_btn = (Button) findViewById(R.id.btn_android);
		
		// Example: an androidUrl of "''" greys out the button and disables it, so onClick never
		// sees that value.
		if(androidUrl == null || androidUrl.trim().equals("") || androidUrl.trim().equals("''")){
			android_btn.setBackgroundResource(R.drawable.app_press);
			android_btn.setEnabled(false);
		}
		
		android_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		// SourceManager replies to the handler with what set to IMAGE and the Bitmap in obj.
		sMgr.getImage(imgUrl, handler);

        // A null base URL means the description is rendered as self-contained HTML in UTF-8.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);  
        // Color.alpha(0) evaluates to 0, a fully transparent colour, so the layout background
        // shows through the page.
        webView.setBackgroundColor(Color.alpha(0)); 
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SourceManager.IMAGE:
				img.setImageBitmap((Bitmap) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_android:
			// A second guard before ACTION_VIEW; Uri.parse accepts any string, so a URL with no
			// handling app gets a toast instead of a crash.
			if(!(androidUrl == null || androidUrl.trim().equals(""))){
				Uri u = Uri.parse(androidUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW,u);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "无法打开此链接", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;

		default:
			break;
		}
	}

}
