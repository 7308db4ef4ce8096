/*
 * Shows the list of experts. onCreate points the SourceManager singleton at this activity, wires
 * the views, opens a loading dialog and fetches the whole list on a background thread. That thread
 * stores the result in expertVos and posts one of three codes to handler, which closes the dialog
 * in each case and attaches an ExpertListAdapter over the same vector only on success. Row avatars
 * arrive later through per-row IconLoader handlers, and tapping a row opens ExpertDetailActivity
 * with the chosen ExpertVo.
 */
package com.zendato.weight_lose.ac;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.ExpertVo;

import java.util.HashMap;
import java.util.Vector;

import tools.ProgressDialogUtil;
import tools.Tools;

/**
 * 专家列表
 */
public class ExpertListActivity extends BaseActivity implements View.OnClickListener {
	private ListView expert_lv;
	private Button left_btn;
	/**
	 * Filled by the loader thread and read by the adapter and the row-click listener. handler
	 * attaches the adapter only on Load_Success, which is sent only when this vector is non-null,
	 * so rows and taps never see it empty of a value.
	 */
	private Vector<ExpertVo> expertVos;
	private SourceManager _sMgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert);
		
		// 网络图片的管理类
		_sMgr = SourceManager.GetSingleton();
		// The context has to be set before any row calls getImage, and rows are only built after
		// loading finishes.
		_sMgr.setContext(this);
		
		initView();
		showLoading();
		// showLoading runs first, so the dialog is already open when a result message arrives to
		// dismiss it.
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		new Thread(){
			public void run() {
				try {
					// Requests page 1 with Integer.MAX_VALUE and 0 as the other arguments. A null
					// return is treated as a failed load and any exception as a network error, so
					// the main thread always gets exactly one outcome message.
					expertVos = UserData.getExpertVoList(ExpertListActivity.this, 1, Integer.MAX_VALUE, 0);
					if (expertVos == null) {
						handler.sendEmptyMessage(Load_Failed);
					} else {
						handler.sendEmptyMessage(Load_Success);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();
	}
	
	private void initView() {
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		
		expert_lv = (ListView) findViewById(R.id.expert_list);
		expert_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position can index expertVos directly because the adapter's getCount and getItem
				// use the same vector.
				ExpertVo expertVo = expertVos.get(position);
				// A fresh map replaces any map left by an earlier tap. The whole ExpertVo is then
				// sent to ExpertDetailActivity under the extra key "expertVo".
				expertVo.map = new HashMap<String, String>();
				expertVo.map.put("id", expertVo.getId());
				expertVo.map.put("icon", expertVo.getIcon());
				expertVo.map.put("info", expertVo.getInfo());
				expertVo.map.put("name", expertVo.getExpName());
				expertVo.map.put("position", expertVo.getPosition());
				expertVo.map.put("expertUserId", expertVo.getExpert_user_id());
				intent.putExtra("expertVo", expertVo);
				intent.setClass(ExpertListActivity.this, ExpertDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void showLoading() {
		// Cancelling the dialog only dismisses it. The load thread keeps running, and its message
		// still reaches handler.
		ProgressDialogUtil.showLoading(this, R.string.loading, 
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	/**
	 * Exposes expertVos to the list, using the position as the item id. It is created only after
	 * the vector has loaded.
	 */
	class ExpertListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return expertVos.size();
		}

		@Override
		public Object getItem(int position) {
			return expertVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * getView creates one IconLoader per call and stores it as the icon's tag. SourceManager
		 * delivers the bitmap to it in msg.obj.
		 */
		class IconLoader extends Handler {
			private Holder _holder;

			public IconLoader(Holder holder) {
				_holder = holder;
			}
			
			@Override
			public void handleMessage(Message msg) {
				if (_holder.icon.getTag() == this) { // 行被复用后，旧专家的头像不再画上去
					_holder.icon.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}

		class Holder{
			private ImageView icon;
			private TextView expertName;
			private TextView expertInfo;
			private TextView position_tv;
			private ImageView telLogo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Rows are recycled. A Holder is built and stored as the view's tag only when no
			// convertView is supplied; otherwise the saved Holder is reused.
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(ExpertListActivity.this).inflate(R.layout.expert_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.expertInfo = (TextView) convertView.findViewById(R.id.info);
				holder.expertName = (TextView) convertView.findViewById(R.id.name);
				holder.telLogo = (ImageView) convertView.findViewById(R.id.btn_tel);
				holder.position_tv = (TextView) convertView.findViewById(R.id.position);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			final ExpertVo expertVo = expertVos.get(position);
			IconLoader iconLoader = new IconLoader(holder);
			// Setting the new loader as the tag before the request invalidates any loader still
			// pending for the row's previous expert. The default portrait hides the old picture
			// until the new one arrives.
			holder.icon.setTag(iconLoader);
			holder.icon.setImageResource(R.drawable.portrait);
			_sMgr.getImage(expertVo.getIcon(), iconLoader);
			holder.expertInfo.setText(expertVo.getInfo());
			holder.expertName.setText(expertVo.getExpName());
			holder.position_tv.setText(expertVo.getPosition());
			if(expertVo.getId().equals("5")){        //id为5的专家显示电话图标
				holder.telLogo.setVisibility(View.VISIBLE);
			}else{
				holder.telLogo.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so that the captured expertVo matches the
			// current row. A SecurityException from the dialog helper is swallowed.
			holder.telLogo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Tools.showDialog(ExpertListActivity.this, expertVo.getTel_No());
					} catch (SecurityException e) {
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Message codes that the loader thread posts to handler.
	 */
	private static final byte Net_Error = 0;
	private static final byte Load_Success = 1;
	private static final byte Load_Failed = 2;
	/**
	 * Created while the activity is being constructed, so it handles messages on that thread, and
	 * the adapter is attached there. Net_Error and Load_Failed only close the dialog and leave the
	 * list without an adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Net_Error:
				ProgressDialogUtil.dismissAll();
				break;
			case Load_Success:
				ProgressDialogUtil.dismissAll();
				expert_lv.setAdapter(new ExpertListAdapter());
				break;
			case Load_Failed:
				ProgressDialogUtil.dismissAll();
				break;
			}
		}
	};
}
