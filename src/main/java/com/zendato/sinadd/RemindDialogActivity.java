/*
 * Shows a reminder as a three-button alert dialog whose text comes from the launching intent's
 * "msg" extra, plays a sound once, and closes the activity with a different toast for each button.
 */
package com.zendato.sinadd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import com.zendato.weight_lose.R;

public class RemindDialogActivity extends Activity implements DialogInterface.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle("享瘦计划")
		.setMessage(getIntent().getStringExtra("msg"))
		.setPositiveButton("马上", this)
		.setNeutralButton("等一会", this)
		.setNegativeButton("烦死了", this)
		.show();
		// MediaPlayer.create returns a prepared player, so start can be called at once; looping is
		// turned off so the sound plays a single time.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.recvmsg);
		mp.setLooping(false);
		mp.start();
	}

	// 单击事件
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is one of the DialogInterface button constants; any other value leaves the
		// activity open.
		switch(which)
		{
		case DialogInterface.BUTTON_POSITIVE://"马上"按钮
			finish();
			Toast.makeText(this, "好样的,加油,坚持就是胜利！", Toast.LENGTH_SHORT)
			.show();
			break;
		case DialogInterface.BUTTON_NEUTRAL://"等一会"按钮
			finish();
			 Toast.makeText(this,"慢吞吞可是会被淘汰的哦！", Toast.LENGTH_SHORT).show();
			break;
		case DialogInterface.BUTTON_NEGATIVE://"烦死了"按钮
			finish();
			Toast.makeText(this, "你是想肥呢?还是想胖呢?还是想肿呢?", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		
	}
}
