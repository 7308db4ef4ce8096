/*
 * Shows the list of activities fetched on a worker thread, with the handler on the main thread
 * receiving each result by message code. After the list loads, and only when the user has a uid,
 * each activity whose state is 1 gets its own thread asking whether the user joined it; `asked`
 * counts the pending replies, and the loading dialog closes when it reaches zero. Each reply sets
 * the activity's state to the result plus one, and that state indexes `activeStateRes` when rows
 * are drawn. Row icons come through the SourceManager singleton, and tapping a row opens
 * ActiveDetailActivity with the activity's fields as extras.
 */
package com.zendato.weight_lose.ac;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.ActiveVo;

import java.util.Vector;

import tools.ProgressDialogUtil;

/**
 * 活动列表界面
 */
public class ActiveListActivity extends BaseActivity implements OnClickListener{
	private ListView active_lv;
	private Vector<ActiveVo> activeVos;
	private int asked;// 还在等待结果的参加状态查询数
	private GoodsAdapter adapter;
	private Button left_btn;
	private SourceManager _sMgr;
	/**
	 * Counts icon callbacks across all rows, never reset; IconLoader compares it with the list
	 * size.
	 */
	private int refresh_index = 0;
	/**
	 * Indexed directly by an activity's state, so states must be 0 to 3; a join reply r becomes
	 * state r+1, for example reply 2 gives state 3 and drawable active_state4.
	 */
	private int activeStateRes[] = {R.drawable.active_state1,R.drawable.active_state2,R.drawable.active_state3,R.drawable.active_state4};
	/**
	 * Code for join-state replies; the codes 0 (error) and 1 (list loaded) are used as literals.
	 */
	private final int GET_ACTIVE_STATE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_list);
		
		initView();
		
		loadData();
	}
	
	private void initView(){
		left_btn = (Button) findViewById(R.id.left_btn);
		active_lv = (ListView) findViewById(R.id.active_list);
		
		left_btn.setOnClickListener(this);
		active_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes activeVos directly, which matches the adapter, since the
				// adapter serves items in list order and uses the position as the id.
				ActiveVo activeVo = activeVos.get(position);
				
				Intent intent = new Intent(ActiveListActivity.this, ActiveDetailActivity.class);
				intent.putExtra("id", activeVo.getId());
				intent.putExtra("imgUrl", activeVo.getIconUrl());
				intent.putExtra("title", activeVo.getTitle());
				intent.putExtra("state", activeVo.getState());
				intent.putExtra("detail", activeVo.getInfo());
				intent.putExtra("price", activeVo.getPrice());
				intent.putExtra("startTime", activeVo.getStartTime());
				intent.putExtra("endTime", activeVo.getEndTime());
				intent.putExtra("detailArea", activeVo.getDetailArea());
				intent.putExtra("organizer", activeVo.getOrganizer());
				intent.putExtra("phone", activeVo.getPhone());
				intent.putExtra("activeStartTime", activeVo.getActiveStartTime());
				startActivity(intent);
			}
		});
	}
	
	private void loadData(){
		// The dialog is shown before the thread starts; the handler closes it on error, or once
		// every join query has answered.
		showLoading();
		new Thread(){
			public void run() {
				try {
					// Runs off the main thread; the handler reads activeVos only after message 1
					// arrives, so the assignment happens before the adapter is built.
					activeVos = UserData.getActiveVoList(1, Integer.MAX_VALUE, 0);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					// Any exception, not only a network one, posts code 0, which just closes the
					// dialog and leaves the list without an adapter.
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	/** 
	 * 获得该用户是否参加了该活动
	 * @param position 活动的position
	 */
	private void isJoined(final int position){
		new Thread(){
			public void run() {
				try {
					// The reply carries the server result in arg1 and the row position in arg2, so
					// the handler knows which activity to update.
					int result = UserData.getIsJoinedActive(activeVos.get(position).getId(), UserData.userVo.getUid());
					Message message = new Message();
					message.arg1 = result;
					message.arg2 = position;
					message.what = GET_ACTIVE_STATE;
					handler.sendMessage(message);
				} catch (Exception e) {
					// A failed query posts code 0, which closes the dialog but leaves asked
					// unchanged.
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: //表示网络错误
				ProgressDialogUtil.dismissAll();
				break;
				
			case 1: //活动列表加载成功
				// The adapter is created before the join queries start, so GET_ACTIVE_STATE
				// replies can call notifyDataSetChanged on it.
				adapter = new GoodsAdapter();
				active_lv.setAdapter(adapter);
				
				/** 获得用户是否参加了该活动 */
				if(activeVos != null && UserData.userVo.getUid() != null){
					// Example: with five activities, two of them in state 1, asked becomes 2 and
					// two query threads start.
					for(int i = 0;i<activeVos.size();i++){
						if(activeVos.get(i).getState() == 1){
							asked++;
							isJoined(i);
						}
					}
				}
				// This covers a null list, a missing uid, and a list with no activity in state 1,
				// where no reply would ever close the dialog.
				if(asked == 0){
					ProgressDialogUtil.dismissAll();
				}
				break;
				
			case GET_ACTIVE_STATE: //获得当前活动状态
				int position = msg.arg2;
				activeVos.get(position).setState(msg.arg1+1);
				adapter.notifyDataSetChanged();
				// The dialog closes when the reply for the last queried activity arrives.
				if(--asked == 0){
					ProgressDialogUtil.dismissAll();
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	private void showLoading() {
		ProgressDialogUtil.showLoading(this, R.string.loading,
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling only hides the dialog; running threads still post their
						// results to the handler.
						dialog.dismiss();
					}
				});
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
	

	class GoodsAdapter extends BaseAdapter {
		public GoodsAdapter(){
			// Binds the shared SourceManager to this activity before getView asks it for images.
			_sMgr = SourceManager.GetSingleton();
			_sMgr.setContext(ActiveListActivity.this);
		}
		@Override
		public int getCount() {
			return activeVos.size();
		}

		@Override
		public Object getItem(int position) {
			return activeVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				// The holder is stored in the row's tag, so recycled rows skip the findViewById
				// lookups.
				convertView = LayoutInflater.from(ActiveListActivity.this).inflate(R.layout.active_list_item, null);
				holder.goodIcon_iv  = (ImageView) convertView.findViewById(R.id.good_icon);
				holder.name_tv = (TextView) convertView.findViewById(R.id.name);
				holder.price_tv = (TextView) convertView.findViewById(R.id.price);
				holder.area_tv = (TextView) convertView.findViewById(R.id.originalPrice);
				holder.state_iv = (TextView) convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder =(Holder) convertView.getTag();
			}
			
			ActiveVo activeVo = activeVos.get(position);
			holder.name_tv.setText(activeVo.getTitle());
			holder.price_tv.setText("人均："+"￥"+activeVo.getPrice());
			holder.area_tv.setText("地区："+activeVo.getArea());
			// A state outside 0 to 3 would index past the array and throw.
			holder.state_iv.setBackgroundResource(activeStateRes[activeVo.getState()]);
			// Each getView call starts an image fetch whose callback updates this holder; the tag
			// names the image the row shows now.
			holder.goodIcon_iv.setTag(activeVo.getIconUrl());
			// IconLoader is a Handler, so its callback runs on the thread that created it, which
			// here is the main thread.
			_sMgr.getImage(activeVo.getIconUrl(), new IconLoader(holder,activeVo.getIconUrl()),true);
			return convertView;
		}
		
		private class Holder{
			private ImageView goodIcon_iv;
			private TextView name_tv;
			private TextView price_tv;
			private TextView area_tv;
			private TextView state_iv;
		}
		
		/**
		 * Handles one image reply for one row; it keeps the holder and the URL it asked for, so it
		 * can check whether the row still shows that URL.
		 */
		class IconLoader extends Handler{
			private Holder _holder;
			private String _name;
			public IconLoader(Holder holder,String name){
				_holder = holder;
				_name = name;
			}
			
			public void handleMessage(android.os.Message msg) {
				// Icons are set at once, unless the row has since been reused for another activity.
				if(_name.equals(_holder.goodIcon_iv.getTag())){
					_holder.goodIcon_iv.setImageBitmap(_sMgr.getImageInMap(_name));
				}
				// This counts every callback, including skipped ones. Example: with 4 activities,
				// the 4th callback makes it 4 and triggers one redraw; the rebinding starts new
				// fetches whose callbacks push it to 5, 6 and so on, so it never equals 4 again.
				refresh_index++;
				// When the count exactly equals the size, the list is redrawn once so rows rebind
				// and draw their now-cached icons.
				if(refresh_index == activeVos.size()){
					adapter.notifyDataSetChanged();
				}
			};
		}
	}
}
