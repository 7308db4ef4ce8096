/*
 * Lets the user edit a share text and send it to one or more social platforms through the
 * AbstractWeibo API. A platform counts as selected while its button is invisible: onCreate
 * preselects the one named by the "platform" extra, a tap hides more, and both footer buttons read
 * that state. Sharing runs on background threads, and the API reports back through onComplete,
 * onError and onCancel. Those post messages to a Handler made on the UI thread, and handleMessage
 * shows the result as a toast.
 */
package com.zendato.weight_lose.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.tencent.qzone.QZone;

import com.zendato.weight_lose.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SharePage extends Activity implements Handler.Callback,
		View.OnClickListener, WeiboActionListener, TextWatcher {

	private EditText etContent;
	private Button rightBtn;
	private Button leftBtn;
	/**
	 * Created in onCreate with this as callback, so callbacks arriving on other threads reach
	 * handleMessage on the UI thread.
	 */
	private Handler handler;
	private TextView tvCounter;
	/**
	 * views and names are parallel: views[i] is the button for platform names[i], so both arrays
	 * must keep the same order and length.
	 */
	private View[] views;
	private String[] names;
	private String shareText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);

		setContentView(R.layout.page_share);
		// Initial share text, taken from the "content" extra of the starting intent.
		shareText = getIntent().getStringExtra("content");
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		etContent = (EditText) findViewById(R.id.etContent);
		etContent.addTextChangedListener(this);
		tvCounter = (TextView) findViewById(R.id.tvCounter);
		// Shows the counter before any text exists (420 left); the setText below fires the
		// listener again with the real length.
		onTextChanged(etContent.getText(), 0, etContent.length(), 0);
		etContent.setText(shareText);

		views = new View[] { findViewById(R.id.btnSw),
				findViewById(R.id.btnTc) };
		names = new String[] { "SinaWeibo", "TencentWeibo" };

		String name = getIntent().getStringExtra("platform");
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
			// Only the platform named by the "platform" extra is preselected; a missing extra
			// matches none, since equals(null) is false.
			if (names[i].equals(name)) {
				views[i].setVisibility(View.INVISIBLE);

				// Posts statistics event 1002 for the preselected platform.
				AbstractWeibo weibo = AbstractWeibo.getWeibo(this, names[i]);
				AbstractWeibo.postStatisticsEvent(weibo, 1002);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 420 minus the current length: 400 characters leave 20, shown grey; at 420 or more the
		// count is 0 or negative and turns red.
		int remain = 420 - etContent.length();
		tvCounter.setText(String.valueOf(remain));
		tvCounter.setTextColor(remain > 0 ? 0xffcfcfcf : 0xffff0000);
	}

	public void afterTextChanged(Editable s) {

	}

	/**
	 * Writes the app icon once as a JPEG to pic.jpg in the files directory and returns that path.
	 * Later calls reuse the existing file, and any failure yields null.
	 */
	private String getImagePath() {
		String path = null;
		try {
			path = new StringBuilder(getApplication().getFilesDir()
					.getAbsolutePath()).append("/").append("pic.jpg")
					.toString();
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			path = null;
		}

		return path;
	}

	/**
	 * Runs one platform's share on its own thread. The QZone branch passes the title, the text, a
	 * fixed image address and a site address. Every other platform gets the text with a fixed
	 * signature appended and the local image path, which may be null.
	 */
	private void share(final AbstractWeibo weibo, final String title,
			final String text, final String image) {
		new Thread() {
			public void run() {
				if ("QZone".equals(weibo.getName())) {
					String imageUrl = "http://lw.weightapp.example/public/admin/images/face/f10.png";
					((QZone) weibo).share(title, null, null, text, imageUrl,
							"Share SDK", "http://www.weightapp.example");
				} else {
					weibo.share(new StringBuilder(String.valueOf(text)).append(
							"（来自享瘦生活）http://www.weightapp.example").toString(), image);
				}
			}
		}.start();
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action,
			HashMap<String, Object> res) {
		// arg1 codes the outcome (1 done, 2 error, 3 cancelled), arg2 the action and obj the
		// platform; handleMessage decodes them in that form.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onCancel(AbstractWeibo weibo, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	/**
	 * Returns false, so the Handler's own handleMessage, which does nothing here, also runs.
	 */
	public boolean handleMessage(Message msg) {
		AbstractWeibo weibo = (AbstractWeibo) msg.obj;
		String text = AbstractWeibo.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			new StringBuilder(String.valueOf(weibo.getName())).append(
					" completed at ").append(text).toString();
			Toast.makeText(getApplicationContext(), "分享成功",
					Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: {
			Toast.makeText(getApplicationContext(), "分享失败",
					Toast.LENGTH_SHORT).show();
			new StringBuilder(String.valueOf(weibo.getName())).append(
					" caught error at ").append(text).toString();
		}
			break;
		case 3: {
			Toast.makeText(getApplicationContext(), "取消分享成功",
					Toast.LENGTH_SHORT).show();
			new StringBuilder(String.valueOf(weibo.getName())).append(
					" canceled at ").append(text).toString();
		}
			break;
		}
		return false;
	}

	/**
	 * Hides the soft keyboard from the text field before the activity closes.
	 */
	public void finish() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
		}
		super.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Back: posts statistics event 1004 for each selected platform, then closes without
			// sharing.
			for (int i = 0; i < views.length; i++) {
				if (views[i].getVisibility() != View.VISIBLE) {
					AbstractWeibo weibo = AbstractWeibo.getWeibo(this, names[i]);
					AbstractWeibo.postStatisticsEvent(weibo, 1004);
				}
			}
			finish();
			break;
		case R.id.right_btn:
			// The text is read on this worker thread, and getImagePath's file write stays off the
			// UI thread. The activity finishes right after start, while results still arrive
			// through handler.
			new Thread() {
				public void run() {
					String title = "";
					String text = etContent.getText().toString();

					String image = getImagePath();
					for (int i = 0; i < views.length; i++) {
						if (views[i].getVisibility() != View.VISIBLE) {
							AbstractWeibo weibo = AbstractWeibo.getWeibo(
									SharePage.this, names[i]);
							// Routes this platform's results to onComplete, onError and onCancel.
							weibo.setWeiboActionListener(SharePage.this);
							share(weibo, title, text, image);
						}
					}
				}
			}.start();
			finish();
			break;
		case R.id.btnSw:
		case R.id.btnTc:
			// A tapped platform is selected too: its button hides, and the share loop posts to it.
			v.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
