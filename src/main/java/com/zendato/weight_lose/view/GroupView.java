/*
 * Shows a pull-to-refresh list of records fetched from the network 15 at a time and loads further
 * pages as the user scrolls to the bottom. Worker threads do every fetch and report back only
 * through the handler, which then rebuilds or extends the adapter over recordVos. For each record
 * added to the list, a separate thread fetches its image URLs and writes them into the row later.
 * The isEnd flag gates paging: the handler clears it after each load, and a scroll to the bottom
 * sets it again until that page arrives.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.ac.SortActivity;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.module.syncLoadImg.MapListImageAndTextListAdapter;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import tools.ProgressDialogUtil;

import view.LoadMoreView;
import view.pullToRefresh.MyListView;

public class GroupView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Pending flower, egg and reply increments. The ADD_COUNT case adds them to the selected
	 * record and then sets them back to zero.
	 */
	public static int addFlowers = 0, addEggs = 0, addCounts = 0;
	/**
	 * Page of the most recent successful request. It starts at 1, load() resets it to 1, and a
	 * failed page fetch takes it back down.
	 */
	private int currentPage = 1;
	private final int CountPerPage = 15;
	/**
	 * When true, reaching the bottom of the list does not request another page. It starts true so
	 * scrolling does nothing until the first load finishes.
	 */
	private boolean isEnd = true;
	
	private LinearLayout loadMore_lLayout;
	private Button rightBtn;
	private MapListImageAndTextListAdapter andTextListAdapter;
	private MyListView listView;
	private LoadMoreView loadMoreView;
	/**
	 * Message codes read by the handler's switch. Worker threads send them to hand results to the
	 * thread that owns the view.
	 */
	private final byte Load_Data_Success = 1, Load_Data_Failed = 0;
	private final byte Refresh_count_Success = 2, Refresh_count_Failed = 3;
	private final byte Load_More_Success = 4;
	private final byte ADD_COUNT = 5;
	private final byte Load_Record_ImgURL_Success = 6, Load_Record_ImgURL_Failed = 7;
	
	List<Map<String,String>> moreList;
	private Activity _context;
	private TitlePopWindowListener _popWindowListener;
	private Button titleBtn,leftBtn;
	private TextView titleContent;
	private LinearLayout titleContentLayout;
	private int selection = 0;
	/**
	 * recordVos backs the adapter. tempRecordVos holds only the latest extra page until
	 * Load_More_Success appends it.
	 */
	private Vector<RecordVo> recordVos, tempRecordVos;
	private ProgressView progressView;
	private PopupWindow pwMyPopWindow, rightPopupWindow;

	/**
	 * Created with no Looper argument, so it runs on the thread that built the view. Every adapter
	 * and view change happens here.
	 */
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			switch (msg.what) {
			case Load_Data_Success://首次加载数据
				ProgressDialogUtil.dismissAll();
				loadMoreView.setVisibility(View.GONE);
				progressView.dismiss();
				// A new adapter is built because the worker thread has replaced recordVos with a
				// new Vector.
				andTextListAdapter = new MapListImageAndTextListAdapter(_context, recordVos, listView);
				listView.setAdapter(andTextListAdapter);
				// Starts one image URL fetch per row, passing the row index so each result can be
				// placed back in that row.
				for(int i=0; i< recordVos.size(); i++)
					getRecordImgUrls(recordVos.get(i).getId(), i);
				// Clearing isEnd turns on scroll paging from page 2 onward.
				isEnd = false;
				break;
			case Load_Data_Failed:
				ProgressDialogUtil.dismissAll();
				loadMoreView.setVisibility(View.GONE);
				progressView.dismiss();
				isEnd = false;
				// Ends any pull-to-refresh gesture that was waiting on this request.
				listView.onRefreshComplete();
				break;
			case Refresh_count_Success:
				ProgressDialogUtil.dismissAll();
				loadMoreView.setVisibility(View.GONE);
				andTextListAdapter = new MapListImageAndTextListAdapter(_context, recordVos, listView);
				listView.setAdapter(andTextListAdapter);
				for(int i=0; i< recordVos.size(); i++)
					getRecordImgUrls(recordVos.get(i).getId(), i);
				isEnd = false;
				listView.onRefreshComplete();
				break;
			case Load_More_Success:
				loadMoreView.setVisibility(View.GONE);
				isEnd = false;
				// len is the size before the append, so only the new rows get image fetches. For
				// example, 15 rows plus a page of 15 fetches URLs for indexes 15 to 29.
				int len = recordVos.size();
				if(!(tempRecordVos == null || recordVos == null)){
					recordVos.addAll(len, tempRecordVos);
					for(int i=len; i< (tempRecordVos.size()+len); i++)
						getRecordImgUrls(recordVos.get(i).getId(), i);
					andTextListAdapter.notifyDataSetChanged();//适配器更新显示数据
				}
				break;
			case ADD_COUNT:
				if(!(recordVos == null || recordVos.isEmpty())){
					// selection was set by the last item click, so the pending increments go to
					// the record that was opened.
					RecordVo recordVo = recordVos.get(selection);
					int flCount = recordVo.getFlowers()+addFlowers, egCount = recordVo.getEggs()+addEggs, replyCount = recordVo.getReply()+addCounts;
					recordVos.get(selection).setFlowers(flCount);
					recordVos.get(selection).setEggs(egCount);
					recordVos.get(selection).setReply(replyCount);
					// The total count is the sum of the three updated values. For example, 3
					// flowers, 1 egg and 2 replies give 6.
					recordVos.get(selection).setCount(flCount+egCount+replyCount);
					andTextListAdapter.notifyDataSetChanged();
				}
				// The increments are cleared even when the list is empty, so they are never
				// applied twice.
				addCounts = 0;
				addEggs = 0;
				addFlowers = 0;
				break ;
			case Load_Record_ImgURL_Success:
				int position = msg.arg1;
				String[] urlStrs = (String[])msg.obj;
				// A refresh can replace the list before the URLs arrive: they are taken only
				// while the row at that position is still the record they were fetched for.
				if(recordVos.size() > position && recordVos.get(position).getId().equals(msg.getData().getString("aid"))){
					recordVos.get(position).setImgUrls(urlStrs);
					andTextListAdapter.notifyDataSetChanged();//适配器更新显示数据
				}
				break;
			case Load_Record_ImgURL_Failed:
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Inflates the layout, wires the title, buttons, popups and list listeners, and starts
	 * fetching page 1 while the progress view shows loading.
	 */
	public GroupView(Activity context, TitlePopWindowListener popWindowListener) {
		super(context);
		_context = context;
		_popWindowListener = popWindowListener;

		LayoutInflater.from(context).inflate(R.layout.group, this);
		iniPopupWindow();//初始化popuwindow
		selection = 0;
		iniRightPopupWindow();
		titleContentLayout = (LinearLayout)findViewById(R.id.title_content_layout);
		titleContent = (TextView) findViewById(R.id.title_text);
		titleBtn = (Button) findViewById(R.id.title_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		loadMore_lLayout = (LinearLayout) findViewById(R.id.load_more_layout);
		loadMoreView = new LoadMoreView(_context);
		loadMoreView.setVisibility(View.GONE);
		loadMore_lLayout.addView(loadMoreView);
		leftBtn = (Button)findViewById(R.id.left_btn);
		//所有人
		listView = (MyListView) findViewById(R.id.everyone_list);
        listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				load();//刷新
			}
		});
        // The increments are static and shared by every instance, so a new view starts them at
        // zero.
        addFlowers = 0;
        addEggs = 0;
        addCounts = 0;
		progressView = (ProgressView) findViewById(R.id.progress);
		titleContentLayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		progressView.showLoading();


		// Page 1 is fetched off the main thread. The result is assigned to recordVos here, and the
		// handler reads it only after the message arrives.
		new Thread(){
			public void run(){//第一次加载所有人
			try {
				recordVos = UserData.getListRecordVoFromNet(_context, "all", currentPage,
						CountPerPage, "");
				handler.sendEmptyMessage(Load_Data_Success);
			} catch (Exception e) {
				handler.sendEmptyMessage(Load_Data_Failed);
			}
			}
		}.start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing recordVos, so list
				// position 1 maps to record 0.
				selection = position -1;
				Intent intent = new Intent();
				intent.putExtra("recordVo", recordVos.get(selection));
				intent.setClass(_context, CommentActivity.class);
				_context.startActivityForResult(intent, Global.RETURN_FROM_COMMENT);
			}	
		});

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * view表示当前listView
             * scrollState表示滚动的状态，0代表静止，1代表触摸滚动，2代表甩动
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	
            }

			/* 
			 * firstVisibleItem在当前屏幕显示的第一个列表项的实例下标,其初始值是0
			 * visibleItemCount表示当前屏幕显示了多少条数据
			 * firstVisibleItem+visibleItemCount = listview实例总数（定位最后）
			 * totalItemCount表示总数（返回值与view.size 一致）
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            	// Stores the first visible row in the list view, which keeps it for its own use.
            	listView.firstItemIndex = firstVisibleItem;
            	int lastVisibleIndex = firstVisibleItem  + visibleItemCount;
				if( !isEnd){
					// The last row is on screen when first plus visible equals total. For example,
					// rows 10 to 19 of 20 give 10 + 10 = 20.
					if(lastVisibleIndex == totalItemCount){
		                         loadMoreView.setVisibility(View.VISIBLE);
		                         // isEnd is set before the fetch so that more scroll callbacks
		                         // cannot request the same page again while it loads.
		                         isEnd = true;
		                         currentPage++;
		                         getRecordList();
					}
				}
            }
        });
	}

	/**
	 * Applies the pending static increments to the selected record on the handler's thread.
	 */
	public void refreshCount(){
		handler.sendEmptyMessage(ADD_COUNT);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			Intent intent = new Intent();
			intent.setClass(_context, SortActivity.class);
			_context.startActivity(intent);
			break;

		case R.id.right_btn:
			Intent intent2 = new Intent();
			// A null or blank uid counts as logged out. The user is sent to login instead of the
			// record screen.
			if(UserData.userVo.getUid()==null||UserData.userVo.getUid().trim().equals("")){
				Toast.makeText(_context, R.string.please_login, Toast.LENGTH_LONG).show();
				intent2.setClass(_context, LoginActivity.class);
				_context.startActivity(intent2);
			}else{
				intent2.setClass(_context, ISayRecordActivity.class);
				_context.startActivity(intent2);
			}
			break;

		case R.id.title_content_layout:
            // Toggles the title drop-down. Its dismiss listener puts the title button's default
            // background back.
            if (pwMyPopWindow.isShowing()) {
            	pwMyPopWindow.dismiss();
            }else{
            	pwMyPopWindow.showAsDropDown(titleContent);
            	titleBtn.setBackgroundResource(R.drawable.title_btn_press);
            }
			break;
		}
	}
	/**
	 * Sends the URL array with the row index in arg1 and the record id under "aid". The handler
	 * uses the id to check that the row still holds that record.
	 */
	private void getRecordImgUrls(final String aid,final int position){
		new Thread(){
			public void run(){
			try {
				String[] urlString = UserData.getRecordImgUrlByAid(aid);
				Message message = new Message();
				message.obj = urlString;
				message.arg1 = position;
				message.getData().putString("aid", aid);
				message.what = Load_Record_ImgURL_Success;
		        handler.sendMessage(message);
			} catch (Exception e) {
				// A failed fetch carries no row or id, and the handler ignores it, so that row
				// keeps no URLs.
				handler.sendEmptyMessage(Load_Record_ImgURL_Failed);
			}
			}
		}.start();
	}
	
	/**
	 * Fetches the page in currentPage into tempRecordVos, which the scroll listener has already
	 * advanced.
	 */
	private void getRecordList(){
		new Thread(){
			public void run(){
			try {
				tempRecordVos = UserData.getListRecordVoFromNet(_context, "all", currentPage,
						CountPerPage, "");
				// An empty or null page leaves isEnd true, so paging stops until a refresh or a
				// failure clears it.
				if(tempRecordVos!=null && !tempRecordVos.isEmpty())
					handler.sendEmptyMessage(Load_More_Success);
				else isEnd = true;
			} catch (Exception e) {
				// A failed page fetch reuses Load_Data_Failed. That resets isEnd, so the next
				// scroll to the bottom tries the same page again.
				currentPage--;
				handler.sendEmptyMessage(Load_Data_Failed);
			}
			}
		}.start();
	}
	/**
	 * 加载数据
	 */
	public void load() {//刷新数据执行的操作
			// Pull-to-refresh starts again from page 1. Refresh_count_Success then replaces the
			// whole list and its adapter.
			currentPage = 1;
			new Thread(){
				public void run(){
				try {
					//获取最新数据
					 recordVos = UserData.getListRecordVoFromNet(_context, "all", 1,
							CountPerPage, "");
					handler.sendEmptyMessage(Refresh_count_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
				}
			}.start();
	}
	
	/**
	 * Builds the title drop-down, wired to the listener with Global.GO_TO_I_SAY. It is focusable
	 * and touchable outside its bounds so a tap elsewhere closes it.
	 */
	private void iniPopupWindow(){
		TitleCenterDropPopView titleCenterDropPopView = new TitleCenterDropPopView(_context, _popWindowListener,"我的");//创建自定义view
        //创建pop对象
		pwMyPopWindow = new PopupWindow(titleCenterDropPopView);
		titleCenterDropPopView.initRes(pwMyPopWindow,Global.GO_TO_I_SAY);
        pwMyPopWindow.setFocusable(true);
        // Width and height are given in pixels.
        pwMyPopWindow.setWidth(250);
        pwMyPopWindow.setHeight(120);
        pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				titleBtn.setBackgroundResource(R.drawable.title_btn_default);
			}
		});
        pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow1));
        pwMyPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Builds a popup around a PopView. This view's onClick never opens it.
	 */
	private void iniRightPopupWindow(){
		PopView popView = new PopView(_context);//创建自定义view
        //创建pop对象
		rightPopupWindow = new PopupWindow(popView);
		popView.initRes(rightPopupWindow);
	}

}
