/*
 * Loads a list of recommended magazine articles on a background thread, shows each one's title and
 * detail in a list, and opens WebViewActivity with the title and content when a row is tapped. The
 * worker thread stores the result in magazineVos and then posts a message to the Handler. The
 * Handler runs on the thread that built the view and only then sets the adapter, so the adapter
 * and the click listener read magazineVos only after a successful load.
 */
package com.zendato.weight_lose.view.mainview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.WebViewActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.MagazineVo;

import java.util.Vector;

public class MainContentView extends LinearLayout{

	private Context _context;
	
	private ListView listView;
	
	private static final int Magazine_Load_Data_Success = 3;
	
	private static final int Magazine_Load_Data_Failed = 4;
	
	private Vector<MagazineVo> magazineVos;
	
	public MainContentView(Context context) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.main_record_view,this);
		initView();
	}
	
	/**
	 * Created by a field initializer, which runs right after super(context) and before the
	 * constructor body, so it exists before initView starts the loading thread. A failure message
	 * falls through to default, which leaves the list without an adapter and with no rows.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Magazine_Load_Data_Success:
				listView.setAdapter(new ContentAdapter());
				break;

			default:
				break;
			}
		};
	};
	
	private void initView(){
		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(_context, WebViewActivity.class);
				MagazineVo vo = magazineVos.get(position);
				intent.putExtra("title",vo.getTitle());
				intent.putExtra("content",vo.getContent());
				_context.startActivity(intent);
			}
		});
		// Called last, so the list and its click listener are in place before any result can be
		// posted.
		getRecommendMagazineList();
	}
	
	private void getRecommendMagazineList(){
		new Thread(){
			public void run() {
				try{
					magazineVos = UserData.getRecommendMagazineVoList(1,0);
					handler.sendEmptyMessage(Magazine_Load_Data_Success);
				}
				catch(Exception ex){
					handler.sendEmptyMessage(Magazine_Load_Data_Failed);
				}
			};	
		}.start();
	}
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class Holder{
		private TextView title_tv;
		private TextView content_tv;
	}
	
	class ContentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return magazineVos.size();
		}

		@Override
		public Object getItem(int position) {
			return magazineVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			// convertView is null only for a new row; otherwise the list hands back a row built
			// here earlier, whose tag already holds its Holder.
			if(convertView == null){
				convertView = LinearLayout.inflate(_context,R.layout.main_content_item, null);
				h = new Holder();
				h.title_tv = (TextView)convertView.findViewById(R.id.title);
				h.content_tv = (TextView)convertView.findViewById(R.id.content);
				convertView.setTag(h);
			}
			else{
				h = (Holder)convertView.getTag();
			}
			MagazineVo vo = magazineVos.get(position);
			h.title_tv.setText(vo.getTitle());
			// The row shows the detail text, while a click passes the content field to the next
			// screen.
			h.content_tv.setText(vo.getDetail());
			return convertView;
		}
		
	}
}
