/*
 * Composes and posts a short record made of text, face codes, at most one picture and one tag. A
 * single onClick routes all buttons. The face grid and the soft keyboard take turns on screen, and
 * the tag dialog sets markId. A picked image is shrunk by loadPic and turned into Base64 text by
 * encodePic. Posting runs UserData.writeRecord on a worker thread and reports through handler,
 * which re-enables the post button. On success handler flags the group list for refresh and closes
 * the page. InfoActivity also reuses loadPic and encodePic.
 */
package com.zendato.weight_lose.ac;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.adapter.FaceGridAdapter;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import tools.CBase64;
import tools.ProgressDialogUtil;

/**
 * 我说：写一条说说（文字、表情、一张图片、标签）
 */
public class ISayRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are message codes from the posting thread to handler. REQUEST_PIC shares the value 1
	 * but is only compared with activity-result request codes.
	 */
	private static final int COMMIT_SUCCESS = 1;
	private static final int NET_ERROR = 0;
	private static final int REQUEST_PIC = 1;
	// 标签及其 markId（见 writeRecord）；5 在分类里是推荐，偏食不列出，和 SortActivity 一致
	private static final String[] marks = { "不选标签", "圈圈", "月经", "排斥", "怀孕", "暴饮暴食" };
	/**
	 * Runs parallel to marks: the dialog index picks both the label and the id, so the arrays must
	 * keep the same length and order. Index 5 gives id 6.
	 */
	private static final int[] markIds = { 0, 1, 2, 3, 4, 6 };

	private Button btnCommit;
	private Button btnMark;
	private GridView faceGridView;
	private ImageView img;
	private EditText ed;
	/**
	 * It stays 0, the first entry meaning no tag, until the user picks one.
	 */
	private int markId = 0;
	/**
	 * It stays empty when no picture was chosen and is passed to writeRecord unchanged.
	 */
	private String picString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_say_record);
		btnCommit = (Button) findViewById(R.id.right_btn);
		btnMark = (Button) findViewById(R.id.btn1);
		faceGridView = (GridView) findViewById(R.id.face_gridview);
		img = (ImageView) findViewById(R.id.img1);
		ed = (EditText) findViewById(R.id.say_record_content);
		((TextView) findViewById(R.id.title_text)).setText("我说");
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			ed.setText(content);
		}
		faceGridView.setAdapter(new FaceGridAdapter(this));
		findViewById(R.id.left_btn).setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		btnMark.setOnClickListener(this);
		findViewById(R.id.btn_show_face).setOnClickListener(this);
		findViewById(R.id.btn_show_keyBoard).setOnClickListener(this);
		findViewById(R.id.btn_add_img).setOnClickListener(this);
		ed.setOnClickListener(this);
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ed.getText().insert(ed.getSelectionStart(), SystemData.faces[position]);// 光标所在位置插入表情
			}
		});
		showKeyboard();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Only the text is required, so a picture or tag alone is refused with a toast.
			// Whitespace-only text still passes.
			if (ed.getText().toString().length() > 0) {
				// The button is disabled so repeated taps cannot start a second post. handler
				// re-enables it on either result.
				btnCommit.setEnabled(false);
				send();
			} else {
				Toast.makeText(this, getString(R.string.content_no_null), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.say_record_content:
			faceGridView.setVisibility(View.GONE);
			break;
		// 显示表情
		case R.id.btn_show_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The keyboard is hidden first so it and the face grid are not shown together.
			faceGridView.setVisibility(faceGridView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		// 显示键盘
		case R.id.btn_show_keyBoard:
			showKeyboard();
			break;
		// 选择一张图片
		case R.id.btn_add_img:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PIC);
			break;
		// 选择标签
		case R.id.btn1:
			new AlertDialog.Builder(this).setTitle("选择标签")
					.setItems(marks, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored value is the id, not the dialog index: index 5 stores 6
							// because id 5 is never offered here.
							markId = markIds[which];
							btnMark.setText(marks[which]);
						}
					}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves any earlier picture and picString as they were.
		if (requestCode == REQUEST_PIC && resultCode == RESULT_OK && data != null) {
			// 480 is the largest allowed length, in pixels, of the picture's longest side.
			Bitmap bitmap = loadPic(this, data.getData(), 480);
			if (bitmap != null) {
				picString = encodePic(bitmap);
				img.setImageBitmap(bitmap);
				img.setVisibility(View.VISIBLE);
			}
		}
	}

	private void send() {
		// Cancelling only closes the dialog. The posting thread keeps running and handler still
		// reports its result.
		ProgressDialogUtil.showLoading(this, R.string.loading_commit,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		// The text is copied on the main thread so the worker posts exactly what was on screen
		// when the user tapped.
		final String content = ed.getText().toString();
		new Thread() {
			public void run() {
				// 返回新说说的 aid，0 表示失败
				int aid = UserData.writeRecord(UserData.userVo.getUid(), content, 0, markId, picString);
				// Any aid of 0 or below is reported as a network error.
				handler.sendEmptyMessage(aid > 0 ? COMMIT_SUCCESS : NET_ERROR);
			};
		}.start();
	}

	/**
	 * This handler is created on the main thread with that thread's looper, so its callbacks may
	 * touch views and the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.dismiss(ISayRecordActivity.this);
			btnCommit.setEnabled(true);
			switch (msg.what) {
			case COMMIT_SUCCESS:
				Toast.makeText(ISayRecordActivity.this, "发表成功", Toast.LENGTH_LONG).show();
				// 回到圈子时刷新列表
				Global.isRefreshGroup = true;
				finish();
				break;
			case NET_ERROR:
				Toast.makeText(ISayRecordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(ed, 0);
		// Opening the keyboard hides the face grid so only one input panel is shown.
		faceGridView.setVisibility(View.GONE);
	}

	/**
	 * 读取选中的图片，缩小到最长边不超过 size
	 */
	static Bitmap loadPic(Context context, Uri uri, int size) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			// The bounds pass has read the stream, so the stream is closed here and opened again
			// for the real decode.
			in.close();
			int scale = 1;
			// This picks the largest power-of-two sample that keeps the longest side at least
			// size. For 3000x2000 and size 480: 1500 and 750 pass, so scale goes to 2 and then 4;
			// 375 fails, so scale stops at 4. The decode then gives about 750x500.
			while (Math.max(opts.outWidth, opts.outHeight) / (scale * 2) >= size) {
				scale *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// Sampling can leave the longest side up to twice size, so an exact scale follows.
			// 750x500 becomes 480x320 with the aspect kept through integer division. A null decode
			// throws here and ends in the catch.
			int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (max > size) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / max,
						bitmap.getHeight() * size / max, true);
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure returns null, and both callers then skip the picture.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片压成 JPEG 后转 Base64，作为上传的图片参数
	 */
	static String encodePic(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The result is always JPEG at quality 80, whatever the source format was.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return CBase64.encode(out.toByteArray());
	}
}
