/*
 * Shows a paged list of records for one category, or the server's recommended records when markId
 * is 5. Each network call runs on a plain background thread. The thread stores its result in
 * recordVos or tempRecordVos and posts a message code to handler. On the UI thread, handler then
 * rebuilds or extends the adapter and starts one image-URL fetch per record. The isEnd flag gates
 * the scroll listener: it is set true when a page is requested and cleared again by most load
 * outcomes. Returning from the comment screen either reloads the list, if a record was deleted, or
 * adds the static counters to the selected record.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.module.syncLoadImg.MapListImageAndTextListAdapter;
import com.zendato.weight_lose.view.GroupView;
import com.zendato.weight_lose.view.ProgressView;
import com.zendato.weight_lose.vo.RecordVo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import view.LoadMoreView;
import view.pullToRefresh.MyListView;

/**
 * 按分类显示记录列表的activity
 * 
 */
public class SortRecordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes understood by handler. Load_Data_Failed is also sent by a failed refresh and
	 * by a failed load-more.
	 */
	private static final byte Load_Data_Failed = 0;
	private static final byte Load_Data_Success = 1;
	private static final byte Refresh_count_Success = 2;
	private static final byte Refresh_count_Failed = 3;
	private static final byte Load_More_Success = 4;
	private static final byte ADD_COUNT = 5;
	private static final byte Load_Record_ImgURL_Success = 6;
	private static final byte Load_Record_ImgURL_Failed = 7;
	private static final byte Load_More_Failed = 8;
	
	/**
	 * onActivityResult takes these from GroupView's counters, which the record screen adds to.
	 * ADD_COUNT adds them to the selected record and then resets them to zero.
	 */
	public static int addFlowers = 0;// 加一朵花+1
	public static int addEggs = 0;// 加一个鸡蛋+1
	public static int addCounts = 0;// 加一个评论+1
	
	private  Button leftBtn;
	private  Button rightBtn;
	private LinearLayout titleContentLayout;
	private TextView titleContent;
	
	private MyListView listView;
	private MapListImageAndTextListAdapter andTextListAdapter;
	private LoadMoreView loadMoreView;//加载更多的视图
	private LinearLayout loadMore_lLayout;
	private ProgressView progressView;
	/**
	 * The page number is 1-based. load() resets it to 1, scrolling to the bottom increments it
	 * before fetching, and a fetch that fails takes it back.
	 */
	private int currentPage = 1;
	/**
	 * Page size passed to every paged fetch.
	 */
	private final int CountPerPage = 15;
	/**
	 * Starts true so scrolling cannot request page 2 before the first load has reached the
	 * handler.
	 */
	private boolean isEnd = true;//是否已经到底
	private String title;//标题
	private Vector<RecordVo> recordVos;
	/**
	 * Holds the page fetched by getRecordList until Load_More_Success appends it to recordVos.
	 */
	private Vector<RecordVo> tempRecordVos;
	List<Map<String, String>> moreList;
	/**
	 * List row of the record opened in the comment screen, as set by the item click listener;
	 * ADD_COUNT updates this row.
	 */
	private int selection = 0;
	/**
	 * Category id from the intent, 0 when absent. The value 5 selects the unpaged recommended
	 * feed, which never gets the load-more footer.
	 */
	private int markId = 0;
	/**
	 * UI控制Handler
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
		    switch (msg.what) {
			case Load_Data_Success:
				loadMoreView.setVisibility(View.GONE);
				progressView.dismiss();
				listView.onRefreshComplete();
				// The worker thread replaced recordVos with a new vector, so a new adapter is
				// built over it rather than notifying the old one.
				andTextListAdapter=new MapListImageAndTextListAdapter(SortRecordActivity.this, recordVos, listView);
				listView.setAdapter(andTextListAdapter);
                //获取每条记录图片的url
			    for (int i = 0; i < recordVos.size(); i++) {
			    	  // One thread per record; the result comes back with the record's index in
			    	  // arg1, e.g. the fourth record posts arg1 = 3.
			    	  getRecordImgUrls(recordVos.get(i).getId(), i);
				}
				// Reopens paging now that the first page is shown.
				isEnd = false;
				break;
			case Load_Data_Failed:
				loadMoreView.setVisibility(View.GONE);
				progressView.dismiss();
				listView.onRefreshComplete();
				isEnd = false;
				break;
			// Result of load(): same handling as Load_Data_Success except that the progress view
			// is not dismissed.
			case Refresh_count_Success:
			    loadMoreView.setVisibility(View.GONE);
                andTextListAdapter=new MapListImageAndTextListAdapter(SortRecordActivity.this, recordVos, listView);
                listView.setAdapter(andTextListAdapter);
                //获取每条记录图片的url
                for (int i = 0; i < recordVos.size(); i++) {
                    getRecordImgUrls(recordVos.get(i).getId(), i);
                }
                isEnd = false;
                listView.onRefreshComplete();
				break;
			case Load_More_Success:
				loadMoreView.setVisibility(View.GONE);
				isEnd = false;
				// Example: with 15 records shown and 15 fetched, the new ones land at indices 15
				// to 29, and image URLs are fetched for exactly those indices.
				int len = recordVos.size();
				if (tempRecordVos!= null && recordVos != null) {
					
					recordVos.addAll(len,tempRecordVos);
					//获取每条记录图片的url
	                for (int i = len; i < tempRecordVos.size()+len; i++) {
	                    getRecordImgUrls(recordVos.get(i).getId(), i);
	                }
					andTextListAdapter.notifyDataSetChanged();
				}
				break;
			case ADD_COUNT:
                if (recordVos != null && !recordVos.isEmpty()) {
                    // selection was set by the item click before the comment screen opened, so
                    // this is the record that was viewed.
                    RecordVo recordVo = recordVos.get(selection);
                    int flCount = recordVo.getFlowers()+ addFlowers;//加花
                    int eggCount = recordVo.getEggs()+ addEggs;//加鸡蛋
                    int replyCount = recordVo.getReply()+ addCounts;
                    recordVos.get(selection).setFlowers(flCount);
                    recordVos.get(selection).setEggs(eggCount);
                    recordVos.get(selection).setReply(replyCount);
                    // The total is the sum of the three updated counts, e.g. 2 flowers, 1 egg and
                    // 3 replies give 6.
                    recordVos.get(selection).setCount(flCount+eggCount+replyCount);
                    andTextListAdapter.notifyDataSetChanged();
                    
                }
                // Reset even when the list is empty, so the same additions are never applied
                // twice.
                addCounts = 0;
                addEggs = 0;
                addFlowers = 0;
                break;
			case Load_Record_ImgURL_Success:
                int position = msg.arg1;
                String[] urlStrs = (String[]) msg.obj;
                // Drops an image result whose index is past the current list, which can happen if
                // the list was reloaded while the fetch was running.
                if (recordVos.size()>position)
                {
                    recordVos.get(position).setImgUrls(urlStrs);
                    andTextListAdapter.notifyDataSetChanged();
                }
                break;
            case Load_Record_ImgURL_Failed:
                break;
			case Load_More_Failed:
				loadMoreView.setVisibility(View.GONE);
				isEnd = true;
				break;
                
			default:
				break;
			}
        }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sort_group);
		
		markId = this.getIntent().getIntExtra("markId", 0);
		title = this.getIntent().getStringExtra("markName");
		selection = 0;
		
		titleContentLayout = (LinearLayout)this.findViewById(R.id.title_content_layout);
		titleContent = (TextView)this.findViewById(R.id.title_text);
		titleContent.setText(title);
		rightBtn = (Button)findViewById(R.id.right_btn);
		leftBtn = (Button)findViewById(R.id.left_btn);
		leftBtn.setBackgroundResource(R.drawable.back1);
		listView = (MyListView)findViewById(R.id.everyone_list);
		loadMore_lLayout = (LinearLayout) this.findViewById(R.id.load_more_layout);
		
		   //加载更多
        loadMoreView = new LoadMoreView(this);
        loadMoreView.setVisibility(View.GONE);
        // Only paged categories get the load-more footer.
        if (markId!=5)
        {
            loadMore_lLayout.addView(loadMoreView);
        }
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //开始刷新数据
                if (markId==5)
                {
                	getRecommendRecordList();//获取首页推荐的记录
                }else
                {
                	load();
                }
                
            }
        });
		// The counters are static and shared by every instance, so stale values from a previous
		// screen are cleared here.
		addCounts = 0;
		addEggs = 0;
		addFlowers = 0;
		
		progressView = (ProgressView) findViewById(R.id.progress);
        titleContentLayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
        progressView.showLoading();
		//获取首页数据
		if (markId==5)
		{
			getRecommendRecordList();//获取首页推荐的记录
		}else
		{
			// Initial load of the category's first page (currentPage is 1 here) on a worker
			// thread.
			new Thread(){
	            public void run() {
	                try {
	                    recordVos = UserData.getListRecordVoFromNet(SortRecordActivity.this, currentPage, CountPerPage, markId, "");
	                    handler.sendEmptyMessage(Load_Data_Success);
	                } catch (Exception e) {
	                    handler.sendEmptyMessage(Load_Data_Failed);
	                    e.printStackTrace();
	                }
	            };
	        }.start();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Adapter position minus one, stored so ADD_COUNT later targets this same record.
            	selection = position - 1;
                RecordVo recordVo = recordVos.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("recordVo", recordVo);
                intent.setClass(SortRecordActivity.this, CommentActivity.class);
                // The request code is not checked in onActivityResult; any result goes through the
                // same handling.
                startActivityForResult(intent,132);
            }
        });
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the scroll position to the list.
                listView.firstItemIndex = firstVisibleItem;
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // Fires when the last row becomes visible, e.g. first 5 + visible 10 = total 15.
                // Setting isEnd first blocks repeat requests while the user keeps scrolling.
                if (markId!=5 && !isEnd && lastVisibleItem == totalItemCount) {
                	loadMoreView.setVisibility(View.VISIBLE);
                    isEnd = true;
                    currentPage ++;
                    getRecordList();
                }
            }
        });
    }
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A deleted record skips the count update entirely, since the list is reloaded from the
		// server.
		if (FristActivity.IsDelRecord) {// 记录已删除：本列表重新加载，回到圈子时也刷新
			FristActivity.IsDelRecord = false;
			Global.isRefreshGroup = true;
			if (markId==5) getRecommendRecordList(); else load();
			return;
		}
		// Copies the counters gathered on the record screen; refreshCount then applies them
		// through handler on the UI thread.
		addFlowers = GroupView.addFlowers;
		addEggs = GroupView.addEggs;
		addCounts = GroupView.addCounts;
		refreshCount();
	}
	/**
	 * 刷新当前选中记录的计数
	 */
	public void refreshCount() {
	    handler.sendEmptyMessage(ADD_COUNT);
    }
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_btn:
        	Intent intent = new Intent();
        	// A null or blank uid is treated as not logged in, and the login screen is opened
        	// instead.
        	if (UserData.userVo.getUid()==null  || UserData.userVo.getUid().trim().equals("") ) {
                 Toast.makeText(this, "请登录后再执行此操作！",Toast.LENGTH_LONG).show();
                 intent.setClass(this, LoginActivity.class);
                 startActivity(intent);
			}else{
					intent.setClass(this, ISayRecordActivity.class);
					startActivity(intent);
			}
        	
        	break;
        default:break;
        }
    }
	/**
     * 加载更多记录
     */
    private void getRecordList() {
        new Thread(){
            public void run() {
            try {
                // currentPage was already incremented by the scroll listener, so this fetches the
                // next page.
                tempRecordVos = UserData.getListRecordVoFromNet(SortRecordActivity.this, currentPage, CountPerPage, markId, "");
                if (tempRecordVos != null && !tempRecordVos.isEmpty()) {
                    handler.sendEmptyMessage(Load_More_Success);
                }else{
                	// An empty or null page: Load_More_Failed hides the footer and keeps isEnd
                	// true, so paging stops for good until a reload succeeds.
                	handler.sendEmptyMessage(Load_More_Failed);
                }
            } catch (Exception e) {
                // The page is taken back, so the next trigger asks for it again; Load_Data_Failed
                // hides the footer and reopens paging.
                currentPage--;
                handler.sendEmptyMessage(Load_Data_Failed);
            }
            };
        }.start();
    }
    /**
     * 获取记录的图片url
     */
    private void getRecordImgUrls(final String aid,final int position) {

        new Thread(){
            public void run() {
                try {
                    // The failure message carries no position, and handler ignores it, so a record
                    // without URLs keeps its previous value.
                    String[] strs= UserData.getRecordImgUrlByAid(aid);
                    Message message = new Message();
                    message.obj = strs;
                    message.arg1 = position;
                    message.what = Load_Record_ImgURL_Success;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    handler.sendEmptyMessage(Load_Record_ImgURL_Failed);
                }
            };
        }.start();
    
    }
	/**
	 * 加载首页数据
	 */
	public void load() {
		
		// Only the page counter is reset here; the fetch below asks for page 1 directly.
		currentPage = 1;
		new Thread(){
			public void run() {
				try {
					recordVos = UserData.getListRecordVoFromNet(SortRecordActivity.this, 1, CountPerPage, markId, "");
					// Refresh_count_Success makes the handler build a new adapter over the
					// replaced vector.
					handler.sendEmptyMessage(Refresh_count_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			};
		}.start();
	}
	/**
	 * 获取服务器给推荐的记录
	 */
	private void getRecommendRecordList() {

        new Thread(){
            public void run() {
                try {
                    // The recommended feed is fetched in one call, without page number or size.
                    recordVos = UserData.getMainListRecordVoFromNet(SortRecordActivity.this);
                    handler.sendEmptyMessage(Load_Data_Success);
                } catch (Exception e) {
                    handler.sendEmptyMessage(Load_Data_Failed);
                }
            };
        }.start();
    
    }
}
