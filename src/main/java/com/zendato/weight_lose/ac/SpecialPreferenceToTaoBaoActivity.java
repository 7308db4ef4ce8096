/*
 * Shows an item's page from the web inside the app. The title and the url come from the intent
 * extras "name" and "goodUrl", which the list screen sets. The page runs with JavaScript enabled,
 * and the Back key steps back through the page history before it leaves the screen.
 */
package com.zendato.weight_lose.ac;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;

public class SpecialPreferenceToTaoBaoActivity extends BaseActivity implements View.OnClickListener{
	
	//控件声明
	private  WebView  webView;//淘宝web网页
	private Button left_btn;
	private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_from_taobao);
		
		initView();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		webView=(WebView)findViewById(R.id.webview);
		left_btn=(Button)findViewById(R.id.left_btn);
		title_tv=(TextView)findViewById(R.id.title_text);
		
		title_tv.setText(getIntent().getStringExtra("name"));
		left_btn.setOnClickListener(this);
		
		
		WebSettings webSettings = webView.getSettings(); // 获得设置对象  
        webSettings.setJavaScriptEnabled(true); // 让WebView能够执行javaScript  
        webView.requestFocus(); // 获取焦点  
        webView.loadUrl(getIntent().getStringExtra("goodUrl"));
        
        WebViewClient webViewClient = new WebViewClient() {  
  
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);  
            }  
        };  
          
        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app; the override above adds nothing to the default behaviour.
        webView.setWebViewClient(webViewClient); // 使用自己的WebViewClient  
		
	}
	
	
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back moves through the page history while there is one; only then does the default
        // handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
            webView.goBack();// 返回前一个页面  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
